/*
 * Describes one GET request for a camera's recorded-playback URL. The customer and camera IDs are
 * filled into the CRS base path, and the start time, end time and stream type go in as query
 * parameters. The response and error overrides report back to CRSManagementService along with the
 * device and event IDs kept here.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class GetPlaybackUrl extends VCWebServiceBase {
    /**
     * Evaluated when the object is built, so it uses the CRS base URL current at that moment; the
     * constructor replaces the two upper-case tokens.
     */
    private String _getPlaybackUrl = IVServerSettings.getInstance()
            .getCrsUrl()
            + "customer/CUSTOMER_ID/camera/CAMERA_ID/playback";

    private String startTime;
    private String endTime;
    private String streamType;
    private String _eventId = null;
    private String _deviceId = null;

    public GetPlaybackUrl(String deviceID, String startTime, String endTime,
            String eventId, String streamType) {
        // The times are encoded once here; the stream type is stored raw, and the event ID is only
        // echoed back in callbacks.
        this.startTime = StringUtils.encodeParam(startTime);
        this.endTime = StringUtils.encodeParam(endTime);
        this._eventId = eventId;
        this._deviceId = deviceID;
        this._getPlaybackUrl = _getPlaybackUrl.replace(
                "CAMERA_ID", deviceID);

        this._getPlaybackUrl = _getPlaybackUrl.replace(
                "CUSTOMER_ID", IVCustomer.getInstance()
                        .getCustomerId());
        this.streamType = streamType;
    }

    @Override
    protected String getUrl() {
        return _getPlaybackUrl;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("streamType", streamType);
        return params;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        // The new map is replaced at once by the base class headers, so this request adds no
        // headers of its own.
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();

        return headers;
    }

    @Override
    protected String getTag() {
        return "GetPlaybackUrl";
    }

    @Override
    protected void parseResponse(int statusCode, String responseString) {
        try {

            // A non-strict read tolerates unknown XML elements, but a missing required
            // playback_url throws and lands in the catch.
            GetPlaybackUrlResponse res = serializer.read(
                    GetPlaybackUrlResponse.class, responseString, false);
            CRSManagementService.getInstance().handleGetPlaybackUrlSuccess(
                    _deviceId, _eventId, res.getPlayback_url());

        } catch (Exception e) {
            // Any parse failure, including a missing element, is reported as error -4 instead of
            // the HTTP status.
            notifyError(-4,
                    "Invalid XML Response");
            e.printStackTrace();
        }

    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        CRSManagementService.getInstance().handleGetPlaybackUrlFailed(
                _deviceId, _eventId, errorCode, errorMessage);
    }
}
