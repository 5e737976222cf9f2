/*
 * Maps a result reply with a required status and an optional message; both getters return the
 * parsed text passed through StringUtils.trimValue.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
class GetVideoSummaryResponse {

    /**
     * Required, so a reply without a status element fails to parse.
     */
    @Element(name="status", required = true)
    private String status;

    @Element(name="message", required = false)
    private String message;

    public String getStatus() {
        return StringUtils.trimValue(status);
    }

    public String getMessage() {
        return StringUtils.trimValue(message);
    }
}
