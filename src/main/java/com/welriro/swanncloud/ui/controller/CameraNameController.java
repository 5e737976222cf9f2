/*
 * Edits the selected camera's name, comparing the text field against the name that was loaded when
 * the controller was built. Back asks whether to save only when the name differs, ignoring case.
 * Save hides the keyboard, writes the name into VCCameraList and calls saveSettingsToServer with
 * code 101.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCameraName;

public class CameraNameController extends SettingsBaseController implements View.OnClickListener {
    private FragmentCameraName _cameraNameFragment;
    /**
     * The name read at construction; back compares the text field against it.
     */
    private String _previousCameraName;

    public CameraNameController(FragmentCameraName cameraNameFragment) {
        super(cameraNameFragment);
        this._cameraNameFragment = cameraNameFragment;
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _previousCameraName = VCCameraList.getInstance().getCameraName(cameraId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.iv_back: {
                if (this.isSettingsChanged()) {
                    _cameraNameFragment.displaySaveSettingsDialog();
                }
                else {
                    _cameraNameFragment.gotoPreviousScreen();
                }
                break;
            }

            case R.id.iv_save: {
                // The button is disabled and the notifier is registered before the save calls, so
                // a result that comes back quickly is not missed.
                _cameraNameFragment.changeSaveButtonState(false);
                registerNotifier();
                _cameraNameFragment.hideSoftKeyboard();
                this.saveSettingsToCamera();
                this.saveSettingsToServer(101);
                break;
            }
        }

    }

    @Override
    public boolean isSettingsChanged() {
        String cameraName = _cameraNameFragment.getCameraNameFromEditText();
        // The comparison ignores case, so changing only the case (for example "Garage" to
        // "GARAGE") counts as unchanged and back leaves without a prompt.
        if (cameraName.equalsIgnoreCase(_previousCameraName)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public void saveSettingsToCamera() {
        // The name is read from the field at save time, so whatever text is there when save is
        // pressed is what gets stored.
        String cameraName = _cameraNameFragment.getCameraNameFromEditText();
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setName(cameraName);
    }

}
