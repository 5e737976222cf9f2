/*
 * Base for web-service calls. A subclass supplies the URL, method, body and reply parsing, either
 * directly or as an HttpClient request from formRequest, and send turns them into a Volley
 * StringRequest. Each request is listed in IVVolley.pendingRequests while in flight, and requests
 * sent while a ReloadSession is pending are only parked there. A successful Login or ReloadSession
 * resends everything that was pending, with new headers. Replies are parsed on a background
 * thread, and failures become notifyError calls, a session-expired event, or a session reload on
 * 403.
 */
package com.welriro.videocloudsdk.communication;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;
import com.welriro.videocloudsdk.volley.IVDataPart;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import static com.welriro.videocloudsdk.SdkConstants.ERROR_AUTHENTICATION;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_INVALID_REQUEST;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_INVALID_SESSION;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_MESSAGE_INTERNAL_SERVER_ERROR;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_MESSAGE_INVALID_REQUEST;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_MESSAGE_IN_CONTENT;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_MESSAGE_URL_NOT_FOUND;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_MESSAGE_USER_SESSION_LOST;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_UNKNOWN;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_URL_NOT_EXIST;
import static com.welriro.videocloudsdk.SdkConstants.ERROR_USER_SESSION_LOST;
import static com.welriro.videocloudsdk.SdkConstants.HTTP_SUCCESS;

/**
 * WebService Base class
 */
public abstract class VCWebServiceBase {

    private static final String LOG_TAG = "VCWebServiceBase";
    /**
     * Headers set by setExternalHeaders. While _useExternalHeaders is true, getHeaders sends these
     * in place of the signed ones.
     */
    private HashMap<String, String> _externalHeaders;
    private boolean _useExternalHeaders;
    /**
     * The session secret read by the last getRequestHeaders call, which is the secret the latest
     * headers were signed with. On a 403 it is compared with the current secret to tell a stale
     * signature from a refused session.
     */
    private String currentSessionSecret = null;
    /**
     * The HttpClient request from formRequest, cached so formRequest runs once. getMethod and
     * getUrl read their defaults from it.
     */
    private HttpUriRequest httpRequest = null;

    /**
     * The last header map built by getRequestHeaders; every build replaces it.
     */
    protected HashMap<String, String> headers;
    /**
     * Simple XML persister, used both for XML error bodies and by getXMLFromObject.
     */
    public Serializer serializer = new Persister();
    /**
     * The final URL of the last send, including any GET query string; getPublicUrl exposes it.
     */
    protected String publicUrl;
    /**
     * Pieces of the multipart framing that buildDataPart writes. The boundary also goes into the
     * Content-Type of multipart requests.
     */
    protected final String twoHyphens = "--";
    protected final String lineEnd = "\r\n";
    protected final String boundary = "-------------";

    /**
     * send request
     */
    public void send() {
        try {
            // Tags are compared case-insensitively below, and getTag defaults to the class's
            // simple name. So a subclass named, for example, Login or ReloadSession gets the
            // session handling.
            final String tag = getTag();
            VCLog.error("WEBSERVICES", "VCWebServiceBase:send:"+tag);
            // This clearing comes before the Logout check, so for GetServerListing everything
            // pending is dropped before that check runs.
            if (tag.equalsIgnoreCase("GetServerListing")) {

                // Remove the Pending Requests for Termination Condition
                IVVolley.pendingRequests.clear();
            }

            // If Logout request exist, no other request should be called
            if (IVVolley.getInstance().isRequestExist("Logout")) {
                return;
            }

            String url = getUrl();
            // Only GET requests carry their parameters in the URL. For other methods, getParams
            // hands the same map to Volley, which form-encodes it as the body when getRequestBody
            // returns null.
            if (getMethod() == Request.Method.GET) {
                HashMap<String, String> params = getQueryParams();
                if (params != null && params.size() > 0) {
                    String urlParams = prepareQueryParams(params);
                    // A map whose values are all empty yields an empty string, and then no '?' is
                    // appended.
                    if (!TextUtils.isEmpty(urlParams))
                        url += "?" + urlParams;
                }
            }
            publicUrl = url;

            StringRequest request = new StringRequest(getMethod(), url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                // Parsing and resending run on AsyncTask's background executor,
                                // not on the thread where Volley delivers the reply.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A session answer leaves the list before its listeners run, so the
                                        // requests they send go out at once instead of being parked behind
                                        // it; only what was pending before the answer is resent.
                                        if (tag.equalsIgnoreCase("ReloadSession") || tag.equalsIgnoreCase("Login"))
                                            IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
                                        // Snapshot of what was pending before this reply is
                                        // parsed. For session replies it is exactly the set resent
                                        // below, so requests queued by the parse are not resent.
                                        Vector<VCWebServiceBase> tagToDelete = new Vector<>(IVVolley.pendingRequests);
                                        // The body goes through trimXML first, so parsers receive
                                        // it with line breaks and per-line indentation removed.
                                        parseResponse(HTTP_SUCCESS,trimXML(response));

                                        // Logout is the one tag not removed here. For Login and
                                        // ReloadSession this call repeats the earlier removal.
                                        if(!tag.equalsIgnoreCase("Logout"))
                                            IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);

                                        if (tag.equalsIgnoreCase("ReloadSession") ||
                                                tag.equalsIgnoreCase("Login")) {
                                            // Takes the copy off the list before resending,
                                            // because each send() can add itself back to
                                            // pendingRequests.
                                            IVVolley.pendingRequests.removeAll(tagToDelete);
                                            for (VCWebServiceBase obj : tagToDelete) {
                                                // Each resent request gets headers built after the
                                                // session reply was parsed, so it carries the new
                                                // session secret.
                                                obj.headers = getRequestHeaders();
                                                // A resend still passes through the checks at the
                                                // end of send, so it can be parked again if another
                                                // ReloadSession is pending by then.
                                                obj.send();
                                            }
                                            tagToDelete.clear();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {

                        // Once a Logout is pending, failures are ignored: nobody is notified and
                        // the failed request is not removed.
                        if (IVVolley.getInstance().isRequestExist("Logout"))
                            return;

                        // Removed by tag first, so the pending-session checks below no longer find
                        // this ReloadSession.
                        if (tag.equalsIgnoreCase("ReloadSession"))
                            IVVolley.getInstance().removeProcessedRequest("ReloadSession");

                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = null;
                        if (networkResponse != null) {
                            // Decoded with the platform default charset. An empty body leaves
                            // errorMessage null.
                            String error_response = new String(networkResponse.data);
                            ErrorResponse errorModel = null;
                            if (!TextUtils.isEmpty(error_response)) {
                                try {
                                    // XML services are read with SimpleXML in non-strict mode, and
                                    // JSON ones through ErrorResponseWrapper. Any parse failure
                                    // leaves errorMessage null.
                                    if (isXMLType()) {
                                        errorModel = (ErrorResponse) serializer.read(ErrorResponse.class, error_response, false);
                                    } else {
                                        ErrorResponseWrapper wrap = (ErrorResponseWrapper) jsonToObject(error_response, ErrorResponseWrapper.class);
                                        errorModel = wrap.getResult();
                                    }
                                    if (errorModel != null)
                                        errorMessage = errorModel.getMessage();
                                } catch (Exception e) {
                                    errorModel = null;
                                }
                            }

                            int statusCode = networkResponse.statusCode;
                            VCLog.error("WEBSERVICES", "VCWebServiceBase:onErrorResponse:"+tag + " status code-> " + statusCode + " error-> " + error_response);

                            //Remove Pending Request
                            if (statusCode != 403) {
                                IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
                            }

                            // The server's own message is used only for 400 and for unmatched
                            // codes. 500 and 404 always get fixed texts, and 401 on other requests
                            // gets "Unauthorized".
                            if (statusCode == ERROR_MESSAGE_IN_CONTENT) {
                                notifyError(statusCode, ERROR_MESSAGE_INTERNAL_SERVER_ERROR);
                            } else if (statusCode == ERROR_INVALID_REQUEST) {
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    notifyError(statusCode, errorMessage);
                                } else {
                                    notifyError(statusCode, ERROR_MESSAGE_INVALID_REQUEST);
                                }
                            } else if (statusCode == ERROR_URL_NOT_EXIST) {
                                notifyError(statusCode, ERROR_MESSAGE_URL_NOT_FOUND);
                            } else if (statusCode == ERROR_INVALID_SESSION) {
                                // A refused ReloadSession means the session cannot be renewed.
                                // Every parked request is dropped and the session-expired event
                                // fires instead of an error.
                                if (tag.equalsIgnoreCase("ReloadSession")) {
                                    IVVolley.pendingRequests.clear();
                                    notifySessionExpired();
                                } else {
                                    notifyError(statusCode, "Unauthorized");
                                }
                            } else if (statusCode == ERROR_AUTHENTICATION) {
                                // External sessions are not reloaded here; the caller receives
                                // ERROR_USER_SESSION_LOST instead.
                                if (IVSessionData.getInstance().isExternalSession()) {

                                    notifyError(ERROR_USER_SESSION_LOST, ERROR_MESSAGE_USER_SESSION_LOST);

                                } else {
                                    // When a ReloadSession, StartSession or Login is pending, this
                                    // request stays listed and nothing is sent. Only a successful
                                    // Login or ReloadSession resends listed requests.
                                    if ( IVVolley.getInstance().isRequestExist("ReloadSession") ) {
                                        // session request already pending, nothing to do
                                    } else if( IVVolley.getInstance().isRequestExist("StartSession")) {
                                        // session request already pending, nothing to do
                                    } else if (IVVolley.getInstance().isRequestExist("Login")) {
                                        // session request already pending, nothing to do
                                    } else {
                                        String newSessionSecret = IVSessionData.getInstance().getSessionSecret();
                                        // If the secret this request was signed with is still
                                        // current, the session itself was refused: a reload
                                        // starts, and this still-listed request is resent when the
                                        // reload succeeds. If the secret differs, the session
                                        // changed after signing, so the request is resent at once
                                        // with new headers.
                                        if (getCurrentSessionSecret().equals(newSessionSecret)) {
                                            // call reloadSession
                                            VCLog.error("WEBSERVICES", "VCWebServiceBase:onErrorResponse:"+tag + " calling reloadsession");
                                            SessionManagementFacade.getInstance().reloadSession();
                                        } else {
                                            // remove last processed request
                                            IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
                                            // update header
                                            headers = getRequestHeaders();
                                            // resend with the new session secret
                                            VCLog.error("WEBSERVICES", "VCWebServiceBase:onErrorResponse:"+tag + " calling "+tag);
                                            // send queues a request only when
                                            // IVVolley.isRequestExist(this) is false, which is why
                                            // the request was removed above before resending.
                                            send();
                                        }
                                    }
                                }
                            } else {
                                // Other statuses pass on the parsed server message, which is null
                                // when the body was empty or unreadable.
                                notifyError(networkResponse.statusCode, errorMessage);
                            }
                        } else {
                            //Remove Pending Request
                            IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
                            // There was no HTTP reply at all. A lost connection goes to IVVolley's
                            // no-network notice, and anything else is reported as ERROR_UNKNOWN.
                            if (error instanceof NoConnectionError)
                                IVVolley.getInstance().notifyNoNetworkAvailable();
                            else
                                notifyError(ERROR_UNKNOWN, "Unknown Error");
                        }
                    } catch (Exception e) {
                        // Any exception while handling the failure still removes the request from
                        // the list.
                        IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
                    }
                }
            }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    return getQueryParams();
                }

                @Override
                public String getBodyContentType() {
                    // Only these two tags send multipart bodies. The boundary named here has to
                    // match the one buildDataPart writes between the parts.
                    if (tag.equalsIgnoreCase("UpdateProfilePicture") || tag.equalsIgnoreCase("UploadAudio"))
                        return "multipart/form-data;boundary=" + boundary;
                    else
                        return "application/*; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    byte[] requestBody = null;
                    try {
                        // Multipart tags send getMultipartBody's bytes as they are. Other tags
                        // send getRequestBody as UTF-8, or Volley's form encoding of getParams
                        // when it is null. If an exception occurs, it is printed and null is
                        // returned.
                        if (tag.equalsIgnoreCase("UpdateProfilePicture") || tag.equalsIgnoreCase("UploadAudio"))
                            return getMultipartBody();

                        String strRequestBody = getRequestBody();
                        requestBody = (strRequestBody != null) ? strRequestBody.getBytes("utf-8") : super.getBody();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return requestBody;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Signed headers are built when Volley asks for them, so the signed date is
                    // the send time. External headers, once set, replace the signed headers
                    // entirely.
                    if(_useExternalHeaders)
                        return _externalHeaders;
                    else
                        return getRequestHeaders();
                }

                @Override
                public Priority getPriority() {
                    // Session and account lookups get IMMEDIATE, which Volley's queue serves ahead
                    // of NORMAL requests.
                    if (tag.equalsIgnoreCase("ReloadSession") ||
                            tag.equalsIgnoreCase("GetDevices") ||
                            tag.equalsIgnoreCase("GetCustomerDetails") ||
                            tag.equalsIgnoreCase("Logout") ||
                            tag.equalsIgnoreCase("StartSession")) {
                        return Priority.IMMEDIATE;
                    } else {
                        return Priority.NORMAL;
                    }
                }

            };
            // check if Reload session in progress already or not
            if (IVVolley.getInstance().isRequestExist("ReloadSession")
                    && !tag.equalsIgnoreCase("ReloadSession")) {
                IVVolley.pendingRequests.add(0, this);
            } else {
                // Otherwise, a request that IVVolley already lists is not queued a second time.
                if (!IVVolley.getInstance().isRequestExist(this)) {
                    IVVolley.pendingRequests.add(0, this);
                    IVVolley.getInstance().addToRequestQueue(request, tag);
                }
            }
        } catch (Exception e) {
            // Any failure while building the request, such as a null request from formRequest when
            // getUrl is not overridden, is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * notification for session expired
     */
    protected void notifySessionExpired() {
        // The event's two parameters are the invalid-session code followed by the session-lost
        // message.
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
        Vector<Object> params = new Vector<Object>();
        params.add(ERROR_INVALID_SESSION);
        params.add(ERROR_MESSAGE_USER_SESSION_LOST);
        notifier.eventNotify(114, params);
    }

    /**
     * error notification
     *
     * @param error_code error code
     * @param error_msg  error message
     */
    abstract protected void notifyError(int error_code, String error_msg);

    /**
     * method parses the response; by default the body is handed to the HttpClient form below
     */
    protected void parseResponse(int success, String result) {
        // Wraps the string reply as an HTTP/1.1 response with the given status, no reason phrase
        // and a UTF-8 byte entity, so subclasses written against HttpResponse can parse it. Other
        // subclasses override this method instead.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, success, null);
        response.setEntity(new ByteArrayEntity(result.getBytes(StandardCharsets.UTF_8)));
        parseResponse(response, success);
    }

    /**
     * By default the method of the request built by formRequest.
     */
    protected int getMethod() {
        // Any method other than POST, PUT or DELETE, for example HEAD, maps to GET. A subclass
        // that keeps this default must return a request from formRequest.
        String method = getHttpRequest().getMethod();
        if (method.equals("POST"))
            return Request.Method.POST;
        if (method.equals("PUT"))
            return Request.Method.PUT;
        if (method.equals("DELETE"))
            return Request.Method.DELETE;
        return Request.Method.GET;
    }

    /**
     * Null means no string body; getBody then falls back to Volley's encoding of getParams.
     */
    protected String getRequestBody() {
        return null;
    }

    /**
     * Null or empty means no query string on GET and no form body for other methods.
     */
    protected HashMap<String, String> getQueryParams() {
        return null;
    }

    /**
     * Read only for the UpdateProfilePicture and UploadAudio tags, and sent without change.
     */
    protected byte[] getMultipartBody() {
        return null;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Defaults to the URI of formRequest's request; for GET, send still appends getQueryParams to
     * it.
     */
    protected String getUrl() {
        return getHttpRequest().getURI().toString();
    }

    /**
     * Requests written in the HttpClient form build their request in formRequest and read the reply
     * in parseResponse(HttpResponse, int) instead of overriding getUrl, getMethod and
     * parseResponse(int, String); the defaults above send them through the same queue, with the
     * headers of getRequestHeaders.
     */
    public HttpUriRequest formRequest() {
        return null;
    }

    public void parseResponse(HttpResponse response, int statusCode) {
    }

    /**
     * Puts the signed headers of getRequestHeaders on an HttpClient request and returns it.
     */
    protected HttpRequestBase addHeaders(HttpRequestBase request) {
        // Kept first, so getMethod answers from this request while the headers are built inside
        // formRequest.
        httpRequest = request;
        // getRequestHeaders calls getMethod, so without the assignment above, getMethod would call
        // formRequest again from inside formRequest.
        for (Map.Entry<String, String> header : getRequestHeaders().entrySet())
            request.setHeader(header.getKey(), header.getValue());
        return request;
    }

    private HttpUriRequest getHttpRequest() {
        // formRequest runs at most once while it returns non-null; a null result is retried on the
        // next call.
        if (httpRequest == null)
            httpRequest = formRequest();
        return httpRequest;
    }

    public String getPublicTag() {
        return getTag();
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    /**
     * Never returns null: an absent body reads as an empty string.
     */
    public String getPublicRequestBody() {
        String body = getRequestBody();
        return (body != null) ? body : "";
    }

    /**
     * object to XML
     *
     * @param object any type of object
     * @return String
     */
    protected String getXMLFromObject(Object object) {
        // Serialization errors are swallowed, so a failure returns whatever had been written,
        // possibly an empty string.
        StringWriter resultData = new StringWriter();
        try {
            serializer.write(object, resultData);
            resultData.flush();
        } catch (Exception e) {
        }
        return resultData.getBuffer().toString();
    }

    public <T> T jsonToObject(String json, Class<T> ClassOfObject) {
        // A new Gson is made on each call. Gson throws on malformed JSON, and onErrorResponse
        // catches that and treats the message as absent.
        Gson gson = new Gson();
        return gson.fromJson(json, ClassOfObject);
    }

    public String getJsonFromObject(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * When true, error bodies are read as XML and POST or PUT send application/xml. When false,
     * errors are read through ErrorResponseWrapper and both Accept and Content-Type are set to
     * JSON.
     */
    protected boolean isXMLType() {
        return true;
    }

    /**
     * Chooses the name of the date header: sessionDate when true, date otherwise.
     */
    protected boolean isPortalType() {
        return false;
    }

    /**
     * build HTTP Header fields
     */
    protected HashMap<String, String> getRequestHeaders() {
        // Each build also records the current session secret in currentSessionSecret, which the
        // 403 handling later compares against.
        headers = new HashMap<String, String>();
        IVSessionData sessionData = IVSessionData.getInstance();

        currentSessionSecret = sessionData.getSessionSecret();

        // The same formatted date is sent as its own header and appended to each of the three
        // values passed to getDataShaHashed below.
        String formattedDate = DateTimeUtils.getFormattedDateForWebservices();
        if (isPortalType()) {
            headers.put("sessionDate", formattedDate);
        } else {
            headers.put("date", formattedDate);
        }

        headers.put("sessionKey", sessionData.getSessionKey());

        String localId;
        // External sessions use the local id they were set up with; otherwise the device MAC id is
        // used.
        if (sessionData.isExternalSession())
            localId = sessionData.getLocalId();
        else
            localId = DeviceUtils.getDeviceMacId();

        headers.put("localId", EncryptionUtils.getDataShaHashed(localId + formattedDate));
        headers.put("partnerId", EncryptionUtils.getDataShaHashed(IVServerSettings.getInstance().getPartnerId() + formattedDate));
        headers.put("sessionSecret", EncryptionUtils.getDataShaHashed(IVSessionData.getInstance().getSessionSecret() + formattedDate));
        headers.put("Accept", "*/*");

        // Only POST and PUT get a Content-Type here, so GET and DELETE send none unless isXMLType
        // is false.
        if (getMethod() == Request.Method.POST || getMethod() == Request.Method.PUT) {
            headers.put("Content-Type", "application/xml");
        }

        // Runs last, so JSON services get JSON Accept and Content-Type on every method, GET
        // included, overwriting the values set above.
        if (!isXMLType()) {
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");
        }

        return headers;
    }

    protected void setExternalHeaders(HashMap<String, String> externalHeaders)
    {
        // A null or empty map is ignored and the current choice of headers stays as it is. Nothing
        // in this class turns external headers off again.
        if(externalHeaders == null || externalHeaders.size() <= 0)
            return;

        _externalHeaders = externalHeaders;
        _useExternalHeaders = true;
    }

    protected String getCurrentSessionSecret() {
        return currentSessionSecret;
    }

    protected String prepareQueryParams(Map<String, String> params) {
        // Joins the non-empty entries as key=value with '&', in the map's iteration order and
        // without percent-encoding. For example, {page="2", filter=""} gives "page=2", and a map
        // of only empty values gives "".
        StringBuilder finalUrl = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if (finalUrl.length() > 0)
                        finalUrl.append("&");
                    finalUrl.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalUrl.toString();
    }

    protected void dataParse(DataOutputStream dataOutputStream,
                             Map<String, IVDataPart> listData) throws IOException {
        // Writes one part per entry, using the map key as the form field name.
        for (Map.Entry<String, IVDataPart> entry : listData.entrySet()) {
            buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    private void buildDataPart(DataOutputStream dataOutputStream, IVDataPart dataFile, String data) throws IOException {
        // Content is copied in chunks of at most 1 MiB; for example, 2.5 MiB goes out as 1 MiB, 1
        // MiB and 0.5 MiB.
        int bufferSize = 1024 * 1024;//1mb
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream
                .writeBytes("Content-Disposition: form-data; name=\"" + data
                        + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
        // The part's Content-Type line is written only when the type is non-null and non-blank.
        if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
            dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
        }
        dataOutputStream.writeBytes(lineEnd);
        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(dataFile.getContent());
        int bytesAvailable = Math.min(fileInputStream.available(), bufferSize);
        byte[] buffer = new byte[bytesAvailable];
        int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
        // Empty content gives a zero-length buffer and a read result of zero or less. No bytes are
        // written, and only the framing goes out.
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bytesAvailable);
            bytesAvailable = Math.min(fileInputStream.available(), bufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
        }
        dataOutputStream.writeBytes(lineEnd);
    }

    /**
     * Trims each line and joins the lines without separators; for example, the lines "<a>", "
     * <b>1</b>" and "</a>" become "<a><b>1</b></a>". Line breaks inside multi-line text values are
     * lost as well, and every successful reply passes through here, JSON included.
     */
    protected String trimXML(String response) {
        BufferedReader reader = new BufferedReader(new StringReader(response));
        StringBuffer buffer = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null)
                buffer.append(line.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
