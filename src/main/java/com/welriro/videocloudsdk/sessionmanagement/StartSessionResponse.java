/*
 * Simple XML mapping for the session element returned by both StartSession and ReloadSession.
 * sessionKey is required, while sessionSecret and refreshToken are optional, and each is returned
 * through StringUtils.trimValue.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="session")
class StartSessionResponse 
{  
	@Element(name="sessionKey", required=true)
	private String sessionKey;

	@Element(name="sessionSecret", required=false)
	private String sessionSecret;

	@Element(name="refreshToken", required=false)
	private String refreshToken;

	public String getSessionKey() 
	{
		return StringUtils.trimValue(sessionKey);
	}

	public String getSessionSecret() 
	{
		return StringUtils.trimValue(sessionSecret);
	}

	public String getRefreshToken() 
	{
		return StringUtils.trimValue(refreshToken);
	}
}
