/*
 * Screen for picking a cloud-storage frame rate from four radio buttons, with a set-default check
 * box tied to the first button. onCreateView inflates the layout and builds one
 * FrameRateController that receives every click, check-change and key event. It then checks the
 * button that matches the controller's stored value. The controller reads the choice back through
 * checkedRadioValue and setDefault. Confirming the save dialog disables the save button, registers
 * the controller's notifier and saves to camera and server, and onDestroy unregisters it.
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
import com.welriro.swanncloud.ui.controller.FrameRateController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentCloudStorageFrameRate extends FragmentSettingsBase {

	private FrameRateController _frameRateController = null;
	public int flag = 0;
	private CheckBox checkbox;
	private RadioButton rb1, rb2, rb3, rb4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_framerate,
				container, false);

		// The controller must exist before _setRadioButton runs, because the preselection reads
		// the stored rate from it.
		_frameRateController = new FrameRateController(this);

		FontUtils.setRobotoFont(getActivity(), view);

		initializeTitleBar(view, R.string.title_video_settings);

		RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_resolution);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		rb1 = (RadioButton) group.findViewById(R.id.radio_0);
		rb2 = (RadioButton) group.findViewById(R.id.radio_15);
		rb3 = (RadioButton) group.findViewById(R.id.radio_10);
		rb4 = (RadioButton) group.findViewById(R.id.radio_5);

		rb1.setOnClickListener(_frameRateController);
		rb2.setOnClickListener(_frameRateController);
		rb3.setOnClickListener(_frameRateController);
		rb4.setOnClickListener(_frameRateController);

		// The check box listener is attached after this call, so checking the box during
		// preselection is not reported to the controller.
		_setRadioButton();

		checkbox.setOnCheckedChangeListener(_frameRateController);

		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_frameRateController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_back);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(_frameRateController);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_frameRateController);

		return view;
	}

	/**
	 * Returns the selected rate and keeps flag and the check box in step. The first button yields
	 * 30 with flag 1 and the box checked. The others parse their own label, so a label reading 15
	 * yields 15, with flag 0 and the box cleared. With nothing checked it returns 0 and leaves
	 * flag and the box unchanged.
	 */
	public int checkedRadioValue() {
		int rbId = 0;
		if (rb1.isChecked()) {
			flag = 1;
			rbId = Integer.parseInt("30");
			checkbox.setChecked(true);
		} else if (rb2.isChecked()) {
			flag = 0;
			rbId = Integer.parseInt(rb2.getText().toString());
			checkbox.setChecked(false);
		} else if (rb3.isChecked()) {
			flag = 0;
			rbId = Integer.parseInt(rb3.getText().toString());
			checkbox.setChecked(false);
		} else if (rb4.isChecked()) {
			flag = 0;
			rbId = Integer.parseInt(rb4.getText().toString());
			checkbox.setChecked(false);
		}
		return rbId;
	}

	/**
	 * Compares the stored rate with the numeric labels of the second to fourth buttons, and a
	 * match checks that button. Any other nonzero value checks the first button and the box. A
	 * stored 0 leaves everything unchecked.
	 */
	private void _setRadioButton() {

		int defaultValue = 0;

		int defaultFR1 = Integer.parseInt(rb2.getText().toString());
		int defaultFR2 = Integer.parseInt(rb3.getText().toString());
		int defaultFR3 = Integer.parseInt(rb4.getText().toString());

		defaultValue = _frameRateController.getCloudStorageFrameRateValue();

		if (defaultValue != 0) {
			if (defaultValue == defaultFR1) {
				rb2.setChecked(true);
			} else if (defaultValue == defaultFR2) {
				rb3.setChecked(true);
			} else if (defaultValue == defaultFR3) {
				rb4.setChecked(true);
			} else {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
		}
	}

	/**
	 * Only true has an effect; false leaves the current selection as it is.
	 */
	public void setDefault(boolean enable) {
		if (enable == true) {
			rb1.setChecked(true);
		}
	}

	@Override
	public void gotoPreviousScreen() {

		// Back navigation replaces this fragment with a new cloud storage fragment in the shared
		// container instead of popping the back stack.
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
		// Pairs with the registration made when the save dialog is confirmed.
		_frameRateController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_frameRateController.registerNotifier();
		_frameRateController.saveSettingsToCamera();
		_frameRateController.saveSettingsToServer(115);
	}

}
