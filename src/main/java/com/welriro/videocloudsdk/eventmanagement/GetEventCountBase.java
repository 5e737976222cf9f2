/*
 * Shared base for event count requests: a GET with no body to the customer's event counts
 * endpoint. parseResponse just forwards to the subclass's processResponse. Subclasses build their
 * parameters by passing their model to getQueryParams(model).
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

abstract class GetEventCountBase extends VCWebServiceBase {

	private String _getEventsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/"
									+ IVCustomer.getInstance().getCustomerId() + "/event/counts";

	@Override
	protected String getUrl() {
		return _getEventsUrl;
	}

	@Override
	protected void parseResponse(int status, String response) {
		processResponse(status, response);
	}

	protected abstract void processResponse(int status, String response);

	/**
	 * Dates, times and eventType are always put, even when null. The other fields are added only
	 * when non-empty. eventType, eventState, metadata and tags go through encodeParam, while
	 * dates, times and deviceId are stored unchanged.
	 */
	protected HashMap<String, String> getQueryParams(GetEventCountQueryModel model) {
		HashMap<String, String> queryParams = new HashMap<String, String>();

		String fromDate = model.getFromDate();
		String fromTime = model.getFromTime();
		String toDate = model.getToDate();
		String toTime = model.getToTime();
		String cameraId = model.getCameraId();
		String eventType = model.getEventType();
		String eventState = model.getEventState();
		String metadata = model.getMetadata();
		String tags = model.getTags();
		boolean finalized = model.isFinalized();
		
		queryParams.put("fromDate", fromDate);
		queryParams.put("toDate", toDate);
		queryParams.put("fromTime", fromTime);
		queryParams.put("toTime", toTime);
		queryParams.put("eventType", StringUtils.encodeParam(eventType));
		if (!TextUtils.isEmpty(cameraId)) {
			queryParams.put("deviceId", cameraId);
		}
		if (!TextUtils.isEmpty(eventState)) {
			queryParams.put("eventState", StringUtils.encodeParam(eventState));
		}
		if (!TextUtils.isEmpty(metadata)) {
			queryParams.put("meta", StringUtils.encodeParam(metadata));
		}
		if (!TextUtils.isEmpty(tags)) {
			queryParams.put("tags", StringUtils.encodeParam(tags));
		}
		// Only true is sent, as "isFinalized"="true"; false leaves the parameter out.
		if (finalized) {
			queryParams.put("isFinalized", String.valueOf(finalized));
		}

		return queryParams;
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
	protected String getRequestBody() {
		return null;
	}

}
