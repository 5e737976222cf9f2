/*
 * Lets the user edit the name of the camera selected in VCCameraList, pre-filling the field with
 * its current name. CameraNameController receives clicks from back and save and key events from
 * both the root view and the text field. When the confirm dialog's OK is pressed, the save button
 * is disabled, the controller's notifier is registered and the name is sent to the camera and then
 * the server; onDestroy unregisters the notifier. Leaving returns to a new FragmentCameraSettings
 * built with its stored static from value, so that screen's back still knows its origin.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.CameraNameController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentCameraName extends FragmentSettingsBase {

	private EditText _etCameraName;
	private CameraNameController _cameraNameController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.camera_setting_camera_name, container, false);

		_cameraNameController = new CameraNameController(FragmentCameraName.this);
		FontUtils.setRobotoFont(getActivity(), view);

		initializeTitleBar(view, R.string.title_general_settings);

		initUI(view);

		// The root view must be focusable in touch mode and hold focus, or its key listener gets
		// no key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_cameraNameController);

		return view;
	}

	private void initUI(View view) {

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_cameraNameController);

		_etCameraName = (EditText) view.findViewById(R.id.et_camera_name_value);
		_etCameraName.setOnKeyListener(_cameraNameController);

		// ivSave and pbSave are not declared here; they are fields inherited from
		// FragmentSettingsBase, set so the base class has the views to work with.
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_cameraNameController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		_setCameraNameToEditText();
	}

	public String getCameraNameFromEditText() {
		// Trimmed, so "  Porch  " gives "Porch" and a field of only spaces gives an empty string.
		return _etCameraName.getText().toString().trim();
	}

	private void _setCameraNameToEditText() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String cameraName = VCCameraList.getInstance().getCameraName(cameraId);
		// EDITABLE keeps the buffer editable, so the user can change the text in place.
		_etCameraName.setText(cameraName, TextView.BufferType.EDITABLE);
	}

	public void hideSoftKeyboard() {
		// getCurrentFocus can return null when no view has focus, and getActivity is null once
		// detached; either throws here, and the catch logs it instead of crashing.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) VCApplication.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			VCLog.error("GUI", "FragmentCameraName: hideSoftKeyboard: Exception->" + ex.getMessage());
		}
	}

	public void startCameraSettings() {
		// Passing the current static from keeps whether settings were opened from the camera list
		// or live video.
		Fragment newFragment = new FragmentCameraSettings(FragmentCameraSettings.from);

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraName.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Camera_Settings");
		fragmentTransaction.commit();

	}

	@Override
	public void onDestroy() {
		// Called even when no save happened, so the controller must tolerate unregistering a
		// notifier that was never registered.
		_cameraNameController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// Save is disabled first so a second tap cannot start another save, and the notifier is
		// registered before the save calls so their results are received.
		changeSaveButtonState(false);
		_cameraNameController.registerNotifier();
		_cameraNameController.saveSettingsToCamera();
		_cameraNameController.saveSettingsToServer(101);
	}

	@Override
	public void onBackPress() {

	}

	@Override
	public void gotoPreviousScreen() {
		// Same transaction as startCameraSettings, so returning and finishing both rebuild the
		// settings screen with the same origin.
		Fragment newFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(FragmentCameraName.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Camera_Settings");
		fragmentTransaction.commit();
	}

}
