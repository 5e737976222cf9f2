/*
 * Handles the tablet's general camera settings: the camera's name, saved with a button, and its
 * LED switch, saved as soon as it is toggled. The save button acts only when the typed name
 * differs from the last saved name; it then writes the name and the LED state into the camera
 * model and calls saveSettingsToServer with code 101.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentGeneralCameraSettingsTablet;

public class GeneralCameraSettingsControllerTablet extends SettingsBaseController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private FragmentGeneralCameraSettingsTablet _fragment;
	/**
	 * Last saved name, updated on each save so the next comparison is against it.
	 */
	private String _previousCameraName;

	public GeneralCameraSettingsControllerTablet(FragmentGeneralCameraSettingsTablet fragment) {
		super(fragment);
		_fragment = fragment;
		String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
		_previousCameraName = VCCameraList.getInstance().getCameraName(selectedCamId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save_name_led:
			// With no name change, only a toast is shown and nothing is saved.
			if (isSettingsChanged()) {
				_fragment.changeSaveButtonState(false);
				registerNotifier();
				_fragment.hideSoftKeyboard();
				saveSettingsToCamera();
				saveSettingsToServer(101);
			} else {
				Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		String inCameraName = _fragment.getCameraNameFromEditText();
		// Case is ignored: changing "Front Door" to "front door" counts as unchanged, and a
		// changed LED switch alone does not count either.
		return !inCameraName.equalsIgnoreCase(_previousCameraName);
	}

	@Override
	public void saveSettingsToCamera() {
		// The chained assignment moves the baseline to the new name before the server save is
		// sent.
		String cameraName = _previousCameraName = _fragment.getCameraNameFromEditText();
		String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCamId).setName(cameraName);
		// The LED switch's state goes into the camera model with the name.
		VCCameraList.getInstance().getCameraById(selectedCamId).setPwled(_fragment.isLEDEnabled() ? 1 : 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

		switch (compoundButton.getId()) {
		// Toggling the light saves it at once, as the switches of the settings screen do.
		case R.id.toggle_monitor_light:
			registerNotifier();
			// The switch state is stored as 1 for on and 0 for off before the server save.
			VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().getSelectedCameraId()).setPwled(b ? 1 : 0);
			saveSettingsToServer(SETTINGS_TYPE_MONITOR_LIGHT);
			break;

		default:
			break;
		}

	}
}
