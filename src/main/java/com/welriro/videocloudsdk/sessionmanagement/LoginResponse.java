/*
 * Simple XML mapping for a login result element. Only status is required; message, id and name may
 * be absent. Each getter returns its value through StringUtils.trimValue, and Login checks status
 * before it uses id and name.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
class LoginResponse 
{
	@Element(name="status", required=true)
	private String status;
	
	@Element(name="message", required=false)
	private String message;
	
	@Element(name="id", required=false)
	private String id;
	
	@Element(name="name", required=false)
	private String name;
	
	public String getId() 
	{	
		return StringUtils.trimValue(id);
	}
	
	public String getName() 
	{	
		return StringUtils.trimValue(name);
	}

	public String getStatus() 
	{
		return StringUtils.trimValue(status);
	}
	
	public String getMessage() 
	{
		return StringUtils.trimValue(message);
	}
}
