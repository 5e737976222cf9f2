/*
 * Public entry point for session management, built as a lazily created singleton. Its
 * getServerList methods send a GetServerListing request directly. startSession, login,
 * stopSession, logout and reloadSession forward to SessionManagementService, whose handlers report
 * the results as events. setSessionParams sends nothing; it loads a session obtained elsewhere
 * into IVSessionData and IVCustomer.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVSessionData;

import java.util.HashMap;

public class SessionManagementFacade
{
	private static SessionManagementFacade _instance = null;
	private SessionManagementFacade(){};

	public static SessionManagementFacade getInstance() 
	{
		if(_instance == null) 
		{
			_instance = new SessionManagementFacade();
		}
		
		return _instance;
	}

	public void getServerList(String getServerListingUrl)
	{
		new GetServerListing(getServerListingUrl).send();
	}
	
	public void getServerList(String getServerListingUrl, HashMap<String, String> headers)
	{
		new GetServerListing(getServerListingUrl, headers).send();
	}

	public void startSession()
	{
		// Marks the session as not external before requesting one, which is the reverse of what
		// setSessionParams sets.
		IVSessionData.getInstance().setExternalSession(false);
		SessionManagementService.getInstance().startSession();
	}
	
	/**
	 * Stores the values directly without any request. The flag set here marks the session as
	 * supplied from outside.
	 */
	public void setSessionParams(String customerId, String sessionKey, String sessionSecret, String localId)
	{
		IVSessionData ivSessionData = IVSessionData.getInstance();
		ivSessionData.setSessionKey(sessionKey);
		ivSessionData.setSessionSecret(sessionSecret);
		ivSessionData.setLocalId(localId);
		ivSessionData.setExternalSession(true);
		
		IVCustomer ivCustomer = IVCustomer.getInstance();
		ivCustomer.setCustomerId(customerId);
	}
	
	public void login(String email, String password)
	{
		SessionManagementService.getInstance().login(email, password);
	}
	
	public void stopSession()
	{
		SessionManagementService.getInstance().stopSession();
	}
	
	public void logout()
	{
		SessionManagementService.getInstance().logout();
	}
	
	public void reloadSession()
	{
		SessionManagementService.getInstance().reloadSession();
	}
}
