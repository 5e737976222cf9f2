/*
 * Builds the tablet live-streaming settings screen. It inflates the layout, creates one
 * LiveStreamingTabletController that listens to every widget, and pre-selects each setting group
 * from the controller's current values or from the camera selected in VCCameraList. The controller
 * calls back into the public methods with integer group codes. These calls read the chosen option
 * as the string to send and keep each group's "set default" check box in step with its selection.
 * Saving starts in dialogOkButtonClicked, which registers the controller's notifier before asking
 * it to save to the camera and the server. onDestroy unregisters that notifier.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.LiveStreamingTabletController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentLiveStreamingTablet extends FragmentSettingsBase {

	/**
	 * Root of the inflated layout. Every findViewById in this class goes through it, so it must be
	 * assigned before _initUI runs.
	 */
	private View									_view;
	/**
	 * One controller per created view. It is the listener for all check boxes, radio buttons, the
	 * seek bar, the save image and key events, and _setRadioButton queries it, so it must exist
	 * before _initUI.
	 */
	private LiveStreamingTabletController 			_controller;
	private LinearLayout							_llBitRate;
	
	private SeekBar									_sbBitRate;
		
	private RadioButton _rb1Resolution,_rb2Resolution,_rb3Resolution;
	private RadioButton								_rb1FrameRate, _rb2FrameRate, _rb3FrameRate, _rb4FrameRate;
	private RadioButton								_rb1AdaptiveBitRate, _rb2AdaptiveBitRate ;
	private RadioButton								_rb1VideoStandard, _rb2VideoStandard;
	private RadioButton								_rb1ImageFlip, _rb2ImageFlip, _rb3ImageFlip, _rb4ImageFlip;
	/**
	 * Each group's "set default" box is checked when its default option is selected: the first
	 * button in each group except adaptive bit rate, which uses the second. For bit rate, the box
	 * is checked when the stored value equals AppConstants.LIVE_STREAMING_BIT_RATE.
	 */
	public CheckBox									_cbResolution;
	private CheckBox								_cbBitRate;
	private CheckBox								_cbFrameRate;
	public CheckBox                                 _cbAdaptiveBitRate;
	private CheckBox 								_cbVideoStandard;
	public CheckBox                                 _cbImageFlip;
	
	/**
	 * These start at 0 and are written only by checkedRadioValue, which sets 1 when the group's
	 * first button is checked and 0 otherwise. _setRadioButton never updates them, so they keep 0
	 * until the controller first asks for a value.
	 */
	public int resolutionFlag=0;
	public int flagFrameRate = 0;
	public int flagAdaptiveBitRate = 0;
	public int flagImageFlip = 0;
	public int flagVideoStandard = 0;
	
	private TextView								_tvBitRateProgress;
	/**
	 * Label texts of the two adaptive buttons, cached by checkedRadioValue when it compares them
	 * with the localized strings.
	 */
	private String _disableAdaptiveBitRate ;
	private String _enableAdaptiveBitRate;
	/**
	 * Image flip labels cached by checkedRadioValue. horz_flip holds the label of the third or the
	 * fourth button, whichever was checked last.
	 */
	String none,vertical_flip,horz_flip,rot_clk;
	/**
	 * Last image flip code read from the controller by _setRadioButton. Codes 1 to 4 select
	 * buttons 1 to 4.
	 */
	private int _liveStreamingImageFlip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the caller
		// attaches the returned view.
		_view = inflater.inflate(R.layout.live_streaming_tablet, container, false);
		_controller = new LiveStreamingTabletController(this);
		FontUtils.setRobotoFont(getActivity(), _view);
		
		setHasOptionsMenu(false);
		initializeTitleBar(_view, R.string.live_streaming);
		// _initUI must run before _adjustViews, because _llBitRate is only assigned inside
		// _initBitRateComponent.
		_initUI();
		_adjustViews(getResources().getConfiguration().orientation);
		
		// Taking focus in touch mode lets key events reach the controller's key listener.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		
		return _view;
	}
	
	/**
	 * Only the bit rate row adapts to orientation. This runs at creation and on every
	 * configuration change.
	 */
	private void _adjustViews(int orientation){
		adjustLayoutOrientation(_llBitRate, orientation);
	}
	
	private void _initUI(){
		
		// pbSave and ivSave are inherited from FragmentSettingsBase and must be set here before
		// the base class can toggle the save state.
		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_live_stream_tablet);
		ivSave = (ImageView) _view.findViewById(R.id.iv_save_live_stream_tablet);
		ivSave.setOnClickListener(_controller);

		// Each init attaches its listener before setting the initial state, so the controller's
		// change callbacks already fire while the screen is being filled.
		_initResolutionComponent();
		_initBitRateComponent();
		_initFrameRateComponent();
		_initAdaptiveBitRateComponent();
		_initImageFlipComponent();
		_initVideoStandardComponent();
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
		// Pairs with registerNotifier in dialogOkButtonClicked and runs before the base teardown.
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
	private void _initResolutionComponent() {
		
		_cbResolution = (CheckBox) _view.findViewById(R.id.cb_set_default_resolution_tablet);
		_cbResolution.setOnCheckedChangeListener(_controller);
		
		RadioGroup rbResolutionGroup = (RadioGroup) _view.findViewById(R.id.radio_resolution);
		
		_rb1Resolution = (RadioButton) rbResolutionGroup.findViewById(R.id.radio_720p);
		_rb2Resolution = (RadioButton) rbResolutionGroup.findViewById(R.id.radio_wvga);
		_rb3Resolution = (RadioButton) rbResolutionGroup.findViewById(R.id.radio_wqvga);
		
		_rb1Resolution.setOnClickListener(_controller);
		_rb2Resolution.setOnClickListener(_controller);
		_rb3Resolution.setOnClickListener(_controller);
		
		// Because the check-box listener is already attached, checking _cbResolution here notifies
		// the controller as well.
		_setRadioButton(R.id.radio_resolution);
	}
	
	private void _initImageFlipComponent() {
		
		_cbImageFlip = (CheckBox) _view.findViewById(R.id.cb_set_default_image_flip_tablet);
		_cbImageFlip.setOnCheckedChangeListener(_controller);
		
		RadioGroup rbImageFlipGroup = (RadioGroup) _view.findViewById(R.id.radio_image_flip);
		
		_rb1ImageFlip = (RadioButton) rbImageFlipGroup.findViewById(R.id.radio_img_flip_1);
		_rb2ImageFlip = (RadioButton) rbImageFlipGroup.findViewById(R.id.radio_img_flip_2);	
		_rb3ImageFlip = (RadioButton) rbImageFlipGroup.findViewById(R.id.radio_img_flip_3);
		_rb4ImageFlip = (RadioButton) rbImageFlipGroup.findViewById(R.id.radio_img_flip_4);	
	
		_rb1ImageFlip.setOnClickListener(_controller);
		_rb2ImageFlip.setOnClickListener(_controller);
		_rb3ImageFlip.setOnClickListener(_controller);
		_rb4ImageFlip.setOnClickListener(_controller);
		
		_setRadioButton(R.id.radio_image_flip);
	}
	
	private void _initFrameRateComponent() {
		
		_cbFrameRate = (CheckBox) _view.findViewById(R.id.cb_set_default_frame_rate_tablet);
		_cbFrameRate.setOnCheckedChangeListener(_controller);
		
		RadioGroup rbFrameRateGroup = (RadioGroup) _view.findViewById(R.id.radio_frame_rate_tablet);
		
		_rb1FrameRate = (RadioButton) rbFrameRateGroup.findViewById(R.id.radio_0);
		_rb2FrameRate = (RadioButton) rbFrameRateGroup.findViewById(R.id.radio_15);
		_rb3FrameRate = (RadioButton) rbFrameRateGroup.findViewById(R.id.radio_10);
		_rb4FrameRate = (RadioButton) rbFrameRateGroup.findViewById(R.id.radio_5);	
	
		_rb1FrameRate.setOnClickListener(_controller);
		_rb2FrameRate.setOnClickListener(_controller);
		_rb3FrameRate.setOnClickListener(_controller);
		_rb4FrameRate.setOnClickListener(_controller);
		
		_setRadioButton(R.id.radio_frame_rate_tablet);
	}

	private void _initBitRateComponent() {
		
    	_llBitRate = (LinearLayout) _view.findViewById(R.id.ll_bit_rate);
    	
    	_tvBitRateProgress = (TextView) _view.findViewById(R.id.tv_set_value_bit_rate_tablet);
    	
    	_cbBitRate = (CheckBox) _view.findViewById(R.id.cb_set_default_bit_rate_tablet);
    	_cbBitRate.setOnCheckedChangeListener(_controller);
    	
    	_sbBitRate = (SeekBar) _view.findViewById(R.id.sb_bit_rate_tablet);
    	_sbBitRate.setOnSeekBarChangeListener(_controller);
    	// Progress is limited to 0..4000. setProgress clamps to this range, but the text shows the
    	// raw value, so a stored 5000 reads "5000 Kbps" with the bar at 4000.
    	_sbBitRate.setMax(4000);
    	
    	TextView lowWidthLabel = (TextView) _view.findViewById(R.id.tv_low_bit_rate_tablet);
    	TextView highWidthLabel = (TextView) _view.findViewById(R.id.tv_high_bit_rate_tablet);
    	lowWidthLabel.setText(getString(R.string.live_streaming_bitrate_low));
    	highWidthLabel.setText(getString(R.string.live_streaming_bitrate_high));
    	// The selected camera's record is dereferenced without a check, so a camera must be
    	// selected and present in VCCameraList.
    	String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
    	int bitRateValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getStream0BitrateValue();
		// The label and the bar are both set from the stored stream-0 bitrate, using code 112.
		setSeekBarTextValue(bitRateValue, 112);
		setSeekBarValue(bitRateValue, 112);
		
		// The box is checked only on an exact match with the constant. In both branches the seek
		// bar stays enabled.
		if(bitRateValue == AppConstants.LIVE_STREAMING_BIT_RATE){
			_cbBitRate.setChecked(true);
			enableSeekbar(true, 112);
		}else{
			enableSeekbar(true, 112);
		}
		
	}

	private void _initAdaptiveBitRateComponent() {
		
		_cbAdaptiveBitRate = (CheckBox) _view.findViewById(R.id.cb_set_default_adpative_bit_rate_tablet);
		_cbAdaptiveBitRate.setOnCheckedChangeListener(_controller);
		
		// The adaptive bit rate group is the layout's radio_monitor_light group.
		RadioGroup rbAdativeBitRateGroup = (RadioGroup) _view.findViewById(R.id.radio_monitor_light);
		
		_rb1AdaptiveBitRate = (RadioButton) rbAdativeBitRateGroup.findViewById(R.id.radio_disable);	
		_rb2AdaptiveBitRate = (RadioButton) rbAdativeBitRateGroup.findViewById(R.id.radio_enable);
	 	_rb1AdaptiveBitRate.setOnClickListener(_controller);
	 	_rb2AdaptiveBitRate.setOnClickListener(_controller);
		
	 	_setRadioButton(R.id.radio_monitor_light);
	}

	private void _initVideoStandardComponent(){
		
		_cbVideoStandard = (CheckBox) _view.findViewById(R.id.cb_set_default_video_standard_tablet);
		_cbVideoStandard.setOnCheckedChangeListener(_controller);
		
		RadioGroup rgVideoStandard = (RadioGroup) _view.findViewById(R.id.rg_video_standard);
		
		_rb1VideoStandard = (RadioButton) rgVideoStandard.findViewById(R.id.radio_pal);
	 	_rb2VideoStandard = (RadioButton) rgVideoStandard.findViewById(R.id.radio_ntsc);
		
	 	_rb1VideoStandard.setOnClickListener(_controller);
	 	_rb2VideoStandard.setOnClickListener(_controller);
	 	
	 	_setRadioButton(R.id.rg_video_standard);
	}
	
	/**
	 * Only the bit rate (112) is handled. Any other value does nothing.
	 */
	public void setSeekBarTextValue(int value, int seekBar) {
		
		switch(seekBar){
		
		case 112:
			_tvBitRateProgress.setText(value + " Kbps");
			break;
		
		}
		
	}
	
	/**
	 * Only code 112 has an effect. Any other code is ignored.
	 */
	public void enableSeekbar(boolean enable, int seekBar) {
		
		switch(seekBar){
		case 112:
			_sbBitRate.setEnabled(enable);
			break;	
		}
		
	}
	
	/**
	 * Only code 112 has an effect, and the value is clamped to the seek bar's 0..4000 range.
	 */
	public void setSeekBarValue(int value, int seekBar) {
				switch(seekBar){
				case 112:
					_sbBitRate.setProgress(value);
					break;
			}
	}
	
	/**
	 * Selects a group's button and sets its check box from the current stored value. Unlike the
	 * public methods, which take integer codes, this switch is keyed by the layout's RadioGroup
	 * ids.
	 */
	private void _setRadioButton(int radioButtonGroup) {
		switch (radioButtonGroup) {
		case R.id.radio_resolution:
			// The button labels themselves are the values compared, case-insensitively, so they
			// must match the resolution strings the controller returns.
			String res1 = (String) _rb1Resolution.getText();
			String res2 = (String) _rb2Resolution.getText();
			String res3 = (String) _rb3Resolution.getText();
			
			String _liveStreamingResolution = _controller.getLiveStreamingResolutionValue();
			if(!TextUtils.isEmpty(_liveStreamingResolution)){//value may not be saved on the camera
			if (_liveStreamingResolution.equalsIgnoreCase(res1)) {
				_rb1Resolution.setChecked(true);
				_cbResolution.setChecked(true);
			} else if (_liveStreamingResolution.equalsIgnoreCase(res2)) {
				_rb2Resolution.setChecked(true);
				_cbResolution.setChecked(false);
			} else if (_liveStreamingResolution.equalsIgnoreCase(res3)) {
				_rb3Resolution.setChecked(true);
				_cbResolution.setChecked(false);
			}
			}

			break;
		case R.id.radio_frame_rate_tablet:
			// The labels of buttons 2 to 4 are parsed as integers, so they must contain only
			// digits or parseInt throws. The first button's label is never parsed.
			int frameRate2 = Integer.parseInt(_rb2FrameRate.getText().toString());
			int frameRate3 = Integer.parseInt(_rb3FrameRate.getText().toString());
			int frameRate4 = Integer.parseInt(_rb4FrameRate.getText().toString());
			
			int liveStreamingFrameRate = _controller.getLiveStreamingFrameRateValue();
			// Any value matching none of the three parsed labels falls through to the first
			// button, which is treated as the default and checks the box.
			if (liveStreamingFrameRate == frameRate2) {
				_rb2FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else if (liveStreamingFrameRate == frameRate3) {
				_rb3FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else if (liveStreamingFrameRate == frameRate4) {
				_rb4FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else {
				_rb1FrameRate.setChecked(true);
				_cbFrameRate.setChecked(true);
			}
			break;

		case R.id.radio_monitor_light:
			// Only 0 (first button) and 1 (second button, box checked) are handled. Any other
			// value leaves the group and the box untouched.
			int	adaptiveBitRateValue	=	_controller.getAdaptiveBitrateValue();
			
			if( adaptiveBitRateValue == 0)
			{
				_rb1AdaptiveBitRate.setChecked(true);
				_cbAdaptiveBitRate.setChecked(false);
			}
			if( adaptiveBitRateValue == 1)
			{
				_rb2AdaptiveBitRate.setChecked(true);
				_cbAdaptiveBitRate.setChecked(true);

			}
			break;
			
		case R.id.rg_video_standard:
			
			// The video standard comes straight from the camera's power line frequency mode, not
			// from the controller. Mode 0 selects the first button, and any nonzero mode selects
			// the second.
			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			int mode = VCCameraList.getInstance().getCameraById(selectedCameraId).getPowerLineFrequencyMode();
			if(0 == mode){
				_rb1VideoStandard.setChecked(true);
				_cbVideoStandard.setChecked(true);
			}else{
				_rb2VideoStandard.setChecked(true);
				_cbVideoStandard.setChecked(false);
			}
			break;
			
		case R.id.radio_image_flip:
			
			_liveStreamingImageFlip = _controller.getLiveStreamingImageFlipValue();
			
			
			int img_flip = _liveStreamingImageFlip;
			// Codes 1 to 4 map to buttons 1 to 4. Any other code leaves nothing checked and the
			// box unchanged.
			if(img_flip == 1){
				_rb1ImageFlip.setChecked(true);
				_cbImageFlip.setChecked(true);
			}
			else if(img_flip == 2){
				_rb2ImageFlip.setChecked(true);
				_cbImageFlip.setChecked(false);
			}
			else if(img_flip == 3){
				_rb3ImageFlip.setChecked(true);
				_cbImageFlip.setChecked(false);
			}
			else if(img_flip == 4){
				_rb4ImageFlip.setChecked(true);
				_cbImageFlip.setChecked(false);
			}
			break;
			
		}
	}
	
	/**
	 * Returns the string to send for the checked button of the group with the given code: 110
	 * resolution, 114 frame rate, 116 adaptive, 141 video standard, 117 image flip. As a side
	 * effect it updates that group's flag and check box. It returns null for an unknown code, when
	 * no button is checked, or when an adaptive or flip label differs from its localized string.
	 */
	public String checkedRadioValue(int radioButtonGroup) {
		String radioValue = null;
		
		switch(radioButtonGroup){
			case 110:
			if(_rb1Resolution.isChecked()){
				resolutionFlag=1;//to make check box true when 720p is selected manually
				radioValue = (String) _rb1Resolution.getText();
				_cbResolution.setChecked(true);//to make check box true when 720p is selected manually.
				
			}
		
		else if(_rb2Resolution.isChecked()){
			resolutionFlag=0;
			radioValue = (String) _rb2Resolution.getText();
			_cbResolution.setChecked(false);//to make check box false when a resolution other than 720p is selected.
			
		}
				else if(_rb3Resolution.isChecked()){
					resolutionFlag=0;
					radioValue = (String) _rb3Resolution.getText();
					_cbResolution.setChecked(false);//to make check box false when a resolution other than 720p is selected.
				}	
				break;
				
		case 114:
			// The first frame-rate button returns the literal "30" rather than its label, while
			// the other three return their label text.
			if(_rb1FrameRate.isChecked()){
				flagFrameRate=1;
				radioValue = "30";
				_cbFrameRate.setChecked(true);
			}
		
			else if(_rb2FrameRate.isChecked()){
				flagFrameRate=0;
				radioValue = _rb2FrameRate.getText().toString();
				_cbFrameRate.setChecked(false);
			}
			
			else if(_rb3FrameRate.isChecked()){
				flagFrameRate=0;
				radioValue = _rb3FrameRate.getText().toString();
				_cbFrameRate.setChecked(false);
			}
			
			else if(_rb4FrameRate.isChecked()){
				flagFrameRate=0;
				radioValue = _rb4FrameRate.getText().toString();
				_cbFrameRate.setChecked(false);
			}
			break;	
	
		case 116:
			
			if(_rb1AdaptiveBitRate.isChecked()){
				flagAdaptiveBitRate=1;
				_disableAdaptiveBitRate = _rb1AdaptiveBitRate.getText().toString();
				
				// The result is set only if the label equals the localized string. On a mismatch
				// it stays null, although the flag and check box are still updated.
				if( _disableAdaptiveBitRate.equals(getString(R.string.lbl_disable)))
				{
					radioValue = "0"; 
				}
				
				_cbAdaptiveBitRate.setChecked(false);
			}
		
			else if(_rb2AdaptiveBitRate.isChecked()){
				flagAdaptiveBitRate=0;
				_enableAdaptiveBitRate = _rb2AdaptiveBitRate.getText().toString();
				
				if( _enableAdaptiveBitRate.equals(getString(R.string.lbl_enable)))
				{
					radioValue = "1";
				}
				_cbAdaptiveBitRate.setChecked(true);
			}
			break;
			
			
		case 141:
			// Returns "0" or "1", the same mode values _setRadioButton reads, so 0 selects the
			// first button on both paths.
			if(_rb1VideoStandard.isChecked()){
				flagVideoStandard=1; 
				radioValue = "0";
				_cbVideoStandard.setChecked(true);
			}else if(_rb2VideoStandard.isChecked()){
				flagVideoStandard=0; 
				radioValue = "1";
				_cbVideoStandard.setChecked(false);
			}
			
			break;
		
		case 117:
			// Returns the codes "1" to "4", the same codes _setRadioButton reads from the
			// controller.
			if(_rb1ImageFlip.isChecked()){
				flagImageFlip=1;
				none = _rb1ImageFlip.getText().toString();
				if(  none.equals(getString(R.string.none)))
				{
					radioValue = "1"; 
				}
				_cbImageFlip.setChecked(true);
			}
			
			else if(_rb2ImageFlip.isChecked()){
				flagImageFlip=0;
				vertical_flip = _rb2ImageFlip.getText().toString();
				if( vertical_flip.equals(getString(R.string.vertical_flip)))
				{
					radioValue = "2"; 
				}
				_cbImageFlip.setChecked(false);	
			}
		
			else if(_rb3ImageFlip.isChecked()){
				flagImageFlip=0;
				horz_flip = _rb3ImageFlip.getText().toString();
				if( horz_flip.equals(getString(R.string.horizontal_flip)))
				{
					radioValue = "3"; 
				}
				_cbImageFlip.setChecked(false);
			}
			
			else if(_rb4ImageFlip.isChecked()){
				flagImageFlip=0;
				horz_flip = _rb4ImageFlip.getText().toString();
				if( horz_flip.equals(getString(R.string.center_rotate)))
				{
					radioValue = "4"; 
				}
				_cbImageFlip.setChecked(false);	
			}        
			break;			
		}
		
		return radioValue;
	}

	/**
	 * When the box is checked, this selects the group's default button. Unchecking does nothing,
	 * so the current selection stays. setChecked does not fire the buttons' click listeners, so
	 * the controller is not called back from here.
	 */
	public void setDefault(boolean isChecked, int radioButtonGroup) {
		switch (radioButtonGroup) {
		case 110:
			if (isChecked){
				_rb1Resolution.setChecked(true);
				
			}break;
			
		case 114:
			if (isChecked) {
				_rb1FrameRate.setChecked(true);
				
			} break;
			
		case 116:
			if (isChecked) {
				_rb2AdaptiveBitRate.setChecked(true);
				
			} break;
			
			
		case 141:
			if (isChecked) {
				_rb1VideoStandard.setChecked(true);
				
			} break;
			
		case 117:
			if (isChecked) {
				_rb1ImageFlip.setChecked(true);
				
			} break;
			
		}
	}
	
	/**
	 * Only code 112 sets the bit rate box. Any other id is ignored.
	 */
	public void setDefaultChecked(int checkBoxId, boolean value) {
		if(checkBoxId == 112){
			_cbBitRate.setChecked(value);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-lays out the bit rate row for the new orientation.
		_adjustViews(newConfig.orientation);
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The notifier is registered before both save calls, and the save button state is switched
		// off first.
		_controller.registerNotifier();
		changeSaveButtonState(false);
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(152);
	}

	@Override
	public void gotoPreviousScreen() {
	}
	
}
