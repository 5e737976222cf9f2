/*
 * Asks for the total event count of one camera, using query parameters that GetEventsBase builds
 * from the model. It passes the camera id and the reply's totalEvents to the service. A reply that
 * cannot be read becomes a -4 failure.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

class GetEventCountByDevice extends GetEventsBase {

	private GetEventsQueryModel model;
	
	public GetEventCountByDevice(GetEventsQueryModel model) {
		this.model= model;
	}

	@Override
	protected void processResponse(int status, String response) {
		try {
			GetEventCountByDeviceResponse eventCounts = serializer.read(GetEventCountByDeviceResponse.class, response, false);
			// The camera id comes from the model, so it matches the device in the request.
			EventManagementService.getInstance().handleGetEventCountByDeviceSuccess(model.getCameraId(), eventCounts.getEvents().getTotalEvents());
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
		}
	}

	@Override
	protected HashMap<String, String> getQueryParams() {
		return getQueryParams(model);
	}

	@Override
	protected void notifyError(int errorCode, String message) {
		EventManagementService.getInstance().handleGetEventCountByDeviceFailure(model.getCameraId(), errorCode, message);
	}

	@Override
	protected String getTag() {
		return "GetEventCountByDevice";
	}

}
