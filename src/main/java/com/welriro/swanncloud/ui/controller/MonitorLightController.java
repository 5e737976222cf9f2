/*
 * Backs a monitor-light setting screen for the selected camera. The constructor records the
 * camera's current pwled value, and radio clicks and the default checkbox are forwarded to the
 * fragment. The save click writes the fragment's checked value into the camera model before the
 * server save starts.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentMonitorLight;

public class MonitorLightController extends SettingsBaseController implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private VCCamera _camera;
	
	private FragmentMonitorLight _monitorLight = null;
	
	/**
	 * Value at construction; isSettingsChanged compares the camera model against it, and nothing
	 * here updates it after a save.
	 */
	private int _prevMonitorLigthValue;
	
	public MonitorLightController(FragmentMonitorLight monitorLightFragment) {
		super(monitorLightFragment);
		_monitorLight = monitorLightFragment;
		
		String strCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(strCameraId);

		_prevMonitorLigthValue = _camera.getPwled();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When ticked and the fragment's flag is 0, the checked radio value is read again.
		if (isChecked) {
			_monitorLight.setDefault(true);
			if (_monitorLight.flag == 0) {
				_setMonitorLightFrmUser();
			}
		} else {
			_monitorLight.setDefault(false);
		}
	}

	private void _setMonitorLightFrmUser() {
		_monitorLight.checkedRadioValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_disable:
		case R.id.radio_enable:
			_setMonitorLightFrmUser();
			break;
		case R.id.iv_save:
			// Unlike the live-streaming screen, the save click goes ahead without checking
			// isSettingsChanged and passes 162 to the server save.
			registerNotifier();
			_monitorLight.changeSaveButtonState(false);
			saveSettingsToCamera();
			saveSettingsToServer(162);
			break;
		}
	}

	public int getCameraMonitorLightValue(){
		return _camera.getPwled();
	}

	@Override
	public boolean isSettingsChanged() {
		// Compares the model, not the screen, so a change only shows once saveSettingsToCamera has
		// written one.
		String strSelectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(
				strSelectedCameraId);
		if(camera.getPwled() != _prevMonitorLigthValue)
			return true;
		else
			return false;
	}

	@Override
	public void saveSettingsToCamera() {
		int monitorValue = _monitorLight.checkedRadioValue();
		String strSelectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(
				strSelectedCameraId);
		camera.setPwled(monitorValue);
	}
}
