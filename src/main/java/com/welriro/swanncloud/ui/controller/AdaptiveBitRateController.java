/*
 * Edits the adaptive bit-rate setting of the selected camera: the fragment's radio choice is
 * compared with the value read at construction to decide whether leaving needs a save prompt, and
 * saving writes the choice into the camera model and then calls the base-class server save.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAdaptiveBitRate;

/**
 * 
 * 
 *         The @see {@link AdaptiveBitRateController} is responsible to handle
 *         Adaptive Bit Rate screen specific events and change the view.
 * 
 **/
public class AdaptiveBitRateController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	private final FragmentAdaptiveBitRate _adaptiveBitRate;
	private VCCamera _camera;
	/**
	 * Snapshot taken at construction and never changed by saving; it is the baseline for
	 * isSettingsChanged.
	 */
	private boolean _prevAdaptiveBitrate;

	public AdaptiveBitRateController(FragmentAdaptiveBitRate adaptiveBitRate)
	{
		super(adaptiveBitRate);
		this._adaptiveBitRate = adaptiveBitRate;

		String selectedDeviceId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(selectedDeviceId);
		// Assumes a camera is selected; a null lookup result would throw here.
		_prevAdaptiveBitrate=_camera.isAdaptiveBitRateEnabled();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			_adaptiveBitRate.setDefault(true);
		}
		else
		{
			_adaptiveBitRate.setDefault(false);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.iv_back:
				if(isSettingsChanged())
				{
					_adaptiveBitRate.displaySaveSettingsDialog();
				}
				else
				{
					_adaptiveBitRate.gotoPreviousScreen();
				}
				break;

			case R.id.radio_enable:
				_adaptiveBitRate.checkedRadioValue();
				break;

			case R.id.radio_disable:
				_adaptiveBitRate.checkedRadioValue();
				break;

			case R.id.iv_save:
				_adaptiveBitRate.changeSaveButtonState(false);
				// Registration comes before the saves so any response events they raise reach this
				// controller.
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(116);
				break;
		}
	}
	
	public boolean isAdaptiveBitrateEnabled()
	{
		return _camera.isAdaptiveBitRateEnabled();
	}

	@Override
	public boolean isSettingsChanged()
	{
		boolean newAdaptiveBitrateSetting =_adaptiveBitRate.checkedRadioValue();
		return (_prevAdaptiveBitrate != newAdaptiveBitrateSetting);
}

	@Override
	public void saveSettingsToCamera()
	{
		// Looks the camera up again by the selected id instead of using the stored field.
		boolean isEnabled=_adaptiveBitRate.checkedRadioValue();
		String selectedDeviceId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedDeviceId).setAdaptiveBitRateEnabled(isEnabled);
	}
	
	
}
