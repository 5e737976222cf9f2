/*
 * Changes the subscription of one camera on the VCS server. The constructor fills the camera id
 * into the URL and serializes a ChangeSubscriptionRequest to XML. The outcome is reported to
 * SubscriptionManagementService with the camera id, plus the product id on success, and the reply
 * body is never read.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class ChangeDeviceSubscrption extends VCWebServiceBase {

    private String _changeCameraSubscriptionUrl;

    private String _cameraSubscriptionXml;

    private final String _cameraId;
    private final String _productId;

    public ChangeDeviceSubscrption(String cameraId, String receiptData, String productId, String receiptMetaData, boolean isConsumable, boolean useSandbox, int addonPeriod) {
        _changeCameraSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/CAMERA_ID/subscription";

        // String.replace swaps every CAMERA_ID occurrence, and the template holds one; a null
        // cameraId makes replace throw a NullPointerException.
        _changeCameraSubscriptionUrl = _changeCameraSubscriptionUrl.replace("CAMERA_ID", cameraId);

        // Flags and the period are sent as text, so true becomes "true" and an addonPeriod of 3
        // becomes "3". The customer id is read again from IVCustomer here.
        ChangeSubscriptionRequest changeSubrequestbody = new ChangeSubscriptionRequest();
        changeSubrequestbody.setConsumable(String.valueOf(isConsumable));
        changeSubrequestbody.setAddonperiod(String.valueOf(addonPeriod));
        changeSubrequestbody.setCustomerId(IVCustomer.getInstance().getCustomerId());
        changeSubrequestbody.setProductId(productId);
        changeSubrequestbody.setReceiptData(receiptData);
        changeSubrequestbody.setUseSandbox(String.valueOf(useSandbox));

        // getRequestBody returns this XML, whose root element is subscription.
        _cameraSubscriptionXml = getXMLFromObject(changeSubrequestbody);

        _cameraId = cameraId;
        _productId = productId;
    }

    @Override
    protected String getUrl() {
        return _changeCameraSubscriptionUrl;
    }

    @Override
    protected String getRequestBody() {
        return _cameraSubscriptionXml;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleChangeDeviceSubscriptionSuccess(_cameraId, _productId);
    }

    @Override
    protected void notifyError(int errorCode, String errorString) {
        SubscriptionManagementService.getInstance().handleChangeDeviceSubscriptionFailure(_cameraId, errorCode, errorString);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return "ChangeDeviceSubscrption";
    }
}
