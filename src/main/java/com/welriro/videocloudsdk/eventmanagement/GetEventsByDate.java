/*
 * Requests a page of events for the date and time range held in a GetEventsQueryModel. The query
 * map comes from GetEventsBase.getQueryParams. Both the success and failure callbacks echo the
 * model's page number and range to EventManagementService, together with the raw body or the
 * error.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 *
 * Class implements get events by date request.
 *
 * Builds the query for getting events within a date range and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetEventsByDate extends GetEventsBase
{

    /**
     * Kept by reference and read again in each method, so changes made to the model after
     * construction appear in both the query and the callbacks.
     */
    private GetEventsQueryModel model;

    public GetEventsByDate(final GetEventsQueryModel model)
    {
        this.model = model;
    }

    /**
     * The body is not parsed here; the service receives it as text along with the page and range
     * values.
     */
    @Override
    protected void processResponse(final int responseCode, final String responseBody) {
        EventManagementService.
                getInstance().handleGetEventsByDateSuccess(model.getPageNo(),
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

    @Override
    protected void notifyError(final int errCode, final String error) {

        EventManagementService.
                getInstance().handleGetEventByDateFailure(model.getPageNo(),
                                                          model.getFromDate(),
                                                          model.getFromTime(),
                                                          model.getToDate(),
                                                          model.getToTime(),
                                                          errCode, error);

    }

    @Override
    protected String getTag() {
        return "GetEventsByDate";
    }
}
