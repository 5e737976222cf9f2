package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by type & device request.
 *
 * Builds the query for get events by type for a device and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByTypeForDevice extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByTypeForDevice(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {
        // Camera, page and type identify this query to the handler.
        EventManagementService.
                getInstance().handleGetEventsByTypeForDeviceSuccess(model.getCameraId(),
                                                                    model.getPageNo(),
                                                                    model.getEventType(),
                                                                    responseBody);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        // Same keys as success so the caller can resolve the pending query.
        EventManagementService.
                getInstance().handleGetEventsByTypeForDeviceFailure(model.getCameraId(),
                                                                    model.getPageNo(),
                                                                    model.getEventType(),
                                                                    errCode,
                                                                    error);
    }

    @Override
    protected String getTag() {
        return "GetEventsByTypeForDevice";
    }
}
