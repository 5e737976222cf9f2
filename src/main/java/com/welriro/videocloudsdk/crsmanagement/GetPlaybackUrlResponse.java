/*
 * Maps the XML result element's required playback_url child and returns it trimmed through
 * StringUtils.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result")
class GetPlaybackUrlResponse {
    @Element(name = "playback_url", required = true)
    private String playback_url;

    public String getPlayback_url() {
        return StringUtils.trimValue(playback_url);
    }

}
