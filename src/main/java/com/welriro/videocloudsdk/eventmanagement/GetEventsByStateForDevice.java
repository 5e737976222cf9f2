package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by state & device request.
 *
 * Builds the query for get events by state for a device and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByStateForDevice extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByStateForDevice(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {
        // Camera, page and state together identify the query; the device filter is added by the
        // base only when the camera id is non-empty.
        EventManagementService.
                getInstance().handleGetEventsByStateForDeviceSuccess(model.getCameraId(),
                                                                     model.getPageNo(),
                                                                     model.getEventState(),
                                                                     responseBody);

    }

    @Override
    protected HashMap<String, String> getQueryParams()
    {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        // Failure reuses the success keys so per-device state queries can be matched.
        EventManagementService.
                getInstance().handleGetEventsByStateForDeviceFailure(model.getCameraId(),
                                                                model.getPageNo(),
                                                                model.getEventState(),
                                                                errCode,
                                                                error);
    }

    @Override
    protected String getTag() {
        return "GetEventsByStateForDevice";
    }
}
