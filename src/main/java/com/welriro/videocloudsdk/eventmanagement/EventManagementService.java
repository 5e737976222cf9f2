/*
 * Turns SDK calls about camera events (listing and filtering, counts, details, playback links,
 * state changes, notification subscriptions and preview images) into request objects, and passes
 * their outcomes on to listeners. Each request method fills a query model or constructor
 * arguments, then calls send on a new request object, so this class keeps no per-request fields.
 * The handle methods are the return path. Each one packs its arguments into a Vector in a fixed
 * order and passes it, with a numeric code, to the one shared notifier. Most operations have their
 * own success and failure code pair, and most failure payloads start with the error code and
 * message, followed by the request context. The class is a lazily created singleton that also
 * holds a static user type string and two preview-image lookups backed by the shared image loader.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welriro.videocloudsdk.datamodels.IVDatewiseEventCount;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.datamodels.IVUserType;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Package-private, so only classes in this package can reach it, and they get the single instance
 * through getInstance.
 */
class EventManagementService {
	
	/**
	 * Null until the first getInstance call, then the same object for the rest of the process.
	 */
	private static EventManagementService _instance;
	/**
	 * Static and public, so a change made through switchUser applies to every caller at once. It
	 * starts as the string form of IVUserType.ALL.
	 */
	public static String userType = IVUserType.getStringForm(IVUserType.ALL);
	
	/**
	 * Obtained once, when the class is initialised, from the factory with argument 4. Every handle
	 * method below sends through this one notifier.
	 */
	private static EventNotifier _notifier=NotifierFactory.getInstance().getNotifier(4);
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private EventManagementService() { }
	
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EventManagementService getInstance() {
		if (_instance == null) {
			_instance = new EventManagementService();
		}
		return _instance;
	}
	
	/**
	 * The index argument becomes the page number. No date, camera, type or state filter is set on
	 * the model.
	 */
	public void getAllEvents(int index,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		GetAllEvents getAllEvents=new GetAllEvents(queryModel);
		getAllEvents.send();
	}
	
	/**
	 * Payload is [index, response] under code 601. The raw response string is passed as is,
	 * without parsing here.
	 */
	public void handleGetAllEventsSuccess(int index,String response){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(index);
		paramList.add(response);
		_notifier.eventNotify(601,paramList);
	}
	
	
	/**
	 * Payload is [index, errorMsg] under 602. Unlike most failures in this class, it carries no
	 * error code.
	 */
	public void handleGetAllEventsFailure(int index,String errorMsg){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(index);
		paramList.add(errorMsg);
		_notifier.eventNotify(602, paramList);
	}
	
	//get events by available options
	public void getEventsByOptions(int pageNo, int count, String fromDate, String fromTime, String toDate,
			   String toTime, String cameraId, String eventType, String eventState, String metadata, String tags){
		// Page number is set first, but order does not matter here: each setter writes its own
		// field, and the model is sent only after all of them run.
		GetEventsQueryModel queryModel = new GetEventsQueryModel();
	
		queryModel.setPageNo(pageNo);
		// TextUtils.isEmpty is true for both null and "", so a missing date or time bound leaves
		// that model field at whatever default the model has.
		if(!TextUtils.isEmpty(fromDate)) queryModel.setFromDate(fromDate);
		if(!TextUtils.isEmpty(fromTime)) queryModel.setFromTime(fromTime);
		if(!TextUtils.isEmpty(toDate)) queryModel.setToDate(toDate);
		if(!TextUtils.isEmpty(toTime)) queryModel.setToTime(toTime);
		// Unlike the date and time bounds, the camera, type, count, state, tags and metadata
		// values are copied even when they are null or empty.
		queryModel.setCameraId(cameraId);
		queryModel.setEventType(eventType);
		queryModel.setCount(count);
		queryModel.setEventState(eventState);
		queryModel.setTags(tags);
		queryModel.setMetadata(metadata);
	
		GetEventsByOptions getEventByOptions = new GetEventsByOptions(queryModel);
		getEventByOptions.send();
	}
	
	/**
	 * Payload is [obj, errorMsg] under 661. The success path carries a message slot as its second
	 * element.
	 */
	public void handleGetEventsByOptionsSuccess(Object obj,String errorMsg){
			Vector<Object> paramList=new Vector<Object>();
			paramList.add(obj);
			paramList.add(errorMsg);
			_notifier.eventNotify(661, paramList);
	}

	/**
	 * Payload is [errorCode, errorMsg, object] under 662, so the error code and message lead, as
	 * in most failures.
	 */
	public void handleGetEventsByOptionsFailure(int errorCode,String errorMsg, Object object){
			Vector<Object> paramList=new Vector<Object>();
			paramList.add(errorCode);
			paramList.add(errorMsg);
			paramList.add(object);
			_notifier.eventNotify(662,paramList);
	}
	
	/**
	 * Only camera, page and count are set. The page index comes back unchanged in the outcome so a
	 * listener can match it to its request.
	 */
	public void getEventsByDevice(String cameraId,int index,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setCameraId(cameraId);
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		GetEventsByDevice getEventsBydevice=new GetEventsByDevice(queryModel);
		getEventsBydevice.send();
	}

	/**
	 * Payload is [index, cameraId, response] under 607.
	 */
	public void handleGetEventsByDeviceSuccess(int index,String cameraId,String response){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(index);
		paramList.add(cameraId);
		paramList.add(response);
		_notifier.eventNotify(607, paramList);
	}

	/**
	 * The parameters list cameraId first, but the payload under 608 is [errorCode, errorMsg,
	 * index, cameraId]. Listeners must follow the payload order, not the parameter order.
	 */
	public void handleGetEventsByDeviceFailure(String cameraId, int index, int errorCode,String errorMsg){		
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(errorCode);
		paramList.add(errorMsg);
		paramList.add(index);
		paramList.add(cameraId);
		_notifier.eventNotify(608,paramList);
	}
	
	/**
	 * Any subset of the four bounds may be given. For example, only fromDate set with the other
	 * three null sends a model with just the from-date filled.
	 */
	public void getEventsByDate(String fromDate,String fromTime,String toDate,String toTime,int index,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		if(!TextUtils.isEmpty(fromDate)) queryModel.setFromDate(fromDate);
		if(!TextUtils.isEmpty(fromTime)) queryModel.setFromTime(fromTime);
		if(!TextUtils.isEmpty(toDate)) queryModel.setToDate(toDate);
		if(!TextUtils.isEmpty(toTime)) queryModel.setToTime(toTime);
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		
		GetEventsByDate geteventsByDate=new GetEventsByDate(queryModel);
		geteventsByDate.send();
	}
	
	/**
	 * Payload under 609 repeats all four bounds as they were passed, including null ones, followed
	 * by the response as the sixth element.
	 */
	public void handleGetEventsByDateSuccess(int index,String fromDate,String fromTime,String toDate,String toTime,String response){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(index);
		paramList.add(fromDate);
		paramList.add(fromTime);
		paramList.add(toDate);
		paramList.add(toTime);
		paramList.add(response);
		_notifier.eventNotify(609,paramList);
	}
	
	/**
	 * Payload under 610 is [errorCode, errorMsg, index, fromDate, fromTime, toDate, toTime].
	 */
	public void handleGetEventByDateFailure(int index,String fromDate,String fromTime,String toDate,String toTime,int errorCode,String errorMsg){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(errorCode);
		paramList.add(errorMsg);
		paramList.add(index);
		paramList.add(fromDate);
		paramList.add(fromTime);
		paramList.add(toDate);
		paramList.add(toTime);
		
		_notifier.eventNotify(610,paramList);
	}
	
	/**
	 * Same bound handling as getEventsByDate, plus the camera id, which is set whether or not it
	 * is empty.
	 */
	public void getEventsByDateForDevice(String cameraId,String fromDate,String fromTime,String toDate,String toTime,int index,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		
		if(!TextUtils.isEmpty(fromDate)) queryModel.setFromDate(fromDate);
		if(!TextUtils.isEmpty(fromTime)) queryModel.setFromTime(fromTime);
		if(!TextUtils.isEmpty(toDate)) queryModel.setToDate(toDate);
		if(!TextUtils.isEmpty(toTime)) queryModel.setToTime(toTime);
		
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		queryModel.setCameraId(cameraId);
		
		GetEventsByDateForDevice getEventsByDateForDevice=new GetEventsByDateForDevice(queryModel);
		getEventsByDateForDevice.send();
	}
	
	/**
	 * Payload under 615 is [cameraId, index, fromDate, fromTime, toDate, toTime, response].
	 */
	public void handleGetEventsByDateForDeviceSuccess(String cameraId,int index,String fromDate,String fromTime,String toDate,String toTime,String response){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(cameraId);
		paramList.add(index);
		paramList.add(fromDate);
		paramList.add(fromTime);
		paramList.add(toDate);
		paramList.add(toTime);
		paramList.add(response);
		_notifier.eventNotify(615,paramList);
	}
	
	/**
	 * Payload under 616 puts errorCode and errorMsg first, then the seven context values in the
	 * same order as the success payload.
	 */
	public void handleGetEventByDateForDeviceFailure(String cameraId,int index,String fromDate,String fromTime,String toDate,String toTime,int errorCode,String errorMsg){
		Vector<Object> paramList=new Vector<Object>();
		paramList.add(errorCode);
		paramList.add(errorMsg);
		paramList.add(cameraId);
		paramList.add(index);
		paramList.add(fromDate);
		paramList.add(fromTime);
		paramList.add(toDate);
		paramList.add(toTime);
		_notifier.eventNotify(616,paramList);
	}
	
	/**
	 * The state arrives as a string and is set unchanged, so any value, including null, reaches
	 * the model.
	 */
	public void getEventsByState(int index,String eventState, int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		queryModel.setEventState(eventState);
		GetEventsByState getEventsByState=new GetEventsByState(queryModel);
		getEventsByState.send();
	}
	
	/**
	 * Payload is [index, eventState, response] under 617.
	 */
	public void handleGetEventsByStateSuccess(int index,String eventState,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(index);
		nParamList.add(eventState);
		nParamList.add(response);
		_notifier.eventNotify(617,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, index, eventState] under 618.
	 */
	public void handleGetEventsByStateFailure(int index,String eventState,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(index);
		nParamList.add(eventState);
		_notifier.eventNotify(618,nParamList);
	}
	
	/**
	 * Combines the camera filter with the state filter. Neither value is checked for emptiness
	 * before it is set.
	 */
	public void getEventsByStateForDevice(String cameraId,int index, String eventState, int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		queryModel.setCameraId(cameraId);
		queryModel.setEventState(eventState);
		GetEventsByStateForDevice getEventsByStateForDevice=new GetEventsByStateForDevice(queryModel);
		getEventsByStateForDevice.send();
	}
	
	/**
	 * Payload is [cameraId, index, eventState, response] under 619.
	 */
	public void handleGetEventsByStateForDeviceSuccess(String cameraId,int index,String eventState,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(index);
		nParamList.add(eventState);
		nParamList.add(response);
		_notifier.eventNotify(619,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, cameraId, index, eventState] under 620.
	 */
	public void handleGetEventsByStateForDeviceFailure(String cameraId,int index,String eventState,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		nParamList.add(index);
		nParamList.add(eventState);
		_notifier.eventNotify(620,nParamList);
	}
	
	/**
	 * The parameter order is index, type, count, while the page/count setters run before the type
	 * is set.
	 */
	public void getEventsByType(int index,String eventType,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		queryModel.setEventType(eventType);
		GetEventsByType getEventsByType=new GetEventsByType(queryModel);
		getEventsByType.send();
	}
	
	/**
	 * Payload is [index, eventType, response] under 625.
	 */
	public void handleGetEventsByTypeSuccess(int index,String eventType,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(index);
		nParamList.add(eventType);
		nParamList.add(response);
		_notifier.eventNotify(625,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, index, eventType] under 626.
	 */
	public void handleGetEventsByTypeFailure(int index,String eventType,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(index);
		nParamList.add(eventType);
		_notifier.eventNotify(626,nParamList);
	}
	
	/**
	 * The camearId parameter is the camera id passed to setCameraId.
	 */
	public void getEventsByTypeForDevice(String camearId,int index,String eventType,int count){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setPageNo(index);
		queryModel.setCount(count);
		queryModel.setEventType(eventType);
		queryModel.setCameraId(camearId);
		GetEventsByTypeForDevice geteventsByTypeForDevice=new GetEventsByTypeForDevice(queryModel);
		geteventsByTypeForDevice.send();
	}
	
	/**
	 * Payload is [cameraId, index, eventType, response] under 627.
	 */
	public void handleGetEventsByTypeForDeviceSuccess(String cameraId,int index,String eventType,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(index);
		nParamList.add(eventType);
		nParamList.add(response);
		_notifier.eventNotify(627,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, cameraId, index, eventType] under 628.
	 */
	public void handleGetEventsByTypeForDeviceFailure(String cameraId,int index,String eventType,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		nParamList.add(index);
		nParamList.add(eventType);
		_notifier.eventNotify(628,nParamList);
	}
	
	/**
	 * Uses the count query model, which has no page or count. The boolean flag goes into
	 * setFinalized, and empty bounds are skipped as in the list queries.
	 */
	public void getDatewiseEventCount(String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isEventFilterRequired){
		GetEventCountQueryModel queryModel=new GetEventCountQueryModel();
		
		if(!TextUtils.isEmpty(fromDate)) queryModel.setFromDate(fromDate);
		if(!TextUtils.isEmpty(fromTime)) queryModel.setFromTime(fromTime);
		if(!TextUtils.isEmpty(toDate)) queryModel.setToDate(toDate);
		if(!TextUtils.isEmpty(toTime)) queryModel.setToTime(toTime);
		
		queryModel.setEventType(eventType);
		queryModel.setFinalized(isEventFilterRequired);
		
		GetDatewiseEventCount getDatewiseEventCount=new GetDatewiseEventCount(queryModel);
		getDatewiseEventCount.send();
	}
	
	/**
	 * Payload under 611 ends with the list of per-date counts, after the four bounds, the type and
	 * the filter flag.
	 */
	public void handleGetDatewiseEventCountSuccess(String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isFIlterApplied,ArrayList<IVDatewiseEventCount> eventDateWise){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(fromDate);
		nParamList.add(fromTime);
		nParamList.add(toDate);
		nParamList.add(toTime);
		nParamList.add(eventType);
		nParamList.add(isFIlterApplied);
		nParamList.add(eventDateWise);
		_notifier.eventNotify(611,nParamList);
	}
	
	/**
	 * Payload under 612 is errorCode and errorMsg followed by the six request values, in the same
	 * order as the success payload.
	 */
	public void handleGetDatewiseEventCountFailure(String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isFIlterApplied,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(fromDate);
		nParamList.add(fromTime);
		nParamList.add(toDate);
		nParamList.add(toTime);
		nParamList.add(eventType);
		nParamList.add(isFIlterApplied);
		_notifier.eventNotify(612,nParamList);
	}
	
	/**
	 * Differs from getDatewiseEventCount only by setting the camera id on the model. It is sent
	 * through the same GetDatewiseEventCount request type.
	 */
	public void getDatewiseEventCountForDevice(String cameraId,String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isEventFilterRequired){
		GetEventCountQueryModel queryModel=new GetEventCountQueryModel();
		
		if(!TextUtils.isEmpty(fromDate)) queryModel.setFromDate(fromDate);
		if(!TextUtils.isEmpty(fromTime)) queryModel.setFromTime(fromTime);
		if(!TextUtils.isEmpty(toDate)) queryModel.setToDate(toDate);
		if(!TextUtils.isEmpty(toTime)) queryModel.setToTime(toTime);
		
		queryModel.setEventType(eventType);
		queryModel.setFinalized(isEventFilterRequired);
		queryModel.setCameraId(cameraId);
		
		GetDatewiseEventCount getDatewiseEventCount=new GetDatewiseEventCount(queryModel);
		getDatewiseEventCount.send();
	}
	
	/**
	 * Payload under 613 is the 611 payload with cameraId placed first.
	 */
	public void handleGetDatewiseEventCountForDeviceSuccess(String cameraId,String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isFIlterApplied,ArrayList<IVDatewiseEventCount> eventDateWise){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(fromDate);
		nParamList.add(fromTime);
		nParamList.add(toDate);
		nParamList.add(toTime);
		nParamList.add(eventType);
		nParamList.add(isFIlterApplied);
		nParamList.add(eventDateWise);
		_notifier.eventNotify(613,nParamList);
	}
	
	/**
	 * Payload under 614 is errorCode, errorMsg, cameraId, then the six request values.
	 */
	public void handleGetDatewiseEventCountForDeviceFailure(String cameraId,String fromDate,String fromTime,String toDate,String toTime,String eventType,boolean isFIlterApplied,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		nParamList.add(fromDate);
		nParamList.add(fromTime);
		nParamList.add(toDate);
		nParamList.add(toTime);
		nParamList.add(eventType);
		nParamList.add(isFIlterApplied);
		_notifier.eventNotify(614,nParamList);
	}
	
	/**
	 * Only the camera id and a count of 0 are set. The outcome is a single int count rather than a
	 * page of events.
	 */
	public void getEventCountByDevice(String cameraId){
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setCameraId(cameraId);
		queryModel.setCount(0);
		GetEventCountByDevice getEventCountByDevice=new GetEventCountByDevice(queryModel);
		getEventCountByDevice.send();
	}
	
	/**
	 * Payload is [cameraId, eventCount] under 621. The count is boxed into an Integer inside the
	 * Vector.
	 */
	public void handleGetEventCountByDeviceSuccess(String cameraId,int eventCount){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(eventCount);
		_notifier.eventNotify(621,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, cameraId] under 622.
	 */
	public void handleGetEventCountByDeviceFailure(String cameraId,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		_notifier.eventNotify(622,nParamList);
	}
	
	/**
	 * fromDate must be in yyyy-MM-dd form, because the time of day is appended and the whole
	 * string is parsed with the matching pattern.
	 */
	public void getEventCountByDateForDevice(String cameraId,String fromDate){
		// the whole local day, converted to UTC date and time parts
		String utcdateTime = DateTimeUtils.getUTCDateTimeString(fromDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
		// Splits at the first space: date before it, time after. If the converted string held no
		// space, indexOf would return -1 and substring(0, -1) would throw.
		String from_date = utcdateTime.substring(0, utcdateTime.indexOf(" "));
		String from_time = utcdateTime.substring(utcdateTime.indexOf(" ") + 1);
		
		// Because of the UTC conversion, the two ends can fall on different UTC dates. In a zone
		// five and a half hours ahead, local 00:00:00 becomes 18:30:00 on the previous UTC day.
		utcdateTime = DateTimeUtils.getUTCDateTimeString(fromDate + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		String to_date = utcdateTime.substring(0, utcdateTime.indexOf(" "));
		String to_time = utcdateTime.substring(utcdateTime.indexOf(" ") + 1);
		
		// The split UTC parts are always set here, unlike the list queries, which skip empty
		// bounds.
		GetEventsQueryModel queryModel=new GetEventsQueryModel();
		queryModel.setCameraId(cameraId);
		queryModel.setCount(0);
		queryModel.setFromDate(from_date);
		queryModel.setFromTime(from_time);
		queryModel.setToDate(to_date);
		queryModel.setToTime(to_time);
		
		// The original local fromDate travels with the request, next to the UTC model, so the
		// outcome can report the day the caller asked for.
		GetEventCountByDateForDevice getEventCountByDate=new GetEventCountByDateForDevice(queryModel,fromDate);
		getEventCountByDate.send();
	}
	
	/**
	 * Payload is [cameraId, fromDate, count] under 655, where fromDate is the caller's local date,
	 * not the UTC one.
	 */
	public void handleGetEventCountByDateForDeviceSuccess(String cameraId,String fromDate,int count){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(fromDate);
		nParamList.add(count);
		_notifier.eventNotify(655,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, cameraId, fromDate] under 656.
	 */
	public void handleGetEventCountForDateByDeviceFailed(int errorCode,String errorMsg,String cameraId,String fromDate){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		nParamList.add(fromDate);
		_notifier.eventNotify(656,nParamList);
	}
	
	/**
	 * Passes the crowdSourced flag through. The five-argument overload below builds the request
	 * without it.
	 */
	public void changeEventState(String cameraId,String eventId,int eventState,String comment, String userId, boolean crowdSourced){
		ChangeEventState changeEventState=new ChangeEventState(cameraId, eventId,  eventState,comment,userId,crowdSourced);
		changeEventState.send();
	}
	
	public void changeEventState(String cameraId,String eventId,int eventState,String comment, String userId){
		ChangeEventState changeEventState=new ChangeEventState(cameraId, eventId,  eventState,comment,userId);
		changeEventState.send();
	}
	
	/**
	 * Payload is [cameraId, eventId, userId, response] under 631.
	 */
	public void handleChangeEventStateSuccess(String cameraId,String eventId,String userId,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(eventId);
		nParamList.add(userId);
		nParamList.add(response);
		_notifier.eventNotify(631,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, cameraId, eventId] under 632. The userId is not echoed back
	 * on failure.
	 */
	public void handleChangeEventStateFailure(String cameraId,String eventId,int errorCode, String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(cameraId);
		nParamList.add(eventId);
		_notifier.eventNotify(632,nParamList);
	}
	
	/**
	 * The user id is handed straight to the request constructor.
	 */
	public void getEmailNotificationSubscriptions(String userId){
		GetEmailNotificationSubscriptions getEmailNotificationSubscriptions=new GetEmailNotificationSubscriptions(userId);
		getEmailNotificationSubscriptions.send();
	}
	
	/**
	 * The list itself is passed as the payload under 649, not wrapped in a Vector, so listeners
	 * cast it directly.
	 */
	public void handleGetEmailNotificationSubscriptionSuccess(ArrayList<IVEmailSubscription> emailSubscriptionDetails){
		_notifier.eventNotify(649,emailSubscriptionDetails);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 650.
	 */
	public void handleGetEmailNotificationSubscriptionFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(650,nParamList);
	}
	
	/**
	 * The single-argument form. Its outcomes use codes 605 and 606, while the three-argument
	 * overload uses 603 and 604.
	 */
	public void getEventDetails(String eventId){
		GetEventDetails getEventDetails=new GetEventDetails(eventId);
		getEventDetails.send();
	}
	
	/**
	 * Payload is [eventId, response] under 605.
	 */
	public void handleGetEventsDetailsSuccess(String eventId,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(eventId);
		nParamList.add(response);
		_notifier.eventNotify(605,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, eventId] under 606.
	 */
	public void handleGetEventDetailsFailure(String eventId,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(eventId);
		_notifier.eventNotify(606,nParamList);
	}
	
	/**
	 * The camera id and server type go into the request as well as the event id.
	 */
	public void getEventDetails(String eventId,String cameraId,int eventServerType){
		GetEventDetails getEventDetails=new GetEventDetails(eventId,cameraId,eventServerType);
		getEventDetails.send();
	}
	
	/**
	 * Payload is [eventId, cameraId, response] under 603.
	 */
	public void handleGetEventsDetailsSuccess(String eventId,String cameraId,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(eventId);
		nParamList.add(cameraId);
		nParamList.add(response);
		_notifier.eventNotify(603,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, eventId, cameraId] under 604.
	 */
	public void handleGetEventDetailsFailure(String eventId,String cameraId,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(eventId);
		nParamList.add(cameraId);
		_notifier.eventNotify(604,nParamList);
	}
	
	/**
	 * Payload is [eventId, endPoint, response] under 629.
	 */
	public void handleGetEventsPlaylistSuccess(String eventId,String endPoint,String response){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(eventId);
		nParamList.add(endPoint);
		nParamList.add(response);
		_notifier.eventNotify(629,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, eventId, endPoint] under 630.
	 */
	public void handleGetEventPlaylistFailure(String eventId,String endPoint,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(eventId);
		nParamList.add(endPoint);
		_notifier.eventNotify(630,nParamList);
	}
	
	/**
	 * The request object is created and sent in one expression, with no local variable.
	 */
	public void getEventUrl(String eventId, String cameraId, int eventServerType){
		new GetEventUrl(eventId, cameraId, eventServerType).send();
	}
	
	/**
	 * Payload is [eventId, json_String] under 657.
	 */
	public void handleGetEventUrlSuccess(String eventId, String json_String){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(eventId);
		nParamList.add(json_String);
		_notifier.eventNotify(657,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMessage, message] under 658, with no event id to match it to a
	 * request.
	 */
	public void handleGetEventUrlFailed(int errorCode, String errorMessage, String message){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMessage);
		nParamList.add(message);
		_notifier.eventNotify(658,nParamList);
	}
	
	/**
	 * Passes a null device token, which selects the same request type as the token overload below.
	 */
	public void getPushNotificationSubscriptions(){
		GetPushNotificationSubscriptions getPushNotificationSubscriptions=new GetPushNotificationSubscriptions(null);
		getPushNotificationSubscriptions.send();
	}
	
	/**
	 * The whole list is the payload under 647. The single-subscription overload below uses the
	 * same code with one object, so listeners must check the payload type.
	 */
	public void handleGetPushNotificationSubscriptionSuccess(ArrayList<IVPushSubscription> pushSubscriptionDetails){
		_notifier.eventNotify(647,pushSubscriptionDetails);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 648. The three-argument overload below uses the same
	 * code with three elements.
	 */
	public void handleGetPushNotificationSubscriptionFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(648,nParamList);
	}

	/**
	 * Same request type as the no-argument form, but with the given token.
	 */
	public void getPushNotificationSubscriptions(String deviceToken){
		GetPushNotificationSubscriptions getPushNotificationSubscriptions=new GetPushNotificationSubscriptions(deviceToken);
		getPushNotificationSubscriptions.send();
	}
	
	/**
	 * One subscription object, not a list, is the payload under 647.
	 */
	public void handleGetPushNotificationSubscriptionSuccess(IVPushSubscription ivPushSubscription){
		_notifier.eventNotify(647,ivPushSubscription);
	}
	
	/**
	 * Payload under 648 is [errorCode, deviceToken, errorMsg], so the message is third here,
	 * unlike the two-element form.
	 */
	public void handleGetPushNotificationSubscriptionFailure(int errorCode,String deviceToken, String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(deviceToken);
		nParamList.add(errorMsg );
		_notifier.eventNotify(648,nParamList);
	}
	
	/**
	 * Counts events for the current local day, from its local midnight to 23:59:59, after
	 * conversion to UTC date and time parts.
	 */
	public void getTodaysEventCount(String cameraId){
		// The day comes from the current time formatted as yyyy-MM-dd, which matches the pattern
		// used to parse it back below.
		String fromDate = DateTimeUtils.getFormattedTime("yyyy-MM-dd");
		
		// today's local day range, converted to UTC date and time parts
		String utcdateTime = DateTimeUtils.getUTCDateTimeString(fromDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
		String from_date = utcdateTime.substring(0, utcdateTime.indexOf(" "));
		String from_time = utcdateTime.substring(utcdateTime.indexOf(" ") + 1);
		
		utcdateTime = DateTimeUtils.getUTCDateTimeString(fromDate + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		// The same space split as in getEventCountByDateForDevice, with the same dependence on a
		// space in the converted string.
		String to_date = utcdateTime.substring(0, utcdateTime.indexOf(" "));
		String to_time = utcdateTime.substring(utcdateTime.indexOf(" ") + 1);
		
		
		// Uses the count query model with only the camera and the UTC bounds set. No type or
		// finalized flag is given.
		GetEventCountQueryModel queryModel=new GetEventCountQueryModel();
		queryModel.setCameraId(cameraId);
		queryModel.setFromDate(from_date);
		queryModel.setFromTime(from_time);
		queryModel.setToDate(to_date);
		queryModel.setToTime(to_time);
		
		GetTodaysEventCount getTodaysEventCount=new GetTodaysEventCount(queryModel);
		getTodaysEventCount.send();
	}
	
	/**
	 * Payload is [cameraId, eventCount] under 653.
	 */
	public void handleGetTodaysEventCountSuccess(String cameraId, int eventCount){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(eventCount);
		_notifier.eventNotify(653,nParamList);
	}
	
	/**
	 * Payload under 624 is [errorCode, cameraId, errorMsg]. Code 624 is also used by the
	 * two-argument overload below, whose payload has only two elements.
	 */
	public void handleGetTodaysEventCountFailure(int errorCode, String cameraId, String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(cameraId);
		nParamList.add(errorMsg);
		_notifier.eventNotify(624,nParamList);
	}
	
	/**
	 * The camera-less form. Payload is [eventCount] under 623, a different code from the 653 of
	 * the camera overload.
	 */
	public void handleGetTodaysEventCountSuccess(int eventCount){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(eventCount);
		_notifier.eventNotify(623,nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 624.
	 */
	public void handleGetTodaysEventCountFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(624,nParamList);
	}
	
	/**
	 * The dates are passed unchanged to the request constructor, with no UTC conversion or
	 * emptiness check here.
	 */
	public void getVideoSummary(String cameraID, String fromDate, String toDate){
		GetVideoSummary getVideoSummary =new GetVideoSummary(cameraID, fromDate, toDate);
		getVideoSummary.send();
	}
	
	/**
	 * Payload is [cameraId, fromDate, toDate] under 659. No response data is included.
	 */
	public void handleGetVideoSummarySuccess(String cameraId, String fromDate, String toDate){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(cameraId);
		nParamList.add(fromDate);
		nParamList.add(toDate);
		_notifier.eventNotify(659, nParamList);
	}
	
	/**
	 * Payload is [errorCode, cameraId, errorMsg] under 660, with the camera id between the code
	 * and the message.
	 */
	public void handleGetVideoSummaryFailed(int errorCode, String cameraId, String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(cameraId);
		nParamList.add(errorMsg);
		_notifier.eventNotify(660, nParamList);
	}
//------------- Event Subscription Start -------------
	
	public void subscribeEmailNotification(String deviceToken,ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetailsList){
		SubscribeEmailNotification subscribeEmailNotification=new SubscribeEmailNotification(deviceToken,eventSubscriptionDetailsList);
		subscribeEmailNotification.send();
	}
	
	/**
	 * The list itself is the payload under 639, not wrapped in a Vector.
	 */
	public void handleSubscribeEmailNotificationSuccess(ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetailsList){
		_notifier.eventNotify(639, eventSubscriptionDetailsList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 640.
	 */
	public void handleSubscribeEmailNotificationFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(640, nParamList);
	}
	
	/**
	 * Calls the same request constructor as the four-argument overload, with isSmartNotify fixed
	 * to false.
	 */
	public void subscribePushNotification(String deviceToken,String applicationKey,ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetailsList){
		SubscribePushNotification subscribePushNotification=new SubscribePushNotification(deviceToken,applicationKey,eventSubscriptionDetailsList, false);
		subscribePushNotification.send();
	}
	
	/**
	 * Passes isSmartNotify through unchanged.
	 */
	public void subscribePushNotification(String deviceToken,String applicationKey,ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetailsList,boolean isSmartNotify){
		SubscribePushNotification subscribePushNotification=new SubscribePushNotification(deviceToken,applicationKey,eventSubscriptionDetailsList,isSmartNotify);
		subscribePushNotification.send();
	}
	
	/**
	 * The list itself is the payload under 633.
	 */
	public void handleSubscribePushNotificationSuccess(ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetailsList){
		_notifier.eventNotify(633, eventSubscriptionDetailsList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 634.
	 */
	public void handleSubscribePushNotificationFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(634, nParamList);
	}
	
	/**
	 * Takes a ready-made details object. The application key fills the first constructor slot, the
	 * one the overloads below fill with a device token.
	 */
	public void unsubscribePushNotification(String applicationKey,IVEventSubscriptionDetails eventSubscriptionDetails,boolean isSmartNotify){
		UnsubscribePushNotification unsubscribePushNotification=new UnsubscribePushNotification(applicationKey,eventSubscriptionDetails, isSmartNotify);
		unsubscribePushNotification.send();
	}
	
	/**
	 * Narrows the unsubscribe to one event type on one camera by wrapping eventId in a one-element
	 * list.
	 */
	public void unsubscribePushNotification(String deviceToken, String cameraId,String eventId,boolean isSmartNotify){
		ArrayList<String> eventTypeList=new ArrayList<String>();
		eventTypeList.add(eventId);
		IVEventSubscriptionDetails eventSubscriptionDetails=new IVEventSubscriptionDetails(cameraId, eventTypeList);
		UnsubscribePushNotification unsubscribePushNotification = new UnsubscribePushNotification(deviceToken,eventSubscriptionDetails, isSmartNotify);
		unsubscribePushNotification.send();
	}
	
	/**
	 * Passes a null type list, which covers the whole camera rather than selected event types.
	 */
	public void unsubscribePushNotification(String deviceToken, String cameraId,boolean isSmartNotify){
		IVEventSubscriptionDetails eventSubscriptionDetails=new IVEventSubscriptionDetails(cameraId, null);
		UnsubscribePushNotification unsubscribePushNotification = new UnsubscribePushNotification(deviceToken,eventSubscriptionDetails, isSmartNotify);
		unsubscribePushNotification.send();
	}
	
	/**
	 * Passes null details entirely, the widest form of the four overloads.
	 */
	public void unsubscribePushNotification(String deviceToken,boolean isSmartNotify){
		UnsubscribePushNotification unsubscribePushNotification=new UnsubscribePushNotification(deviceToken,null, isSmartNotify);
		unsubscribePushNotification.send();
	}
	
	/**
	 * Payload is [applicationKey, eventSubscriptionDetailsList] under 635.
	 */
	public void handleUnsubscribePushNotificationSuccess(String applicationKey,ArrayList<String> eventSubscriptionDetailsList){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(applicationKey);
		nParamList.add(eventSubscriptionDetailsList);
		_notifier.eventNotify(635, nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, applicationKey, eventSubscriptionDetailsList] under 636.
	 */
	public void handleUnsubscribePushNotificationFailure(String applicationKey,ArrayList<String> eventSubscriptionDetailsList,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(applicationKey);
		nParamList.add(eventSubscriptionDetailsList);
		_notifier.eventNotify(636, nParamList);
	}
	
	/**
	 * Sends the application key with the new on/off state.
	 */
	public void  updatePushNotificationState(String applicationKey, boolean state){
		UpdatePushNotificationState updatePushNotificationState=new UpdatePushNotificationState(applicationKey, state);
		updatePushNotificationState.send();
	}
	
	/**
	 * The payload under 651 is null, so listeners must not dereference it.
	 */
	public void handleUpdatePushNotificationStateSuccess(){
		_notifier.eventNotify(651, null);
	}
	
	/**
	 * Payload is [errorCode, errorMsg] under 652.
	 */
	public void handleUpdatePushNotificationStateFailure(int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		_notifier.eventNotify(652, nParamList);
	}
	
	/**
	 * Passes the given details object directly. The overloads below build a narrower or null one.
	 */
	public void unsubscribeEmailNotification(IVEventSubscriptionDetails eventSubscriptionDetails){
		UnsubscribeEmailNotification unsubscribeEmailNotification=new UnsubscribeEmailNotification(eventSubscriptionDetails);
		unsubscribeEmailNotification.send();
	}
	
	/**
	 * One event type on one camera, wrapped in a one-element list, as in the push variant.
	 */
	public void unsubscribeEmailNotification(String cameraId,String eventId){
		ArrayList<String> eventTypeList=new ArrayList<String>();
		eventTypeList.add(eventId);
		IVEventSubscriptionDetails eventSubscriptionDetails=new IVEventSubscriptionDetails(cameraId, eventTypeList);
		UnsubscribeEmailNotification unsubscribeEmailNotification=new UnsubscribeEmailNotification(eventSubscriptionDetails);
		unsubscribeEmailNotification.send();
	}
	
	/**
	 * A null type list covers every event type of the camera.
	 */
	public void unsubscribeEmailNotification(String cameraId){
		IVEventSubscriptionDetails eventSubscriptionDetails=new IVEventSubscriptionDetails(cameraId, null);
		UnsubscribeEmailNotification unsubscribeEmailNotification=new UnsubscribeEmailNotification(eventSubscriptionDetails);
		unsubscribeEmailNotification.send();
	}
	
	/**
	 * Null details, the widest form of the email unsubscribe.
	 */
	public void unsubscribeEmailNotification(){
		UnsubscribeEmailNotification unsubscribeEmailNotification=new UnsubscribeEmailNotification(null);
		unsubscribeEmailNotification.send();
	}
	
	/**
	 * Payload is [appKey, eventSubscriptionDetailsList] under 641.
	 */
	public void handleUnsubscribeEmailNotificationSuccess(String appKey,ArrayList<String> eventSubscriptionDetailsList){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(appKey);
		nParamList.add(eventSubscriptionDetailsList);
		_notifier.eventNotify(641, nParamList);
	}
	
	/**
	 * Payload is [errorCode, errorMsg, appKey, eventSubscriptionDetailsList] under 642.
	 */
	public void handleUnsubscribeEmailNotificationFailure(String appKey,ArrayList<String> eventSubscriptionDetailsList,int errorCode,String errorMsg){
		Vector<Object> nParamList=new Vector<Object>();
		nParamList.add(errorCode);
		nParamList.add(errorMsg);
		nParamList.add(appKey);
		nParamList.add(eventSubscriptionDetailsList);
		_notifier.eventNotify(642, nParamList);
	}
	
	/**
	 * Returns null while the loader reports the URL as downloading. Otherwise it returns whatever
	 * the loader's getBitmap yields.
	 */
	public Bitmap getEventPreviewImage(String imageUrl){
		// Checking first means getBitmap is not called for a URL that is still being fetched.
		if(isDownloadingEventPreviewImage(imageUrl)){
			return null;
		}
		return IVVolley.getInstance().getIVImageLoader().getBitmap(imageUrl);
	}
	
	/**
	 * Asks the shared image loader directly. Nothing is cached in this class.
	 */
	public boolean isDownloadingEventPreviewImage(String imageUrl){
		return IVVolley.getInstance().getIVImageLoader().isDownloading(imageUrl);
	}

	/**
	 * Overwrites the static userType with the string form of the given type, so the change applies
	 * everywhere.
	 */
	public void switchUser(IVUserType type){
		userType = IVUserType.getStringForm(type);
	}
}
