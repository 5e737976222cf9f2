/*
 * Lets the user pick one of five motion-direction options plus a "set default" checkbox, and
 * routes every radio click, checkbox change, save or back tap and key event to one
 * MotionDirectionController built per view. The controller supplies the stored direction code 0–4,
 * which preselects _rb1 to _rb5. checkedRadioValue maps the checked button back to that code and
 * keeps the checkbox in step with it. Confirming the save dialog registers the controller's
 * notifier and then pushes the settings to the camera and to the server. onDestroy unregisters the
 * notifier, and back navigation swaps in FragmentVideoAnalytics.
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
import com.welriro.swanncloud.ui.controller.MotionDirectionController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentMotionDirection extends FragmentSettingsBase {

	private MotionDirectionController _motionDirectionController = null;
	private RadioButton _rb1, _rb2, _rb3, _rb4, _rb5;
	private CheckBox _checkbox ;
	private int _motionDirection;
	/**
	 * Set to 1 by checkedRadioValue when _rb1 is checked and to 0 for any other checked button; it
	 * stays unchanged when no button is checked.
	 */
	public int flag=0;
	String none;
	String up;
	String down ;
	String left ;
	String right;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.motion_direction, container,false);
		// Must exist before _setRadioButton, which reads the stored direction from it.
		_motionDirectionController = new MotionDirectionController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		initializeTitleBar(view, R.string.title_event_settings);
		RadioGroup rGroup =  (RadioGroup) view.findViewById(R.id.radio_motion_direction);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		_rb1 = (RadioButton) rGroup.findViewById(R.id.radio_none);
		_rb2 = (RadioButton) rGroup.findViewById(R.id.radio_up);
		_rb3 = (RadioButton) rGroup.findViewById(R.id.radio_down);
		_rb4 = (RadioButton) rGroup.findViewById(R.id.radio_left);
		_rb5 = (RadioButton) rGroup.findViewById(R.id.radio_right);
		_rb1.setOnClickListener(_motionDirectionController);
		_rb2.setOnClickListener(_motionDirectionController);
		_rb3.setOnClickListener(_motionDirectionController);
		_rb4.setOnClickListener(_motionDirectionController);
		_rb5.setOnClickListener(_motionDirectionController);
		
		// Runs before the checkbox listener is attached on the next line, so checking the box for
		// code 0 does not reach the controller as a user change.
		_setRadioButton();
		_checkbox.setOnCheckedChangeListener(_motionDirectionController);
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_motionDirectionController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_motionDirectionController);
		
		// The root view has to hold focus for the key listener below to receive key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_motionDirectionController);
		return view;
	}
	
	/**
	 * Returns 1–4 for _rb2–_rb5 only when that button's text equals the matching string resource,
	 * and returns 0 for _rb1, for no checked button or for a text mismatch. Example: _rb4 checked
	 * with text equal to R.string.left sets flag to 0, unchecks the box and returns 3. Only an
	 * _rb1 selection checks the box.
	 */
	public int checkedRadioValue(){
		
		if(_rb1.isChecked()){
			flag=1;
			 none = _rb1.getText().toString(); 
			 none.equals(getString(R.string.none));
			 _checkbox.setChecked(true); 
		}
		else if (_rb2.isChecked()){
			flag=0;
			up = _rb2.getText().toString(); 
			boolean isUp = up.equals(getString(R.string.up));
			_checkbox.setChecked(false); 
			if(isUp){
				return 1;
			}
		}
		else if (_rb3.isChecked()){
			flag=0;
			down = _rb3.getText().toString(); 
			boolean isDown = down.equals(getString(R.string.down));
			_checkbox.setChecked(false); 
			if(isDown){
				 return 2;
			}
		}
		else if (_rb4.isChecked()){
			flag=0;
			left = _rb4.getText().toString();
			boolean isLeft = left.equals(getString(R.string.left));
			_checkbox.setChecked(false); 
			 if(isLeft){
				 return 3;
			 }
		}
		else if (_rb5.isChecked()){
			flag=0;
			right = _rb5.getText().toString(); 
			boolean isRight = right.equals(getString(R.string.right));
			_checkbox.setChecked(false); 
			 if(isRight){
				 return 4;
		
			 }
		}
		return 0;
		
	}

	
	
	/**
	 * A code outside 0–4 leaves every button unchecked, and only code 0 also checks the default
	 * box.
	 */
	private void _setRadioButton(){
		
		_motionDirection = _motionDirectionController.getMotionDirectionValue();
		
		if (_motionDirection==0){
			_rb1.setChecked(true);
			_checkbox.setChecked(true);
		}else if(_motionDirection==1){
			_rb2.setChecked(true);
		}else if(_motionDirection==2){
			_rb3.setChecked(true);
		}else if(_motionDirection==3){
			_rb4.setChecked(true);
		}else if(_motionDirection==4){
			_rb5.setChecked(true);
		}
		
	}
	
	/**
	 * A false argument leaves the current selection as it is.
	 */
	public void setDefault(boolean isFocused){
		if(isFocused){
			_rb1.setChecked(true);
		}
	}
	
	
	@Override
	public void gotoPreviousScreen() {
		FragmentVideoAnalytics fragment = new FragmentVideoAnalytics();
        // Removing this fragment and adding the analytics one in a single transaction swaps them
        // in one step, and the tag lets the new fragment be found later.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, fragment, "Fragment_Video_Analytics");
        ft.commit();
	}

	
	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		_motionDirectionController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {

		// The save button is disabled and the notifier registered before either save starts, and
		// 151 is passed through to saveSettingsToServer unchanged.
		changeSaveButtonState(false);
		_motionDirectionController.registerNotifier();
		_motionDirectionController.saveSettingsToCamera();
		_motionDirectionController.saveSettingsToServer(151);

	}

}
