/*
 * Maps the XML <result> element of a mark-event reply, using Simple XML annotations. Each getter
 * returns its field after StringUtils.trimValue.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result")
class MarkCrsEventResponse {
    @SuppressWarnings("unused")
    @Element(name = "status", required = true)
    private String status;
    @SuppressWarnings("unused")
    @Element(name = "error_message", required = false)
    private String error_message;
    @SuppressWarnings("unused")
    @Element(name = "markLimit", required = false)
    private String markLimit;

    public String getStatus() {
        return StringUtils.trimValue(status);
    }

    public String getError_message() {
        return StringUtils.trimValue(error_message);
    }

    public String getMarkLimit() {
        return StringUtils.trimValue(markLimit);
    }
}
