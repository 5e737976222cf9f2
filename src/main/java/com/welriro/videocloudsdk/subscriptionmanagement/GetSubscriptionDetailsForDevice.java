/*
 * Fetches one camera's subscription from the video cloud service and turns the XML reply into an
 * IVDeviceSubscription for SubscriptionManagementService. The constructor puts the camera id into
 * the request URL, and the overrides getUrl, getMethod and getTag describe the request to
 * VCWebServiceBase. parseResponse copies the plain fields and folds the rule list into feature
 * flags and a storage-day count. Any exception on the way becomes error -4 through notifyError,
 * which forwards the failure together with the camera id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * This class used to get a subscription details for device
 *
 */
public class GetSubscriptionDetailsForDevice extends VCWebServiceBase{
    /**
     * The URL is built when the object is created, so the server URL and customer id in effect at
     * that moment are used; CAMERA_ID is only a placeholder for the constructor to replace.
     */
    private String _getSubscriptionDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/CAMERA_ID/subscription";
    private String _deviceId = null;

    public GetSubscriptionDetailsForDevice(String cameraUniqueId) {
        // String.replace swaps every occurrence of the placeholder for the given id.
        _getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CAMERA_ID", cameraUniqueId);
        _deviceId = cameraUniqueId;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try
        {
            // The false argument turns off strict mode, so XML elements the response class does
            // not declare are ignored instead of failing the read.
            GetSubscriptionDetailsForDeviceResponse xmlResponse = serializer.read(GetSubscriptionDetailsForDeviceResponse.class, response, false);
            IVDeviceSubscription deviceSubscription = new IVDeviceSubscription();
            deviceSubscription.setActivationDate(xmlResponse.getActivationDate());
            deviceSubscription.setDeviceId(xmlResponse.getDeviceId());
            deviceSubscription.setExpiryDate(xmlResponse.getExpiryDate());
            deviceSubscription.setSubscriptionPlan(xmlResponse.getSubscriptionPlan());
            deviceSubscription.setMaxNoOfMarkedEvents(xmlResponse.getMarkToSave());
            deviceSubscription.setNoOfMarkedEvents(xmlResponse.getMarkToSaveUsed());

            // If the reply has no Subscriptionrules element, this getter returns null; the
            // exception that follows is caught below and reported as error -4.
            ArrayList<GetSubscriptionDetailsForDeviceResponse.Subscriptionrules.Rule> rules = xmlResponse.getSubscriptionrules().getRules();

            for (GetSubscriptionDetailsForDeviceResponse.Subscriptionrules.Rule rule: rules) {
                String rulekey = rule.getRulekey();
                String rulevalue = rule.getRulevalue();
                // Keys and the value "true" are compared case-insensitively, and keys that match
                // none of the three branches are skipped. The flags are only ever set to true, so
                // "false" or any other value leaves them at IVDeviceSubscription's starting value.
                if(rulekey.equalsIgnoreCase("FACE-RECOGNITION")){
                    if(rulevalue.equalsIgnoreCase("true")){
                        deviceSubscription.setIsFaceRecognition(true);
                    }
                } else if(rulekey.equalsIgnoreCase("MAX-STORAGE-DAYS")){
                    // Integer.parseInt needs a plain integer such as "30". A value like "30 days"
                    // throws, which aborts the whole parse with error -4.
                    deviceSubscription.setMaxStorageDays(Integer.parseInt(rulevalue));
                } else if(rulekey.equalsIgnoreCase("CONTINUOUS_RECORDING")){
                    if(rulevalue.equalsIgnoreCase("true")){
                        deviceSubscription.setIsContinuousRecording(true);
                    }
                }
            }

            // Success is reported only after every rule has been applied.
            SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceSuccess(deviceSubscription);
        }
        catch (Exception e)
        {
            // This also catches exceptions thrown by the success handler above, which are then
            // reported as this same XML error.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        // The camera id is passed along so the service can tell which device's request failed.
        SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFailure(_deviceId ,errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        return _getSubscriptionDetailsUrl;
    }

    @Override
    protected String getTag() {
        return "GetSubscriptionDetailsForDevice";
    }
}
