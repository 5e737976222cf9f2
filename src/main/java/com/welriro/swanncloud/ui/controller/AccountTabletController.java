/*
 * Handles the tablet account screen: back returns, the name and password rows load their editing
 * fragments into the profile container, and a notifier event refreshes the email, name and
 * password texts.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccountTablet;
import com.welriro.swanncloud.ui.FragmentUpdateName;
import com.welriro.swanncloud.ui.FragmentUpdatePassword;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class AccountTabletController implements View.OnClickListener,IEventListener
{
	private FragmentAccountTablet _fragment;
		
	public AccountTabletController(FragmentAccountTablet fragment)
	{
		this._fragment = fragment;
		
		// Registers at construction; unregisterNotifier must be called to stop events.
		registerNotifier();
	}


	public void registerNotifier()
	{
		NotifierFactory.getInstance().getNotifier(2).registerListener(this, 500);
	}
	
	public void unregisterNotifier()
	{
		NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
	}

	@Override
	public void onClick(View v)
	{
		BaseFragment fragment = null;
		switch (v.getId()) {

		case R.id.iv_back:
			_fragment.gotoPreviousScreen();
			break;

		case R.id.rl_name:
			fragment= new FragmentUpdateName();
			break;

		case R.id.rl_password:
			fragment= new FragmentUpdatePassword();
			break;

		default:
			break;
		}

		// Back leaves fragment null, so nothing is loaded for it or for unknown ids.
		if(fragment!=null)
		_fragment.loadFragment(fragment,R.id.profile_container);
	}

	@Override
	public int eventNotify(int event, Object eventData)
	{
		int returnEventValue = 3;
		VCLog.info("CONTROLLER", "AccountTabletController: eventNotify: eventType->"+event);
		try
		{
			switch(event)
			{

			case 213:
				// Posts the refresh to the UI thread so the view updates run there whatever thread
				// delivers the event.
				_fragment.getActivity().runOnUiThread
				(
						new Runnable() 
						{
							public void run() 
							{
								_fragment.setTextEmail();
								_fragment.setTextName();
								_fragment.setTextPassword();
							}
						}
				);
				// Only event 213 returns 2; every other event returns 3.
				returnEventValue = 2;
				break;
			}

		}
		catch(Exception e)
		{
			// Errors such as a detached fragment, where getActivity returns null, are logged and
			// the event returns 3.
			VCLog.error("CONTROLLER","AccountTabletController: eventNotify: Exception->"+e.getMessage());
		}
		return returnEventValue;
	}

}
