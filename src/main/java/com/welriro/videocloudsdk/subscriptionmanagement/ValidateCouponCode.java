/*
 * Checks a coupon code against the current customer's portal coupon endpoint, using a GET. It
 * parses the JSON reply with Gson and reports the result or the error to
 * SubscriptionManagementService.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.Gson;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class ValidateCouponCode extends VCWebServiceBase {

    private String _validateCouponUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/coupon/COUPON_CODE";

    public ValidateCouponCode(String couponCode) {
        // The field initializer has already built the base URL. For customer id 42 and code
        // SAVE10, the path ends in api/customer/42/coupon/SAVE10. The code is inserted as given,
        // and a null code makes String.replace throw NullPointerException.
        _validateCouponUrl = _validateCouponUrl.replace("COUPON_CODE",couponCode);
    }

    @Override
    protected String getUrl() {
        return this._validateCouponUrl;
    }

    @Override
    protected void parseResponse(int status, String response) {
        ValidateCouponCodeResponse response1 = null;
        try {


            Gson gson = new Gson();

            response1 = gson.fromJson(response, ValidateCouponCodeResponse.class);
            // The success call sits inside the try. An exception raised by it or by a listener is
            // therefore caught too and turned into the -4 failure event.
            SubscriptionManagementService.getInstance().handleValidateCouponSuccess(response1);

        } catch (Exception e) {
            // Any parse or handling exception is reported with code -4.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        SubscriptionManagementService.getInstance().handleValidateCouponFailure(errorCode,errorMessage);
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "ValidateCouponCode";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }
}
