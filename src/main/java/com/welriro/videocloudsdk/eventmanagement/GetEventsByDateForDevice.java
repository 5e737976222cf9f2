/*
 * Requests a page of events for one device within a date and time range taken from a
 * GetEventsQueryModel. The URL is the shared customer event URL. The device filter reaches the
 * server only through the deviceId parameter, which GetEventsBase adds when the model's camera id
 * is non-empty. Success passes the camera id, page and range with the raw body to
 * EventManagementService, and failure passes the same keys with the error.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events for device from a starting date request.
 *
 * Constructs the corresponding url for get events for device from a starting date and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByDateForDevice extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByDateForDevice(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {
        // The camera id comes first, before the page number, in this handler's argument list; the
        // failure handler below uses the same order.
        EventManagementService.
                getInstance().handleGetEventsByDateForDeviceSuccess (model.getCameraId(),
                                                                     model.getPageNo(),
                                                                     model.getFromDate(),
                                                                     model.getFromTime(),
                                                                     model.getToDate(),
                                                                     model.getToTime(),
                                                                     responseBody);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    /**
     * With an empty camera id the request carries no deviceId, yet this callback still reports
     * that empty id.
     */
    @Override
    protected void notifyError(final int errCode, final String error) {

        EventManagementService.
                getInstance().handleGetEventByDateForDeviceFailure(model.getCameraId(),
                                                                   model.getPageNo(),
                                                                   model.getFromDate(),
                                                                   model.getFromTime(),
                                                                   model.getToDate(),
                                                                   model.getToTime(),
                                                                   errCode, error);

    }

    @Override
    protected String getTag() {
        return "GetEventsByDateForDevice";
    }
}
