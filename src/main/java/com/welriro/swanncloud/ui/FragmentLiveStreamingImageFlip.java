/*
 * Shows a four-option image flip setting for live streaming and sends clicks, checkbox changes,
 * save and back taps, and key events to one ImageFlipController. On creation the controller's
 * current value preselects a radio button. Later, checkedRadioValue maps the checked radio to 1–4
 * and keeps the default checkbox and flag in step with option 1. After the dialog's OK, the
 * controller's notifier is registered and settings are saved to camera and server. onDestroy
 * unregisters it.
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
import com.welriro.swanncloud.ui.controller.ImageFlipController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * <b>Purpose</b>:Fragment for Displaying Camera Image Flip
 * */
public class FragmentLiveStreamingImageFlip extends FragmentSettingsBase {

    private ImageFlipController _imageFlipController = null;
    private RadioButton _rb1;
    private RadioButton _rb2;
    private RadioButton _rb3;
    private RadioButton _rb4;
    private CheckBox _checkbox;
    
    /**
     * Holds the value last read from the controller in _setRadioButton; 0 leaves every radio
     * unchecked.
     */
    private int _liveStreamingImageFlip;
 	/**
 	 * Set to 1 when checkedRadioValue finds option 1 checked and to 0 for options 2 to 4;
 	 * setDefault does not change it.
 	 */
 	public int flag = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.camera_setting_imageflip, container, false);
        _imageFlipController = new ImageFlipController(this);
        FontUtils.setRobotoFont(this.getActivity(), view);
        initializeTitleBar(view, R.string.title_video_settings);

		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_resolution);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		_rb1 = (RadioButton) rg.findViewById(R.id.radio_1);
		_rb2 = (RadioButton) rg.findViewById(R.id.radio_2);
		_rb3 = (RadioButton) rg.findViewById(R.id.radio_3);
		_rb4 = (RadioButton) rg.findViewById(R.id.radio_4);

		_rb1.setOnClickListener(_imageFlipController);
		_rb2.setOnClickListener(_imageFlipController);
		_rb3.setOnClickListener(_imageFlipController);
		_rb4.setOnClickListener(_imageFlipController);
		// This runs before the checkbox listener is attached on the next line, so checking the box
		// here does not notify the controller.
		_setRadioButton();
		_checkbox.setOnCheckedChangeListener(_imageFlipController);
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setOnClickListener(_imageFlipController);
        pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
        final ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_imageFlipController);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_imageFlipController);
        return view;
    }

	/**
	 * Returns the value of checked radio button
	 */

	public int checkedRadioValue() {
		// Stays 0 when no radio is checked, for example when the stored value was outside 1 to 4
		// and the user has not clicked one yet.
		int retval = 0;
		if (_rb1.isChecked()) {
			retval = 1;
			flag = 1;
			// Option 1 is treated as the default, so the box follows it; setChecked fires the
			// controller's checked-change listener whenever the state actually changes.
			_checkbox.setChecked(true);
		} else if (_rb2.isChecked()) {
			retval = 2;
			flag = 0;
			_checkbox.setChecked(false);
		} else if (_rb3.isChecked()) {
			retval = 3;
			flag = 0;
			_checkbox.setChecked(false);
		} else if (_rb4.isChecked()) {
			retval = 4;
			flag = 0;
			_checkbox.setChecked(false);
		}
		return retval;
	}
	
	/**
	 * Sets radio button for current imageflip value. and check the checkbox if
	 * this value is default one
	 * 
	 * 
	 */

	private void _setRadioButton() {

		_liveStreamingImageFlip = _imageFlipController.getLiveStreamingImageFlipValue();
		// Values other than 1 to 4 match no branch; the checkbox is checked only for 1 and
		// otherwise keeps its layout state.
		if (_liveStreamingImageFlip != 0) {
			if (_liveStreamingImageFlip == 1) {
				_rb1.setChecked(true);
				_checkbox.setChecked(true);
            }
			if (_liveStreamingImageFlip == 2) {
				_rb2.setChecked(true);
            }
			if (_liveStreamingImageFlip == 3) {
				_rb3.setChecked(true);
            }
			if (_liveStreamingImageFlip == 4) {
				_rb4.setChecked(true);
            }
        }
    }
	
		/**
	 * Sets Default radiobutton
	 * 
	 */
	public void setDefault(final boolean isDefault) {
		// A false argument leaves the selection unchanged, and neither flag nor checkbox is
		// touched here.
		if (isDefault == true) {
			_rb1.setChecked(true);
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
        // Removal and add are committed in one transaction, so the container swaps straight to a
        // fresh live streaming screen.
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
        // Releases the notifier registered in dialogOkButtonClicked before the base class tears
        // down.
        _imageFlipController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // The save button is disabled first, and the notifier is registered before both saves so
        // it is in place when they start; 117 is passed to the server save unchanged.
        changeSaveButtonState(false);
        _imageFlipController.registerNotifier();
        _imageFlipController.saveSettingsToCamera();
        _imageFlipController.saveSettingsToServer(117);
    }
}
