package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by state request.
 *
 * Builds the query for get events by state and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByState extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByState(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {
        // Page and event state identify the query to the handler.
        EventManagementService.
                getInstance().handleGetEventsByStateSuccess(model.getPageNo(),
                                                            model.getEventState(),
                                                            responseBody);

    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        // Same keys as success, so the caller can match a failure to its query.
        EventManagementService.
                getInstance().handleGetEventsByStateFailure(model.getPageNo(),
                                                            model.getEventState(),
                                                            errCode,
                                                            error);
    }

    @Override
    protected String getTag() {
        return "GetEventsByState";
    }
}
