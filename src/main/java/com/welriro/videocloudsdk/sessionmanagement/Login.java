/*
 * Logs a user in. It sends the email and password, together with this device's id and model, as an
 * XML body to the customer login path under the stored vcs address. If the reply's status is
 * success, it stores the customer id and first name in IVCustomer and reports success. Any other
 * status is passed on with the server's message, and an unreadable reply is reported with code -4.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.HashMap;

class Login extends VCWebServiceBase
{	
	/**
	 * This is read when the object is built, so the server listing must already have stored the
	 * vcs URL.
	 */
	private String _loginUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/login/";
	private String _loginXml = "<login>" +
																"<email>$EMAIL</email>" +
																"<password>$PASSWORD</password>" +
																"<clientId>$CLIENT_ID</clientId>" +
																"<clientName>$CLIENT_NAME</clientName>" +
					  										"</login>";

	/**
	 * Fills the placeholders one after another. If DeviceUtils or a replace throws, the catch
	 * leaves the remaining placeholders as literal text in the body that is sent. For example, a
	 * null email makes the first replace throw, so $EMAIL, $PASSWORD, $CLIENT_ID and $CLIENT_NAME
	 * all stay in the body.
	 */
	public Login(String email, String password)
	{
		try
		{
			DeviceUtils deviceUtils = new DeviceUtils();			
			String deviceId = deviceUtils.getDeviceId();
			String deviceName = deviceUtils.getDeviceModel();
			
			_loginXml = _loginXml.replace("$EMAIL", escapeXml(email));
			_loginXml = _loginXml.replace("$PASSWORD", escapeXml(password));
			_loginXml = _loginXml.replace("$CLIENT_ID", deviceId);
			_loginXml = _loginXml.replace("$CLIENT_NAME", deviceName);
		}
		catch (Exception e)
		{
			// Do Nothing.
		}
	}

	// Escapes characters that would break the XML request body.
	private static String escapeXml(String value)
	{
		// Returning null makes the caller's replace throw, which sends control to the
		// constructor's catch.
		if (value == null)
		{
			return null;
		}
		// The ampersand has to be replaced first. Done later, it would rewrite the & of entities
		// already produced, turning &lt; into &amp;lt;. For example, a<b'c becomes a&lt;b&apos;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	protected String getUrl() 
	{
		return _loginUrl;
	}

	@Override
	protected String getRequestBody()
	{
		return _loginXml;
	}
	
	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();		
		// The request goes out with the base class's default headers, unchanged.
		headers = super.getRequestHeaders();
		return headers;
	}

	@Override
	protected void parseResponse(int code, String response) 
	{
		try
        {        	
        	LoginResponse loginResponse = serializer.read(LoginResponse.class, response, false);
        			        	
        	// Calling equalsIgnoreCase on the literal copes with a null status and accepts any
        	// casing, such as SUCCESS.
        	if("success".equalsIgnoreCase(loginResponse.getStatus()))
        	{
        		IVCustomer ivCustomer = IVCustomer.getInstance();
        		ivCustomer.setCustomerId(loginResponse.getId());
        		ivCustomer.setCustomerFirstName(loginResponse.getName());
        		SessionManagementService.getInstance().handleLoginSuccess();
        	}
        	else
        	{
        		// Passes on the response code it received along with the server's message. The
        		// message may be null when the reply has no message element.
        		notifyError(code, loginResponse.getMessage());
        	}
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
		SessionManagementService.getInstance().handleLoginFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 1;
	}
	
	@Override
	protected String getTag()
	{
		return "Login";
	}	
}
