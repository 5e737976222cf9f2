package com.welriro.videocloudsdk.eventmanagement;

import android.graphics.Bitmap;

import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVUserType;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * Provides access to all event management operations
 * 
 */
public class EventManagementFacade {

	/**
	 * This lazy singleton has no synchronization, so two threads calling getInstance at the same
	 * moment could each create an instance.
	 */
	private static EventManagementFacade _instance;
	
	private EventManagementFacade() {}
	
	public static EventManagementFacade getInstance() {
		if (_instance == null) {
			_instance = new EventManagementFacade();
		}
		
		return _instance;
	}
		
	//----------------------------------------------------------------------------------------------------
	/**
	 * Get all events for the customer paginated by pageNo and pageSize.
	 * 
	 * @param pageNo The page number to fetch.
	 * @param pageSize Number of events per page.
	 */
	public void getEvents(int pageNo, int pageSize) {
		// Every method here forwards directly to EventManagementService, and results come back
		// through that service's handlers rather than as return values.
		EventManagementService.getInstance().getAllEvents(pageNo, pageSize);
	}
	
	/**
	 * Get all events by specified options and paginate with the given page no. and size.
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param fromDate
	 * @param fromTime
	 * @param toDate
	 * @param toTime
	 * @param cameraId
	 * @param eventType
	 * @param eventState
	 * @param metadata
	 * @param tags
	 */
	public void getEventsByOptions(int pageNo, int pageSize, String fromDate, String fromTime, String toDate, 
									String toTime, String cameraId, String eventType, String eventState, 
									String metadata, String tags) {
		EventManagementService.getInstance().getEventsByOptions(pageNo, pageSize, fromDate, fromTime, toDate, toTime, cameraId, eventType, eventState, metadata, tags);
	}
	
	/**
	 * Get all events by specified options and paginate with the given page no. and size.
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param fromDate
	 * @param fromTime
	 * @param toDate
	 * @param metadata
	 * @param tags
	 */
	public void getEventsByOptions(int pageNo, int pageSize, String fromDate, String fromTime, String toDate, 
									String metadata, String tags) {
		// Camera, type and state filters are passed as null so that this overload does not narrow
		// the results by them.
		EventManagementService.getInstance().getEventsByOptions(pageNo, pageSize, fromDate, fromTime, toDate, null, null, null, null, metadata, tags);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events of a particular device.
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param pageNo The page number to fetch.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByDevice(String cameraId, int pageNo, int pageSize) {
		EventManagementService.getInstance().getEventsByDevice(cameraId, pageNo, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events which occurred within a range
	 * of dates.
	 * 
	 * @param fromDate Format yyyy-mm-dd.
	 * @param fromTime Format hh:mm:ss.
	 * @param toDate Format yyyy-mm-dd.
	 * @param toTime Format hh:mm:ss.
	 * @param pageNo The page number to fetch.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByDate(String fromDate, String fromTime, String toDate, String toTime, 
								int pageNo, int pageSize) {
		EventManagementService.getInstance().getEventsByDate(fromDate, fromTime, toDate, toTime, pageNo, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events of a particular device, and which
	 * occurred within a range of dates.
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param fromDate Format yyyy-mm-dd.
	 * @param fromTime Format hh:mm:ss.
	 * @param toDate Format yyyy-mm-dd.
	 * @param toTime Format hh:mm:ss.
	 * @param pageNo The page number to fetch.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByDateForDevice(String cameraId, String fromDate, String fromTime, String toDate,
										String toTime, int pageNo, int pageSize) {
		EventManagementService.getInstance().getEventsByDateForDevice(cameraId, fromDate, fromTime, toDate, toTime, pageNo, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events in a specific state (viewed/new).
	 * 
	 * @param pageNo The page number to fetch.
	 * @param eventState			State of the events of interest.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByState(int pageNo, String eventState, int pageSize) {
		EventManagementService.getInstance().getEventsByState(pageNo, eventState, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events of a particular device,
	 * in a specific state (viewed/new).
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param pageNo The page number to fetch.
	 * @param eventState			State of the events of interest.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByStateForDevice(String cameraId, int pageNo, String eventState, int pageSize) {
		EventManagementService.getInstance().getEventsByStateForDevice(cameraId, pageNo, eventState, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events of a particular type.
	 * 
	 * @param pageNo The page number to fetch.
	 * @param eventType				Type of the events of interest.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByType(int pageNo, String eventType, int pageSize) {
		EventManagementService.getInstance().getEventsByType(pageNo, eventType, pageSize);
	}
	
	/**
	 * Similar to getEventsByOptions, but limits the results to events of a particular type and of a particular
	 * device.
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param pageNo The page number to fetch.
	 * @param eventType				Type of the events of interest.
	 * @param pageSize Number of events per page.
	 */
	public void getEventsByTypeForDevice(String cameraId, int pageNo, String eventType, int pageSize) {
		EventManagementService.getInstance().getEventsByTypeForDevice(cameraId, pageNo, eventType, pageSize);
	}
	
	/**
	 * Get the event counts per date for all devices within a range of dates.
	 * 
	 * @param fromDate Format yyyy-mm-dd.
	 * @param fromTime Format hh:mm:ss.
	 * @param toDate Format yyyy-mm-dd.
	 * @param toTime Format hh:mm:ss.
	 * @param eventType				Type of the events of interest.
	 * @param finalized				True to get events which have been safely recorded, false otherwise.
	 */
	public void getDatewiseEventCount(String fromDate, String fromTime, String toDate, String toTime, String eventType, boolean finalized) {
		EventManagementService.getInstance().getDatewiseEventCount(fromDate, fromTime, toDate, toTime, eventType, finalized);
	}
	
	/**
	 * Get the event counts per date for a specific device within a range of dates.
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param fromDate Format yyyy-mm-dd.
	 * @param fromTime Format hh:mm:ss.
	 * @param toDate Format yyyy-mm-dd.
	 * @param toTime Format hh:mm:ss.
	 * @param eventType				Type of the events of interest.
	 * @param finalized				True to get events which have been safely recorded, false otherwise.
	 */
	public void getDatewiseEventCountForDevice(String cameraId, String fromDate, String fromTime, 
													String toDate, String toTime, String eventType, boolean finalized) {
		EventManagementService.getInstance().getDatewiseEventCountForDevice(cameraId, fromDate, fromTime, toDate, toTime, eventType, finalized);
	}
	
	/**
	 * Get the count of all the events for the specified camera.
	 * 
	 * @param cameraId Id of the device of interest.
	 */
	public void getEventCountByDevice(String cameraId) {
		EventManagementService.getInstance().getEventCountByDevice(cameraId);
	}
	
	/**
	 * Get the count of all the events of a camera for a specified date.
	 * 
	 * @param cameraId Id of the device of interest.
	 * @param date Format yyyy-mm-dd.
	 */
	public void getEventCountByDateForDevice(String cameraId, String date) {
		EventManagementService.getInstance().getEventCountByDateForDevice(cameraId, date);
	}
	
	/**
	 * Change the state of an event from new to viewed and vice-versa.
	 * 
	 * @param eventId Id of the event.
	 * @param prevState prevState of the event
	 * @param newState new state of the event
	 */
	public void changeEventState(String eventId, String cameraId, int month, String prevState, String newState) {
		EventManagementService.getInstance().changeEventState(eventId, cameraId, month, prevState, newState);
	}
	
	/**
	 * Change the state of an event from new to viewed and vice-versa.
	 * 
	 * @param eventId Id of the event.
	 * @param prevState prevState of the event
	 * @param newState new state of the event
	 * @param isSharedUser true or false
	 */
	public void changeEventState(String eventId, String cameraId, int month, String prevState, 
								String newState, boolean isSharedUser) {
		// A shared user adds a userType query parameter to the request.
		EventManagementService.getInstance().changeEventState(eventId, cameraId, month, prevState, newState, isSharedUser);
	}
	
	/**
	 * Get the registered email ids for the customer and the events they can receive notifications for.
	 */
	public void getEmailNotificationSubscriptions(String appName) {
		EventManagementService.getInstance().getEmailNotificationSubscriptions(appName);
	}

	/**
	 * This overload sends only the event id. The one below also takes a camera id and a date.
	 */
	public void getEventDetails(String eventId) {
		EventManagementService.getInstance().getEventDetails(eventId);
	}

	/**
	 * Get the details for an event.
	 *
	 *  @param eventId Id of the event to fetch.
	 */
	public void getEventDetails(String eventId, String cameraId, int date) {
		EventManagementService.getInstance().getEventDetails(eventId, cameraId, date);
	}
	
	/**
	 * 
	 * Fetch the event url.
	 */
	public void getEventUrl(String eventId, String cameraId, int date) {
		EventManagementService.getInstance().getEventUrl(eventId, cameraId, date);
	}
	
	/**
	 * Get the registered devices for the customer to receive push notifications.
	 */
	public void getPushNotificationSubscriptions() {
		EventManagementService.getInstance().getPushNotificationSubscriptions();
	}
	
	/**
	 * Get the registered devices for the customer to receive push notifications.
	 */
	public void getPushNotificationSubscriptions(String appName) {
		EventManagementService.getInstance().getPushNotificationSubscriptions(appName);
	}
	
	/**
	 * Get the count of today's events for the customer at this point of the day.
	 */
	public void getTodaysEventCount() {
		// A null appName is passed through unchanged, so the service receives no application name.
		EventManagementService.getInstance().getTodaysEventCount(null);
	}
	
	/**
	 * Get the count of today's events for the customer at this point of the day.
	 */
	public void getTodaysEventCount(String appName) {
		EventManagementService.getInstance().getTodaysEventCount(appName);
	}
	
	/**
	 * Get the video summary of a camera between the given dates.
	 */
	public void getVideoSummary(String cameraId, String startDate, String endDate) {
		EventManagementService.getInstance().getVideoSummary(cameraId, startDate, endDate);
	}
	
	/**
	 * Subscribe to get email notifications on bookmarks.
	 */
	public void subscribeEmailNotification(String appName, ArrayList<IVEventSubscriptionDetails> configuredEmailInfo) {
		VCLog.info("GUI","EventManagementFacade: subscribeEmailNotification");
		EventManagementService.getInstance().subscribeEmailNotification(appName, configuredEmailInfo);
	}
	
	/**
	 * Subscribe to get push notifications on bookmarks.
	 */
	public void subscribePushNotification(String appName, String deviceId,
			ArrayList<IVEventSubscriptionDetails> pushNotificationInfo) {
		EventManagementService.getInstance().subscribePushNotification(appName, deviceId, pushNotificationInfo);
	}
	
	/**
	 * Subscribe to get push notifications on bookmarks.
	 */
	public void subscribePushNotification(String appName, String deviceId,
			ArrayList<IVEventSubscriptionDetails> pushNotificationInfo, boolean forAllApps) {
		EventManagementService.getInstance().subscribePushNotification(appName, deviceId, pushNotificationInfo, forAllApps);
	}
	
	/**
	 * Unsubscribe from get push notifications on bookmarks.
	 */
	public void unsubscribePushNotification(String appName, IVEventSubscriptionDetails pushNotificationInfo) {
		// forAllApps defaults to false, so only subscriptions for appName are affected.
		EventManagementService.getInstance().unsubscribePushNotification(appName, pushNotificationInfo, false);
	}
	
	/**
	 * Unsubscribe from get push notifications on bookmarks.
	 */
	public void unsubscribePushNotification(String appName, IVEventSubscriptionDetails pushNotificationInfo, boolean forAllApps) {
		EventManagementService.getInstance().unsubscribePushNotification(appName, pushNotificationInfo, forAllApps);
	}
	
	/**
	 * Unsubscribe from get push notifications on bookmarks.
	 */
	public void unsubscribePushNotification(String appName, String deviceId, String cameraId) {
		// forAllApps defaults to false.
		EventManagementService.getInstance().unsubscribePushNotification(appName, deviceId, cameraId, false);
	}
	
	/**
	 * Unsubscribe from get push notifications on bookmarks.
	 */
	public void unsubscribePushNotification(String appName, String deviceId, String cameraId, boolean forAllApps) {
		EventManagementService.getInstance().unsubscribePushNotification(appName, deviceId, cameraId, forAllApps);
	}
	
	/**
	 * Unsubscribe from all push notifications for a particular device.
	 */
	public void unsubscribePushNotification(String appName, String deviceId) {
		// forAllApps defaults to false.
		EventManagementService.getInstance().unsubscribePushNotification(appName, deviceId, false);
	}
	
	/**
	 * Unsubscribe from all push notifications for a particular device.
	 */
	public void unsubscribePushNotification(String appName, String deviceId, boolean forAllApps) {
		EventManagementService.getInstance().unsubscribePushNotification(appName, deviceId, forAllApps);
	}
	
	/**
	 * Unsubscribe from all push notifications for all devices.
	 */
	public void unsubscribeAllPushNotification(String appName) {
		// forAllApps defaults to false.
		EventManagementService.getInstance().unsubscribePushNotification(appName, false);
	}
	
	/**
	 * Unsubscribe from all push notifications for all devices.
	 */
	public void unsubscribeAllPushNotification(String appName, boolean forAllApps) {
		EventManagementService.getInstance().unsubscribePushNotification(appName, forAllApps);
	}
	
	/**
	 * Update the push notification state.
	 * @param enabled             false to stop receiving push notifications, true otherwise
	 */
	public void updatePushNotificationState(String appName, boolean enabled) {
		EventManagementService.getInstance().updatePushNotificationState(appName, enabled);
	}
	
	/**
	 * Unsubscribe from get email notifications.
	 * 
	 * @param configuredEmailInfo	The email id and camera id to unsubscribe from.
	 */
	public void unsubscribeEmailNotification(IVEventSubscriptionDetails configuredEmailInfo) {
		EventManagementService.getInstance().unsubscribeEmailNotification(configuredEmailInfo);
	}
	
	/**
	 * Unsubscribe from get email notifications.
	 * 
	 * @param emailId			The email id to unsubscribe from.
	 * @param cameraId			The camera id to unsubscribe from.
	 */
	public void unsubscribeEmailNotification(String emailId, String cameraId) {
		EventManagementService.getInstance().unsubscribeEmailNotification(emailId, cameraId);
	}
	
	/**
	 * Unsubscribe from get all email notifications corresponding to an email id.
	 */
	public void unsubscribeEmailNotification(String emailId) {
		EventManagementService.getInstance().unsubscribeEmailNotification(emailId);
	}
	
	/**
	 * Unsubscribe all email notifications.
	 */
	public void unsubscribeAllEmailNotification() {
		EventManagementService.getInstance().unsubscribeEmailNotification();
	}
	
	
	/**
	 * @param eventId			Id of the event corresponding to which the thumbnail is required
	 * @param force			Not used
	 * @param width			Not used
	 * @return The thumbnail image Bitmap, or null if not available.
	 */
	public Bitmap getEventPreviewImage(final String eventId, boolean force, int width) {
		// force and width are ignored. Only eventId reaches the service.
		return EventManagementService.getInstance().getEventPreviewImage(eventId);
	}
	
	/**
	 * @param eventId Id of the event of interest.
	 * @return True if a image for this event is already being fetched from the server, false otherwise.
	 */
	public boolean isDownloadingEventPreviewImage(String eventId) {
		return EventManagementService.getInstance().isDownloadingEventPreviewImage(eventId);
	}
	
	public void switchUser(IVUserType userType) {
		EventManagementService.getInstance().switchUser(userType);
	}
}
