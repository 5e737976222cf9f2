/*
 * Renews the current session. It posts the partner id, API key, stored refresh token and device
 * MAC id to a reload path built from the vcs address and the current session key. The reply has
 * the same shape as a new session, so it is parsed with StartSessionResponse, and its key, secret
 * and refresh token replace the ones in IVSessionData. After the service reports success, the
 * device management facade is told that a peer-to-peer session restart is required.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.HashMap;

class ReloadSession extends VCWebServiceBase
{	
	/**
	 * Uses the session key held when the object is built. parseResponse later overwrites that key,
	 * so each reload is sent from a newly built object.
	 */
	private String _reloadSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/" + IVSessionData.getInstance().getSessionKey() + "/reload";
	private String _reloadSessionXml = "<session>" +															
																"<partnerId>PARTNER_ID</partnerId>" +
																"<apiKey>API_KEY</apiKey>" +
																"<refreshToken>REFRESH_TOKEN</refreshToken>" +
																"<localId>LOCAL_ID</localId>" +
					  										"</session>";
	
	/**
	 * Unlike StartSession and Login, this constructor has no catch. An exception from a getter, or
	 * a null value passed to replace, propagates out to whoever called reloadSession.
	 */
	public ReloadSession()
	{
		_reloadSessionXml = _reloadSessionXml.replace("PARTNER_ID", IVServerSettings.getInstance().getPartnerId());
		_reloadSessionXml = _reloadSessionXml.replace("API_KEY", IVServerSettings.getInstance().getApiKey());
		_reloadSessionXml = _reloadSessionXml.replace("REFRESH_TOKEN", IVSessionData.getInstance().getRefreshToken());
		_reloadSessionXml = _reloadSessionXml.replace("LOCAL_ID", DeviceUtils.getDeviceMacId());
	}

	@Override
	protected String getUrl() 
	{
		return _reloadSessionUrl;
	}

	@Override
	protected String getRequestBody()
	{
		return _reloadSessionXml;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders()
	{
		// The date is taken each time headers are requested, not when the object is constructed.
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
			VCLog.error("WEBSERVICES", "ReloadSession::response received");
			
        	// A reply without sessionKey fails the read. IVSessionData then keeps its old values,
        	// and code -4 is reported.
        	StartSessionResponse sessionResponse = serializer.read(StartSessionResponse.class, response, false);
        	IVSessionData ivSessionData = IVSessionData.getInstance();
        		        	
        	// All three values are stored before listeners are notified, so handlers already see
        	// the renewed session.
        	ivSessionData.setSessionKey(sessionResponse.getSessionKey());
        	ivSessionData.setSessionSecret(sessionResponse.getSessionSecret());
        	ivSessionData.setRefreshToken(sessionResponse.getRefreshToken());
        	
        	SessionManagementService.getInstance().handleReloadSessionSuccess();
        	// This runs after listeners hear of success but inside the same try, so an exception
        	// here is also reported with code -4.
        	DeviceManagementFacade.getInstance().notifyP2PSessionRestartRequiredEvent();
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
		SessionManagementService.getInstance().handleReloadSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 1;
	}
	
	@Override
	protected String getTag()
	{
		return "ReloadSession";
	}
}
