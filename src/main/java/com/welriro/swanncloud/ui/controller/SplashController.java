/*
 * Chooses the first screen after the splash and waits for the server listing. The constructor
 * registers on notifier 1 straight away. Event 101 parses the listing into ServerSettings and,
 * like event 102, starts the splash timer. selectScreen opens the main screen when a customer id
 * is stored, and the login screen otherwise.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.TextUtils;

import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class SplashController implements IEventListener
{
    private ScrSplash  _splashActivity;

    public SplashController(ScrSplash splashActivity)
    {
        _splashActivity = splashActivity;
        // Registering inside the constructor means the listing events can arrive as soon as the
        // object exists, without a separate call.
        registerListeners();
    }
    
    public void registerListeners()
    {
        NotifierFactory.getInstance()
                .getNotifier(1)
                .registerListener(this, 1000);
    }

    public void unregisterListeners()
    {
        NotifierFactory.getInstance()
                .getNotifier(1)
                .unRegisterListener(this);
    }

    /**
     * A non-empty customer id from UserManagementFacade counts as a stored login. A null or empty
     * id sends the user to login.
     */
    public void selectScreen()
    {
        String customerID = UserManagementFacade.getInstance().getCustomerId();
        if (!TextUtils.isEmpty(customerID))
        {
            _splashActivity.startMainActivity();
        }
        else
        {
            _splashActivity.startLoginActivity();
        }
    }
    
    /**
     * Returns 3 for every event, whether it was handled or not.
     */
    @Override
    public int eventNotify(int eventType, Object responseData)
    {
        VCLog.debug("CONTROLLER", "SplashController: eventNotify: eventType->" 
                + eventType);
        
        switch(eventType)
        {
        case 101:
            // The payload of event 101 is taken to be the raw listing text. It is cast without a
            // check, so a payload of another type throws here.
            String serverData = (String) responseData;
            ServerSettings.getInstance()
                    .parseGetServerListingResponse(serverData);
            // falls through: the splash timer starts after success or failure

        case 102:
            _splashActivity.startSplashTimer();
            break;
        }
        
        return 3;
    }
}
