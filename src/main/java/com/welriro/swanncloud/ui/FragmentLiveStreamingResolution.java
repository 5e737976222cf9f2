/*
 * Shows a three-option live streaming resolution setting and sends clicks, checkbox changes, save
 * and back taps, and key events to one ResolutionController. The radio button labels serve as the
 * resolution values. The camera's current string is matched against them to preselect a button,
 * and checkedRadioValue returns the checked label. Choosing the first option checks the default
 * box and sets flag to 1. After the dialog's OK, the notifier is registered and settings are saved
 * to camera and server, and onDestroy unregisters it.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.ResolutionController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * <b>Purpose</b>: Fragment for Displaying Resolution setting.
 * 
 * 
 */
public class FragmentLiveStreamingResolution extends FragmentSettingsBase {
	/**
	 * Checked by this class only when the first option is selected, and unchecked for the other
	 * two.
	 */
	public CheckBox checkbox;
	private ResolutionController _resolutionController = null;

	private RadioButton rb1, rb2, rb3;
	/**
	 * Set to 1 for the first option by checkedRadioValue or setDefault, and to 0 for the others.
	 */
	public int flag = 0;

	/**
	 * Initializing Controller class for FragmentLiveStreamingResolution.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.camera_setting_live_streaming_resolution, container, false);

		_resolutionController = new ResolutionController(this);
		FontUtils.setRobotoFont(this.getActivity(), view);
		setHasOptionsMenu(false);
		initializeTitleBar(view, R.string.title_video_settings);

		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_resolution);
		rb1 = (RadioButton) rg.findViewById(R.id.radio_720p);
		rb2 = (RadioButton) rg.findViewById(R.id.radio_cif);
		rb3 = (RadioButton) rg.findViewById(R.id.radio_4cif);

		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);
		rb3.setOnClickListener(_resolutionController);
		// Runs before the checkbox listener is attached below, so its setChecked calls do not
		// reach the controller.
		_setRadioButton();
		checkbox.setOnCheckedChangeListener(_resolutionController);

		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_resolutionController);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		final ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_resolutionController);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_resolutionController);
		return view;
	}

	/**
	 * Sets radio button for current Resolution. and check the checkbox if this
	 * resolution is default one
	 * 
	 * 
	 */
	private void _setRadioButton() {

		// Label text is the value compared and returned, so editing these strings changes what the
		// camera value matches and what gets saved.
		final String radioText1 = (String) rb1.getText();
		final String radioText2 = (String) rb2.getText();
		final String radioText3 = (String) rb3.getText();
		final String cameraRes = _resolutionController.getCameraLiveStreamingResolutionValue();

		// A null value, or one matching no label even ignoring case, leaves every radio and the
		// checkbox as laid out.
		if (cameraRes != null) {
			if (cameraRes.equalsIgnoreCase(radioText1)) {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			} else if (cameraRes.equalsIgnoreCase(radioText2)) {
				rb2.setChecked(true);
				checkbox.setChecked(false);
			} else if (cameraRes.equalsIgnoreCase(radioText3)) {
				rb3.setChecked(true);
				checkbox.setChecked(false);
			}
		}

	}

	/**
	 * Returns the value of checked radio button
	 */

	public String checkedRadioValue() {
		// Stays null when no radio is checked; otherwise each branch also updates flag and the
		// checkbox, firing the controller's listener on a state change.
		String retval = null;
		if (rb1.isChecked()) {
			retval = (String) rb1.getText();
			flag = 1;
			checkbox.setChecked(true);
		} else if (rb2.isChecked()) {
			retval = (String) rb2.getText();
			flag = 0;
			checkbox.setChecked(false);
		} else if (rb3.isChecked()) {
			retval = (String) rb3.getText();
			flag = 0;
			checkbox.setChecked(false);
		}

		return retval;

	}

	/**
	 * Sets Default radiobutton
	 * 
	 */
	public void setDefault(final boolean isDefault) {
		// Besides selecting the first option, this sets flag to 1 but leaves the checkbox as it
		// is.
		if (isDefault == true) {
			rb1.setChecked(true);
			flag = 1;
		}
	}

	/**
	 * Replaces current fragment to FragmentLiveStreaming
	 */
	@Override
	public void gotoPreviousScreen() {
		final FragmentLiveStreaming fragmentLiveStreaming = new FragmentLiveStreaming();
		final FragmentManager _FragmentManager = getFragmentManager();
		final FragmentTransaction _FragmentTransaction = _FragmentManager.beginTransaction();
		// Removing this fragment and adding the new one in one commit swaps the container
		// directly.
		_FragmentTransaction.remove(this);
		_FragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreaming,
				"Fragment_Live_Streaming");
		_FragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		// Unregisters the notifier that dialogOkButtonClicked registered.
		_resolutionController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// Disables saving first and registers the notifier before the camera and server saves
		// start; 110 is passed to the server save unchanged.
		changeSaveButtonState(false);
		_resolutionController.registerNotifier();
		_resolutionController.saveSettingsToCamera();
		_resolutionController.saveSettingsToServer(110);
	}

}
