/*
 * Asks for the event count of one camera on one date, using query parameters that GetEventsBase
 * builds from the model. It reads totalEvents from the XML reply and reports it with the camera id
 * and date. Any read error becomes a -4 failure.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

class GetEventCountByDateForDevice extends GetEventsBase {

	private GetEventsQueryModel model;
	/**
	 * Only passed back to the callbacks; the query itself comes from the model.
	 */
	private String date;

	public GetEventCountByDateForDevice(GetEventsQueryModel model, String date) {
		this.model = model;
		this.date = date;
	}

	@Override
	protected void processResponse(int status, String response) {
		try {
			GetEventCountByDeviceResponse eventCounts = serializer.read(GetEventCountByDeviceResponse.class, response,
					false);
			// An absent totalEvents element leaves the int at its default of 0, which is reported
			// as a count.
			EventManagementService.getInstance().handleGetEventCountByDateForDeviceSuccess(model.getCameraId(), date,
					eventCounts.getEvents().getTotalEvents());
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
		// Argument order differs from the success call: error code and message come first.
		EventManagementService.getInstance().handleGetEventCountForDateByDeviceFailed(errorCode, message,
				model.getCameraId(), date);
	}

	@Override
	protected String getTag() {
		return "GetEventCountByDateForDevice";
	}

}
