/*
 * Requests the recorded ranges for a camera between two times and turns each XML range into an
 * IVTimelineRecord. The times are stored raw and only encoded when the query is built, so
 * callbacks echo back the caller's original strings. A response with zero ranges is reported as a
 * failure, not as an empty success.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

class GetTimeLine extends VCWebServiceBase {

    /**
     * The token here is $CAMERA_ID; String.replace matches literally, so the dollar sign needs no
     * escaping.
     */
    private String _getTimelineUrl = IVServerSettings.getInstance()
            .getCrsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/camera/"
            + "$CAMERA_ID" + "/timeline";
    private final String _deviceId;
    private final String _startTime;
    private final String _endTime;

    public GetTimeLine(String deviceID, String startTime, String endTime) {

        this._getTimelineUrl = this._getTimelineUrl.replace(
                "$CAMERA_ID", deviceID);
        this._deviceId = deviceID;
        this._startTime = startTime;
        this._endTime = endTime;
    }

    @Override
    protected String getUrl() {
        return _getTimelineUrl;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> query = new HashMap<String, String>();
        // Encoded at query-build time; the raw values stay in the fields for the callbacks.
        query.put("startTime",
                StringUtils.encodeParam(_startTime));
        query.put("endTime",
                StringUtils.encodeParam(_endTime));
        return query;
    }

    @Override
    protected void parseResponse(int statusCode, String responseString) {
        try {
            GetTimeLineResponse timelineResponse = serializer.read(
                    GetTimeLineResponse.class, responseString, false);
            ArrayList<GetTimeLineResponse.Range> ranges = timelineResponse.getRanges();
            // Empty result: a 200 response with a status but no range elements yields error 200
            // with the no-video message, because statusCode is passed as the error code.
            if (ranges != null && ranges.size() > 0) {
                ArrayList<IVTimelineRecord> timeline = new ArrayList<IVTimelineRecord>();
                for (GetTimeLineResponse.Range rangeObj : ranges) {
                    // The records keep the XML order of the range elements, each holding the
                    // trimmed start and end strings.
                    timeline.add(new IVTimelineRecord(rangeObj.getStartTime(),
                            rangeObj.getEndTime()));
                }
                CRSManagementService.getInstance().handleTimelineSuccess(
                        _deviceId, _startTime, _endTime, timeline);
            } else {
                notifyError(statusCode, "No video in the given time range");
            }

        } catch (Exception e) {
            // Parse errors use -4, which separates them from the empty-range case above.
            notifyError(-4,
                    "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        CRSManagementService.getInstance().handleTimelineFailure(_deviceId,
                _startTime, _endTime, errorCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetTimeLine";
    }

}
