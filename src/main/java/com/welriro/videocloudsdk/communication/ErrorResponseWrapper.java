/*
 * Outer JSON object whose result field carries the ErrorResponse for services that answer in JSON.
 */
package com.welriro.videocloudsdk.communication;

public class ErrorResponseWrapper {

    ErrorResponse result;

    public ErrorResponse getResult() {
        return result;
    }

    public void setResult(ErrorResponse result) {
        this.result = result;
    }
}
