/*
 * Builds the URL for fetching one event and routes the server's reply to EventManagementService.
 * Each constructor fixes the URL: one appends a caller-supplied endpoint path, and the other
 * assembles customer, device, month and event segments. Which constructor ran decides the
 * callbacks. A non-null _eventEndpoint selects the endpoint-keyed success and failure handlers;
 * otherwise the event and camera ids are passed back. The raw response body goes to the service
 * unparsed.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 *
 * Class implements Get event details request
 *
 * Constructs the corresponding url for getting event details and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventDetails extends VCWebServiceBase
{

    private String _getEventUrl = null;
    private String _eventEndpoint = null;
    private String _eventId = null;
    private String _cameraId = null;

    /**
     * substring(1) drops the endpoint's first character, so "/event/42" becomes "event/42" after
     * the VCS base URL. An empty endpoint makes substring throw. This constructor leaves _eventId
     * and _cameraId null.
     */
    public GetEventDetails(String eventEndpoint)
    {
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl();
        _getEventUrl += eventEndpoint.substring(1);

        _eventEndpoint = eventEndpoint;
    }

    /**
     * Example: event "E7", camera "C1" and month 3 give base +
     * "customer/<id>/device/C1/month/3/event/E7". _eventEndpoint stays null, which later selects
     * the id-keyed callbacks.
     */
    public GetEventDetails(final String eventID, final String cameraID, final int month)
    {
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl();
        _getEventUrl += "customer/" + IVCustomer.getInstance().getCustomerId();
        _getEventUrl += "/device/" + cameraID;
        _getEventUrl += "/month" + "/" + month;
        _getEventUrl += "/event" + "/" + eventID;

        _cameraId = cameraID;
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
        if(_eventEndpoint != null)
        {
            EventManagementService.getInstance().handleGetEventsDetailsSuccess(_eventEndpoint, responseBody);
        }
        else
        {
            EventManagementService.getInstance().handleGetEventsDetailsSuccess(_eventId, _cameraId, responseBody);
        }

    }

    @Override
    protected void notifyError(final int errCode, final String error)
    {
        if(_eventEndpoint != null)
        {
            EventManagementService.getInstance().handleGetEventDetailsFailure(_eventEndpoint, errCode, error);
        }
        else
        {
            EventManagementService.getInstance().handleGetEventDetailsFailure(_eventId, _cameraId, errCode, error);
        }

    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetEventDetails";
    }

}
