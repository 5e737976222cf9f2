/*
 * Opens a new session by posting the partner id, API key and device MAC id as XML to the session
 * path under the stored vcs address. The reply's session key, secret and refresh token are saved
 * in IVSessionData before the service reports success. Listeners and later ReloadSession requests
 * therefore see the new values.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.HashMap;

class StartSession extends VCWebServiceBase
{		
	/**
	 * This is read at construction, so the server listing must already have set the vcs URL.
	 */
	private String _startSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/";
	private String _startSessionXml = "<session>" +															
													"<partnerId>PARTNER_ID</partnerId>" +
													"<apiKey>API_KEY</apiKey>" +
													"<localId>LOCAL_ID</localId>" +
					  									"</session>";
	
	/**
	 * A failure here is logged and swallowed, so any placeholder not yet replaced stays in the
	 * body that is sent. For example, a null API key fills PARTNER_ID but leaves API_KEY and
	 * LOCAL_ID as literal text.
	 */
	public StartSession()
	{
		try
		{
			_startSessionXml = _startSessionXml.replace("PARTNER_ID", IVServerSettings.getInstance().getPartnerId());
			_startSessionXml = _startSessionXml.replace("API_KEY", IVServerSettings.getInstance().getApiKey());
			_startSessionXml = _startSessionXml.replace("LOCAL_ID", DeviceUtils.getDeviceMacId());
		}
		catch(Exception e)
		{
			VCLog.error("WEBSERVICES", "StartSession::StartSession()::Exception-> " + e.getMessage());
		}
	}

	@Override
	protected String getUrl() 
	{
		return _startSessionUrl;
	}

	@Override
	protected String getRequestBody()
	{
		return _startSessionXml;
	}
	
	@Override
	protected HashMap<String, String> getRequestHeaders() 
	{
		// The date is taken each time headers are requested rather than when the object is built.
		String date = DateTimeUtils.getFormattedDateForWebservices();		
		headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/xml");
		headers.put("date", date);
		
		return headers;
	}
	
	@Override
	protected void parseResponse(int code, String response)
	{
		try
        {        	
        	// sessionKey is required, so a reply without it throws and is reported with code -4,
        	// and no session data is changed.
        	StartSessionResponse sessionResponse = serializer.read(StartSessionResponse.class, response, false);
        	IVSessionData ivSessionData = IVSessionData.getInstance();
        		        	
        	ivSessionData.setSessionKey(sessionResponse.getSessionKey());
        	ivSessionData.setSessionSecret(sessionResponse.getSessionSecret());
        	ivSessionData.setRefreshToken(sessionResponse.getRefreshToken());
        	
        	SessionManagementService.getInstance().handleStartSessionSuccess();
        }
        catch(Exception e)
        {
        	notifyError(-4, "Invalid XML Response");
        	e.printStackTrace();
        }
	}
	
	@Override
	public void notifyError(int errorCode, String errorMessage) 
	{
		SessionManagementService.getInstance().handleStartSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 1;
	}
	
	@Override
	protected String getTag()
	{
		return "StartSession";
	}
}
