/*
 * Screen for setting the event delay with a seek bar, a text label and a set-default check box.
 * onCreateView creates an EventDelayController. initUI reads the selected camera's current delay
 * from the shared camera list, then wires the controller to the back button, seek bar, check box
 * and save button. The controller updates the screen through setSeekBarTextValue, setSeekBarValue
 * and setDefaultEventDelayChecked, and reads the box through isCheckedCheckbox. Confirming the
 * save dialog disables the save button, registers the notifier and saves to camera and server.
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
import com.welriro.swanncloud.ui.controller.EventDelayController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentEventDelay extends FragmentSettingsBase {

	private View           view                  = null;
	private EventDelayController _eventDelayController = null;
	private SeekBar        _seekbar              = null;
	private TextView       _tvProgress           = null;
	private CheckBox       _checkbox             = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view                  = inflater.inflate(R.layout.camera_setting_event_delay, container, false);
		_eventDelayController = new EventDelayController(this);

		FontUtils.setRobotoFont(getActivity(), view);

		/* For set the title to the fragment */
		setHasOptionsMenu(true);
		initializeTitleBar(view, R.string.title_event_settings);

		initUI(view);


		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_eventDelayController);

		return view;

	}

	private void initUI(View view) {

		ImageView iv = (ImageView) view.findViewById(R.id.iv_back);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(_eventDelayController);

		/* For EventDealy Progress */
		_seekbar    = (SeekBar) view.findViewById(R.id.sb_event_delay);
		_tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox   = (CheckBox) view.findViewById(R.id.cb_set_default);
		// The seek bar holds ten times the stored delay, so a delay of 3 sets progress 30 while
		// the label shows 3. A delay of exactly 1 also checks the default box.
		int eventDelay  = getCameraEventDelayValue();
		setSeekBarTextValue(eventDelay);
		setSeekBarValue(eventDelay * 10);
		if(eventDelay == 1){
			_checkbox.setChecked(true);
		}

		// Listeners are attached only after the initial values are set, so the startup setProgress
		// and setChecked calls are not reported to the controller.
		_seekbar.setOnSeekBarChangeListener(_eventDelayController);
		_checkbox.setOnCheckedChangeListener(_eventDelayController);

		/* For Save */
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_eventDelayController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

	}

	/**
	 * Reads from whichever camera is currently selected in the singleton camera list, looked up by
	 * its unique id.
	 */
	public int getCameraEventDelayValue(){
		String uniqueId= VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(uniqueId).getEventDelay();
	}

	public void setSeekBarTextValue(int progress) {
		// The count chooses the plural form of the label, and the same number fills its
		// placeholder.
		String eventDelayValue = getResources().getQuantityString(R.plurals.lbl_event_delay_value, progress, progress);
		_tvProgress.setText(eventDelayValue);
	}

	public void setSeekBarValue(int progress) {
		_seekbar.setProgress(progress);
	}

	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}

	@Override
	public void gotoPreviousScreen() {

		// Back navigation leads to a new video analytics fragment, not to the cloud storage screen
		// the other settings fragments return to.
		FragmentVideoAnalytics fragmentVideoAnalytics = new FragmentVideoAnalytics();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container, fragmentVideoAnalytics, "Fragment_Video_Analytics");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made when the save dialog is confirmed.
		_eventDelayController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_eventDelayController.registerNotifier();
		_eventDelayController.saveSettingsToCamera();
		_eventDelayController.saveSettingsToServer(108);
	}
	
	public void setDefaultEventDelayChecked(boolean checked){
		_checkbox.setChecked(checked);
	}

}
