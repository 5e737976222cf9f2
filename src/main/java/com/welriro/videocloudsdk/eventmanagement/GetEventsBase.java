/*
 * Shared base for the event-list requests. Every subclass sends to the same customer event URL
 * with no request body and differs only in its query parameters and callbacks. parseResponse
 * forwards the raw code and body to the subclass's processResponse. getQueryParams(model) turns a
 * GetEventsQueryModel into the map that subclasses return from their own getQueryParams override.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

/**
 *
 * Class defines base class for all get events implementation
 *
 *
 */

abstract class GetEventsBase extends VCWebServiceBase
{

    /**
     * Evaluated when each request object is created, so the VCS URL and customer id current at
     * that moment are used.
     */
    private String _getEventsUrl =   IVServerSettings.getInstance().getVcsUrl()
                                        + "customer"
                                    + "/" + IVCustomer.getInstance().getCustomerId()
                                        + "/event";

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getUrl()
    {
        return _getEventsUrl;
    }

    @Override
    protected void parseResponse(final int responseCode, final String responseBody)
    {
        processResponse(responseCode, responseBody);
    }

    @Override
    protected String getRequestBody() {
        return null;
    }

    /**
     * pageNo, count, the four date and time fields, eventType and userType are always put, even
     * when a string is null. deviceId, eventState, meta and tags are put only when non-empty, and
     * isFinalized only when true. Example: cameraId "" with isFinalized false yields neither a
     * deviceId nor an isFinalized key.
     */
    protected HashMap<String, String> getQueryParams(final GetEventsQueryModel model)
    {
        HashMap<String, String> queryParams = new HashMap<String, String>();

        final int pageNo = model.getPageNo();
        final int count = model.getCount();
        final String fromDate = model.getFromDate();
        final String fromTime = model.getFromTime();
        final String toDate = model.getToDate();
        final String toTime = model.getToTime();
        final String cameraId = model.getCameraId();
        final String eventType = model.getEventType();
        final String eventState = model.getEventState();
        final String metadata = model.getMetadata();
        final String tags = model.getTags();
        final boolean isFinalized = model.isFinalized();

        queryParams.put("pageNo", String.valueOf(pageNo));
        queryParams.put("count", String.valueOf(count));
        queryParams.put("fromDate", fromDate);
        queryParams.put("toDate", toDate);
        queryParams.put("fromTime" ,fromTime);
        queryParams.put("toTime", toTime);
        // eventType, eventState, meta and tags pass through StringUtils.encodeParam. Dates, times
        // and deviceId go in unchanged.
        queryParams.put("eventType", StringUtils.encodeParam(eventType));

        if(!TextUtils.isEmpty(cameraId))
        {
            queryParams.put("deviceId", cameraId);
        }

        if(!TextUtils.isEmpty(eventState))
        {
            queryParams.put("eventState", StringUtils.encodeParam(eventState));
        }

        if(!TextUtils.isEmpty(metadata))
        {
            queryParams.put("meta", StringUtils.encodeParam(metadata));
        }

        if(!TextUtils.isEmpty(tags))
        {
            queryParams.put("tags", StringUtils.encodeParam(tags));
        }

        if(isFinalized)
        {
            queryParams.put("isFinalized", String.valueOf(isFinalized));
        }

        queryParams.put("userType", String.valueOf(EventManagementService.userType));

        return queryParams;
    }

    protected abstract void processResponse(final int responseCode, final String responseBody);

}
