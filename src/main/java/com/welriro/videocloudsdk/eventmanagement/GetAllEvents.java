/*
 * Fetches one page of events, with query parameters built by the base class from the model, and
 * passes the page number and the raw response text to the service, or the error code and message
 * on failure.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

class GetAllEvents extends GetEventsBase {

	private GetEventsQueryModel model;

	public GetAllEvents(GetEventsQueryModel model) {
		super();
		this.model = model;
	}

	@Override
	protected void processResponse(int status, String response) {
		// Taken from the model so the service knows which page this response answers.
		int pageNo = model.getPageNo();
		EventManagementService.getInstance().handleGetAllEventsSuccess(pageNo, response);
	}

	@Override
	protected HashMap<String, String> getQueryParams() {
		return getQueryParams(model);
	}

	@Override
	protected void notifyError(int errorCode, String message) {
		EventManagementService.getInstance().handleGetAllEventsFailure(errorCode, message);
	}

	@Override
	protected String getTag() {
		return "GetAllEvents";
	}

}
