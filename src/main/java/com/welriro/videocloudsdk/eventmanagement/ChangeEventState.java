/*
 * Builds a PUT request that sets one event's state on the server, then reports the outcome to the
 * event management service singleton. The constructors fill placeholders in a URL template and an
 * XML body template. The base class then reads them through getUrl, getRequestBody and getMethod.
 * parseResponse or notifyError hand the event id, camera id and states back to the service.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVUserType;
import com.welriro.videocloudsdk.logger.VCLog;

class ChangeEventState extends VCWebServiceBase {

	/**
	 * Read from the settings and customer singletons when the object is created; the constructor
	 * then replaces CAMERA_ID, MONTH and EVENT_ID.
	 */
	private String _changeEventStateUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/"
											+ IVCustomer.getInstance().getCustomerId() + 
											"/device/CAMERA_ID/month/MONTH/event/EVENT_ID/state";
	/**
	 * The $$ marker receives the new state text as is.
	 */
	private String _requestXml = "<event><state>$$</state></event>";
	/**
	 * Kept only so the callbacks can tell the service which event changed and between which
	 * states.
	 */
	private final String _eventId, _cameraId, _prevState, _newState;
	
	public ChangeEventState(String eventId, String cameraId, int month, String prevState, String newState) {
		super();
		this._eventId = eventId;
		this._cameraId = cameraId;
		this._prevState = prevState;
		this._newState = newState;
		// String.replace throws NullPointerException on a null replacement, so a null newState,
		// cameraId or eventId fails here.
		_requestXml = _requestXml.replace("$$", newState);
		_changeEventStateUrl = _changeEventStateUrl.replace("CAMERA_ID", cameraId);
		// The month becomes plain decimal text, so 7 gives "/month/7/" with no zero padding.
		_changeEventStateUrl = _changeEventStateUrl.replace("MONTH", month+"");
		_changeEventStateUrl = _changeEventStateUrl.replace("EVENT_ID", eventId);
	}
	
	public ChangeEventState(String eventId, String cameraId, int month, String prevState, String newState, boolean isSharedUser) {
		super();
		this._eventId = eventId;
		this._cameraId = cameraId;
		this._prevState = prevState;
		this._newState = newState;
		_requestXml = _requestXml.replace("$$", newState);
		_changeEventStateUrl = _changeEventStateUrl.replace("CAMERA_ID", cameraId);
		_changeEventStateUrl = _changeEventStateUrl.replace("MONTH", month+"");
		_changeEventStateUrl = _changeEventStateUrl.replace("EVENT_ID", eventId);
		
		// The template has no query string, so "?" starts it here.
		if(isSharedUser){
			_changeEventStateUrl = _changeEventStateUrl + "?userType="+IVUserType.getStringForm(IVUserType.SHAREDUSER);
		}
	}
	
	@Override
	protected String getUrl() {
		return _changeEventStateUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int status, String response) {
		VCLog.debug("GUI", "ChangeEventState parseResponse " + response);
		// The body is only logged; reaching this callback counts as success, and both states go
		// back so the service can move the event from one to the other.
		EventManagementService.getInstance().handleChangeEventStateSuccess(_eventId, _cameraId, _prevState, _newState);
	}

	@Override
	protected void notifyError(int errorCode, String message) {
		EventManagementService.getInstance().handleChangeEventStateFailure(_eventId, _cameraId, errorCode, message);
	}

	@Override
	protected int getMethod() {
		// PUT
		return 2;
	}

	@Override
	protected String getTag() {
		return "ChangeEventState";
	}

}
