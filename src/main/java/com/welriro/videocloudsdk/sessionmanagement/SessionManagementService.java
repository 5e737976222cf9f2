/*
 * Package-level hub between the request classes and their listeners. Each action method builds a
 * new request object and calls send, and each request calls back a matching success or failure
 * handler here. The handlers publish through one EventNotifier obtained from NotifierFactory with
 * id 1, using a separate event code for the success and for the failure of each action. Failure
 * events carry a Vector with the Integer code followed by the message. Success events carry null,
 * except for the server listing, which carries the raw XML reply.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.HashMap;
import java.util.Vector;

class SessionManagementService 
{
	private static SessionManagementService _instance = null;
	/**
	 * Because this is static, the notifier is fetched when the class is initialized, before any
	 * instance exists.
	 */
	private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(1);
	
	private SessionManagementService()
	{
		
	}
	
	public static SessionManagementService getInstance()
	{
		if(_instance == null)
			_instance = new SessionManagementService();
		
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
	
	public void handleGetServerListSuccess(String response)
	{
		_notifier.eventNotify(101, response);
	}
	
	public void handleGetServerListFailure(int code, String message)
	{
		// Element 0 is the Integer code and element 1 the message string, the same layout every
		// failure handler here uses.
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(102, details);
	}
	
	public void startSession()
	{
		new StartSession().send();
	}
	
	public void handleStartSessionSuccess()
	{
		_notifier.eventNotify(103, null);
	}
	
	public void handleStartSessionFailure(int code, String message)
	{
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(104, details);
	}
	
	public void login(String email, String password)
	{
		new Login(email, password).send();
	}
	
	public void handleLoginSuccess()
	{
		_notifier.eventNotify(105, null);
	}
	
	public void handleLoginFailure(int code, String message)
	{
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(106, details);
	}
	
	public void stopSession()
	{
		new StopSession().send();
	}
	
	public void handleStopSessionSuccess()
	{
		_notifier.eventNotify(109, null);
	}
	
	public void handleStopSessionFailure(int code, String message)
	{
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(110, details);
	}
	
	public void logout()
	{
		new Logout().send();
	}
	
	public void handleLogoutSuccess()
	{
		// The customer id is cleared before listeners are told, so a handler already sees it
		// cleared.
		IVCustomer.getInstance().setCustomerId(null);
		_notifier.eventNotify(107, null);
	}
	
	public void handleLogoutFailure(int code, String message)
	{
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(108, details);
	}
	
	public void reloadSession()
	{
		// A new ReloadSession reads the current session key and refresh token when it is
		// constructed, so this must follow a successful StartSession or setSessionParams.
		new ReloadSession().send();
	}
	
	public void handleReloadSessionSuccess()
	{
		_notifier.eventNotify(113, null);
	}
	
	public void handleReloadSessionFailure(int code, String message)
	{
		Vector<Object> details = new Vector<Object>();
		details.add(Integer.valueOf(code));
		details.add(message);
		_notifier.eventNotify(114, details);
	}
}
