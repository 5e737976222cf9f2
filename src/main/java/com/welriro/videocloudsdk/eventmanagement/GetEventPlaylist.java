/*
 * Fetches an event's playlist with an HTTPS GET to the given endpoint and hands the raw XML body
 * to EventManagementService, together with the event id and the original endpoint. Failures go
 * through notifyError to the service's playlist failure handler. That handler gets -7 when no
 * response arrives, -4 when the body is empty or cannot be read, and otherwise the HTTP status.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetEventPlaylist extends VCWebServiceBase {

	private final String _eventId;

	private String _getEventPlaylistUrl = null;

	private String _eventEndPoint = null;

	public GetEventPlaylist(String eventId, String endPoint){
		_eventId = eventId;
		_eventEndPoint = endPoint;
		_getEventPlaylistUrl = endPoint;
		if(!_getEventPlaylistUrl.startsWith("https")){
			_getEventPlaylistUrl = _getEventPlaylistUrl.replace("http", "https");
		}
	}

	@Override
	public HttpUriRequest formRequest() {

		HttpGet request = new HttpGet(_getEventPlaylistUrl);	
		request = (HttpGet) addHeaders(request);	
		request.setHeader("Content-Type", "application/xml");
		return request;

	}

	@Override
	public void parseResponse(HttpResponse response, int httpResponseCode) {

		if(response == null){
			notifyError(-7, null);
			return;
		}

		int responseCode = response.getStatusLine().getStatusCode();
		// Non-200 statuses are reported as failures carrying the HTTP status code.
		if(responseCode == 200){ // Successful case
			try{
				String xmlData = EntityUtils.toString(response.getEntity());
				if(!TextUtils.isEmpty(xmlData)){
					EventManagementService.getInstance().handleGetEventsPlaylistSuccess(_eventId, _eventEndPoint, xmlData);
				}
				else{
					notifyError(-4, null);
				}
			}
			catch (Exception e) {
				notifyError(-4, null);
				e.printStackTrace();
			}  			
		}
		else{
			notifyError(responseCode, null);
		}

	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {

		EventManagementService.getInstance().handleGetEventPlaylistFailure(_eventId, _eventEndPoint, errorCode, errorMessage);

	}

}
