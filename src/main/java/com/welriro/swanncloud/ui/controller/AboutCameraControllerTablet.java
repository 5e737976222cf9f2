/*
 * Handles camera-info row clicks by building the settings fragment for the tapped row (firmware,
 * network, SD card or timezone) and swapping it into the settings container of the host activity.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAboutCameraTablet;
import com.welriro.swanncloud.ui.FragmentFirmwareVersion;
import com.welriro.swanncloud.ui.FragmentNetworkSetings;
import com.welriro.swanncloud.ui.FragmentSdCardSettings;
import com.welriro.swanncloud.ui.FragmentSetTimeZone;
import com.welriro.swanncloud.ui.utilities.BaseFragment;

public class AboutCameraControllerTablet implements View.OnClickListener{
	
	private FragmentAboutCameraTablet _fragment ;

	public AboutCameraControllerTablet(FragmentAboutCameraTablet aboutFragment) {
		this._fragment=aboutFragment;
	}

	@Override
	public void onClick(View v) {
		BaseFragment fragment = null;
		switch (v.getId()) {			
		case R.id.rl_firmware_version:
			fragment = new FragmentFirmwareVersion();
			break;
		case R.id.rl_network:
			fragment = new FragmentNetworkSetings();
			break;
		case R.id.rl_sd_card:
			fragment = new FragmentSdCardSettings();
			break;
		case R.id.rl_timezone:
			fragment = new FragmentSetTimeZone();
			break;
		}
		_loadFragment(fragment,R.id.settings_container);
	}	

	private void _loadFragment(Fragment fragment, int id) {

		// Needs the about fragment to be attached, because getActivity returns null otherwise and
		// this line throws.
		FragmentManager fragmentManager = _fragment.getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment the container holds before adding the new one; no
		// back-stack entry is added, so Back does not return to the earlier panel.
		fragmentTransaction.replace(id, fragment);
		// commit schedules the change to run later on the main thread rather than applying it at
		// once.
		fragmentTransaction.commit();
	}

}
