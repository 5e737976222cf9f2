/*
 * Keeps one app-wide SharedPreferences handle, opened under "VCPreferences", and stores a
 * first-launch flag in it. initSharedPreferences must run before the flag can be saved. Until then
 * isFirstLaunch reports true and setFirstLaunch does nothing.
 */
package com.welriro.swanncloud.core;

import android.content.Context;
import android.content.SharedPreferences;

public class VCAuthentication {

    private static VCAuthentication _vcAuthentication;
    private static SharedPreferences _sharedPreferences;
    private static final String KEY_IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    public static final String PREFERENCE_NAME = "VCPreferences";

    private VCAuthentication() {
        super();
    }

    public static VCAuthentication getInstance() {

        if (_vcAuthentication == null) {
            _vcAuthentication = new VCAuthentication();
        }

        return _vcAuthentication;
    }

    public void initSharedPreferences(Context context) {

        // Only the first context passed in is used, and later calls keep the existing handle. Mode
        // 0 is Context.MODE_PRIVATE.
        if (_sharedPreferences == null) {
            _sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        }
    }

    public boolean isFirstLaunch() {

        if (_sharedPreferences == null) {
            return true;
        }
        return _sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirst) {

        if (_sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor sharedPrefEditor = _sharedPreferences.edit();
        sharedPrefEditor.putBoolean(KEY_IS_FIRST_LAUNCH, isFirst);
        // commit writes synchronously, so it blocks the calling thread until the write finishes.
        sharedPrefEditor.commit();
    }
}
