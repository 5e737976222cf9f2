/*
 * Account screen for changing the login email, with separate tablet and phone layouts. When the
 * view is created it reads the current email from the UserManagementFacade singleton and prefills
 * the field. UpdateEmailController is attached as the text watcher on the email and password
 * fields and as the click listener on the update and back buttons. The public methods expose the
 * entered values, the button state, the dialogs and the navigation. A Yes/No confirmation comes
 * before updateEmail is called, and result dialogs can send phones back to the account screen,
 * while tablets stay on this screen.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.UpdateEmailController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * FragmentUpdateEmail
 */
public class FragmentUpdateEmail extends BaseFragment {

    private View _view;
    private ImageView _btnUpdate;

    private UpdateEmailController _updateEmailController;

    /**
     * Email as loaded at view creation. getCurrentEmail returns this snapshot, not the edited
     * text.
     */
    private String _resEmail;

    public FragmentUpdateEmail() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets get their own layout and title; only phones get the back arrow.
        if (DeviceUtils.isTabletDevice()) {
            _view = inflater.inflate(R.layout.update_email_tablet, container, false);
        } else {
            _view = inflater.inflate(R.layout.update_email, container, false);
        }

        // Created before initUI because initUI attaches the controller to the fields and the
        // button.
        _updateEmailController = new UpdateEmailController(this);
        FontUtils.setRobotoFont(getActivity(), _view);

        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);

        if (DeviceUtils.isTabletDevice()) {
            tvTitle.setText(R.string.lbl_update_email);
        } else {
            tvTitle.setText(R.string.lbl_account_info);
        }


        if (!DeviceUtils.isTabletDevice()) {
            ImageView backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(_updateEmailController);
        }
        initUI(_view);

        return _view;
    }

    private void initUI(View view) {

            // Read synchronously from the facade; null leaves the field empty.
            _resEmail = getEmailFromServer();

        email = (EditText) view.findViewById(R.id.et_newemail);
        pass = (EditText) view.findViewById(R.id.et_currentpassword);
        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updateEmailController);
        // Starts disabled and stays so until setUpdateButtonEnable(true) is called.
        _btnUpdate.setEnabled(false);
        if (_resEmail != null) {
            email.setText(_resEmail, TextView.BufferType.EDITABLE);
        }
        // Watchers are added after the prefill, so setting the stored email does not reach the
        // controller.
        email.addTextChangedListener(_updateEmailController);
        pass.addTextChangedListener(_updateEmailController);


    }

    /**
     * Closes the dialog on any button press.
     */
    DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Buttons other than positive are ignored and leave the dialog open. After OK, a true
     * restartApp sends phones back to account settings, while tablets stay here.
     */
    public void showMessageDialog(String title, String message, final boolean restartApp) {

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

                dialog.dismiss();
                if (restartApp && !DeviceUtils.isTabletDevice()) {
                    backToAccountSettings();
                }
            }
        };
        ErrorDialog.showErrorDialog(getActivity(), title, message, dialogButtonClickListener);
    }

    public void setCustomerEmail(String newemail) {
    }

    public void hideSoftKeyboard() {
        // The button's window token is used because any view attached to the window identifies it.
        // getActivity must be non-null when this runs.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }

    public String getCurrentEmail() {
        return _resEmail;
    }

    public String getEmailFromServer() {
        final UserManagementFacade userManagementFacade = UserManagementFacade.getInstance();
        return userManagementFacade.getUserEmail();
    }

    public String getCustomerEmailFromUser() {
        // Returns the live text of the email field, whether prefilled or edited.
        return email.getText().toString();
    }

    public String getCustomerPasswordFromUser() {
        return pass.getText().toString();
    }

    public void setUpdateButtonEnable(boolean bEnable) {
        _btnUpdate.setEnabled(bEnable);
    }

    /**
     * Replaces this screen with a new FragmentAccount in the shared container, in one transaction
     * with no back-stack entry. The tag lets that screen be found again.
     */
    public void backToAccountSettings() {
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        fragmentTransaction.commit();
    }

    EditText email ;
    EditText pass ;

    public void showUpdateEmailConfirmDialog() {

        // Declared final so the Runnable below can pass it to the dialog.
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Yes closes the dialog before starting the controller's update; No only
                        // closes it.
                        _updateEmailController.updateEmail();
                        break;
                }
            }
        };

        // Posted to the UI thread so the controller can call this from a background callback.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogCreator dialogCreator = new DialogCreator();
                dialogCreator.showDialog(getActivity(), getString(R.string.title_confirmation),
                        getString(R.string.msg_confirm_email_update), getString(R.string.btn_yes),
                        getString(R.string.btn_no), dialogButtonClickListener);
            }
        });
    }

    @Override
    public void onBackPress() {
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the controller is detached before the fragment
        // tears down.
        _updateEmailController.unregisterNotifier();
        super.onDestroy();
    }
}
