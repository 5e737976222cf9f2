/*
 * Forwards clicks on the camera-info screen to its fragment: back returns, and each settings row
 * (network, SD card, timezone, firmware) opens its screen.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAboutCamera;

public class AboutCameraController implements View.OnClickListener
{

	 private FragmentAboutCamera _aboutCamera;
	 
	public AboutCameraController(FragmentAboutCamera _aboutCamera) {
		this._aboutCamera = _aboutCamera;
	}
	
	@Override
	public void onClick(View v) 
	{ 
		if(_aboutCamera==null)
			return;
		
		
		switch (v.getId()) {
		
			case R.id.iv_back:
				_aboutCamera.gotoPreviousScreen();
				break;
			
			case R.id.rl_network:
				_aboutCamera.startNetworkSettings();
				break;
			
			case R.id.rl_sd_card:
				_aboutCamera.startSdCardSettings();
				break;
			
			case R.id.rl_timezone:
				_aboutCamera.startSetTimezone();
				break;
				
			case R.id.rl_firmware_version:
				_aboutCamera.startFirmwareVersion();
				break;
		}
		
		// Clearing the reference makes each instance handle one click; later clicks stop at the
		// null check.
		_aboutCamera = null;
	}

	
	
}
