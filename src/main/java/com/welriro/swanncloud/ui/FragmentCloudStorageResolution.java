/*
 * Screen for choosing a cloud-storage resolution between two radio buttons, where the first button
 * goes with the set-default check box. One ResolutionController receives the clicks, check changes
 * and key events. The stored resolution text preselects a button, and the controller reads the
 * choice back through checkedRadioValue. Confirming the save dialog disables the save button,
 * registers the notifier and saves to camera and server; onDestroy unregisters it.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.ResolutionController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentCloudStorageResolution extends FragmentSettingsBase {

	private ResolutionController _resolutionController = null;
	public int flag = 0;
	public CheckBox checkbox;
	private RadioButton rb1, rb2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.camera_setting_cloud_storage_resolution, container,
				false);

		_resolutionController = new ResolutionController(this);

		FontUtils.setRobotoFont(getActivity(), view);

		initializeTitleBar(view, R.string.title_video_settings);

		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.radio_resolution);

		rb1 = (RadioButton) group.findViewById(R.id.radio_D1);
		rb2 = (RadioButton) group.findViewById(R.id.radio_CIF);

		// Preselection runs before any listener is attached, so checking buttons or the box here
		// is not reported to the controller.
		_setRadioButton();

		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);

		checkbox.setOnCheckedChangeListener(_resolutionController);

		/* For Save */
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_resolutionController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_back);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(_resolutionController);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_resolutionController);

		return view;
	}

	/**
	 * Matches the stored text against each button label without regard to letter case, so a value
	 * that differs from a label only in case still selects that button. A null or unmatched value
	 * leaves both buttons unchecked. Matching the first label also checks the box.
	 */
	private void _setRadioButton() {

		String defaultValue = null;

		String defaultTxt1 = (String) rb1.getText();
		String defaultTxt2 = (String) rb2.getText();

		defaultValue = _resolutionController
				.getCameraCloudStorageResolutionValue();

		if (defaultValue != null) {
			if (defaultValue.equalsIgnoreCase(defaultTxt1)) {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
			if (defaultValue.equalsIgnoreCase(defaultTxt2)) {
				rb2.setChecked(true);
			}
		}

	}

	/**
	 * Each check is a separate if, but the radio group lets only one button be checked. The first
	 * button sets flag 1 and checks the box; the second sets flag 0 and clears it. When neither is
	 * checked it returns null and leaves flag and the box unchanged.
	 */
	public String checkedRadioValue() {
		String value = null;
		if (rb1.isChecked()) {
			flag = 1;
			value = (String) rb1.getText();
			checkbox.setChecked(true);
		}
		if (rb2.isChecked()) {
			flag = 0;
			value = (String) rb2.getText();
			checkbox.setChecked(false);
		}

		return value;
	}

	/**
	 * Only true has an effect; false keeps the current selection.
	 */
	public void setDefault(boolean enable) {
		if (enable == true) {
			rb1.setChecked(true);
		}
	}

	@Override
	public void gotoPreviousScreen() {

		// Returns to a fresh cloud storage fragment by removing this one and adding the new one to
		// the same container in one transaction.
		FragmentCloudStorage fragmentCloudStorage = new FragmentCloudStorage();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container,
				fragmentCloudStorage, "Fragment_Cloud_Storage");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		// Matches the registration done in dialogOkButtonClicked.
		_resolutionController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_resolutionController.registerNotifier();
		_resolutionController.saveSettingsToCamera();
		_resolutionController.saveSettingsToServer(111);
	}
}
