package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * {@code GetEventsCountForDateByDevice} is a class the extends
 * {@code GetEvents} to override the processResponse function to specifically
 * parse the event count from the responses return from the Back End. This class
 * also has members to hold the arguments for both success and failure cases.
 * 
 */
class GetEventsCountForDateByDevice extends GetEvents {

	private String deviceId = null;

	private String passedDate = null;

	/**
	 * Constructor that accepts deviceId, passedDate, fromDate, fromTime, toDate
	 * and toTime.
	 * 
	 * @param deviceId
	 * @param passedDate
	 * @param fromDate
	 * @param fromTime
	 * @param toDate
	 * @param toTime
	 */
	public GetEventsCountForDateByDevice(final String deviceId,
	        final String passedDate, final String fromDate,
	        final String fromTime, final String toDate, final String toTime) {
		// Page 0, default event types, default count of ten and no state filter; only the total is
		// read from the reply.
		super(0, fromDate, fromTime, deviceId, null, 0, toDate, toTime, null);
		this.deviceId = deviceId;
		this.passedDate = passedDate;
	}

	/**
	 * Method that processes the response to retrieve the total count of events.
	 */
	@Override
	protected void processResponse(final HttpResponse response,
	        final int indefiniteErrorCode) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}
		int responseCode = response.getStatusLine().getStatusCode();
		// Statuses other than 200 are reported with the indefinite error code.
		if (responseCode == 200) { // Successful case
			try {
				String xml = EntityUtils.toString(response.getEntity());
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory
				        .newInstance();
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = dbuilder.parse(is);
				int totalEventCount = 0;
				// A reply without totalEvents reports a count of zero rather than an error.
				NodeList nlTotalEvents = doc.getElementsByTagName("totalEvents");
				if (nlTotalEvents.getLength() > 0) {
					Node totalEvents = nlTotalEvents.item(0);
					// A non-numeric total throws and is reported as -4.
					totalEventCount = Integer.parseInt(XmlParser
					        .trimString(totalEvents.getTextContent()).trim());
				}
				EventManagementService.getInstance()
				        .handleGetEventCountByDateForDeviceSuccess(deviceId,
				                passedDate, totalEventCount);
			} catch (Exception e) {
				notifyError(-4, null);
				e.printStackTrace();
			}
		} else {
			notifyError(indefiniteErrorCode, null);
		}
	}

	/**
	 * Method that notifies errors.
	 */
	@Override
	public void notifyError(final int errorCode, final String errorMessage) {
		EventManagementService.getInstance()
		        .handleGetEventCountForDateByDeviceFailed(errorCode,
		                errorMessage, deviceId, passedDate);
	}

}
