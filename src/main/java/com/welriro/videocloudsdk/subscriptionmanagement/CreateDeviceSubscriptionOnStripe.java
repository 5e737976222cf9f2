/*
 * Creates a subscription to a plan for one camera on the portal. Either constructor fills the
 * camera id into the URL, builds a CreateDeviceSubscriptionOnStripeRequest, serializes it to JSON
 * and logs that body under the WEBSERVICES tag. The reply is read for its log_id, which goes with
 * the camera id and plan id to SubscriptionManagementService. Errors go to its failure handler
 * with the same two ids.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * <p>
 * <b>(Portal API):</b> Creates the subscription on stripe for a given camera
 * </p>
 */
class CreateDeviceSubscriptionOnStripe extends VCWebServiceBase {

    private String _createSubscriptionUrl;

    private String _createSubscriptionJson;

    private final String _cameraId;
    /**
     * Holds the plan id, not an id returned by the server, and is passed back to both handlers.
     */
    private final String _subscriptionId;

    public CreateDeviceSubscriptionOnStripe(String cameraId, String tokenCard, String planId, boolean isUpgrade, String coupon) {
        _createSubscriptionUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/CAMERA_ID/subscription";

        _createSubscriptionUrl = _createSubscriptionUrl.replace("CAMERA_ID", cameraId);

        // Uses the four-argument request constructor, handing it the card token in third place and
        // the coupon in fourth.
        CreateDeviceSubscriptionOnStripeRequest createDeviceSubscriptionOnStripeRequest =
                new CreateDeviceSubscriptionOnStripeRequest(String.valueOf(isUpgrade),
                        planId, tokenCard, coupon);

        _createSubscriptionJson = getJsonFromObject(createDeviceSubscriptionOnStripeRequest);
        // The full JSON body is written to the log at error level each time a request is built.
        VCLog.error("WEBSERVICES", "CreateDeviceSubscriptionOnStripe:Body-> "+_createSubscriptionJson);
        _cameraId = cameraId;
        _subscriptionId = planId;
    }

    public CreateDeviceSubscriptionOnStripe(String cameraId, String planId, boolean isUpgrade, String coupon) {
        _createSubscriptionUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/CAMERA_ID/subscription";

        _createSubscriptionUrl = _createSubscriptionUrl.replace("CAMERA_ID", cameraId);

        // Without a card token, the three-argument request constructor is used, and it stores the
        // coupon.
        CreateDeviceSubscriptionOnStripeRequest createDeviceSubscriptionOnStripeRequest =
                new CreateDeviceSubscriptionOnStripeRequest(String.valueOf(isUpgrade),
                        planId, coupon);

        _createSubscriptionJson = getJsonFromObject(createDeviceSubscriptionOnStripeRequest);
        VCLog.error("WEBSERVICES", "CreateDeviceSubscriptionOnStripe:Body-> "+_createSubscriptionJson);
        _cameraId = cameraId;
        _subscriptionId = planId;
    }

    @Override
    protected String getUrl() {
        return _createSubscriptionUrl;
    }

    @Override
    protected String getRequestBody() {
        return _createSubscriptionJson;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // Only log_id is read from the reply; the camera and plan ids come from this object, not
        // from the server.
        CreateDeviceSubscriptionOnStripeResponse createDeviceSubscriptionOnStripeResponse =
                (CreateDeviceSubscriptionOnStripeResponse) jsonToObject(response, CreateDeviceSubscriptionOnStripeResponse.class);

        SubscriptionManagementService.getInstance().handleCreateDeviceSubscriptionOnStripeSuccess(_cameraId, _subscriptionId, createDeviceSubscriptionOnStripeResponse.getLog_id());
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleCreateDeviceSubscriptionOnStripeFailure(_cameraId, _subscriptionId,
                statusCode, response);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected String getTag() {
        return "CreateDeviceSubscriptionOnStripe";
    }


}
