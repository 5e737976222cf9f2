/*
 * Shared status codes and messages for the web-service layer. The negative codes mark conditions
 * found on the device, and the positive ones equal the HTTP status codes that VCWebServiceBase
 * compares them with.
 */
package com.welriro.videocloudsdk;

public class SdkConstants {

    /**
     * Error code
     */
    public static final int ERROR_NETWORK_NOT_AVAILABLE = -1;
    /**
     * VCWebServiceBase reports this when a request fails without any HTTP reply and the failure is
     * not a lost connection.
     */
    public static final int ERROR_UNKNOWN = -2;
    /**
     * VCWebServiceBase reports this in place of a session reload when a 403 arrives during an
     * external session.
     */
    public static final int ERROR_USER_SESSION_LOST = -3;
    public static final int ERROR_INVALID_XML = -4;
    public static final int ERROR_INVALID_REQUEST = 400;
    public static final int ERROR_AUTHENTICATION = 403;
    public static final int ERROR_URL_NOT_EXIST = 404;
    public static final int ERROR_INVALID_SESSION = 401;
    public static final int ERROR_ALREADY_EXISTS = 409;
    /**
     * Compared directly with the HTTP status, so a 500 reply is always reported with
     * ERROR_MESSAGE_INTERNAL_SERVER_ERROR.
     */
    public static final int ERROR_MESSAGE_IN_CONTENT = 500;
    public static final int HTTP_SUCCESS = 200;

    /**
     * Fixed texts that are passed to notifyError, or put into the session-expired event, together
     * with the matching codes above.
     */
    public static final String  ERROR_MESSAGE_USER_SESSION_LOST = "user session lost";
    public static final String  ERROR_MESSAGE_AUTHENTICATION = "authentication error";
    public static final String ERROR_MESSAGE_INVALID_REQUEST = "invalid request";
    public static final String ERROR_MESSAGE_URL_NOT_FOUND = "request url not exist";
    public static final String ERROR_MESSAGE_INTERNAL_SERVER_ERROR = "internal server error";
    public static final String ERROR_MESSAGE_UNKNOWN_ERROR = "unknown error";

    public static final String RESPONSE_STATUS_SUCCESS = "success";
    public static final String  RESPONSE_STATUS_ERROR = "error";
    public static final String  RESPONSE_STATUS_FAILED = "failure";

    // Folder for set of pem or crt keys
    public static String CERTIFICATES_FOLDER = "certificates";

}
