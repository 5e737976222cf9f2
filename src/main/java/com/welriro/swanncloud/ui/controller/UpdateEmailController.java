/*
 * Controls the change-email screen. As the user types, afterTextChanged enables the update button
 * only when a new, well-formed address and a password are present. The update button opens a
 * confirmation dialog, and updateEmail sends the address and password to UserManagementFacade. The
 * address sent is kept in _custEmailFromEditText so that event 213 can show it, while event 214
 * shows an SSL or failure dialog. The constructor registers on notifier 2, which
 * UpdateNameController also uses for events 213 and 214.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentUpdateEmail;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class UpdateEmailController implements View.OnClickListener,
        IEventListener, TextWatcher
{
    private FragmentUpdateEmail _updateEmail;
    /**
     * Shared by the Runnables that build dialogs and is overwritten on every result.
     */
    private String title;
    /**
     * Holds the last address read from the screen. updateEmail sets it, and the success handler
     * then writes that same value back into the fragment.
     */
    private String _custEmailFromEditText;
    
    public UpdateEmailController(FragmentUpdateEmail fragment)
    {
        _updateEmail = fragment;
        registerNotifier();
    }

    private boolean isValidEmail(String email)
    {
        if (TextUtils.isEmpty(email))
        {
            return false;
        }
        else
        {
            return Patterns.EMAIL_ADDRESS.matcher(email)
                    .matches();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.iv_back:
            _updateEmail.backToAccountSettings();
            break;
        case R.id.btn_update:
            // A tap shows a confirmation dialog rather than sending anything. The request goes out
            // in updateEmail.
            _updateEmail.showUpdateEmailConfirmDialog();
            break;
        }
    }

    /**
     * The keyboard is hidden first, then the address is stored, and then the request is made with
     * the password typed on screen. The stored value is what the 213 handler displays.
     */
    public void updateEmail()
    {
        _updateEmail.hideSoftKeyboard();
        _custEmailFromEditText = _updateEmail.getCustomerEmailFromUser();
        UserManagementFacade.getInstance().updateEmail(_custEmailFromEditText,
                _updateEmail.getCustomerPasswordFromUser());
    }
    
    public void registerNotifier()
    {
        NotifierFactory.getInstance()
                .getNotifier(2)
                .registerListener(this, 1000);
    }

    public void unregisterNotifier()
    {
        NotifierFactory.getInstance()
                .getNotifier(2)
                .unRegisterListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Both fields are read from the fragment instead of from s, so the result does not depend on
     * which field changed. The button stays off if the address equals the server's address, is
     * empty or is malformed. Otherwise it is on only when the password is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        _custEmailFromEditText = _updateEmail.getCustomerEmailFromUser();
        if (_custEmailFromEditText.equals(_updateEmail
                .getEmailFromServer())
                || TextUtils.isEmpty(_custEmailFromEditText)
                || !isValidEmail(_custEmailFromEditText))
        {
            _updateEmail.setUpdateButtonEnable(false);
        }
        else
        {
            if (TextUtils.isEmpty(_updateEmail
                    .getCustomerPasswordFromUser())
                    || _updateEmail
                            .getCustomerPasswordFromUser() == null)
            {
                _updateEmail.setUpdateButtonEnable(false);
            }
            else
            {
                _updateEmail.setUpdateButtonEnable(true);
            }

        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public int eventNotify(int eventType, Object responseData)
    {
        // Returns 2 after handling 213 or 214. It returns 3 for other events or after an
        // exception, which is logged.
        VCLog.info("CONTROLLER",
                "UpdateEmailController: eventNotify: eventType->" + eventType);
        try
        {
            switch (eventType)
            {
            
            case 213:
            {
                // The dialog work is posted to the UI thread because this callback may run
                // elsewhere. Exceptions thrown inside the Runnable are outside this try block.
                _updateEmail.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Sets the shown address to the value that was submitted, which becomes
                        // the new server value for later comparisons in afterTextChanged.
                        _updateEmail.setCustomerEmail(_custEmailFromEditText);
                        title = _updateEmail.getString(R.string.title_info);
                        final String message = _updateEmail
                                .getString(R.string.msg_email_updated);
                        // The true flag marks this dialog as a success. The failure path passes
                        // false.
                        _updateEmail.showMessageDialog(title, message,
                                true);
                    }
                });
                return 2;
            }

            case 214:
            {
                // Index 0 holds the Integer status and index 1 the server message. The vector is
                // final so the Runnable below can read it.
                final Vector<Object> resultVector = (Vector<Object>) responseData;
                int statusCode = (Integer) resultVector.get(0);
                // 106: SSL certificate error
                if (statusCode == 106)
                {
                    // This dialog is opened on the calling thread, unlike the other dialogs here,
                    // which are posted with runOnUiThread.
                    ErrorDialog.showSSLCertificateErrorDialog(_updateEmail
                            .getActivity());
                } 
                else
                {
                    _updateEmail.getActivity().runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            String message = (String) resultVector.get(1);
                            title = _updateEmail.getString(R.string.title_error);
                            
                            // A null or empty server message falls back to the generic failure
                            // text. A non-empty message is shown in place of that text rather than
                            // added to it.
                            if(message == null || message.isEmpty())
                            {
                                message = _updateEmail.getString(R.string.msg_email_update_failure);
                            }
                            
                            _updateEmail.showMessageDialog(title, message,
                                    false);
                        }
                    });
                }

                return 2;
            }
            }
        }
        catch (Exception e)
        {
            VCLog.error("CONTROLLER", "UpdateNameController: eventNotify: Exception->" + e.getMessage());
        }

        return 3;
    }
}
