/*
 * Sends a video summary request for one device, with an XML body holding the start and end time,
 * and reports the server's status back to EventManagementService keyed by device id. The URL and
 * body are both fixed in the constructor. A reply whose status is "success" in any letter case
 * goes to the success handler. Any other status, or an unreadable reply, goes through notifyError.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 *
 * Class implements get video summary request for a device within a time range.
 */
class GetVideoSummary extends VCWebServiceBase
{

    /**
     * DEVICEID is a placeholder that the constructor replaces. The initializer runs before the
     * constructor body, so the template is already in place when replace is called.
     */
    private String _videoSummaryUrl =   IVServerSettings.getInstance().getVcsUrl()
                                            + "customer"
                                            + "/" + IVCustomer.getInstance().getCustomerId()
                                            + "/device/DEVICEID"
                                            + "/summary";
    private String _videoSummaryXml;
    private String _deviceId;

    public GetVideoSummary(final String deviceId, final String startTime,
                           final String endTime) {

        // String.replace swaps every occurrence of the placeholder and throws on a null device id.
        _videoSummaryUrl = _videoSummaryUrl.replace("DEVICEID", deviceId);

        GetVideoSummaryRequest videoSummaryRequest = new GetVideoSummaryRequest();
        videoSummaryRequest.setStartTime(startTime);
        videoSummaryRequest.setEndTime(endTime);

        _videoSummaryXml = getXMLFromObject(videoSummaryRequest);

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _videoSummaryUrl;
    }

    @Override
    protected String getRequestBody() {
        return _videoSummaryXml;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody)
    {
        try {

            GetVideoSummaryResponse status = serializer.read(GetVideoSummaryResponse.class, responseBody, false);

            final String statusValue = status.getStatus();

            if("success".equalsIgnoreCase(statusValue))
            {
                EventManagementService.getInstance().handleGetVideoSummarySuccess(_deviceId,
                        statusValue,
                        status.getMessage());
            }
            else
            {
                // A non-success status reuses the HTTP response code together with the server's
                // message. For example, code 200 with status "failed" reaches the failure handler
                // as 200.
                notifyError(responseCode, status.getMessage());
            }


        }
        catch(Exception e)
        {
            //invalid response
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int errCode, String error) {
        EventManagementService.getInstance().handleGetVideoSummaryFailed(errCode, error, _deviceId);

    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return "GetVideoSummary";
    }
}
