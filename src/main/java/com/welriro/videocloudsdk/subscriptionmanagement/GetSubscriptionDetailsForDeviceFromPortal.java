/*
 * Fetches one camera's subscription from the portal and reports its expiry date, upgrade flag and
 * plan name to SubscriptionManagementService. The camera id goes into the portal URL, and
 * parseResponse reads the JSON reply with Gson. Parts missing from the reply fall back to an empty
 * string or false, so success is still reported. Malformed JSON or values of the wrong type are
 * reported as error -4, and the error is logged before it is passed on.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetSubscriptionDetailsForDeviceFromPortal extends VCWebServiceBase {

    /**
     * Same URL pattern as the video cloud request, but rooted at the portal URL under "api/". It
     * is fixed when the object is created.
     */
    private String getSubscriptionDetailsUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/device/CAMERA_ID/subscription";
    private String cameraId = null;

    public GetSubscriptionDetailsForDeviceFromPortal(String cameraUniqueId) {
        cameraId = cameraUniqueId;
        getSubscriptionDetailsUrl = getSubscriptionDetailsUrl.replace("CAMERA_ID", cameraUniqueId);
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try {

            // The whole response body is written to the debug log.
            VCLog.debug("WEBSERVICES", "GetSubscriptionDetailsForDeviceFromPortal parseResponse response\n" + response );

            JsonParser jsonParser = new JsonParser();
            // The cast assumes the top level is an object. A JSON array or primitive throws
            // ClassCastException, which ends in error -4.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(response);

            JsonElement subObj = jsonObject.get("subscription");
            JsonObject subObject = null;
            // If "subscription" is absent, JSON null or not an object, subObject stays null and
            // the defaults below are reported as a success.
            if (subObj != null && subObj.isJsonObject()) {
                subObject = subObj.getAsJsonObject();
            }

            String expiryDate = "";
            boolean upgrade = false;
            String planName = "";
            if (subObject != null) {
                if (subObject.has("current_period_end")) {
                    // The value is taken as seconds and multiplied by 1000 to get milliseconds for
                    // Date; for example, 86400 becomes 86400000 ms. SimpleDateFormat uses the
                    // device's default time zone, so the formatted day depends on where the device
                    // is.
                    long current_period_end = subObject.get("current_period_end").getAsLong();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    expiryDate = sdf.format(new Date(current_period_end * 1000L));
                }

                // Gson returns null when "metadata" is absent. A non-object value throws
                // ClassCastException, which is caught below.
                JsonObject metadata = subObject.getAsJsonObject("metadata");
                if (metadata != null) {
                    if (metadata.has("upgrade")) {
                        upgrade = metadata.get("upgrade").getAsBoolean();
                    }

                    if (metadata.has("plan_name")) {
                        planName = metadata.get("plan_name").getAsString();
                    }
                }
            }
            SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFromPortalSuccess(cameraId, expiryDate, upgrade, planName);
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed before the error is reported.
            notifyError(-4, "Invalid JSON Response");
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        VCLog.error("WEBSERVICES", "GetSubscriptionDetailsForDeviceFromPortal notifyError errorCode " + errorCode + " errorMessage " + errorMessage );
        // Unlike the success path, the failure callback carries no camera id.
        SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFromPortalFailed(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        return getSubscriptionDetailsUrl;
    }

    @Override
    protected String getTag() {
        return "GetSubscriptionDetailsForDeviceFromPortal";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

}
