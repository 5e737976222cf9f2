/*
 * Maps a server error body, with required status and message elements under a result root.
 * VCWebServiceBase reads it from XML directly, or from JSON through ErrorResponseWrapper.
 */
package com.welriro.videocloudsdk.communication;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error response
 */
@Root(name = "result")
public class ErrorResponse {

    @Element(name = "status", required = true)
    private String status;

    @Element(name = "message", required = true)
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
