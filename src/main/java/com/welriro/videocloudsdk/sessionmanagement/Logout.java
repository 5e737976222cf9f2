/*
 * Logs the stored customer out, sending a request to a path built from the vcs address and the
 * customer id, with the base class's default headers. Any reply handed to parseResponse counts as
 * success: the service clears the customer id and notifies listeners, and then the MAC id in
 * IVSessionData is cleared.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;

import java.util.HashMap;

class Logout extends VCWebServiceBase
{	
	/**
	 * Captures the customer id at construction, so Login or setSessionParams must have set it
	 * before this object is created.
	 */
	private String _logoutUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/logout";

	@Override
	protected String getUrl() 
	{
		return _logoutUrl;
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
        SessionManagementService.getInstance().handleLogoutSuccess();
        IVSessionData.getInstance().setMACId(null);
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) 
	{
		SessionManagementService.getInstance().handleLogoutFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 0;
	}
	
	@Override
	protected String getTag()
	{
		return "Logout";
	}	
}
