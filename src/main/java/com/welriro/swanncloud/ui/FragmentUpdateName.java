/*
 * Account screen for changing first and last name, confirmed with the current password. When the
 * view is created it loads both names from the UserManagementFacade singleton and prefills them
 * only when both are present. UpdateNameController is the text watcher on all three fields and the
 * click listener for the update button, the back arrow and the three field containers. Public
 * methods return the entered values, write names back to the facade, enable or disable the update
 * button, move focus using the FIRST_NAME, LAST_NAME and CURRENT_PASSWORD codes, and return to
 * account settings.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.welriro.swanncloud.ui.controller.UpdateNameController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * FragmentUpdateName
 */
public class FragmentUpdateName extends BaseFragment {
    private View view;
    /**
     * Codes accepted by requestFocus; they only need to differ from each other.
     */
    public static final int FIRST_NAME = 101;
    public static final int LAST_NAME = 102;
    public static final int CURRENT_PASSWORD = 103;

    private ImageView _btnUpdate;

    private UpdateNameController _updateNameController;

    /**
     * Names as loaded from the facade at view creation.
     */
    private String _resFirstName;

    private String _resLastName;

    public FragmentUpdateName() {
        super();
    }

   
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.update_name, container, false);

        // Created before initUI because initUI attaches it to the fields, the button and the row
        // containers.
        _updateNameController = new UpdateNameController(this);
        FontUtils.setRobotoFont(getActivity(), view);

        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_account_info);

        initUI(view);

        if (!DeviceUtils.isTabletDevice()) {
            ImageView backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(_updateNameController);
        }

        return view;
    }

    private void initUI(View view) {


            // Both are read synchronously from the facade each time the view is built.
            _resFirstName = getCustomerFirstNameFromServer();
            _resLastName =  getCustomerLastNameFromServer();

        firstName = (EditText) view.findViewById(R.id.et_newfirstname);
        lastName = (EditText) view.findViewById(R.id.et_newlastname);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);
        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updateNameController);
        // Starts disabled until setUpdateButtonEnable(true) is called.
        _btnUpdate.setEnabled(false);
        // Prefill needs both names; if either one is null, both fields stay empty.
        if (_resFirstName != null && _resLastName != null) {
            firstName.setText(_resFirstName, TextView.BufferType.EDITABLE);
            lastName.setText( _resLastName, TextView.BufferType.EDITABLE);
            Log.i("fragment updatename", _resFirstName + " " + _resLastName);
        }
        // Watchers are added after the prefill, so the initial setText calls do not reach the
        // controller.
        firstName.addTextChangedListener(_updateNameController);
        lastName.addTextChangedListener(_updateNameController);
        currPassword.addTextChangedListener(_updateNameController);

        // Clicks on the surrounding rows also go to the controller, not only clicks on the text
        // fields.
        ViewGroup rlFirstName = (ViewGroup) view.findViewById(R.id.rl_first_name);
        rlFirstName.setOnClickListener(_updateNameController);
        ViewGroup rlLastName = view.findViewById(R.id.rl_last_name);
        rlLastName.setOnClickListener(_updateNameController);
        ViewGroup llCurrentPassword = view.findViewById(R.id.ll_current_password);
        llCurrentPassword.setOnClickListener(_updateNameController);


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
     * Buttons other than positive do nothing and the dialog stays open.
     */
    public void showMessageDialog(String title, String message, final boolean restartApp) {
        
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                
                dialog.dismiss();
                
                // Only a true restartApp returns to account settings, and only on phones; on tablets
                // this screen stays in the account screen's right pane.
                if(restartApp && !DeviceUtils.isTabletDevice()) {
                    backToAccountSettings();
                }
            }
        };
        ErrorDialog.showErrorDialog(getActivity(), title, message, dialogButtonClickListener);
    }

    int _lenFirstName;

    int _lenLastName;

    EditText firstName ;
    EditText lastName;
    EditText currPassword ;

    public String getCustomerFirstNameFromUser() {
        String firstname = firstName.getText().toString();
        // Logs the entered name at info level on every read.
        Log.i("fragment updatename getcustomerFirstname from  user", firstname);
        return firstname;
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the update button's window token, which identifies the whole window; getActivity
        // must be non-null.
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }

    public String getCustomerLastNameFromUser() {
        String lastname = lastName.getText().toString();
        Log.i("fragment updatename getcustomerLastname from  user", lastname);
        return lastname;
    }

    public String getCurrentPasswordFromUser() {
        // Returns the live text of the password field.
        String CurrPassword = currPassword.getText().toString();
        return CurrPassword;
    }

    public void setCustomerFirstName(String firstname) {
        // Writes to the facade singleton; the text fields are left unchanged.
        UserManagementFacade.getInstance().setFirstName(firstname);
    }
    
    public void setCustomerLastName(String lastname)
    {
        UserManagementFacade.getInstance().setLastName(lastname);
    }

    public String getCustomerFirstNameFromServer() {
        // Reads the facade on each call; initUI uses it for the prefill.
        final UserManagementFacade userManagementFacade = UserManagementFacade.getInstance();
        return userManagementFacade.getFirstName();
    }

    public String getCustomerLastNameFromServer() {
        final UserManagementFacade userManagementFacade = UserManagementFacade.getInstance();
        return userManagementFacade.getLastName();
    }


    public void setUpdateButtonEnable(boolean bEnable) {
        _btnUpdate.setEnabled(bEnable);
    }

    /**
     * Requests the user to focus on a particular edit text field
     * @param editText, takes inputs FIRST_NAME, LAST_NAME or CURRENT_PASSWORD
    * */
    public void requestFocus(int editText) {
        // Looks the field up by id again instead of using the stored fields; the same ids give the
        // same views. Example: LAST_NAME (102) resolves et_newlastname and moves the cursor there.
        EditText focusObject = null;
        switch(editText) {
            case FIRST_NAME:
                focusObject = (EditText) view.findViewById(R.id.et_newfirstname);
                break;
            case LAST_NAME:
                focusObject = (EditText) view.findViewById(R.id.et_newlastname);
                break;
            case CURRENT_PASSWORD:
                focusObject = (EditText) view.findViewById(R.id.et_currentpassword);
                break;
        }
        focusObject.requestFocus();
    }

    /**
     * Replaces this screen with a new FragmentAccount in the shared container, in one transaction
     * with no back-stack entry, tagged for later lookup.
     */
    public void backToAccountSettings() {
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        // Back always returns to account settings, on tablets as well as phones.
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the controller is detached first.
        _updateNameController.unregisterNotifier();
        super.onDestroy();
    }
}
