/*
 * Edits one image-quality setting of the selected camera, chosen by the type given to the
 * constructor, using a seek bar, a value label and a default checkbox. On creation it loads the
 * camera's stored value and the matching AppConstants default, and ticks the checkbox when the two
 * are equal. Seek bar, checkbox, back, save and key events all go to one
 * ImageQualitySettingsController, which reads and writes the widgets through the public getters
 * and setters here. Confirming the save dialog registers the controller's notifier and sends the
 * values. onDestroy unregisters it, and leaving the screen returns to a fresh
 * FragmentImageQuality.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.ImageQualitySettingsController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentImageQualitySettings extends FragmentSettingsBase {
	/**
	 * Holds one of the TYPE_ codes below, set only by the type-taking constructor. The no-argument
	 * constructor leaves it at 0, which matches no code, so both value lookups then return 0.
	 */
	private int _type;
	/**
	 * Codes 101 to 105 select which camera field and which AppConstants default this screen edits.
	 */
	public static final int TYPE_BRIGHTNESS = 101; 
	public static final int TYPE_CONTRAST = 102;
	public static final int TYPE_SHARPNESS = 103;
	public static final int TYPE_NOISE_FILTER = 104;
	public static final int TYPE_SATURATION = 105;
	
	private CheckBox _checkbox;
	private SeekBar _seekbar;
	private TextView _textProgress;
	
	private RadioButton radioButton;
	
	private ImageQualitySettingsController _imageQualitySettingsController = null;
	
	public int flag = 0;
    public int flag_radio = 0;
	
	public FragmentImageQualitySettings () {
		
	}
	
	public FragmentImageQualitySettings(int type) {
		_type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built first because initUI registers it as the listener on every control. It is given
		// the type so it knows which setting it handles.
		_imageQualitySettingsController = new ImageQualitySettingsController(this, _type);
		
		View view = inflater.inflate(R.layout.camera_setting_image_quality_item_settings, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		
		initializeTitleBar(view, R.string.title_video_settings);
		initUI(view);
    	
    	// The view must be focusable and hold focus for the controller, set as its key listener,
    	// to receive key events.
    	view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_imageQualitySettingsController);
		
		return view;
	}
	
	private void initUI(View view) {

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_imageQualitySettingsController);
		
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default_set);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_image_quality_settings);
		// Noise filter has no branch in the type check further down, so this label remains only
		// for TYPE_NOISE_FILTER; every other listed type overwrites it.
		tvTitle.setText(R.string.lbl_noise_filter);			
		
		_seekbar = (SeekBar) view.findViewById(R.id.sb_image_quality);
		_seekbar.setOnSeekBarChangeListener(_imageQualitySettingsController);
        
        _textProgress = (TextView) view.findViewById(R.id.tv_set_value_set);
        
    	int value = _getCameraImageQtyValue(_type);
    	int defaultValue = _getCameraImageDefaultQtyValue(_type);
    	// The checkbox is ticked only when the stored value equals the default, e.g. both 40. In
    	// either case the label and seek bar show the stored value and the bar stays enabled.
    	if (value == defaultValue) {
 			setSeekBarTextValue(value);
 			// The seek bar listener is already registered, so this setProgress also reaches the
 			// controller's progress callback.
 			setSeekBarValue(value);
 			_checkbox.setChecked(true);
 			enableSeekbar(true);
 			
     	} else{
     		setSeekBarTextValue(value);
 			setSeekBarValue(value);
 			enableSeekbar(true);
     	}
    	
    	if (_type == TYPE_BRIGHTNESS){
    		tvTitle.setText(R.string.brightness);
    	} else if (_type == TYPE_CONTRAST) {
    		tvTitle.setText(R.string.lbl_contrast);
    	} else if (_type == TYPE_SHARPNESS) {
    		tvTitle.setText(R.string.lbl_sharpness);
    	} else if (_type == TYPE_SATURATION) {
    		tvTitle.setText(R.string.lbl_saturation);
    	}
    	
    	// Registered after the initial setChecked above, so ticking the box for a default value at
    	// load time is not reported to the controller.
    	_checkbox.setOnCheckedChangeListener(_imageQualitySettingsController);
    	
    	ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_imageQualitySettingsController);
    	
    	pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
	}
	
	public void setDefaultChecked(boolean checked) {
		_checkbox.setChecked(checked);
	}
	
	/**
	 * Resolves the selected camera on every call. A type outside 101 to 105 falls through to 0.
	 */
	private int _getCameraImageQtyValue(int type) {
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		
		switch (type) {
		case TYPE_BRIGHTNESS:
			return camera.getImgBrightness();
		case TYPE_CONTRAST:
			return camera.getImgContrast();
		case TYPE_SHARPNESS:
			return camera.getImgSharpness();
		case TYPE_NOISE_FILTER:
			return camera.getImgNoiseFilter();
		case TYPE_SATURATION:
			return camera.getImgSaturation();
		default:
			break;
		}
		
		return 0;
	}
	
	/**
	 * Defaults come from fixed AppConstants values, not from the camera. Unknown types also give 0
	 * here, so for them value and default always compare equal.
	 */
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

	public void setDefault(boolean isDefault) {
		if(isDefault){
			radioButton.setChecked(true);
		}
	}
	
	public void setSeekBarTextValue(int value) {
		_textProgress.setText(""+value);
	}
	
	public int getSeekBarValue() {
		return _seekbar.getProgress();
	}
	
	public void setSeekBarValue(int progress) {
		_seekbar.setProgress(progress);
		
	}
	
	public void setSeekBarMaxValue(int max) {
		_seekbar.setMax(max);
	}
	
	public void enableSeekbar(boolean enable) {
		_seekbar.setEnabled(enable);
	}
	
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}
	
	@Override
	public void gotoPreviousScreen() {
		FragmentManager _fragmentManager = getFragmentManager();
		Fragment fragment = new FragmentImageQuality();
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Image_Quality");
		transaction.commit();		
	}
	@Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
	
	@Override
    public void onDestroy() {
    	// Releases the notifier registered in dialogOkButtonClicked, before the base class tears
    	// the fragment down.
    	_imageQualitySettingsController.unregisterNotifier();
    	
        super.onDestroy();
    }

	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled first, and the notifier is registered before either save
		// call starts. The camera save is issued before the server save.
		changeSaveButtonState(false);
    	_imageQualitySettingsController.registerNotifier();
		_imageQualitySettingsController.saveSettingsToCamera();
		_imageQualitySettingsController.setImageQualitySettingToServer();
	}
	
}
