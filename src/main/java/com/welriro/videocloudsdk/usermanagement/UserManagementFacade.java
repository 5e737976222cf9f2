/*
 * Public entry point for account operations, forwarding each call to the package-private
 * UserManagementService singleton. Request-style methods return nothing: registration, lookups,
 * verification mails, password reset, profile updates, invites and audio upload each start a
 * request, and the outcome arrives later as an event from the service's notifier. The getter and
 * setter pairs instead go to the IVCustomer singleton and start no request object.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;

import java.io.File;

public class UserManagementFacade {
    /**
     * Created lazily by getInstance on first use and shared afterwards; the private constructor
     * makes getInstance the only source of an instance.
     */
    private static UserManagementFacade _instance = null;

    private UserManagementFacade() {
    }

    public static UserManagementFacade getInstance() {
        if (_instance == null) {
            _instance = new UserManagementFacade();
        }

        return _instance;
    }

    public void registerCustomer(String email, String password, String firstName, String lastName, String country,
                                 String avatar) {
        UserManagementService.getInstance().registerCustomer(email, password, firstName, lastName, country, avatar);
    }

    public void getCustomerDetails() {
        UserManagementService.getInstance().getCustomerDetails();
    }

    public void getCustomerDetailsByEmail(String email) {
        UserManagementService.getInstance().getCustomerDetailsByEmail(email);
    }

    /**
     * Either identifier may be supplied; the two variants below pass null for the one they omit.
     */
    public void resendVerificationEmail(String email, String customerId) {
        UserManagementService.getInstance().resendVerificationEmail(email, customerId);
    }

    public void resendVerificationEmailToEmail(String email) {
        UserManagementService.getInstance().resendVerificationEmailToEmail(email);
    }

    public void resendVerificationEmailToCustomerId(String customerId) {
        UserManagementService.getInstance().resendVerificationEmailToCustomerId(customerId);
    }

    public void getAppVersion(String appName) {
        UserManagementService.getInstance().GetAppVersion(appName);
    }

    public void resetPassword(String email) {
        UserManagementService.getInstance().resetPassword(email);
    }

    /**
     * The one-argument form leaves the force choice to ResetPassword's other constructor.
     */
    public void resetPassword(String email, boolean force) {
        UserManagementService.getInstance().resetPassword(email, force);
    }

    /**
     * Each update method below sends only its own field, plus the current password where one is
     * taken; the service passes null for every other field of the update request.
     */
    public void updateName(String firstName, String lastName, String originalPassword) {
        UserManagementService.getInstance().updateName(firstName, lastName, originalPassword);
    }

    public void updateEmail(String email, String originalPassword) {
        UserManagementService.getInstance().updateEmail(email, originalPassword);
    }

    public void updatePassword(String originalPassword, String password) {
        UserManagementService.getInstance().updatePassword(originalPassword, password);
    }

    public void updateCountry(String country, String originalPassword) {
        UserManagementService.getInstance().updateCountry(country, originalPassword);
    }

    public void updateAvatar(String avatar, String originalPassword) {
        UserManagementService.getInstance().updateAvatar(avatar, originalPassword);
    }

    /**
     * This flag and the Stripe id below are sent without the original password, unlike the other
     * profile updates.
     */
    public void updateFRCustomerFlag(String isFRCust) {
        UserManagementService.getInstance().updateFRCustFlag(isFRCust);
    }

    public void updateStripeId(String stripeId) {
        UserManagementService.getInstance().updateStripeId(stripeId);
    }
    
    public void updateProfilePicture(byte[] imageBytes) {
        UserManagementService.getInstance().updateProfilePicture(imageBytes);
    }
    
    public void deleteProfilePicture() {
        UserManagementService.getInstance().deleteProfilePicture();
    }

    public void inviteCustomer(String email, String firstName, String lastName, String userType) {
        UserManagementService.getInstance().inviteCustomer(email, firstName, lastName, userType);
    }

    /**
     * These accessors read or write the cached customer record and start no request. For instance,
     * setUserEmail changes what getUserEmail returns, while changing the account's address goes
     * through updateEmail.
     */
    public String getUserEmail() {
        return UserManagementService.getInstance().getUserEmail();
    }

    public void setUserEmail(String email) {
        UserManagementService.getInstance().setUserEmail(email);
    }

    public String getPassword() {
        return UserManagementService.getInstance().getPassword();
    }

    public void setPassword(String password) {
        UserManagementService.getInstance().setPassword(password);
    }

    public String getCustomerId() {
        return UserManagementService.getInstance().getCustomerId();
    }

    public String getFirstName() {
        return UserManagementService.getInstance().getFirstName();
    }

    public void setFirstName(String firstName) {
        UserManagementService.getInstance().setFirstName(firstName);
    }

    public String getLastName() {
        return UserManagementService.getInstance().getLastName();
    }

    public void setLastName(String lastName) {
        UserManagementService.getInstance().setLastName(lastName);
    }

    public boolean isEmailVerified() {
        return UserManagementService.getInstance().isEmailVerified();
    }

    public void setEmailVerified(boolean emailVerified) {
        UserManagementService.getInstance().setEmailVerified(emailVerified);
    }

    /**
     * Goes straight to IVCustomer rather than through the service, clearing the stored login
     * credentials.
     */
    public void clearCredentials() {
        IVCustomer.getInstance().clearLoginCredentials();
    }

    /**
     * Only records the logged-in flag on IVCustomer; no login or logout request is started.
     */
    public void setLogin(boolean loggedIn) {
        UserManagementService.getInstance().setLogin(loggedIn);
    }
    
    public void uploadAudio(File f) {
    	UserManagementService.getInstance().uploadAudio(f);
    }
}
