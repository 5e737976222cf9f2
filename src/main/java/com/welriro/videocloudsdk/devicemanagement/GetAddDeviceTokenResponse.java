/*
 * Maps a response XML element with a mandatory token child for Simple XML; getToken returns the
 * token after StringUtils.trimValue.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
class GetAddDeviceTokenResponse
{
    @Element(name = "token", required = true)
    private String token = null;

    public String getToken()
    {
        return StringUtils.trimValue(token);
    }
}
