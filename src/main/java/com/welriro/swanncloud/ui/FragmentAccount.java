/*
 * Account screen that shows the user's name and email and two switches for email and push
 * notification subscriptions. It reads values from the UserManagementFacade and IVCustomer
 * singletons, asks the SDK facades for fresh customer details and subscription states, and shows a
 * loading dialog while these requests run. User actions on rows, the back arrow and the switches
 * go to an AccountController, and the navigation methods replace this fragment in the shared
 * container with the next screen. Its public methods post their work to the UI thread, so they can
 * be called from other threads to refresh the screen.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.ui.controller.AccountController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentAccount extends BaseFragment {

    /**
     * Assigned in _initUI; updateNotificationStates must not run before onStart has found them.
     */
    private SwitchCompat tgEmailNotification;
    private SwitchCompat tgPushNotification;
    /**
     * Kept from onCreateView so the setters below can find widgets after creation.
     */
    private View view;

    /**
     * Its listener is unregistered in onDestroy, so it must exist by then; it is created first in
     * onCreateView.
     */
    private AccountController _accountController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        _accountController = new AccountController(this);

        view = inflater
                .inflate(R.layout.update_account_info, container, false);
        FontUtils.setRobotoFont(getActivity(), view);

        View titleBarView = view.findViewById(R.id.title_bar);
        TextView tvHeader = (TextView) titleBarView.findViewById(R.id.tv_title);
        tvHeader.setText(R.string.lbl_account_info);

        // Name and email come from whatever the facade holds now; the details request below may
        // bring newer values, and setTextEmail is public so the email can be shown again.
        setTextName();
        setTextEmail();
        setTextPassword();

        // Called after the text is set, so the screen first shows the values already held.
        UserManagementFacade.getInstance().getCustomerDetails();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The switches and click listeners are set up on every start, so their states are read
        // again each time the screen returns.
        _initUI(view);

        EventManagementFacade.getInstance().getPushNotificationSubscriptions();

        String appName = VCApplication.getAppContext().getString(
                R.string.app_name);
        // Email subscriptions are requested for this app's name, taken from the app_name string
        // resource.
        EventManagementFacade.getInstance().getEmailNotificationSubscriptions(
                appName);

        // Shown after the requests are sent; as showProgressDialog first dismisses any dialog that
        // is showing, repeated starts do not stack dialogs.
        CustomProgressDialog.showProgressDialog(getActivity(),
                getString(R.string.msg_please_wait_loading));
    }

    private void _initUI(View view) {

        ImageView ivBackArrow = (ImageView) view.findViewById(R.id.iv_back);
        ivBackArrow.setVisibility(View.VISIBLE);

        ivBackArrow.setOnClickListener(_accountController);

        RelativeLayout rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
        RelativeLayout rlPassword = (RelativeLayout) view
                .findViewById(R.id.rl_password);
        RelativeLayout rlEmail = (RelativeLayout) view
                .findViewById(R.id.rl_email);

        rlName.setOnClickListener(_accountController);
        rlPassword.setOnClickListener(_accountController);
        rlEmail.setOnClickListener(_accountController);

        tgEmailNotification = (SwitchCompat) view
                .findViewById(R.id.toggle_email_notification);
        tgPushNotification = (SwitchCompat) view
                .findViewById(R.id.toggle_push_notification);
        updateNotificationStates();
    }

    /**
     * Public and posted to the UI thread, so it can be called from any thread once the
     * subscription states in IVCustomer change.
     */
    public void updateNotificationStates() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detach listeners so setting the state does not trigger them
                tgEmailNotification.setOnCheckedChangeListener(null);
                tgPushNotification.setOnCheckedChangeListener(null);
                tgEmailNotification
                        .setChecked(IVCustomer.getInstance()
                                .isEmailNotificationsubscribed());
                tgPushNotification.setChecked(IVCustomer.getInstance()
                        .isPushNotificationSubscribed());
                // Listeners go back on only after both switches hold the stored state, so only a
                // user toggle reaches the controller.
                tgEmailNotification.setOnCheckedChangeListener(_accountController);
                tgPushNotification.setOnCheckedChangeListener(_accountController);
            }
        });
    }

    public void startUpdateName() {
        FragmentUpdateName fragment = new FragmentUpdateName();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Update_Name");
        fragmentTransaction.commit();

    }

    public void startUpdatePassword() {
        FragmentUpdatePassword fragment = new FragmentUpdatePassword();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Update_Password");
        fragmentTransaction.commit();
    }

    public void startUpdateEmail() {
        FragmentUpdateEmail fragment = new FragmentUpdateEmail();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Update_Email");
        fragmentTransaction.commit();
    }

    /**
     * Back goes to the More screen, added without a tag.
     */
    public void gotoPreviousScreen() {
        FragmentMore fragment = new FragmentMore();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment);
        fragmentTransaction.commit();
    }

    private void setTextName() {
        TextView tvNameValue = (TextView) view
                .findViewById(R.id.tv_name_value);
        // If either name is null, Java string joining shows the word null in its place.
        tvNameValue.setText(UserManagementFacade.getInstance().getFirstName()
                + " " + UserManagementFacade.getInstance().getLastName());
    }

    public void setTextEmail() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tvEmailValue = (TextView) view
                            .findViewById(R.id.tv_email_value);
                    // The empty-string prefix turns a null email into the text null rather than
                    // passing null to setText.
                    tvEmailValue.setText("" + UserManagementFacade.getInstance().getUserEmail());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextPassword() {
        TextView tvPasswordValue = (TextView) view
                .findViewById(R.id.tv_password_value);
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    /**
     * The controller's listener is removed before the fragment is destroyed, so it no longer
     * receives events for this screen.
     */
    @Override
    public void onDestroy() {
        VCLog.info("GUI", "FragmentAccount: onDestroy");
        _accountController.unregisterListener();
        super.onDestroy();
    }
}
