/*
 * Maps the required recording_status child of the XML result element and returns whatever status
 * text the server sends, trimmed.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result")
class GetRecordStatusResponse {

    @Element(name = "recording_status", required = true)
    private String recording_status;

    public String getRecording_status() {
        return StringUtils.trimValue(recording_status);
    }

}
