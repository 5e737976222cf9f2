/*
 * Drives a phone screen that edits one image setting at a time; the type code given to the
 * constructor chooses which of five settings it is. The constructor reads that setting from the
 * selected camera into _progressValue and a baseline copy. The slider and the default checkbox
 * update _progressValue and the fragment. The save click writes _progressValue into the camera
 * model and sends the matching server row through setImageQualitySettingToServer.
 * isSettingsChanged compares the fragment's slider position, not _progressValue, with the
 * baseline.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentImageQualitySettings;

public class ImageQualitySettingsController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	private FragmentImageQualitySettings _imageQualitySettings;
	/**
	 * _type picks the setting (codes are listed on the constructor), _progressValue is the working
	 * value written on save, and _prevImageSettingsValue holds the value read at construction.
	 */
	private int _type, _progressValue, _prevImageSettingsValue;
	
	// Types: 101 brightness, 102 contrast, 103 sharpness, 104 noise filter, 105 saturation
	public ImageQualitySettingsController(FragmentImageQualitySettings imageQualitySettings, int type) {
		super(imageQualitySettings);
		_imageQualitySettings = imageQualitySettings;
		_type = type;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// A type code outside 101 to 105 matches no branch, so both values stay 0, and the save
		// paths write nothing and send nothing.
		if(_type == 104){
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgNoiseFilter();
			_prevImageSettingsValue = _progressValue;
		}else if(_type == 101){
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgBrightness();
			_prevImageSettingsValue = _progressValue;
		}else if(_type == 102){
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgContrast();
			_prevImageSettingsValue = _progressValue;
		}else if(_type == 103){
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgSharpness();
			_prevImageSettingsValue = _progressValue;
		}else if(_type == 105){
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgSaturation();
			_prevImageSettingsValue = _progressValue;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		// Reads the fragment's slider rather than _progressValue. The baseline is set only in the
		// constructor, so this compares against the value loaded when the screen opened.
		int imgSettingsValue = _imageQualitySettings.getSeekBarValue();
		if(imgSettingsValue != _prevImageSettingsValue)
			return true;
		else
			return false;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Each type code goes to exactly one camera setter, mirroring the chain of getters in the
		// constructor.
		if(_type == 104){
			VCCameraList.getInstance().getCameraById(cameraId).setImgNoiseFilter(_progressValue);
		}else if(_type == 101){
			VCCameraList.getInstance().getCameraById(cameraId).setImgBrightness(_progressValue);
		}else if(_type == 102){
			VCCameraList.getInstance().getCameraById(cameraId).setImgContrast(_progressValue);
		}else if(_type == 103){
			VCCameraList.getInstance().getCameraById(cameraId).setImgSharpness(_progressValue);
		}else if(_type == 105){
			VCCameraList.getInstance().getCameraById(cameraId).setImgSaturation(_progressValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	
		// The progress at release becomes the working value and is echoed to the label and the
		// slider before the default checkbox is synced.
		_progressValue = seekBar.getProgress();
		_imageQualitySettings.setSeekBarTextValue(_progressValue);
		_imageQualitySettings.setSeekBarValue(_progressValue);

		// The checkbox is ticked only when the released value equals the AppConstants default for
		// this controller's type.
		switch(_type){
		case 104:
			if (_progressValue == AppConstants.NOISE_FILTER) {				
				_imageQualitySettings.setDefaultChecked(true);
			} else {
			    _imageQualitySettings.setDefaultChecked(false);
			}
			break;
		case 101:
			if (_progressValue == AppConstants.BRIGHTNESS) {				
				_imageQualitySettings.setDefaultChecked(true);
			} else {
			    _imageQualitySettings.setDefaultChecked(false);
			}
			break;
		case 102:
			if (_progressValue == AppConstants.CONTRAST) {				
				_imageQualitySettings.setDefaultChecked(true);
			} else {
			    _imageQualitySettings.setDefaultChecked(false);
			}
			break;
		case 103:
			if (_progressValue == AppConstants.SHARPNESS) {				
				_imageQualitySettings.setDefaultChecked(true);
			} else {
			    _imageQualitySettings.setDefaultChecked(false);
			}
			break;
		case 105:
			if (_progressValue == AppConstants.SATURATION) {				
				_imageQualitySettings.setDefaultChecked(true);
			} else {
			    _imageQualitySettings.setDefaultChecked(false);
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		
		_imageQualitySettings.setSeekBarTextValue(_progressValue);
		// The fragment is asked to re-evaluate its default checkbox only while its flag field is
		// 0.
		if(_imageQualitySettings.flag == 0){
			_imageQualitySettings.isCheckedCheckbox();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compound, boolean isChecked) {
	
		// The checkbox id is not checked, so whichever checkbox fires acts on _type. Checking
		// snaps _progressValue, slider and label to the type's default; unchecking keeps the
		// current value, and both leave the slider enabled.
		if(_type == 101){
			if (isChecked) {
				_progressValue = AppConstants.BRIGHTNESS;
				_imageQualitySettings.setSeekBarValue(_progressValue);
				_imageQualitySettings.setSeekBarTextValue(_progressValue);
				_imageQualitySettings.enableSeekbar(true);
			}else{
				_imageQualitySettings.enableSeekbar(true);
			}
		}else if(_type == 102){
			if (isChecked) {
				_progressValue = AppConstants.CONTRAST;
				_imageQualitySettings.setSeekBarValue(_progressValue);
				_imageQualitySettings.setSeekBarTextValue(_progressValue);
				_imageQualitySettings.enableSeekbar(true);
			}else{
				_imageQualitySettings.enableSeekbar(true);
			}
		}else if(_type == 103){
			if (isChecked) {
				_progressValue = AppConstants.SHARPNESS;
				_imageQualitySettings.setSeekBarValue(_progressValue);
				_imageQualitySettings.setSeekBarTextValue(_progressValue);
				_imageQualitySettings.enableSeekbar(true);
			}else{
				_imageQualitySettings.enableSeekbar(true);
			}
		}else if(_type == 104){
			if (isChecked) {
				_progressValue = AppConstants.NOISE_FILTER;
				_imageQualitySettings.setSeekBarValue(_progressValue);
				_imageQualitySettings.setSeekBarTextValue(_progressValue);
				_imageQualitySettings.enableSeekbar(true);
			}else{
				_imageQualitySettings.enableSeekbar(true);
			}
		}else if(_type == 105){
			if (isChecked) {
				_progressValue = AppConstants.SATURATION;
				_imageQualitySettings.setSeekBarValue(_progressValue);
				_imageQualitySettings.setSeekBarTextValue(_progressValue);
				_imageQualitySettings.enableSeekbar(true);
			}else{
				_imageQualitySettings.enableSeekbar(true);
			}
		}
	}
	
	// Maps the setting type to its server row id
	public void setImageQualitySettingToServer(){
		// For example, type 103 (sharpness) sends row 121, and type 104 (noise filter) sends row
		// 122.
		if(_type == 101){
			saveSettingsToServer(119);	
		}else if(_type == 102){			
			saveSettingsToServer(120);			
		}else if(_type == 103){
			saveSettingsToServer(121);
		}else if(_type == 104){
			saveSettingsToServer(122);
		}else if(_type == 105){
			saveSettingsToServer(123);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){

		case R.id.iv_back:
			_imageQualitySettings.gotoPreviousScreen();
			break;
		case R.id.iv_save:
			// Unlike the tablet screen, this save does not call isSettingsChanged first. It always
			// disables the button, registers the notifier, writes the camera model and sends the
			// row.
			_imageQualitySettings.changeSaveButtonState(false);
			
			registerNotifier();
			saveSettingsToCamera();
			setImageQualitySettingToServer();
			
			break;
		}
	}
}
