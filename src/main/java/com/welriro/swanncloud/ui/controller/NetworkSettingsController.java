/*
 * Handles the network settings screen: done starts the network change in the fragment, while the
 * back icon, and the hardware back key on tablets only, return to the previous fragment.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentNetworkSetings;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class NetworkSettingsController implements View.OnClickListener, View.OnKeyListener
{

	private FragmentNetworkSetings _fragment;


	public NetworkSettingsController( FragmentNetworkSetings fragment )
	{
		_fragment = fragment;
	}

	

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// On tablets both key-down and key-up of back are consumed, but navigation happens only on
		// ACTION_UP, so once per press; on phones false lets default handling run.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if( DeviceUtils.isTabletDevice() )
			{ 
				if( event.getAction() == KeyEvent.ACTION_UP )
					_fragment.gotoPreviousFragment();
				return true;
			}
		}
		return false;
	}



	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.btn_done:
			_fragment.startChangeNetwork();
			break;

		case R.id.iv_back:
			_fragment.gotoPreviousFragment();
			break;

		default:
			break;
		}
	}

}
