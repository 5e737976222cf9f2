/*
 * Controls the change-name screen. afterTextChanged enables the update button when the first or
 * last name differs from the server's value and neither is empty. The update button sends both
 * names with the current password straight away. The names sent are kept in fields so that event
 * 213 can show them. Event 214 goes to ErrorDialog.handleCommonError and then to a failure dialog.
 * The constructor registers on notifier 2, which UpdateEmailController also uses for events 213
 * and 214.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentUpdateName;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class UpdateNameController implements View.OnClickListener, TextWatcher, IEventListener
{
    private FragmentUpdateName _updateName;
    /**
     * Set on each click and each text change. The 213 handler writes these values to the fragment,
     * so they must hold what was sent.
     */
    private String _custFirstNameFromEditText;
    private String _custLastNameFromEditText;
    /**
     * Shared by the Runnables that build the result dialogs.
     */
    private String title;

    public UpdateNameController(FragmentUpdateName fragment)
    {
        _updateName = fragment;
        registerNotifier();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_back:
            _updateName.backToAccountSettings();
            break;

        // The name is sent with the current password typed on this screen.
        case R.id.btn_update:
            _updateName.hideSoftKeyboard();
            _custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
            _custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();
            UserManagementFacade.getInstance().updateName(_custFirstNameFromEditText, _custLastNameFromEditText,
                    _updateName.getCurrentPasswordFromUser());
            break;

        // Tapping the password row passes 103 to requestFocus on the fragment.
        case R.id.ll_current_password:
            _updateName.requestFocus(103);
            break;

        default:
            break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * The button is off when both names match the server or either field is empty. For example,
     * with server "Ann"/"Lee", typing "Ann"/"Lee" disables it, while "Ann"/"Le" enables it. The
     * password is not checked here.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        _custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
        _custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();
        if ((_custFirstNameFromEditText.equals(_updateName.getCustomerFirstNameFromServer())
                && _custLastNameFromEditText.equals(_updateName.getCustomerLastNameFromServer()))
                || _custFirstNameFromEditText.isEmpty() || _custFirstNameFromEditText == null
                || _custLastNameFromEditText.isEmpty() || _custLastNameFromEditText == null)
        {
            _updateName.setUpdateButtonEnable(false);
        }
        else
        {
            _updateName.setUpdateButtonEnable(true);
        }
    }

    public void registerNotifier()
    {
        NotifierFactory.getInstance().getNotifier(2).registerListener(this,
                1000);
    }

    public void unregisterNotifier()
    {
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
    }

    /**
     * Returns 2 after handling 213 or 214. It returns 3 for other events or after a logged
     * exception.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int eventNotify(int eventType, Object responseData)
    {
        final Vector<Object> resultVector;

        VCLog.info("CONTROLLER", "UpdateNameController: eventNotify: eventType->" + eventType);
        try
        {
            switch (eventType)
            {
            case 213:
            {
                // The UI update is posted to the UI thread. The names written back are the ones
                // captured when the request was sent or at the last text change.
                _updateName.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _updateName.setCustomerFirstName(_custFirstNameFromEditText);
                        _updateName.setCustomerLastName(_custLastNameFromEditText);
                        title = _updateName.getString(R.string.title_info);
                        final String message = _updateName.getString(R.string.msg_name_updated);
                        _updateName.showMessageDialog(title, message, true);
                    }
                });
                return 2;
            }
            case 214:
                // Index 0 is the Integer status and index 1 the server's error text. The vector is
                // final so the posted Runnable can read it later.
                resultVector = (Vector<Object>) responseData;
                int statusCode = (Integer) resultVector.get(0);
                // The controller's own dialog appears only when handleCommonError does not handle
                // the status.
                if (!ErrorDialog.handleCommonError(_updateName.getActivity(), statusCode))
                {
                    _updateName.getActivity().runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            title = _updateName.getString(R.string.title_error);
                            String message = _updateName.getString(R.string.msg_update_cust_details_failure);
                            String errorMsg = (String) resultVector.get(1);
                            // Non-empty server text is appended after a space. For example,
                            // generic text G and error "Bad password" become "G Bad password",
                            // while an empty error leaves G.
                            if (!TextUtils.isEmpty(errorMsg))
                                message += (" " + errorMsg);
                            _updateName.showMessageDialog(title, message, false);
                        }
                    });
                }

                return 2;
            }
        }
        catch (Exception e)
        {
            VCLog.error("CONTROLLER", "UpdateNameController: eventNotify: Exception->" + e.getMessage());
        }

        return 3;
    }
}
