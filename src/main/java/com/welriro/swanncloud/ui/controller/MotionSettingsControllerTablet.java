/*
 * Edits the selected camera's intrusion area as a set of grid cells 0 to 11, plus an on/off
 * toggle. Cell clicks go to the fragment's updateUI, and the selection list changes through
 * setAreaSelected and removeAreaSelected; select all and clear all update fragment and list
 * together. The list is turned into a sorted comma-separated string, compared with the value read
 * at construction, and on save written into the camera model with the toggle state before the base
 * class sends it to the server.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentMotionSettingsTablet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MotionSettingsControllerTablet extends SettingsBaseController
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

	private FragmentMotionSettingsTablet	_fragment;

	/**
	 * Selected cell indices; setAreaSelected keeps them free of duplicates, and the list is sorted
	 * in place whenever it is compared or saved.
	 */
	private ArrayList<Integer>				_areaSelected	= new ArrayList<Integer>();

	/**
	 * Last stored area string: read at construction and replaced by each saveSettingsToCamera.
	 */
	private String							_prevSelectedArea;


	public MotionSettingsControllerTablet( FragmentMotionSettingsTablet fragment )
	{
		super( fragment );
		_fragment = fragment;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevSelectedArea = VCCameraList.getInstance().getCameraById( selectedCameraId )
				.getIntrusionArea();
	}


	public void setAreaSelected( Integer area )
	{
		if( !_areaSelected.contains( area ) )
		{
			_areaSelected.add( area );
		}
	}


	public void removeAreaSelected( Integer area )
	{
		// Removing through the iterator avoids ConcurrentModificationException; every match is
		// removed, which is at most one since duplicates are never added.
		Iterator<Integer> iter = _areaSelected.iterator();
		while( iter.hasNext() )
		{
			if( iter.next().equals( area ) )
				iter.remove();
		}
	}


	public ArrayList<Integer> getAreaSelected()
	{
		// Returns the live list, not a copy, so changes by the caller affect what is saved.
		return _areaSelected;
	}


	// selects all twelve grid areas
	public void setDefaultArea()
	{
		for( int i = 0; i <= 11; i++ )
		{
			setAreaSelected( i );
		}
	}


	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.img_btn_0:
		case R.id.img_btn_1:
		case R.id.img_btn_2:
		case R.id.img_btn_3:
		case R.id.img_btn_4:
		case R.id.img_btn_5:
		case R.id.img_btn_6:
		case R.id.img_btn_7:
		case R.id.img_btn_8:
		case R.id.img_btn_9:
		case R.id.img_btn_10:
		case R.id.img_btn_11:
			_fragment.updateUI( v );
			break;

		case R.id.btn_clear_all:
			_fragment.clearAll();
			// Fragment and list are cleared together so the screen and the saved value agree.
			_areaSelected.clear();
			break;

		case R.id.btn_select_all:
			_fragment.selectAll();
			setDefaultArea();
			break;

		case R.id.iv_save_intrusion:
			// An unchanged selection shows a toast and sends nothing.
			if( isSettingsChanged() )
			{
				_fragment.changeSaveButtonState( false );
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer( 107 );
			}
			else
			{
				Toast.makeText( _fragment.getActivity(),
						_fragment.getString( R.string.lbl_settings_not_changed ), Toast.LENGTH_LONG )
						.show();
			}
			break;

		default:
			break;
		}
	}


	public String getIntrusionAreaValue()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById( selectedCameraId ).getIntrusionArea();
	}


	@Override
	public boolean isSettingsChanged()
	{
		Collections.sort(_areaSelected);
		// Example: [7, 0, 3] sorts to [0, 3, 7], prints as "[0, 3, 7]" and strips to "0,3,7"
		// before the case-insensitive match. The toggle state is not part of this check.
		return !_areaSelected.toString().replace( "[", "" ).replace( "]", "" ).replace( " ", "" ).equalsIgnoreCase( _prevSelectedArea );
	}


	@Override
	public void saveSettingsToCamera()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera mCamera = VCCameraList.getInstance().getCameraById( selectedCameraId );
		
		// stored as a sorted, comma-separated list of area indices
		Collections.sort( _areaSelected );
		String intrusionArea = _areaSelected.toString().replace( "[", "" ).replace( "]", "" ).replace( " ", "" );
		mCamera.setIntrusionArea( intrusionArea );
		_prevSelectedArea = intrusionArea;

		// The toggle state is written alongside the area, so every save carries both.
		mCamera.setIntrusionEnable( _fragment.isMotionDetectionEnabled() );
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Toggling the detector saves at once with code 166, area included, without the
		// changed-settings check used by the save button.
		if( buttonView.getId() == R.id.toggle_intrusion_detector )
		{
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer( 166 );
		}
	}

}
