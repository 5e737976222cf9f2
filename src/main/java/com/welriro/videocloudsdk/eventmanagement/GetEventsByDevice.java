package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by device request.
 *
 * Builds the query for getting events of a device and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByDevice extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByDevice(final GetEventsQueryModel model)
    {
        this.model = model;

    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {

        // Success passes page first, then camera id.
        EventManagementService.getInstance().handleGetEventsByDeviceSuccess(model.getPageNo(),
                                                                            model.getCameraId(),
                                                                            responseBody);

    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        // Failure passes camera id first, then page, the reverse of the success call.
        EventManagementService.getInstance().handleGetEventsByDeviceFailure(model.getCameraId(),
                                                                            model.getPageNo(),
                                                                            errCode,
                                                                            error);

    }

    @Override
    protected String getTag() {
        return "GetEventsByDevice";
    }
}
