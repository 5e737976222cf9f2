/*
 * Shows the networks the phone can see in a spinner, with a prompt entry at index 0, plus a key
 * field with a show or hide toggle and a continue button that stays off until the controller
 * enables it. ChangeNetworkController watches the key text and handles continue, then reads the
 * choices back through getWifiSsid and getCameraWiFiKey. Both getters return null for "nothing
 * chosen", so the controller has a single check for each. Its listeners are registered only
 * between onResume and onPause. After the success dialog, or the back icon or key, the screen is
 * swapped for a new FragmentNetworkSetings.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.ChangeNetworkController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.swanncloud.utilities.NetworkUtils;

import java.util.ArrayList;

/**
 * Moves the selected camera to another Wi-Fi network: the user picks a network seen by the phone
 * and enters its key, and the controller sends both to the camera over P2P. It uses the add camera
 * layout, which has the same network, key and continue views.
 */
public class FragmentChangeNetwork extends BaseFragment {

    private View _view;
    private ChangeNetworkController _controller;
    private Spinner _spnrWifiSsid;
    private EditText _wifiPassword;
    private ImageView _btnContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.add_camera, container, false);
        _controller = new ChangeNetworkController(this);
        FontUtils.setRobotoFont(getActivity(), _view);

        View titleBar = _view.findViewById(R.id.title_bar);
        ((TextView) titleBar.findViewById(R.id.tv_title)).setText("Change Network");
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreviousScreen();
            }
        });

        ArrayList<String> wifiSsids = NetworkUtils.getAvailableWifiSsids();
        // The prompt sits at index 0, and getWifiSsid treats that position as no choice. For
        // example, two networks found give a list of three, and position 1 is the first network.
        wifiSsids.add(0, getString(R.string.lbl_choose_wireless_network));
        _spnrWifiSsid = (Spinner) _view.findViewById(R.id.spnr_select_wifi_ssid);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_wifi_spinner_item, wifiSsids);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spnrWifiSsid.setAdapter(dataAdapter);
        // The first real network is preselected only if the scan found any. With an empty scan the
        // prompt stays selected and getWifiSsid returns null.
        if (wifiSsids.size() > 1) {
            _spnrWifiSsid.setSelection(1);
        }

        _wifiPassword = (EditText) _view.findViewById(R.id.et_wifi_password);
        // As a TextWatcher, the controller sees every change to the key and can turn the continue
        // button on or off.
        _wifiPassword.addTextChangedListener(_controller);

        CheckBox showPassword = (CheckBox) _view.findViewById(R.id.cb_pass_visible);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the key as plain text. Unchecked restores password masking.
                    _wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    _wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                _wifiPassword.setSelection(_wifiPassword.getText().length());
            }
        });

        _btnContinue = (ImageView) _view.findViewById(R.id.btn_continue);
        _btnContinue.setOnClickListener(_controller);
        // Enabled by the controller once a key has been typed.
        _btnContinue.setEnabled(false);
        return _view;
    }

    @Override
    public void onResume() {
        // Listeners are registered before super.onResume and removed in onPause before
        // super.onPause, so they are never active off screen.
        _controller.registerListeners();
        super.onResume();
    }

    @Override
    public void onPause() {
        _controller.unregisterListeners();
        super.onPause();
    }

    /**
     * The chosen network, or null while the prompt is selected.
     */
    public String getWifiSsid() {
        // Position 0 is the prompt. A value below 0 means nothing is selected. Both return null.
        if (_spnrWifiSsid.getSelectedItemPosition() <= 0) {
            return null;
        }
        return (String) _spnrWifiSsid.getSelectedItem();
    }

    /**
     * Returns null for an empty field, never an empty string.
     */
    public String getCameraWiFiKey() {
        String key = _wifiPassword.getText().toString();
        // The key is returned as typed, without trimming, so a key of only spaces is not null.
        if (key.length() == 0) {
            return null;
        }
        return key;
    }

    public void setContinueButtonEnable(boolean enable) {
        _btnContinue.setEnabled(enable);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The continue button's window token is used, so this needs the view from onCreateView.
        imm.hideSoftInputFromWindow(_btnContinue.getWindowToken(), 0);
    }

    public void showProgressDialog() {
        CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
    }

    public void dismissProgressDialog() {
        CustomProgressDialog.dismissProgressDialog(getActivity());
    }

    /**
     * Tells the user the camera is moving to the new network; OK returns to the network settings.
     */
    public void displayNetworkSettingsUpdatedDialog() {
        IVDialog.showSuccessDialog(getActivity(), "The camera's network settings have been updated.",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoPreviousScreen();
                    }
                });
    }

    public void gotoPreviousScreen() {
        // FragmentNetworkSetings is used under that spelling and added with the tag
        // Fragment_Network_Settings.
        FragmentNetworkSetings fragmentNetworkSetings = new FragmentNetworkSetings();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentNetworkSetings, "Fragment_Network_Settings");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        // Back goes the same way as the back icon and the success dialog.
        gotoPreviousScreen();
    }
}
