/*
 * Edits the image-flip setting for the currently selected camera. The stream-0 flip value read at
 * construction is the baseline for change detection, and the fragment's checked radio value is the
 * user's choice. Saving writes that single choice to both stream flips on the camera model and
 * then starts the server save with code 117.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentLiveStreamingImageFlip;

public class ImageFlipController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private FragmentLiveStreamingImageFlip _imageFlip = null;
    private int _prevImageFlip;
    public ImageFlipController(FragmentLiveStreamingImageFlip fragment) {
        super(fragment);
        _imageFlip = fragment;       
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Baseline used by isSettingsChanged; getCameraById must return a camera for the selected
        // id.
        _prevImageFlip = VCCameraList.getInstance().getCameraById(cameraId).getStream0Flip();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
        case R.id.radio_1:
        case R.id.radio_2:
        case R.id.radio_3:
        case R.id.radio_4:
        case R.id.radio_5:
            _setImageFlipValueFrmUser();
            break;
        case R.id.iv_save:
            // The save button is disabled, the notifier is registered, and then the model is
            // updated before saveSettingsToServer, so the server save sees the new value.
            _imageFlip.changeSaveButtonState(false);          
            registerNotifier();
            saveSettingsToCamera();
            saveSettingsToServer(117);
            break;
        case R.id.iv_back:
            if(isSettingsChanged()) {
                _imageFlip.displaySaveSettingsDialog();
            } else{
                _imageFlip.gotoPreviousScreen();
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking or unchecking the box sets the fragment's default state; when checking it with
        // the fragment's flag at 0, the radio value is read again as well.
        if(isChecked) {
            _imageFlip.setDefault(true);
            if(_imageFlip.flag == 0) {
                _setImageFlipValueFrmUser();
            }
        } else{
            _imageFlip.setDefault(false);
        }
    }

    private void _setImageFlipValueFrmUser() {
        _imageFlip.checkedRadioValue();
    }




    public int getLiveStreamingImageFlipValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(cameraId).getStream0Flip();
    }

    public int getCloudStorageImageFlipValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(cameraId).getStream1Flip();
    }

    @Override
    public boolean isSettingsChanged() {
        // Compares the current choice with the stream-0 baseline only, so a differing stream-1
        // value alone is never reported as a change.
        return (_imageFlip.checkedRadioValue() != _prevImageFlip);
    }

    @Override
    public void saveSettingsToCamera() {
        int currImageFlip = _imageFlip.checkedRadioValue();
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setStream0Flip(currImageFlip);
        VCCameraList.getInstance().getCameraById(cameraId).setStream1Flip(currImageFlip);
    }
}
