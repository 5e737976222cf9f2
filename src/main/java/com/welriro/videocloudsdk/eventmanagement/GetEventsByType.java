package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by type request.
 *
 * Constructs the corresponding url for get events by type and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByType extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByType(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {

        // Page and event type identify the query; the type goes out encoded but is echoed back
        // raw.
        EventManagementService.getInstance().handleGetEventsByTypeSuccess(model.getPageNo(), model.getEventType(), responseBody);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        EventManagementService.
                getInstance().handleGetEventsByTypeFailure(model.getPageNo(), model.getEventType(), errCode, error);
    }

    @Override
    protected String getTag() {
        return "GetEventsByType";
    }
}
