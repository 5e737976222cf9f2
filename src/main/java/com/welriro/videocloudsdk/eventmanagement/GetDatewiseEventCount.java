/*
 * Requests event counts per date, either for all devices or for one. Whether the model's camera id
 * is empty picks the service callback, for success and for failure alike. Each count element of
 * the XML reply becomes one date and integer pair. A parse failure is reported through notifyError
 * like any other error.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.datamodels.IVDatewiseEventCount;

import java.util.ArrayList;
import java.util.HashMap;

class GetDatewiseEventCount extends GetEventCountBase {

	private GetEventCountQueryModel model;

	public GetDatewiseEventCount(GetEventCountQueryModel model) {
		super();
		this.model = model;
	}

	@Override
	protected void processResponse(int status, String response) {

		// An empty counts element still reaches the success callback, with an empty list.
		ArrayList<IVDatewiseEventCount> eventCounts = new ArrayList<IVDatewiseEventCount>();
		String cameraId = model.getCameraId();

		// The try also wraps the service callbacks, so an exception thrown inside them is reported
		// as an invalid XML response too.
		try {
			GetDatewiseEventCountResponse dateWiseEventCount = serializer.read(GetDatewiseEventCountResponse.class,
					response, false);
			ArrayList<GetDatewiseEventCountResponse.Events.Counts.Count> counts = dateWiseEventCount.getEvents()
					.getCounts().getCounts();
			for (GetDatewiseEventCountResponse.Events.Counts.Count count : counts) {
				// Integer.parseInt throws on a null or non-numeric value, which drops the whole
				// list and reports failure instead of a partial result.
				eventCounts.add(new IVDatewiseEventCount(count.getDate(), Integer.parseInt(count.getValue())));
			}

			// TextUtils.isEmpty is true for both null and "", so either means all devices.
			if (!TextUtils.isEmpty(cameraId)) {
				EventManagementService.getInstance().handleGetDatewiseEventCountForDeviceSuccess(cameraId,
						model.getFromDate(), model.getFromTime(), model.getToDate(), model.getToTime(),
						model.getEventType(), model.isFinalized(), eventCounts);
			} else {
				EventManagementService.getInstance().handleGetDatewiseEventCountSuccess(model.getFromDate(),
						model.getFromTime(), model.getToDate(), model.getToTime(), model.getEventType(),
						model.isFinalized(), eventCounts);
			}

		} catch (Exception e) {
			// -4 is the code used for a reply that cannot be read.
			notifyError(-4, "Invalid XML Response");
		}
	}

	@Override
	protected HashMap<String, String> getQueryParams() {
		return getQueryParams(model);
	}

	@Override
	protected void notifyError(int errorCode, String message) {
		String cameraId = model.getCameraId();

		// Must make the same choice as processResponse so failures reach the matching per-device
		// or all-devices handler.
		if (!TextUtils.isEmpty(cameraId)) {
			EventManagementService.getInstance().handleGetDatewiseEventCountForDeviceFailure(cameraId,
					model.getFromDate(), model.getFromTime(), model.getToDate(), model.getToTime(),
					model.getEventType(), model.isFinalized(), errorCode, message);
		} else {
			EventManagementService.getInstance().handleGetDatewiseEventCountFailure(model.getFromDate(),
					model.getFromTime(), model.getToDate(), model.getToTime(), model.getEventType(),
					model.isFinalized(), errorCode, message);
		}
	}

	@Override
	protected String getTag() {
		return "GetDatewiseEventCount";
	}

}
