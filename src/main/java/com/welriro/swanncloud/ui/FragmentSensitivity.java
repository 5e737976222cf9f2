/*
 * Edits the selected camera's sensitivity with a seek bar, a percentage label and a use-default
 * checkbox, seeded from the camera's stored value. SensitivityController receives seek, check,
 * back, save and key events. When the base class reports a confirmed dialog, the notifier is
 * registered, save is disabled, and the setting is sent to the camera and then to the server.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.SensitivityController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentSensitivity extends FragmentSettingsBase{
	
	private SensitivityController _sensitivityController = null;
	private SeekBar _seekbar;
	private TextView _tvProgress;
	private CheckBox _checkbox;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_sensitivity, container, false);
		_sensitivityController = new SensitivityController(this);
		
		FontUtils.setRobotoFont(getActivity(), view);
		initializeTitleBar(view, R.string.title_event_settings);
		initUI(view);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_sensitivityController);
		
		return view;
	}
	
	private void initUI(View view) {		
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_sensitivityController);
		
		_seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
		_tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		
		// One value feeds both views, e.g. 65 shows 65% and sets progress to 65.
		int value = getCameraSensitivityValue();
		setSeekBarTextValue(value);
		setSeekBarValue(value);
		
		// 80 is the default sensitivity
		if (value == 80)	{
			_checkbox.setChecked(true);
		}
		// Listeners are attached after the initial values are set.
		_checkbox.setOnCheckedChangeListener(_sensitivityController);
		
		_seekbar.setOnSeekBarChangeListener(_sensitivityController);
		
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_sensitivityController);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
	}
	
	/**
	 * Needs a selected camera id that the shared camera list can resolve to a camera.
	 */
	public int getCameraSensitivityValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		int value = VCCameraList.getInstance().getCameraById(cameraId).getSensitivity();
		return value;
	}
	
	public void setSeekBarTextValue(int value) {
		_tvProgress.setText(value + "%");
	}
	
	public void setSeekBarValue(int value) {
		_seekbar.setProgress(value);
	}
	
	public boolean isCheckedCheckbox(){
		return _checkbox.isChecked();
	}
	
	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The notifier is registered before the saves start, and the save button stays disabled
		// until the controller re-enables it through the base class.
		_sensitivityController.registerNotifier();
		changeSaveButtonState(false);
		_sensitivityController.saveSettingsToCamera();
		_sensitivityController.saveSettingsToServer(102);
	}
	
	@Override
	public void onDestroy() {
		// Balances the registration made when a save was confirmed.
		_sensitivityController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	public void gotoPreviousScreen() {
		// Back goes to the video analytics screen by removing this fragment and adding a new one.
		FragmentVideoAnalytics videoAnalyticsFragment = new FragmentVideoAnalytics();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container,
				videoAnalyticsFragment, "Fragment_Video_Analytics");
		transaction.commit();
	}
	
	/**
	 * Because the controller listens to this checkbox, setChecked also fires its listener whenever
	 * the state actually changes.
	 */
	public void setDefaultSensitivityChecked(boolean isChecked){
		_checkbox.setChecked(isChecked);
	}

}
