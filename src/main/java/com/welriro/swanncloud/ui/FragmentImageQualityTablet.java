/*
 * Tablet screen that edits brightness, contrast, sharpness and saturation of the selected camera
 * side by side. Each row has a layout, a seek bar, a value label and a default checkbox. Every row
 * starts from the camera's stored value and is ticked as default when that equals its AppConstants
 * default. One ImageQualityControllerTablet listens to all seek bars and checkboxes, the save
 * button and key events, and reaches a row through the component keys that the public getters and
 * setters accept. Row layouts are re-oriented on creation and on each configuration change.
 * Confirming the save dialog registers the notifier and pushes the values to camera and server.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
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
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.ImageQualityControllerTablet;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentImageQualityTablet extends FragmentSettingsBase {
	private View _view;
	/**
	 * Row containers, kept so _adjustViews can re-orient them when the orientation changes.
	 */
	private LinearLayout _llBrightness, _llContrast, _llSharpness, _llSaturation;
	private TextView _tvBrightness, _tvContrast, _tvSharpness, _tvSaturation;
	private SeekBar _sbBrightness, _sbContrast, _sbSharpness, _sbSaturation;
	private CheckBox _cbBrightness, _cbContrast, _cbSharpness, _cbSaturation;
	
	/**
	 * Type codes for the value and default lookups. They differ from the 119 to 123 component keys
	 * the widget methods take, and noise filter has a type code but no row on this screen.
	 */
	public static final int TYPE_BRIGHTNESS = 101; 
	public static final int TYPE_CONTRAST = 102;
	public static final int TYPE_SHARPNESS = 103;
	public static final int TYPE_NOISE_FILTER = 104;
	public static final int TYPE_SATURATION = 105;
	
	private ImageQualityControllerTablet _controller;
	
	public int flagBrightness = 0;
	public int flagContrast = 0;
	public int flagSharpness = 0;
	public int flagSaturation = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		_view = inflater.inflate(R.layout.image_quality_tablet, container, false);

		// Created before _initUI since every listener set there is this controller.
		_controller = new ImageQualityControllerTablet(this);

		// Must run before _adjustViews, which reads the row layouts assigned during
		// initialisation.
		_initUI();
		
		// Applies the current orientation once at creation; later changes arrive through
		// onConfigurationChanged.
		_adjustViews(getResources().getConfiguration().orientation);
		

		initializeTitleBar(_view, R.string.image_quality);

		FontUtils.setRobotoFont(getActivity(), _view);

		setHasOptionsMenu(false);
		
		// The view needs focus in touch mode for its key listener, the controller, to receive key
		// events.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		
		return _view;
	}
	
	private void _initUI() {
		// pbSave and ivSave are not declared in this class; here they are bound to this layout's
		// own save progress and save button ids.
		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_image_quality);
		ivSave = (ImageView) _view.findViewById(R.id.iv_save_image_quality);
		ivSave.setOnClickListener(_controller);
		
        _initSharpnessComponent();
        _initBrightnessComponent();
        _initContrastComponent();
        _initSaturationComponent();
        
	}
	
	private void _adjustViews(int orientation) {
		adjustLayoutOrientation(_llBrightness, orientation);
		adjustLayoutOrientation(_llContrast, orientation);
		adjustLayoutOrientation(_llSaturation, orientation);
		adjustLayoutOrientation(_llSharpness, orientation);
	}
    
	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

	@Override
    public void onDestroy() {
    	_controller.unregisterNotifier();
        super.onDestroy();
    }
	
	@Override
	public void gotoPreviousScreen() {
	}
	
	private void _initBrightnessComponent() {
		_llBrightness = (LinearLayout) _view.findViewById(R.id.ll_brightness);
		_cbBrightness = (CheckBox) _view.findViewById(R.id.cb_set_default_brightness_tablet);
		// The listener is attached before the initial setChecked below, so when the stored value
		// matches the default the controller is notified of that first tick.
		_cbBrightness.setOnCheckedChangeListener(_controller);
		_sbBrightness = (SeekBar) _view.findViewById(R.id.sb_brightness_tablet);
		_sbBrightness.setOnSeekBarChangeListener(_controller);
		_tvBrightness = (TextView) _view.findViewById(R.id.tv_set_value_brightness_tablet);
		
		int value = _getCameraImageQtyValue(TYPE_BRIGHTNESS);
		int defaultValue = _getCameraImageDefaultQtyValue(TYPE_BRIGHTNESS);
    	// If the stored brightness equals AppConstants.BRIGHTNESS, e.g. both 50, the box is
    	// ticked; otherwise it keeps its inflated state. Either way the bar is enabled and shows
    	// the stored value.
    	if (value == defaultValue) {
    		setSeekBarTextValue(value, 119);
 			setSeekBarValue(value, 119);
 			_cbBrightness.setChecked(true);
 			enableSeekbar(true, 119);
 			
     	} else{
     		setSeekBarTextValue(value, 119);
 			setSeekBarValue(value, 119);
 			enableSeekbar(true, 119);
     	}
	}
	
   private void _initContrastComponent() {
	   _llContrast = (LinearLayout) _view.findViewById(R.id.ll_contrast);
		_cbContrast = (CheckBox) _view.findViewById(R.id.cb_set_default_contrast_tablet);
		_cbContrast.setOnCheckedChangeListener(_controller);
		_sbContrast = (SeekBar) _view.findViewById(R.id.sb_contrast_tablet);
		_sbContrast.setOnSeekBarChangeListener(_controller);
		_tvContrast = (TextView) _view.findViewById(R.id.tv_set_value_contrast_tablet);
		
		int value = _getCameraImageQtyValue(TYPE_CONTRAST);
    	int defaultValue = _getCameraImageDefaultQtyValue(TYPE_CONTRAST);
    	if (value == defaultValue) {
 			setSeekBarTextValue(value, 120);
 			setSeekBarValue(value, 120);
 			_cbContrast.setChecked(true);
 			enableSeekbar(true, 120);
 			
     	} else{
 			setSeekBarTextValue(value, 120);
 			setSeekBarValue(value, 120);
 			enableSeekbar(true, 120);
     	}
	}
	
   private void _initSharpnessComponent() {
	   _llSharpness = (LinearLayout) _view.findViewById(R.id.ll_sharpness);
	   _cbSharpness = (CheckBox) _view.findViewById(R.id.cb_set_default_sharpness_tablet);
	   _cbSharpness.setOnCheckedChangeListener(_controller);
		_sbSharpness = (SeekBar) _view.findViewById(R.id.sb_sharpness_tablet);
		_sbSharpness.setOnSeekBarChangeListener(_controller);
		_tvSharpness = (TextView) _view.findViewById(R.id.tv_set_value_sharpness_tablet);
		int value = _getCameraImageQtyValue(TYPE_SHARPNESS);
    	int defaultValue = _getCameraImageDefaultQtyValue(TYPE_SHARPNESS);
    	if (value == defaultValue) {
 			setSeekBarTextValue(value, 121);
 			setSeekBarValue(value, 121);
 			_cbSharpness.setChecked(true);
 			enableSeekbar(true, 121);
 			
     	} else{
 			setSeekBarTextValue(value, 121);
 			setSeekBarValue(value, 121);
 			enableSeekbar(true, 121);
     	}
	}
	
   private void _initSaturationComponent() {
	   _llSaturation = (LinearLayout) _view.findViewById(R.id.ll_saturation);
	   _cbSaturation = (CheckBox) _view.findViewById(R.id.cb_set_default_saturation_tablet);
	   _cbSaturation.setOnCheckedChangeListener(_controller);
		_sbSaturation = (SeekBar) _view.findViewById(R.id.sb_saturation_tablet);
		_sbSaturation.setOnSeekBarChangeListener(_controller);
		_tvSaturation = (TextView) _view.findViewById(R.id.tv_set_value_saturation_tablet);
		int value = _getCameraImageQtyValue(TYPE_SATURATION);
    	int defaultValue = _getCameraImageDefaultQtyValue(TYPE_SATURATION);
    	if (value == defaultValue) {
 			setSeekBarTextValue(value, 123);
 			setSeekBarValue(value, 123);
 			_cbSaturation.setChecked(true);
 			enableSeekbar(true, 123);
 			
     	} else{
 			setSeekBarTextValue(value, 123);
 			setSeekBarValue(value, 123);
 			enableSeekbar(true, 123);
     	}
	}
	
	// Component keys: 119 brightness, 120 contrast, 121 sharpness, 123 saturation
	public void setSeekBarTextValue(int value, int view) {
		// Any key other than the four listed falls to default and changes nothing, so 122, or a
		// type code such as 101, is silently ignored.
		switch (view) {
		case 119:
			_tvBrightness.setText(""+value);
			break;
		case 120:
			_tvContrast.setText(""+value);
			break;
		case 121:
			_tvSharpness.setText(""+value);
			break;
		case 123:
			_tvSaturation.setText(""+value);
			break;

		default:
			break;
		}
	}
	
	public void enableSeekbar(boolean enable, int view) {
		switch (view) {
		case 119:
			_sbBrightness.setEnabled(enable);
			break;
		case 120:
			_sbContrast.setEnabled(enable);
			break;
		case 121:
			_sbSharpness.setEnabled(enable);
			break;
		case 123:
			_sbSaturation.setEnabled(enable);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The seek bar listeners are already set, so each setProgress here also reaches the
	 * controller's progress callback for that bar.
	 */
	public void setSeekBarValue(int progress, int view) {
		switch (view) {
		case 119:
			_sbBrightness.setProgress(progress);
			break;
		case 120:
			_sbContrast.setProgress(progress);
			break;
		case 121:
			_sbSharpness.setProgress(progress);
			break;
		case 123:
			_sbSaturation.setProgress(progress);
			break;

		default:
			break;
		}
		
	}
	
	public void setDefaultChecked(int view, boolean checked) {
		switch (view) {
		case 119:
			_cbBrightness.setChecked(checked);
			break;
		case 120:
			_cbContrast.setChecked(checked);
			break;
		case 121:
			_cbSharpness.setChecked(checked);
			break;
		case 123:
			_cbSaturation.setChecked(checked);
			break;

		default:
			break;
		}
	}
	
	/**
	 * An unknown key returns 0, the same value a bar at progress 0 reports.
	 */
	public int getSeekBarValue(int view) {
		
		switch (view) {
		case 119:
			return _sbBrightness.getProgress();
		case 120:
			return _sbContrast.getProgress();
		case 121:
			return _sbSharpness.getProgress();
		case 123:
			return _sbSaturation.getProgress();
		default:
			return 0;
		}
	}
	
	/**
	 * Same lookup as the single-setting editor: the selected camera is resolved on every call, and
	 * any other type gives 0.
	 */
	private int _getCameraImageQtyValue(int type) {
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		
		if (type == TYPE_BRIGHTNESS) {
			return camera.getImgBrightness();
			
		} else if (type == TYPE_CONTRAST) {
			return camera.getImgContrast();
			
		}  else if (type == TYPE_SHARPNESS) {
			return camera.getImgSharpness();
			 
		} else if (type == TYPE_NOISE_FILTER) {
			return camera.getImgNoiseFilter();
			 
		} else if (type == TYPE_SATURATION) {
			return camera.getImgSaturation();
		 }
		return 0;
	}
	
	private int _getCameraImageDefaultQtyValue(int type) {
		switch (type) {
		case TYPE_BRIGHTNESS:
			
			return AppConstants.BRIGHTNESS;
		case TYPE_CONTRAST:
			
			return AppConstants.CONTRAST;
		case TYPE_SHARPNESS:
			
			return AppConstants.SHARPNESS;
		case TYPE_NOISE_FILTER:
			
			return AppConstants.NOISE_FILTER;
		case TYPE_SATURATION:
			
			return AppConstants.SATURATION;
			
		default:
			break;
		}
		return 0;
	}
	
	
	/**
	 * An unknown key returns false, so it reads as not set to default.
	 */
	public boolean isCheckedCheckbox(int view) {
		
		switch (view) {
		case 119:
			return _cbBrightness.isChecked();
		case 120:
			return _cbContrast.isChecked();
		case 121:
			return _cbSharpness.isChecked();
		case 123:
			return _cbSaturation.isChecked();
		default:
			return false;
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies row orientation. This callback runs only when the activity handles
        // configuration changes itself instead of being recreated.
        _adjustViews(newConfig.orientation);
    }
	
	
	
	@Override
	protected void dialogOkButtonClicked() {
		// Here the notifier is registered before the save button is disabled. The camera save then
		// runs before the server save, and onDestroy releases the registration.
		_controller.registerNotifier();
		changeSaveButtonState(false);
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(154);
		
	}
}
