/*
 * Drives the login screen's sign-in as a series of asynchronous events. A login click validates
 * the fields, shows a progress dialog and requests the server list. eventNotify then reacts to the
 * results: event 101 parses the list and starts a session, event 103 logs in with the stored
 * credentials, and event 105 opens the main activity. Failure events remove the dialog and show
 * either a common error or a step-specific message. The controller listens on notifiers 1 and 2
 * from construction and again on each login click; cancelling the dialog unregisters it from both.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.VCAuthentication;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class LoginController implements View.OnClickListener,
                                     IEventListener
{
    private ScrLogin  _loginActivity;
    /**
     * This and strPassword are filled by isValidInput on each login click and read later by events
     * 103 and 105, so those events use what the fields held when login was last pressed.
     */
    private String    strUsername;
    private String    strPassword;
    /**
     * Read once when the controller is created; later changes to the first-launch state are not
     * seen here.
     */
    boolean           isFirstLaunch = VCAuthentication.getInstance()
                                              .isFirstLaunch();
    
    /**
     * Attached to the progress dialog; dismissing it also detaches this controller from both
     * notifiers.
     */
    DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            dialog.dismiss();
            unregisterNotifier();
        }
    };

    public LoginController(ScrLogin loginActivity)
    {
        VCLog.info("CONTROLLER", "LoginController: Constructor");
        this._loginActivity = loginActivity;
        registerNotifier();
    }
  
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_log_in:
                {
                    _loginActivity.hideSoftKeyboard();
                    // Clears the logout flag before validation, so the flag is cleared even when
                    // the input is rejected.
                    ApplicationSettings.getInstance()
                                       .setIsLogoutPreformed(false);
                    // Registered again because the cancel button may have unregistered the
                    // controller. It happens before validation, so the controller stays registered
                    // even when the input is rejected.
                    registerNotifier();
                    if (isValidInput())
                    {
                        _loginActivity.addProgressDialog(_loginActivity.getString(R.string.msg_logging_in),
                                                         cancelButtonClickListener);
                        // The reply is handled in eventNotify: event 101 parses it and event 102
                        // reports a failure.
                        SessionManagementFacade.getInstance()
                                               .getServerList(ServerSetting.getInstance()
                                                                           .getServerUrl());
                    }
                }
                break;
                
            case R.id.btn_create_account:
                {
                    _loginActivity.startCreateAccount();
                }
                break;

            case R.id.btn_forgot_password:
                {
                    _loginActivity.startResetPassword();
                }
                break;
        }
    }

    /**
     * Returns true only when neither field equals the empty string. Otherwise it shows one message
     * naming what is empty. For example, username "a" with password "" shows the enter-password
     * message, and both empty shows the enter-credentials message. Whitespace-only input counts as
     * filled.
     */
    private boolean isValidInput()
    {
        strUsername = _loginActivity.getUsername();
        strPassword = _loginActivity.getPassword();
        if (!("".equals(strUsername)) && !("".equals(strPassword)))
        {
            return true;
        }

        else if (strUsername.equals("") && !strPassword.equals(""))
        {
            ErrorDialog.showErrorDialog(_loginActivity,
                                        _loginActivity.getString(R.string.msg_please_enter_emailid));
        }
        else if (!strUsername.equals("") && strPassword.equals(""))
        {
            ErrorDialog.showErrorDialog(_loginActivity,
                                        _loginActivity.getString(R.string.msg_please_enter_password));
        }
        else if (strUsername.equals("") && strPassword.equals(""))
        {
            ErrorDialog.showErrorDialog(_loginActivity,
                                        _loginActivity.getString(R.string.msg_please_enter_credentials));
        }
        return false;
    }

    @Override
    public int eventNotify(int iEventId,
                           Object objEventInfo)
    {
        VCLog.info("CONTROLLER", "LoginController: eventNotify: eventType->"
                               + iEventId);
        // Handled events return 2. Unknown ids, and any exception during handling such as a
        // payload of an unexpected type, are logged or passed over and return 3.
        try
        {
            switch (iEventId)
            {

                case 101:
                {
                    // Parsing runs on the calling thread; only the network check and the session
                    // start are posted to the UI thread.
                    ServerSettings.getInstance().parseGetServerListingResponse((String) objEventInfo);
                    _loginActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // If the network is gone once the list arrives, the dialog is removed
                            // and an alert shown instead of starting the session.
                            if (!(NetworkUtils.isNetworkAvailable()))
                            {
                                _loginActivity.removeProgressDialog();
                                _loginActivity.displayNetworkProblemAlertDialog();
                            }
                            else
                            {
                                SessionManagementFacade.getInstance().startSession();
                            } 
                        }
                    });
                   
                }
                break;

                case 102:
                {
                    _loginActivity.removeProgressDialog();
                    // Failure payloads are read as a vector: the first item is an Integer error
                    // code and the second a String description.
                    Vector<Object> vErrorInfo = (Vector<Object>) objEventInfo;
                    
                    int errorCode = ((Integer) vErrorInfo.get(0)).intValue();
                    // handleCommonError sees the code first; the step-specific message is shown
                    // only when it returns false. A non-empty description is appended after two
                    // spaces here and after one space in the other failure cases.
                    if (!ErrorDialog.handleCommonError(_loginActivity,
                                                  errorCode))
                    {
                        // The progress dialog is removed above for this error, as for the
                        // session and login failures.
                        String message = _loginActivity.getString(R.string.msg_problem_in_getting_server_list);
                        String errDescription = (String) vErrorInfo.get(1);
                        if (!TextUtils.isEmpty(errDescription))
                        {
                            message += ("  " +errDescription);
                        }
                        ErrorDialog.showErrorDialog(_loginActivity,
                                                    message);
                    }
                }
                break;

                case 104:
                {
                    _loginActivity.removeProgressDialog();
                    Vector<Object> vErrorInfo = (Vector<Object>) objEventInfo;
                    
                    int errorCode = ((Integer) vErrorInfo.get(0)).intValue();
                    if (!ErrorDialog.handleCommonError(_loginActivity,
                                                  errorCode))
                    {
                        String message = _loginActivity.getString(R.string.msg_problem_in_starting_session);
                        String errDescription = (String) vErrorInfo.get(1);
                        if (!TextUtils.isEmpty(errDescription))
                        {
                            message += (" " +errDescription);
                        }
                        ErrorDialog.showErrorDialog(_loginActivity,
                                                    message);
                    }
                }
                break;

                case 103:
                {
                    // Uses the credentials captured by the last isValidInput call.
                    SessionManagementFacade.getInstance().login(strUsername, strPassword);
                }
                break;

                case 106:
                case 114:
                {
                    // Both failure ids call PerimeterSecurityControllerNew._cleanUpOnLogout()
                    // before reporting the error like the other failures.
                    PerimeterSecurityControllerNew._cleanUpOnLogout();
                    _loginActivity.removeProgressDialog();
                    Vector<Object> vErrorInfo = (Vector<Object>) objEventInfo;
                    
                    int errorCode = ((Integer) vErrorInfo.get(0)).intValue();
                    if (!ErrorDialog.handleCommonError(_loginActivity,
                                                  errorCode))
                    {
                        String errDescription = (String) vErrorInfo.get(1);
                        String message = _loginActivity.getString(R.string.msg_login_failed);
                        if (!TextUtils.isEmpty(errDescription))
                        {
                            message += (" " +errDescription);
                        }
                        ErrorDialog.showErrorDialog(_loginActivity,
                                                    message);
                    }
                }
                break;
                case 105:
                {
                    ApplicationSettings.getInstance()
                                       .setIsPasswordChanged(false);
                    _loginActivity.removeProgressDialog();
                    // The email recorded is the username exactly as typed at login.
                    UserManagementFacade.getInstance().setUserEmail(strUsername);
                    UserManagementFacade.getInstance().setLogin(true);
                    UserManagementFacade.getInstance().getCustomerDetails();
                    _loginActivity.startMainActivity();
                }
                break;

                default:
                    return 3;
           }
            
        }
        catch (Exception ex)
        {
            VCLog.error("CONTROLLER", "LoginController: eventNotify: Exception:" + ex.getMessage());
            return 3;
        }

        return 2;

    }

    public void registerNotifier()
    {
        // Called from the constructor and on every login click, so the same listener may be
        // registered repeatedly with each notifier, each time with the value 1000.
        NotifierFactory.getInstance()
                       .getNotifier(1)
                       .registerListener((IEventListener) this,
                                         1000);
        NotifierFactory.getInstance()
                       .getNotifier(2)
                       .registerListener((IEventListener) this,
                                         1000);
    }
 
    /**
     * Undoes registerNotifier for both notifiers; within this class only the progress dialog's
     * cancel button calls it.
     */
    public void unregisterNotifier()
    {
        NotifierFactory.getInstance()
                       .getNotifier(1)
                       .unRegisterListener((IEventListener) this);
        NotifierFactory.getInstance()
                       .getNotifier(2)
                       .unRegisterListener((IEventListener) this);
    }

}
