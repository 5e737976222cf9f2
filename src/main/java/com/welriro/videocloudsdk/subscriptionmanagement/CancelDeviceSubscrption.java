/*
 * Cancels one camera's subscription for the current customer with an HTTP DELETE and reports the
 * outcome, keyed by camera id, to SubscriptionManagementService. The URL comes from a template
 * whose placeholders are filled in the constructor. formRequest adds the common headers to the
 * request. parseResponse turns the status into a success or failure callback.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class CancelDeviceSubscrption extends VCWebServiceBase {

	/**
	 * The field initializer runs before the constructor body, so the placeholders are still
	 * present when the constructor replaces them. Customer "c1" and camera "cam9" give
	 * ".../customer/c1/camera/cam9/subscription".
	 */
	private String _cancelCameraSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/camera/CAMERA_ID/subscription";

	private final String _cameraId;

	public CancelDeviceSubscrption(String cameraId) {
		_cameraId = cameraId;
		_cancelCameraSubscriptionUrl = _cancelCameraSubscriptionUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_cancelCameraSubscriptionUrl = _cancelCameraSubscriptionUrl.replace("CAMERA_ID", cameraId);
	}
	
	@Override
	public HttpUriRequest formRequest() {	
		HttpDelete request = null;
		// Any exception while building the request is logged and yields null instead of a request.
		try {
			request = new HttpDelete(_cancelCameraSubscriptionUrl);
			request = (HttpDelete) addHeaders(request);
		}
		catch (Exception e) {
			VCLog.error("WEBSERVICES", "CancelCameraSubscription: formRequest: Exception->" + e.getMessage());
			request = null;
		}
		
		return request;
	}

	@Override
	public void parseResponse(final HttpResponse response, int indefiniteErrorCode) {
		// A missing response is reported as -7 through the same failure handler as HTTP errors.
		if (response == null) {
			notifyError(-7, null);
		} 
		else {
			
			int responseCode = response.getStatusLine().getStatusCode();
			// 200 is reported as success; 400 and any other status are reported as failure.
			if(responseCode == 200){ // Successful case
				SubscriptionManagementService.getInstance().handleCancelDeviceSubscriptionSuccess(_cameraId);
			}
			else if(responseCode == 400){ // InvalidUserId
				notifyError(400, "Invalid Userid");
			}
			else {
				notifyError(responseCode, null);
			}
		}	
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleCancelDeviceSubscriptionFailure(_cameraId, errorCode, errorMessage);		
	}
}
