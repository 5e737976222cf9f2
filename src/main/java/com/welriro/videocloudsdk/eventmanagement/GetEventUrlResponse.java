package com.welriro.videocloudsdk.eventmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *
 * Class for parsing Get Video URL response body
 *
 */

@Root(name="event")
class GetEventUrlResponse
{
    /**
     * Optional, so a response without videoURL still parses and yields null.
     */
    @Element(name="videoURL", required = false)
    private String videoURL;

    public String getVideoURL()
    {
        return videoURL;
    }

}
