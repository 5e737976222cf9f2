/*
 * Account screen for changing the password, with new, verify and current password fields and
 * separate tablet and phone layouts. UpdatePasswordController watches all three fields and handles
 * the update and back clicks. getCustomerPasswordFromUser takes a snapshot of all three fields
 * into private strings, and setCustomerPassword compares the snapshot's new and verify values, so
 * the snapshot must be taken first. displayUpdateDialog maps a numeric result to one of four
 * messages, and only a success on a phone returns to account settings.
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
import com.welriro.swanncloud.ui.controller.UpdatePasswordController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;

/**
 * FragmentUpdatePassword
 */
public class FragmentUpdatePassword extends BaseFragment {

    private View _view;
    private ImageView _btnUpdate;
    /**
     * Codes accepted by requestFocus; they only need to differ from each other.
     */
    public static final int NEW_PASSWORD = 101;
    public static final int NEW_PASSWORD_VERIFY = 102;
    public static final int CURRENT_PASSWORD = 103;

    private UpdatePasswordController _updatePasswordController;
    
    /**
     * Filled only by getCustomerPasswordFromUser and null until it is first called;
     * getCurrentPassword also refreshes _currPassword.
     */
    private String _strNewPassword;
    private String _strVerifyPassword;
    private String _currPassword;

    public FragmentUpdatePassword() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (DeviceUtils.isTabletDevice()) {
            _view = inflater.inflate(R.layout.update_password_tablet, container, false);
        } else {
            _view = inflater.inflate(R.layout.update_password, container, false);
        }


        // Created before initUI because initUI attaches it to the fields and the button.
        _updatePasswordController = new UpdatePasswordController(this);
        FontUtils.setRobotoFont(getActivity(), _view);
        
        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);


        if (DeviceUtils.isTabletDevice()) {
            tvTitle.setText(R.string.lbl_update_password);
        } else {
            tvTitle.setText(R.string.lbl_account_info);
        }

        initUI(_view);


        if (!DeviceUtils.isTabletDevice()) {
            ImageView backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(_updatePasswordController);
        }

        return _view;
    }

    private void initUI(View view) {
        newPassword = (EditText) view.findViewById(R.id.et_newpassword);
        verifyPassword = (EditText) view.findViewById(R.id.et_newpassword_verify);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);

        // No prefill happens on this screen, so the watchers see only user edits.
        newPassword.addTextChangedListener(_updatePasswordController);
        verifyPassword.addTextChangedListener(_updatePasswordController);
        currPassword.addTextChangedListener(_updatePasswordController);
       
        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        // The button's enabled state is not set here, so it starts as the layout declares until
        // setUpdateButtonEnable is called.
        _btnUpdate.setOnClickListener(_updatePasswordController);

    }

    EditText newPassword ;
    EditText verifyPassword;
    EditText currPassword ;

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the update button's window token, which identifies the whole window; getActivity
        // must be non-null.
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }

    public String getCustomerPasswordFromUser() {
        // All three fields are captured, including the verify and current values that the return
        // value leaves out.
        _strNewPassword = newPassword.getText().toString();
        _strVerifyPassword = verifyPassword.getText().toString();
        _currPassword = currPassword.getText().toString();
        return _strNewPassword;
    }
    public String getCurrentPassword(){
        // Re-reads the field and overwrites the earlier snapshot.
        _currPassword = currPassword.getText().toString();
        return _currPassword;
    }

    public boolean setCustomerPassword() {
        // Compares the last snapshot, not the live fields, and is case-sensitive. Example: new
        // "abc1" with verify "abc1" gives true; verify "abc2" gives false.
        if(_strNewPassword.equals(_strVerifyPassword))
            return true;
        return  false;
    }

    public void setUpdateButtonEnable(boolean bEnable) {
        _btnUpdate.setEnabled(bEnable);
    }

    public void displayUpdateDialog(final int result) {
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //ignore event if not produced by positive button
                if(which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                
                dialog.dismiss();
                
                // Only result 1 navigates away, and only on phones.
                if(result==1) {
                    if(!DeviceUtils.isTabletDevice())
                    backToAccountSettings();
                }
            }
        };

        // 1 shows the success info. 2 shows the verify-failure error and 3 the update-failure
        // error. Any other value, including 0 or a negative, shows the generic customer-details
        // error. Every case uses the same listener.
        if(result == 1) {
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_info),
                    getString(R.string.msg_password_updated), dialogButtonClickListener);
        } else if (result == 2) {
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_error),
                    getString(R.string.msg_password_update_verify_failure), dialogButtonClickListener);
        } else if (result == 3) {
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_error),
                    getString(R.string.msg_password_update_failure), dialogButtonClickListener);
        } else {
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_error),
                    getString(R.string.msg_update_cust_details_failure), dialogButtonClickListener);
        }
        
    }

    /**
     * Requests the user to focus on a particular edit text field
     * @param editText, takes inputs NEW_PASSWORD, NEW_PASSWORD_VERIFY or CURRENT_PASSWORD
    * */
    public void requestFocus(int editText) {
        EditText focusObject = null;
        // Example: NEW_PASSWORD_VERIFY (102) resolves et_newpassword_verify and moves the cursor
        // there.
        switch(editText) {
            case NEW_PASSWORD:
                focusObject = (EditText) _view.findViewById(R.id.et_newpassword);
                break;
            case NEW_PASSWORD_VERIFY:
                focusObject = (EditText) _view.findViewById(R.id.et_newpassword_verify);
                break;
            case CURRENT_PASSWORD:
                focusObject = (EditText) _view.findViewById(R.id.et_currentpassword);
                break;
        }
        focusObject.requestFocus();
    }

    @Override
    public void onBackPress() {
        // Back always returns to account settings, on tablets as well as phones.
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the controller is detached first.
        _updatePasswordController.unregisterNotifier();
        super.onDestroy();
    }

    public void backToAccountSettings() {
        // Replaces this screen with a new FragmentAccount in the shared container, in one
        // transaction with no back-stack entry, tagged for later lookup.
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        fragmentTransaction.commit();
    }
}
