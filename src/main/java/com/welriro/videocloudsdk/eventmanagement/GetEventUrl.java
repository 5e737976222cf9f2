/*
 * Requests the video URL of one event and hands it to EventManagementService, keyed by event id.
 * The constructor builds the whole URL once, including a userType query parameter read from the
 * service's static field at that moment. parseResponse reads the XML body into GetEventUrlResponse
 * and extracts videoURL. Each failure path ends in notifyError.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 *
 * Class implements get event url (Video url) request.
 *
 * Constructs the corresponding url for getting video url and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventUrl extends VCWebServiceBase
{
    private String _getEventUrl = null;
    private String _eventId = null;

    public GetEventUrl(final String eventID, final String cameraID, final int month)
    {
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl();
        _getEventUrl += "customer/" + IVCustomer.getInstance().getCustomerId();
        _getEventUrl += "/device/" + cameraID;
        _getEventUrl += "/month" + "/" + month;
        _getEventUrl += "/event" + "/" + eventID;
        // userType is appended to the URL string here, not supplied through getQueryParams, and
        // its value is captured when the object is built.
        _getEventUrl += "?userType="+EventManagementService.userType;

        _eventId = eventID;
    }

    @Override
    protected String getUrl()
    {
        return _getEventUrl;
    }

    @Override
    protected void parseResponse(final int responseCode, final String responseBody)
    {
        try
        {

            GetEventUrlResponse eventUrlResponse = serializer.read(GetEventUrlResponse.class, responseBody, false);

            // videoURL is mapped as optional, so this is null when the element is absent, and the
            // success handler still runs with that null. An exception in the handler itself is
            // caught below and reported as a failure.
            String videoUrl = eventUrlResponse.getVideoURL();

            EventManagementService.getInstance().handleGetEventUrlSuccess(_eventId, videoUrl);
        }
        catch(Exception e)
        {
            // invalid response
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(final int errCode, final String error)
    {
        EventManagementService.getInstance().handleGetEventUrlFailed(errCode, error, _eventId);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetEventUrl";
    }
}
