/*
 * Sends a request that marks a camera event between a start and an end time, and reports the
 * outcome to CRSManagementService. The URL is built when the object is created, from the CRS base
 * URL and the customer id, with the camera placeholder swapped for the device id. The two times go
 * out as encoded query parameters. parseResponse reads the XML reply into MarkCrsEventResponse and
 * calls the success handler when the status is "success". Any other status, and any exception,
 * goes through notifyError to the failure handler.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class MarkCrsEvent extends VCWebServiceBase {
    private final String _deviceId;
    private final String _startTime;
    private final String _endTime;
    /**
     * The field initializer runs before the constructor body, so the server URL and the customer
     * id are read once, when the object is created.
     */
    private String _markCrsEventUrl = IVServerSettings.getInstance().getCrsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/camera/$CAMERA_ID/event/mark";

    public MarkCrsEvent(String deviceId, String startTime, String endTime) {
        // String.replace throws a NullPointerException if deviceId is null, so the request cannot
        // be built without a device id.
        _markCrsEventUrl = _markCrsEventUrl.replace("$CAMERA_ID", deviceId);
        _deviceId = deviceId;
        _startTime = startTime;
        _endTime = endTime;
    }

    @Override
    protected String getUrl() {
        return _markCrsEventUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        // Returns the base class headers unchanged and keeps them in the inherited headers field.
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> parameters = new HashMap<>();
        // Both times are passed through StringUtils.encodeParam before they are added as query
        // values.
        parameters.put("startTime", StringUtils.encodeParam(_startTime));
        parameters.put("endTime", StringUtils.encodeParam(_endTime));
        return parameters;
    }


    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "MarkCrsEvent";
    }

    @Override
    protected void parseResponse(int responseCode, String xml) {
        try {
            MarkCrsEventResponse markCrsEventResponse = serializer.read(MarkCrsEventResponse.class, xml, false);

            // getStatus trims the value, and the comparison ignores case, so " SUCCESS " also
            // counts as success.
            if (markCrsEventResponse.getStatus().equalsIgnoreCase("success")) {

                CRSManagementService.getInstance().handleMarkCrsEventSuccess(_deviceId, _startTime, _endTime);
            } else {
                String message = markCrsEventResponse.getError_message();
                notifyError(responseCode, message);
            }
        } catch (Exception e) {
            // This catch covers any exception in the try block, including one thrown by the
            // success handler, and reports every one of them as code -4.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // The failure callback gets the same device id and times as the request, so the service
        // can tell which mark attempt failed.
        CRSManagementService.getInstance().handleMarkCrsEventFailure(_deviceId, _startTime, _endTime, errorCode, errorMessage);
    }
}
