package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * {@code GetEvents} sends a HTTP GET request to retrieve events from the back
 * end. It serves as a base class that has common functionality. It also has a
 * pure abstract method {@code processResponse} that needs to implemented by the
 * sub class.
 * 
 */
abstract class GetEvents extends VCWebServiceBase {

	private String _getEventsUrl = null;

	/**
	 * Constructor that composes the URL with the required query parameters.
	 * 
	 * @param pageNo
	 * @param fromDate
	 * @param fromTime
	 * @param deviceId
	 * @param eventType
	 * @param pageCount
	 * @param toDate
	 * @param toTime
	 * @param eventState
	 */
	public GetEvents(final int pageNo, final String fromDate,
	        final String fromTime, final String deviceId,
	        final String eventType, final int pageCount, final String toDate,
	        final String toTime, final String eventState) {
		try {
			// Parameter order in the query is fixed: pageNo, optional dates and device, eventType,
			// count, then optional end bounds and state.
			_getEventsUrl = IVServerSettings.getInstance().getVcsUrl()
			        + "customer/"
			        + IVCustomer.getInstance().getCustomerId()
			        + "/event?" + "pageNo="
			        + pageNo;
			// Dates, times and deviceId are appended without URL encoding; only eventType and
			// eventState are encoded.
			if (fromDate != null) {
				_getEventsUrl += "&fromDate=" + fromDate;
			}
			if (fromTime != null) {
				_getEventsUrl += "&fromTime=" + fromTime;
			}
			if (deviceId != null) {
				_getEventsUrl += "&deviceId=" + deviceId;
			}
			String eventTypeNew = null;
			// A null eventType asks for this fixed list of types; encoding turns spaces into "+"
			// and commas into "%2C".
			if (eventType == null)
				eventTypeNew = "Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online,SD Card Removed,Motion,piralarm,Face Entered,alarm in";
			else
				eventTypeNew = eventType;
			eventTypeNew = URLEncoder
			        .encode(eventTypeNew, "UTF-8");
			_getEventsUrl += "&eventType=" + eventTypeNew;
			// Zero or negative pageCount falls back to ten, e.g. pageCount 0 gives "&count=10".
			if (pageCount > 0) {
				_getEventsUrl += "&count=" + pageCount;
			} else {
				_getEventsUrl += "&count=10";
			}
			if (toDate != null) {
				_getEventsUrl += "&toDate=" + toDate;
			}
			if (toTime != null) {
				_getEventsUrl += "&toTime=" + toTime;
			}
			if (eventState != null) {
				String eventStateNew = URLEncoder.encode(eventState,
				        "UTF-8");
				_getEventsUrl += "&eventState=" + eventStateNew;
			}
			VCLog
			        .debug("WEBSERVICES",
			                "GetEvents: URL: url->" + _getEventsUrl);
		} catch (Exception e) {
			_getEventsUrl = null;
			VCLog.error("WEBSERVICES",
			        "GetEvents: Constructor: Exception->" + e.getMessage());
			// On a construction failure the subclass is told with -6 while its own fields are not
			// yet set, and formRequest then returns null.
			processResponse(null, -6);
		}

	}

	/**
	 * Method that makes the HTTPGet request using the URL that was composed in
	 * the constructor.
	 */
	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpRequest = null;
		if (_getEventsUrl != null) {
			httpRequest = new HttpGet(_getEventsUrl);
			httpRequest = (HttpGet) addHeaders(httpRequest);
		} else {
			httpRequest = null;
		}

		return httpRequest;
	}

	/**
	 * Method that parses the response.
	 */
	@Override
	public void parseResponse(final HttpResponse response,
	        final int indefiniteErrorCode) {
		processResponse(response, indefiniteErrorCode);
	}

	/**
	 * Method that will be implemented by the sub class to process the response.
	 * 
	 * @param response
	 * @param indefiniteErrorCode
	 */
	protected abstract void processResponse(final HttpResponse response,
	        final int indefiniteErrorCode);

}
