/*
 * Turns each account operation into a one-shot request object whose send starts it, and turns
 * outcomes into events on a single notifier shared by the whole class. Every request method builds
 * a fresh request and returns at once; results come back through the handle and notify methods,
 * each posting its own numeric event code. Failures always carry a two-element Vector of the
 * Integer error code followed by the description. Successes carry null, the result object, the
 * country string or, for audio upload, a one-element Vector. Accessors delegate straight to the
 * IVCustomer singleton.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.io.File;
import java.util.Vector;

class UserManagementService {
    private static UserManagementService _instance = null;
    // user management notifier
    private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(2);

    private UserManagementService() {
    }

    /**
     * Lazy singleton: the first call creates the instance, and later calls return it.
     */
    public static UserManagementService getInstance() {
        if (_instance == null) {
            _instance = new UserManagementService();
        }

        return _instance;
    }

    public void registerCustomer(String email, String password, String firstName, String lastName, String country,
                                 String avatar) {
        new RegisterCustomer(email, password, firstName, lastName, country, avatar).send();
    }

    public void handleRegisterCustomerSuccess() {
        _notifier.eventNotify(203, null);
    }

    /**
     * Listeners receive the error in a Vector whose element 0 is the Integer code and element 1
     * the description; registration failure is posted as 204, against 203 for success.
     */
    public void handleRegisterCustomerFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(204, result);
    }

    public void getCustomerDetails() {
        new GetCustomerDetails().send();
    }

    public void handleGetCustomerDetailsSuccess() {
        _notifier.eventNotify(205, null);
    }

    public void handleGetCustomerDetailsFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(206, result);
    }

    public void getCustomerDetailsByEmail(String email) {
        new GetCustomerDetailsByEmail(email).send();
    }

    /**
     * The found customer is passed through untyped as the event payload, not wrapped in a Vector.
     */
    public void handleGetCustomerByEmailSuccess(Object user) {
        _notifier.eventNotify(223, user);
    }

    public void handleGetCustomerByEmailFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(224, result);
    }

    public void resendVerificationEmail(String email, String customerId) {
        new ResendVerificationEmail(email, customerId).send();
    }

    /**
     * Each variant fills one identifier and passes null for the other to ResendVerificationEmail.
     */
    public void resendVerificationEmailToEmail(String email) {
        new ResendVerificationEmail(email, null).send();
    }

    public void resendVerificationEmailToCustomerId(String customerId) {
        new ResendVerificationEmail(null, customerId).send();
    }

    public void handleResendVerificationEmailSuccess() {
        _notifier.eventNotify(211, null);
    }

    public void handleResendVerificationEmailFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(212, result);
    }

    /**
     * Capitalized unlike its neighbours; the facade's getAppVersion calls it with the app name as
     * bundleId.
     */
    public void GetAppVersion(String bundleId) {
        new GetAppVersion(bundleId).send();
    }

    public void handleGetAppVersionSuccess(Object user) {
        _notifier.eventNotify(217, user);
    }

    public void handleGetAppVersionFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(218, result);
    }

    public void resetPassword(String email) {
        new ResetPassword(email).send();
    }

    /**
     * The force flag is forwarded to ResetPassword; the one-argument overload uses its other
     * constructor.
     */
    public void resetPassword(String email, boolean force) {
        new ResetPassword(email, force).send();
    }

    public void handleResetPasswordSuccess() {
        _notifier.eventNotify(209, null);
    }

    public void handleResetPasswordFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(210, result);
    }

    /**
     * All field updates share one nine-argument constructor. By these call sites, the positions
     * are first name, last name, email, country, avatar, original password, new password, Stripe
     * id and FR flag, with null in every slot the update does not set.
     */
    public void updateName(String firstname, String lastname, String originalPassword) {
        new UpdateUserDetails(firstname, lastname, null, null, null, originalPassword, null, null, null).send();
    }

    public void updatePassword(String originalPassword, String newPassword) {
        new UpdateUserDetails(null, null, null, null, null, originalPassword, newPassword, null, null).send();
    }

    public void updateEmail(String email, String originalPassword) {
        new UpdateUserDetails(null, null, email, null, null, originalPassword, null, null, null).send();
    }

    public void updateCountry(String country, String originalPassword) {
        new UpdateUserDetails(null, null, null, country, null, originalPassword, null, null, null).send();
    }

    public void updateAvatar(String avatar, String originalPassword) {
        new UpdateUserDetails(null, null, null, null, avatar, originalPassword, null, null, null).send();
    }

    /**
     * These two updates pass null as the original password as well as in every other field.
     */
    public void updateFRCustFlag(String isFRCust) {
        new UpdateUserDetails(null, null, null, null, null, null, null, null, isFRCust).send();
    }

    public void updateStripeId(String stripeId) {
        new UpdateUserDetails(null, null, null, null, null, null, null, stripeId, null).send();
    }

    public void handleUpdateUserDetailsSuccess() {
        _notifier.eventNotify(213, null);
    }

    public void handleUpdateUserDetailsFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(214, result);
    }

    /**
     * Profile picture upload and deletion report through codes 219/220 and 221/222, separate from
     * the 213/214 pair used by field updates.
     */
    public void updateProfilePicture(byte[] imageBytes) {
        new UpdateProfilePicture(imageBytes).send();
    }

    public void handleUpdateProfileSuccess() {
        _notifier.eventNotify(219, null);
    }

    public void handleUpdateProfileFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(220, result);
    }

    public void deleteProfilePicture() {
        new DeleteProfileImage().send();
    }
    
    public void handleDeleteProfileSuccess() {
        _notifier.eventNotify(221, null);
    }

    public void handleDeleteProfileFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(222, result);
    }

    public void inviteCustomer(String email, String firstname, String lastname, String customerType) {
        new InviteCustomer(email, firstname, lastname, customerType).send();
    }

    /**
     * Success is posted as 208 and failure as 207, the reverse order from the other pairs, so
     * listeners must match these exact numbers.
     */
    public void handleInviteCustomerSuccess() {
        _notifier.eventNotify(208, null);
    }

    public void handleInviteCustomerFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(207, result);
    }

    /**
     * These accessors read and write the cached IVCustomer record directly and start no request.
     */
    public String getUserEmail() {
        return IVCustomer.getInstance().getEmailId();
    }

    public void setUserEmail(String userEmail) {
        IVCustomer.getInstance().setEmailId(userEmail);
    }

    public String getPassword() {
        return IVCustomer.getInstance().getPassword();
    }

    public void setPassword(String password) {
        IVCustomer.getInstance().setPassword(password);
    }

    public String getCustomerId() {
        return IVCustomer.getInstance().getCustomerId();
    }

    public String getFirstName() {
        return IVCustomer.getInstance().getCustomerFirstName();
    }

    public void setFirstName(String firstname) {
        IVCustomer.getInstance().setCustomerFirstName(firstname);
    }

    public String getLastName() {
        return IVCustomer.getInstance().getCustomerLastName();
    }

    public void setLastName(String lastname) {
        IVCustomer.getInstance().setCustomerLastName(lastname);
    }

    public boolean isEmailVerified() {
        return IVCustomer.getInstance().isEmailVerified();
    }

    public void setEmailVerified(boolean emailVerified) {
        IVCustomer.getInstance().setEmailVerified(emailVerified);
    }

    public void setLogin(boolean isLoggedIn) {
        IVCustomer.getInstance().setLoggedIn(isLoggedIn);
    }

    public boolean isLoggedIn() {
        return IVCustomer.getInstance().isLoggedIn();
    }
    
    /**
     * The country name is forwarded as is, not wrapped in a Vector.
     */
    public void handleDetectCountrySuccess(String country) {
        _notifier.eventNotify(201, country);
    }

    public void handleDetectCountryFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(202, result);
    }

    /**
     * Like the detect-country pair above, migration has no starting method in this class; only its
     * outcome is turned into events 215 and 216.
     */
    public void handleStartMigrationSuccess() {
        _notifier.eventNotify(215, null);
    }

    public void handleStartMigrationFailure(int error, String errorString) {
        Vector<Object> result = new Vector<Object>();
        result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(216, result);
    }

    /**
     * Nothing is read here; UploadAudio reads the file when it builds its multipart body.
     */
    public void uploadAudio(File f) {
    	new UploadAudio(f).send();
    }
    
    /**
     * Named notify rather than handle. UploadAudio's parse failure arrives as (-4, "Invalid XML
     * Response") and goes out under 226 as the Vector [-4, "Invalid XML Response"].
     */
    public void notifyUploadAudioFailed(int error, String errorString) {
    	Vector<Object> result = new Vector<Object>();
    	result.add(Integer.valueOf(error));
        result.add(errorString);
        _notifier.eventNotify(226, result);
    }
    
    /**
     * Unlike the other success events, the parsed UploadAudioResponse is wrapped in a one-element
     * Vector, so listeners for 225 read element 0.
     */
    public void notifyUploadAudioSuccess(UploadAudioResponse data) {
    	Vector<Object> result = new Vector<Object>();
    	result.add(data);
        _notifier.eventNotify(225, result);
    }
}
