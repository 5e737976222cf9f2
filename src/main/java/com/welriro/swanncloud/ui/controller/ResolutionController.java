package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCloudStorageResolution;
import com.welriro.swanncloud.ui.FragmentLiveStreamingResolution;
import com.welriro.swanncloud.ui.FragmentSettingsBase;

/**Class <code>ResolutionController</code> implements 
 * <code>CompoundButton.OnCheckedChangeListener</code>, <code>View.OnClickListener</code> 
 * and provide controller functionality to Resolution screen. 
 */

public class ResolutionController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener {
	
	private Fragment _resolution = null;
	private String _prevResolution;
	private VCCamera _camera;
	
	/**
	 * Constructor
	 * We need to display the current values on UI.
	 * So we need to get resolution value from camera.
	 * In VCCameraList class, get the current selected camera id.
	 * And then fetch object of VCCamera using id.
	 * */

	public ResolutionController(Fragment resolution) 
	{
		// The fragment is cast to FragmentSettingsBase, so only fragments of that type can be
		// passed in.
		super((FragmentSettingsBase)resolution);
		_resolution = resolution;
		
		String id = VCCameraList.getInstance().getSelectedCameraId();
		// The camera is captured once; later changes to the selected camera do not update this
		// controller.
		_camera = VCCameraList.getInstance().getCameraById(id);
		
		// Cloud storage uses stream 1 and every other fragment is treated as live streaming on
		// stream 0.
		if(_resolution instanceof FragmentCloudStorageResolution) {
			// The starting value is kept so isSettingsChanged can compare against it after the
			// user picks another option.
			_prevResolution = _camera.getStream1Resolution();
		} 
		else {
			_prevResolution = _camera.getStream0Resolution();
		}		

	}

	/**Sets the default check state on the fragment.
	 * When checked and the fragment's flag is 0, the checked resolution value is read again.
	 * */

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{

		if(_resolution instanceof FragmentCloudStorageResolution) 
		{
			if (isChecked) 
			{    
				((FragmentCloudStorageResolution) _resolution).setDefault(true); // Set default check for CloudStorage Resolution Settings 
				// The fragment's flag must be 0 before the checked radio value is read.
				if(((FragmentCloudStorageResolution)_resolution).flag==0) {
					_setResolutionValueFrmUser();
				}
				
			} 
			else if(!isChecked)
			{
				((FragmentCloudStorageResolution) _resolution).setDefault(false); //Set default uncheck for CloudStorage Resolution Settings
			}  
		}
		else 
		{
			if (isChecked) 
			{
				((FragmentLiveStreamingResolution) _resolution).setDefault(true); // Set default check for LiveStreaming Resolution Settings
				if(((FragmentLiveStreamingResolution)_resolution).flag==0) {
					_setResolutionValueFrmUser();
				}	
			}
			else if(!isChecked)
			{
				((FragmentLiveStreamingResolution) _resolution).setDefault(false);
			}  
		}

	}

	/**Reads the checked resolution value based on fragment object.
	 * If fragment is set as LiveStreamingResolution then we get the resolution 
	 * value from LiveStreamingResolution fragment.
	 * Otherwise get the value from cloud storage resolution fragment class. 
	 * */
	private void _setResolutionValueFrmUser()
	{
		if(_resolution instanceof FragmentCloudStorageResolution) 
		{
			((FragmentCloudStorageResolution)_resolution).checkedRadioValue();
		}
		else 
		{
			((FragmentLiveStreamingResolution)_resolution).checkedRadioValue();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.radio_wvga:
			case R.id.radio_wqvga:
				case R.id.radio_CIF:
					case R.id.radio_D1:
						case R.id.radio_720p:
							// All five resolution radio buttons share one handler that reads the
							// checked value from the fragment.
							_setResolutionValueFrmUser();
							break;

						case R.id.iv_back:
							// With unsaved changes the user gets a save prompt instead of leaving
							// the screen.
							if(isSettingsChanged()) {
								if(this._resolution instanceof FragmentLiveStreamingResolution) 
									((FragmentLiveStreamingResolution)this._resolution).displaySaveSettingsDialog();
								else
									((FragmentCloudStorageResolution)this._resolution).displaySaveSettingsDialog();
							}
							else 
							{
								if(this._resolution instanceof FragmentLiveStreamingResolution) 
									((FragmentLiveStreamingResolution)this._resolution).gotoPreviousScreen();
								else
									((FragmentCloudStorageResolution)this._resolution).gotoPreviousScreen();
							}
							break;

						case R.id.iv_save:
							// The save button is disabled first so the request cannot be sent
							// twice while it is in progress.
							if(this._resolution instanceof FragmentLiveStreamingResolution) 
								((FragmentLiveStreamingResolution)this._resolution).changeSaveButtonState(false);	
							else
								((FragmentCloudStorageResolution)this._resolution).changeSaveButtonState(false);		
							/*Register for the settings callbacks before sending the request.*/
							registerNotifier();
							// The camera object is updated before the server request so the server
							// save sends the new value.
							saveSettingsToCamera();

							if(this._resolution instanceof FragmentLiveStreamingResolution) 
								saveSettingsToServer(110);
							else
								saveSettingsToServer(111);		
							break;

							default:
								break;
		}

	}
	
	public String getCameraLiveStreamingResolutionValue()
	{
		return _camera.getStream0Resolution();
		
	}
	
	/**
	 * Get the current cameras resolution value for cloud storage
	 * */
	public String getCameraCloudStorageResolutionValue()
	{
		return _camera.getStream1Resolution();
	}

	/**In this method we should compare old settings value to 
	 * current settings value*/
	@Override
	public boolean isSettingsChanged() {
		String currentSetResolution = "";
		if(_resolution instanceof FragmentLiveStreamingResolution) {
			currentSetResolution = ((FragmentLiveStreamingResolution)_resolution).checkedRadioValue();
		}
		else if(_resolution instanceof FragmentCloudStorageResolution) {
			currentSetResolution = ((FragmentCloudStorageResolution)_resolution).checkedRadioValue();
		}
		// The comparison ignores case, and a null checked value counts as unchanged.
		if (currentSetResolution != null && !currentSetResolution.equalsIgnoreCase(_prevResolution)) {
			return true;
		}
		return false;
	}
	
	/**Save new settings to camera object.
	 * When user want to save new settings of resolution(stream0/stream1) i.e from LiveStreamingResolution
	 * it will update to LiveStreamingResolution and if user click on save button from cloudstorageresolution class
	 * it will save the new settings of cloudstorageresolution to camera.
	 * */
	@Override
	public void saveSettingsToCamera() {
		String id = VCCameraList.getInstance().getSelectedCameraId();
		if(_resolution instanceof FragmentCloudStorageResolution) {
			String resoluction = ((FragmentCloudStorageResolution)_resolution).checkedRadioValue();
			VCCameraList.getInstance().getCameraById(id).setStream1Resolution(resoluction);
		}
		else {
			String resoluction = ((FragmentLiveStreamingResolution)_resolution).checkedRadioValue();
			// The camera is looked up again by the selected id, so it can differ from the one held
			// in _camera.
			VCCameraList.getInstance().getCameraById(id).setStream0Resolution(resoluction);
		}
	}


}
