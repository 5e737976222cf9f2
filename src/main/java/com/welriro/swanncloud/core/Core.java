/*
 * Creates a single instance on first use. Its init wires up app state in order: it opens the
 * authentication preferences, initializes the camera list, event list and card details models,
 * then registers StripeSettings on notifier 7. Call init only once the application context exists,
 * because VCAuthentication and StripeSettings both read it.
 */
package com.welriro.swanncloud.core;

import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCCardDetails;
import com.welriro.swanncloud.model.VCEventList;

public class Core {

    private static Core _core;

    private Core() {
        super();
    }

    public static Core getInstance() {

        if (_core == null) {
            _core = new Core();
        }

        return _core;
    }

    public void init() {

        VCAuthentication.getInstance().initSharedPreferences(VCApplication.getAppContext());
        VCCameraList.getInstance().init();
        VCEventList.getInstance().init();
        VCCardDetails.getInstance().init();
        StripeSettings.getInstance().registerListener();
    }

}
