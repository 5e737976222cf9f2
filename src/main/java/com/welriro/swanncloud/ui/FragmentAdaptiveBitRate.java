/*
 * Shows an enable or disable choice for adaptive bit rate and a set-default checkbox, reusing the
 * monitor-light settings layout with its own title. The starting choice comes from
 * AdaptiveBitRateController, which also receives radio clicks, checkbox changes, save, back and
 * key events. checkedRadioValue turns the current radio into a boolean, keeps the checkbox in step
 * and records the choice in the public flag field. Confirming the save dialog disables the save
 * button, registers the controller's notifier, then saves to the camera and to the server in that
 * order.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.AdaptiveBitRateController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * Fragment for video adaptive bit rate
 *
 */
public class FragmentAdaptiveBitRate extends FragmentSettingsBase {

	private AdaptiveBitRateController	_adaptiveBitRateController	= null;
	private RadioButton					radioDisable;
	private RadioButton					radioEnable;
	private String						disable;
	private String						enable;
	public CheckBox						checkbox;
	/**
	 * Set by checkedRadioValue: 1 when Disable is checked, 0 when Enable is checked; it stays 0
	 * until that method runs.
	 */
	public int							flag						= 0;
	private View						view;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The monitor-light layout is reused; its title text is overwritten below with the
		// adaptive bit rate label.
		view = inflater.inflate(R.layout.camera_setting_monitor_light, container, false);
		_adaptiveBitRateController = new AdaptiveBitRateController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		RadioGroup rgMonitorLight = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
		radioDisable = (RadioButton) rgMonitorLight.findViewById(R.id.radio_disable);
		radioEnable = (RadioButton) rgMonitorLight.findViewById(R.id.radio_enable);
		radioDisable.setOnClickListener(_adaptiveBitRateController);
		radioEnable.setOnClickListener(_adaptiveBitRateController);
		// Initialize Title Bar
		initializeTitleBar(view, R.string.title_video_settings);
		// set title name
		TextView title = (TextView) view.findViewById(R.id.tv_title_monitor_light);
		title.setText(getString(R.string.lbl_adaptive_bit_rate));
		// radio button
		_setRadioButton();
		// The checkbox listener is attached after _setRadioButton, so the initial setChecked does
		// not reach the controller as a user change.
		checkbox.setOnCheckedChangeListener(_adaptiveBitRateController);
		// UI Iniialization
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_adaptiveBitRateController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		ImageView back = (ImageView) view.findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(_adaptiveBitRateController);
		// The root view must be focusable and focused to receive key events, which the controller
		// handles as its OnKeyListener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_adaptiveBitRateController);
		return view;
	}

	/**
	 * When the feature is enabled, Enable and the checkbox are checked; when it is disabled, only
	 * Disable is checked and the checkbox keeps its state from the layout.
	 */
	private void _setRadioButton() {
		boolean status = _adaptiveBitRateController.isAdaptiveBitrateEnabled();

		if (status) {
			radioEnable.setChecked(true);
			checkbox.setChecked(true);
		} else {
			radioDisable.setChecked(true);
		}
	}

	/**
	 * Returns true only when Enable is checked and its label equals the lbl_enable string; with
	 * Disable checked it returns false. Either way the checkbox is set to match the choice.
	 */
	public boolean checkedRadioValue() {

		boolean value = false;
		if (radioDisable.isChecked()) {
			flag = 1;
			disable = radioDisable.getText().toString();
			disable.equals(getString(R.string.lbl_disable));
			checkbox.setChecked(false);
		}

		if (radioEnable.isChecked()) {
			flag = 0;
			enable = radioEnable.getText().toString();
			value = enable.equals(getString(R.string.lbl_enable));
			checkbox.setChecked(true);
		}
		return value;
	}

	/**
	 * Only a true argument changes anything, by selecting Enable; false keeps the current choice.
	 */
	public void setDefault(boolean check) {
		if (check) {
			radioEnable.setChecked(true);
		}
	}

	@Override
	public void gotoPreviousScreen() {
		// Swaps this screen for the live-streaming settings without adding to the back stack,
		// tagging the new fragment so it can be found later.
		FragmentLiveStreaming liveStreamingFragment = new FragmentLiveStreaming();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, liveStreamingFragment,
				"Fragment_Live_Streaming");
		transaction.commit();

	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		_adaptiveBitRateController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled and the notifier registered before both saves start, so the
		// results that come back can reach this screen.
		changeSaveButtonState(false);
		_adaptiveBitRateController.registerNotifier();
		_adaptiveBitRateController.saveSettingsToCamera();
		_adaptiveBitRateController.saveSettingsToServer(116);
	}
}
