/*
 * Requests a password reset for an email address with a GET to customer/forgotPassword/ followed
 * by the email. An allowUserPassword query parameter may be added. The outcome goes to
 * UserManagementService without the reply body being read.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class ResetPassword extends VCWebServiceBase {

    private String _getResetPasswordUrl = IVServerSettings
            .getInstance().getVcsUrl() + "customer/forgotPassword/$EMAIL_ID";

    /**
     * The field initializer runs before either constructor body, so the one-argument constructor
     * always sees true.
     */
    private boolean allowUserPassword = true;

    public ResetPassword(String emailId) {
        // The order of append and replace does not matter, because the placeholder lies in the
        // path before the query. With this constructor the URL always ends in
        // ?allowUserPassword=true.
        _getResetPasswordUrl += "?allowUserPassword=" + allowUserPassword;
        _getResetPasswordUrl = _getResetPasswordUrl.replace("$EMAIL_ID", emailId);
    }

    public ResetPassword(String emailId, boolean allowUserPassword) {
        this.allowUserPassword = allowUserPassword;

        // With false, no parameter is added at all, rather than allowUserPassword=false. The URL
        // then ends right after the email.
        if (this.allowUserPassword) {
            _getResetPasswordUrl += "?allowUserPassword=" + this.allowUserPassword;
        }
        _getResetPasswordUrl = _getResetPasswordUrl.replace("$EMAIL_ID", emailId);
    }

    @Override
    protected String getUrl() {
        return _getResetPasswordUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();

        return headers;
    }

    @Override
    protected void parseResponse(int response, String responseString) {
        UserManagementService.getInstance().handleResetPasswordSuccess();
    }

    @Override
    public void notifyError(int code, String error) {
        UserManagementService.getInstance().handleResetPasswordFailure(code,
                error);
    }

    @Override
    protected int getMethod() {
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected String getTag() {
        return "ResetPassword";
    }
}
