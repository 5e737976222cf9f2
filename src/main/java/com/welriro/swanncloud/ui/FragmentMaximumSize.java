/*
 * Builds the person maximum-size screen from either the tablet or the phone layout. It has height
 * and width seek bars with "set default" check boxes, all wired to a PersonSizeBaseController.
 * Each bar is preloaded from the camera value supplied by FragmentPersonSizeBase, shown as a
 * percentage, and its box is checked when the value is exactly 80. Callbacks use code 104 for
 * width and 106 for height.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.PersonSizeBaseController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class FragmentMaximumSize extends FragmentPersonSizeBase {

	private CheckBox										_maxWidthCheckbox;
	private CheckBox										_maxHeightCheckbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both layouts must share the widget ids used below, because apart from the save widgets
		// no lookup depends on the device type.
		if(DeviceUtils.isTabletDevice()) {
			_view = inflater.inflate(R.layout.person_size_settings_tablet, container, false);
		} else {
			_view = inflater.inflate(R.layout.person_size_settings, container, false);
		}
		// _view and _controller are inherited from FragmentPersonSizeBase. The controller must
		// exist before _initUI registers it as a listener.
		_controller = new PersonSizeBaseController(this);
		initializeTitleBar(_view, R.string.person_size);
		_initUI();
		
		FontUtils.setRobotoFont(getActivity(), _view);
		_isFragmentActive = true;
		_setCameraPreviewImage();
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		return _view;
	}

	private void _initUI() {
		ImageView ivBackButton = (ImageView) _view.findViewById(R.id.iv_back);
		ivBackButton.setVisibility(View.VISIBLE);
		ivBackButton.setOnClickListener(_controller);
		
		// The orientation is read once here and passed both to the preview sizing and, on tablets,
		// to adjustViews.
		int orientation = getResources().getConfiguration().orientation;
		_initCameraPreviewSize(orientation);
		_initMaxHeightComponent();
		_initMaxWidthComponent();
		
		// Tablet and phone layouts use different progress bar ids. Only the phone path makes the
		// save image visible explicitly.
		if(DeviceUtils.isTabletDevice()) {
			pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_person_size);
			ivSave = (ImageView) _view.findViewById(R.id.iv_save);
			adjustViews(orientation);
		} else {
			pbSave = (ProgressBar) _view.findViewById(R.id.pb_save);
			ivSave = (ImageView) _view.findViewById(R.id.iv_save);
			ivSave.setVisibility(View.VISIBLE);
		}
		
		ivSave.setOnClickListener(_controller);
	}
	
	private void _initMaxWidthComponent() {
		llWidth = (LinearLayout) _view.findViewById(R.id.ll_width);
		_widthSeekbar = (SeekBar) _view.findViewById(R.id.sb_width_tablet);
		
		_tvWidthProgress = (TextView) _view.findViewById(R.id.tv_set_value_width_tablet);
		_maxWidthCheckbox = (CheckBox) _view.findViewById(R.id.cb_set_default_width_tablet);
		
		TextView lowWidthLabel = (TextView) _view.findViewById(R.id.tv_low_width_tablet);
		TextView highWidthLabel = (TextView) _view.findViewById(R.id.tv_high_width_tablet);
		lowWidthLabel.setText(getString(R.string.max_width_low));
		highWidthLabel.setText(getString(R.string.max_width_high));
		
		// Listeners are attached only after the initial text, progress and check state are set, so
		// the controller gets no callbacks for the preloaded values.
		int value = getCameraMaxWidthValue();
		setSeekBarTextValue(value, 104);
		setSeekBarValue(value, 104);
		toggleWidthSetDefault(value);
		
		_widthSeekbar.setOnSeekBarChangeListener(_controller);
		_maxWidthCheckbox.setOnCheckedChangeListener(_controller);
	}

	private void _initMaxHeightComponent() {
		llHeight = (LinearLayout) _view.findViewById(R.id.ll_height);
		_heightSeekbar = (SeekBar) _view.findViewById(R.id.sb_height_tablet);
		_tvHeightProgress = (TextView) _view.findViewById(R.id.tv_set_value_height_tablet);
		_maxHeightCheckbox = (CheckBox) _view.findViewById(R.id.cb_set_default_height_tablet);
		
		TextView lowHeightLabel = (TextView) _view.findViewById(R.id.tv_low_height_tablet);
		TextView highHeightLabel = (TextView) _view.findViewById(R.id.tv_high_height_tablet);
		lowHeightLabel.setText(getString(R.string.max_height_low));
		highHeightLabel.setText(getString(R.string.max_height_high));
		
		int value = getCameraMaxHeightValue();
		setSeekBarTextValue(value, 106);
		setSeekBarValue(value, 106);
		toggleHeightSetDefault(value);
		
		_heightSeekbar.setOnSeekBarChangeListener(_controller);
		_maxHeightCheckbox.setOnCheckedChangeListener(_controller);
	}
	
	@Override
	public void setSeekBarTextValue(int value, int seekBar) {
		// Code 106 updates the height label and 104 the width label, each with a "%" suffix. Any
		// other code is ignored.
		switch(seekBar){
		case 106:
			_tvHeightProgress.setText(value + "%");
			break;
		case 104:
			_tvWidthProgress.setText(value + "%");
			break;
		}
	}

	@Override
	public void toggleHeightSetDefault(int value) {
		// Only an exact 80 checks the box, so 79 or 81 unchecks it.
		if(value == 80){
			_maxHeightCheckbox.setChecked(true);
		}else{
			_maxHeightCheckbox.setChecked(false);
		}
	}
	
	@Override
	public void toggleWidthSetDefault(int value) {
		if(value == 80){
			_maxWidthCheckbox.setChecked(true);
		}else{
			_maxWidthCheckbox.setChecked(false);
		}
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}
	
}
