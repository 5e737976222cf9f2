/*
 * Requests an event count through GetEventCountBase using a GetEventCountQueryModel and reports
 * the total to EventManagementService. The response body is read as GetDatewiseEventCountResponse,
 * and the total of its events becomes the count. Whether a camera id is present chooses between
 * the per-camera and the overall success and failure handlers.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import java.util.HashMap;

/**
 *
 * Class implements get todays event count for all cameras/camera request
 *
 * Constructs the corresponding url for getting event count and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetTodaysEventCount extends GetEventCountBase
{
    private GetEventCountQueryModel model;

    public GetTodaysEventCount(final GetEventCountQueryModel model)
    {
        this.model = model;
    }

    @Override
    protected void processResponse(int responseCode, String responseBody)
    {
        String cameraId = model.getCameraId();

        try
        {
            final GetDatewiseEventCountResponse todaysEventCountRespone
                    = serializer.read(GetDatewiseEventCountResponse.class, responseBody, false);

            // An exception thrown while reading the body, fetching the total or running the
            // success handler is reported through notifyError with code -4. No stack trace is
            // printed here.
            final int todaysEventCount = todaysEventCountRespone.getEvents().getTotalEvents();

            // An empty or null camera id selects the overall handler; for example, "" reports only
            // the count.
            if(!TextUtils.isEmpty(cameraId))
            {
                EventManagementService.getInstance().handleGetTodaysEventCountSuccess(cameraId, todaysEventCount);
            }
            else
            {
                EventManagementService.getInstance().handleGetTodaysEventCountSuccess(todaysEventCount);
            }

        }
        catch(Exception e)
        {
            // invalid response
            notifyError(-4, "Invalid XML Response");
        }
    }

    @Override
    protected HashMap<String, String> getQueryParams() {

        return getQueryParams(model);
    }

    @Override
    protected void notifyError(int errCode, String error)
    {
        final String cameraId = model.getCameraId();

        if(!TextUtils.isEmpty(cameraId))
        {
            EventManagementService.getInstance().handleGetTodaysEventCountFailure(errCode, error,  cameraId);
        }
        else
        {
            EventManagementService.getInstance().handleGetTodaysEventCountFailure(errCode, error);
        }
    }

    @Override
    protected String getTag() {
        return "GetTodaysEventCount";
    }
}
