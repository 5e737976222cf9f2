/*
 * Edits the selected camera's time zone and daylight saving flag. The camera model's values at
 * construction are the baseline, and the fragment's current values are compared with them.
 * Touching the time zone field opens a picker dialog. Saving copies the fragment's values into the
 * camera model and then sends them to the server through the base class with code 131. On tablets,
 * the back key goes to the previous fragment.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentSetTimeZone;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class SetTimeZoneController extends SettingsBaseController implements View.OnClickListener, View.OnTouchListener,
		View.OnKeyListener {

	private FragmentSetTimeZone _fragment;
	/**
	 * Baseline daylight saving flag, used only by isSettingsChanged.
	 */
	private boolean _daylightSaving;
	/**
	 * Baseline time zone string, compared with the fragment's current value.
	 */
	private String _prevTimeZone;

	public SetTimeZoneController(FragmentSetTimeZone frag) {
		super(frag);
		_fragment = frag;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevTimeZone = VCCameraList.getInstance().getCameraById(cameraId).getTimeZone();
		_daylightSaving = VCCameraList.getInstance().getCameraById(cameraId).isDstEnabled();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_back:
			// Back goes straight to the previous fragment here, without checking
			// isSettingsChanged.
			_fragment.gotoPreviousFragment();
			break;
		case R.id.iv_save:
			_fragment.changeSaveButtonState(false);
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(131);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Only the press-down is used, so each touch opens the dialog once; other actions return
		// false.
		if (action == MotionEvent.ACTION_DOWN) {
			_fragment.displaySelectTimezoneDialog();
			return true;
		}
		return false;
	}

	@Override
	public boolean isSettingsChanged() {
		boolean daylightSave = _fragment.isDaylightSavingOn();
		String timezone = _fragment.getTimeZone();

		// A change in either the daylight saving flag or the time zone counts; the fragment's time
		// zone must not be null.
		if ((daylightSave != _daylightSaving)
				|| (!timezone.equals(_prevTimeZone))) {
			return true;
		}
		return false;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		boolean daylightSave = _fragment.isDaylightSavingOn();
		String timezone = _fragment.getTimeZone();
		VCCameraList.getInstance().getCameraById(cameraId)
				.setDstEnabled(daylightSave);
		VCCameraList.getInstance().getCameraById(cameraId).setTimeZone(timezone);

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Handled only on tablets; on other devices false is returned and the key is left to the
		// system.
		if (keyCode == KeyEvent.KEYCODE_BACK && DeviceUtils.isTabletDevice()) {
			_fragment.gotoPreviousFragment();
			return true;
		}
		return false;
	}

}
