/*
 * Edits the selected camera's motion-direction setting: the constructor snapshots the current
 * value from the shared camera list, while the fragment's radio group holds the user's pick. Back
 * compares the two and offers a save dialog when they differ. Save writes the pick into the camera
 * model and then sends it to the server through the base class with code 151. The default checkbox
 * sets the fragment's default state and, when checked with the fragment's flag at 0, reads the
 * radio value again.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentMotionDirection;

public class MotionDirectionController extends SettingsBaseController
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

	private final FragmentMotionDirection _motionDirection;

	/**
	 * Set once at construction; isSettingsChanged compares against it and no code in this class
	 * changes it afterwards.
	 */
	private int _prevMotionDirection;


	public MotionDirectionController( FragmentMotionDirection motionDirection )
	{
		super( motionDirection );
		_motionDirection = motionDirection;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevMotionDirection = VCCameraList.getInstance().getCameraById( selectedCameraId )
				.getMotionDirection();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if( isChecked )
		{
			_motionDirection.setDefault( true );
			if( _motionDirection.flag == 0 )
			{
				_setMotionDirectionFrmUser();
			}
		}
		else
		{
			_motionDirection.setDefault( false );
		}
	}


	private void _setMotionDirectionFrmUser()
	{
		_motionDirection.checkedRadioValue();
	}


	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.iv_back:
			if( isSettingsChanged() )
			{
				_motionDirection.displaySaveSettingsDialog();
			}
			else
			{
				_motionDirection.gotoPreviousScreen();
			}
			break;

		case R.id.iv_save:
			// Registers the notifier and disables the save button before the camera model and
			// server saves run.
			registerNotifier();
			_motionDirection.changeSaveButtonState( false );
			saveSettingsToCamera();
			saveSettingsToServer( 151 );
			break;
		case R.id.radio_up:
		case R.id.radio_down:
		case R.id.radio_left:
		case R.id.radio_right:
		case R.id.radio_none:
			_motionDirection.checkedRadioValue();
			break;

		}
	}


	public int getMotionDirectionValue()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById( selectedCameraId ).getMotionDirection();
	}


	@Override
	public boolean isSettingsChanged()
	{
		// Reads the fragment's radio selection on every call, so the result reflects the screen,
		// not the model.
		return ( _motionDirection.checkedRadioValue() != _prevMotionDirection );
	}


	@Override
	public void saveSettingsToCamera()
	{
		int motionDirection = _motionDirection.checkedRadioValue();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById( selectedCameraId )
				.setMotionDirection( motionDirection );
	}
}
