/*
 * Ends the session with a request to the plain session path under the stored vcs address, using
 * the base class's default headers and no body of its own. Any reply that reaches parseResponse is
 * treated as success without its body being read, and failures go to the service's stop-session
 * failure handler.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class StopSession extends VCWebServiceBase
{	
	/**
	 * Unlike the reload path, this one carries no session key, and it is fixed when the object is
	 * built.
	 */
	private String _stopSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/";

	@Override
	protected String getUrl() 
	{
		return _stopSessionUrl;
	}
	
	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();		
		headers = super.getRequestHeaders();
		return headers;
	}

	@Override
	protected void parseResponse(int code, String response) 
	{    	
		SessionManagementService.getInstance().handleStopSessionSuccess();
	}

	@Override
	public void notifyError(int errorCode, String errorMessage)
	{
		SessionManagementService.getInstance().handleStopSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 3;
	}
	
	@Override
	protected String getTag()
	{
		return "StopSession";
	}
}
