/*
 * Keeps the signed-in customer's profile and flags in one lazily created instance and saves them
 * in private SharedPreferences named "IVCustomer". The string getters return the in-memory value
 * and read preferences only when that value is null or empty. The boolean, avatar and Stripe
 * getters read preferences on every call. Setters commit synchronously. Preferences exist only
 * once IVVideoCloudSdk.appContext is set. clearLoginCredentials removes the stored profile strings
 * and drops the instance, so the next getInstance builds a fresh one.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

public class IVCustomer {
    /**
     * Set back to null by clearLoginCredentials, so a later getInstance creates a new object.
     */
    private static IVCustomer _customer = null;
    /**
     * Static, so the preferences and editor outlive a dropped instance and are reused by the next
     * one.
     */
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;
    private final String SHARED_PREFERENCE_NAME = "IVCustomer";
    private final String KEY_STRIPE_ID = "STRIPE_ID";
    private final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
    private final String KEY_FIRST_NAME = "FIRST_NAME";
    private final String KEY_LAST_NAME = "LAST_NAME";
    private final String KEY_EMAIL_ID = "EMAIL_ID";
    private final String KEY_PASSWORD = "PASSWORD";
    private final String KEY_EMAIL_VERIFICATION = "EMAIL_VERIFICATION";
    private final String KEY_COUNTRY = "COUNTRY";
    private final String KEY_AVATAR = "AVATAR";
    private final String KEY_IS_LOGGED_IN = "LOGGED_IN";
    private final String KEY_IS_PUSH_NOTIFICATION_SUBSCRIPTION_ENABLED = "IS_PUSH_NOTIFICATION_SUBSCRIPTION_ENABLED";
    private final String KEY_IS_PUSH_NOTIFICATION_STATE_ENABLED = "IS_PUSH_NOTIFICATION_STATE_ENABLED";
    private final String KEY_EMAIL_NOTIFICATION_SUBSCRIPTION = "EMAIL_SUBSCRIPTION";
    private String _customerId = null;
    private String _customerFirstName = null;
    private String _customerLastName = null;
    private String _emailId = null;
    private String _password = null;
    private String _country = null;
    private boolean _isEmailVerified = false;
    /**
     * Kept only in memory, never saved, so it is false again after a new instance or a process
     * restart.
     */
    private boolean isFRCustomer = false;
    private boolean _isLoggedIn = false;

    private IVCustomer() {
    }

    //region getInstance of this Model Class
    public static IVCustomer getInstance() {
        if (_customer == null) {
            _customer = new IVCustomer();
            _customer._initSharedPreferences();
        }
        return _customer;
    }
    //endregion

    private void _initSharedPreferences() {
        // If appContext is still null, _getSharedPref returns null. The edit() call then throws,
        // the exception is caught and logged, and the editor stays null until a later call
        // retries.
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences.Editor _getSharedPrefEditor() {
        try {
            // The editor is created once and reused for every later write.
            if (_sharedPrefEditor == null)
                _sharedPrefEditor = _getSharedPref().edit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _sharedPrefEditor;
    }

    private SharedPreferences _getSharedPref() {
        // Tried again on each call while preferences are null, so access starts working once
        // appContext is set.
        if (_sharedPreferences == null && IVVideoCloudSdk.appContext != null)
            _sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _sharedPreferences;
    }

    //region CUSTOMER ID
    public String getCustomerId() {
        try {
            // TextUtils.isEmpty treats null and "" alike. After clearLoginCredentials the key is
            // removed, the preferences default "" is returned, and every later call reads
            // preferences again. If preferences are unavailable, the exception is caught and the
            // cached value, possibly null, is returned.
            if (TextUtils.isEmpty(_customerId))
                _customerId = _getSharedPref().getString(KEY_CUSTOMER_ID, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _customerId;
    }

    public void setCustomerId(String customerId) {
        try {
            _customerId = customerId;
            // Every change of id is logged at error level under the WEBSERVICES tag.
            VCLog.error("WEBSERVICES", "setCustomerId : customerId -> " + _customerId);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored. Writing a null value removes the key.
            _getSharedPrefEditor().putString(KEY_CUSTOMER_ID, _customerId).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }

    }
    //endregion

    //region CUSTOMER FIRST NAME
    public String getCustomerFirstName() {
        try {
            if (TextUtils.isEmpty(_customerFirstName))
                _customerFirstName = _getSharedPref().getString(KEY_FIRST_NAME, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        try {
            _customerFirstName = customerFirstName;
            _getSharedPrefEditor().putString(KEY_FIRST_NAME, _customerFirstName).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }

    }
    //endregion

    //region CUSTOMER LAST NAME
    public String getCustomerLastName() {
        try {
            if (TextUtils.isEmpty(_customerLastName))
                _customerLastName = _getSharedPref().getString(KEY_LAST_NAME, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        try {
            _customerLastName = customerLastName;
            _getSharedPrefEditor().putString(KEY_LAST_NAME, _customerLastName).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }

    }
    //endregion

    //region EMAIL ID
    public String getEmailId() {
        try {
            if (TextUtils.isEmpty(_emailId))
                _emailId = _getSharedPref().getString(KEY_EMAIL_ID, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _emailId;
    }

    public void setEmailId(String emailId) {
        try {
            _emailId = emailId;
            _getSharedPrefEditor().putString(KEY_EMAIL_ID, _emailId).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }

    }
    //endregion

    //region PASSWORD
    public String getPassword() {
        try {
            if (TextUtils.isEmpty(_password))
                _password = _getSharedPref().getString(KEY_PASSWORD, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _password;
    }

    public void setPassword(String password) {
        try {
            _password = password;
            _getSharedPrefEditor().putString(KEY_PASSWORD, _password).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }

    }
    //endregion

    //region EMAIL VERIFICATION STATUS
    public boolean isEmailVerified() {
        // Reads preferences directly with no try/catch, so this throws a NullPointerException when
        // preferences are unavailable.
        return (_getSharedPref().getBoolean(KEY_EMAIL_VERIFICATION, false));
    }

    public void setEmailVerified(boolean isEmailVerified) {
        try {
            _isEmailVerified = isEmailVerified;
            _getSharedPrefEditor().putBoolean(KEY_EMAIL_VERIFICATION, _isEmailVerified).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
    }
    //endregion

    //region COUNTRY
    public String getCountry() {
        try {
            if (TextUtils.isEmpty(_country))
                _country = _getSharedPref().getString(KEY_COUNTRY, "");
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
        return _country;
    }

    public void setCountry(String country) {
        try {
            _country = country;
            _getSharedPrefEditor().putString(KEY_COUNTRY, _country).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
    }
    //endregion

    //region AVATAR
    public String getAvatar() {
        // Unlike the other getters, this one checks for missing preferences and returns "" in that
        // case.
        return _getSharedPref() != null ? _getSharedPref().getString(KEY_AVATAR, "") : "";
    }

    public void setAvatar(String avatar) {
        try {
            // The avatar has no in-memory copy; preferences are its only store.
            _getSharedPrefEditor().putString(KEY_AVATAR, avatar).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
    }
    //endregion

    //region Clear BasicLoginCredentials
    public void clearLoginCredentials() {
        // Only the email, password, customer id, names and avatar are removed. Country, email
        // verification, the logged-in flag, the Stripe id and the notification flags stay stored.
        setEmailId(null);
        setPassword(null);
        setCustomerId(null);
        setCustomerFirstName(null);
        setCustomerLastName(null);
        setAvatar(null);
        // The setters above have already nulled the fields, so a reference the caller still holds
        // now returns what is left in preferences.
        _customer = null;
    }
    //endregion

    //region IS LOGGED IN STATE
    public boolean isLoggedIn() {
        // This throws when preferences are unavailable, because there is no null check and no
        // try/catch.
        return (_getSharedPref().getBoolean(KEY_IS_LOGGED_IN, false));
    }

    public void setLoggedIn(boolean isLoggedIn) {
        try {
            _isLoggedIn = isLoggedIn;
            _getSharedPrefEditor().putBoolean(KEY_IS_LOGGED_IN, _isLoggedIn).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
    }
    //endregion

    //region IS PUSH NOTIFICATION SUBSCRIBED

    public boolean isPushNotificationSubscribed() {
        return _getSharedPref().getBoolean(KEY_IS_PUSH_NOTIFICATION_SUBSCRIPTION_ENABLED, false);
    }

    public void setPushNotificationSubscribed(boolean isPushNotificationSubscribed) {
        // No try/catch here, so a missing editor throws a NullPointerException to the caller
        // instead of being logged.
        _getSharedPrefEditor().putBoolean(KEY_IS_PUSH_NOTIFICATION_SUBSCRIPTION_ENABLED, isPushNotificationSubscribed).commit();
    }

    //endregion

    //region IS Push Notification State Active
    public boolean isPushNotificationStateActive() {
        return _getSharedPref().getBoolean(KEY_IS_PUSH_NOTIFICATION_STATE_ENABLED, false);
    }

    public void setPushNotificationStateActive(boolean isPushNotificationStateActive) {
        _getSharedPrefEditor().putBoolean(KEY_IS_PUSH_NOTIFICATION_STATE_ENABLED, isPushNotificationStateActive).commit();
    }
    //endregion

    //region StripeId
    public String getStripeId() {
        // Read from preferences each call. It throws if they are unavailable, and returns "" when
        // no id is stored.
        return (_getSharedPref().getString(KEY_STRIPE_ID, ""));
    }

    public void setStripeId(String stripeId) {
        try {
            _getSharedPrefEditor().putString(KEY_STRIPE_ID, stripeId).commit();
        } catch (Exception e) {
            VCLog.error("GENERAL", e.getMessage());
        }
    }
    //endregion

    public boolean isFRCustomer() {
        return isFRCustomer;
    }

    public void setIsFRCustomer(boolean FRCustomer) {
        // Changes only the in-memory flag; nothing is written to preferences.
        isFRCustomer = FRCustomer;
    }

    //region Is Email Notification Subscribed
    public boolean isEmailNotificationsubscribed() {
        return _getSharedPref().getBoolean(KEY_EMAIL_NOTIFICATION_SUBSCRIPTION, false);
    }

    public void setEmailNotificationSubscription(boolean isEmailNotificationSubscribed) {
        // As with the push flags, a missing editor makes this throw rather than log.
        _getSharedPrefEditor().putBoolean(KEY_EMAIL_NOTIFICATION_SUBSCRIPTION, isEmailNotificationSubscribed).commit();
    }
    //endregion
}
