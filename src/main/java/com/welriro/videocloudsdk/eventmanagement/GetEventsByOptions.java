package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get event by options (multiparameters) request.
 *
 * Builds the query for getting events by the given options and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByOptions extends GetEventsBase
{

    private GetEventsQueryModel model;

    public GetEventsByOptions(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(final int responseCode, final String responseBody) {

        // The whole model is returned because several option fields together identify the query.
        EventManagementService.getInstance().handleGetEventsByOptionsSuccess(model, responseBody);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(model);
    }

    @Override
    protected void notifyError(final int errCode, final String error) {

        // The model comes after the error arguments here, unlike the success call.
        EventManagementService.getInstance().handleGetEventsByOptionsFailure(errCode, error, model);
    }

    @Override
    protected String getTag() {
        return "GetEventsByOptions";
    }
}
