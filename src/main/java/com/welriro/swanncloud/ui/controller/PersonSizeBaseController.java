/*
 * Drives the person-size settings for the selected camera, with one class serving both the
 * minimum-size and the maximum-size fragments. Every method picks which camera fields to use by
 * checking whether the fragment is a FragmentMinimumSize. On construction the controller loads the
 * current width and height and copies them as the saved baseline. Seek-bar moves and default
 * checkboxes then change only the working values, keeping a minimum at or below the camera's
 * maximum and a maximum above its minimum. Back, save and the hardware back key compare working
 * and baseline values to choose between leaving, prompting or saving, and saving writes the camera
 * object before sending to the server.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentMaximumSize;
import com.welriro.swanncloud.ui.FragmentMinimumSize;
import com.welriro.swanncloud.ui.FragmentPersonSizeBase;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class PersonSizeBaseController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener,
CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private final FragmentPersonSizeBase _fragment;

  

    /** The previous setting value. */
    protected int _prevWidthSettingValue;
    /**
     * Baseline pair for isSettingsChanged; it equals the working values after loading and after
     * each save.
     */
    protected int _prevHeightSettingValue;

    /**
     * Working values edited by seek bars and checkboxes; in maximum mode they hold the maximum
     * size despite the getter names.
     */
    protected int _progressWidthValue;
    protected int _progressHeightValue;

    /**
     * Instantiates a new person size base controller.
     *
     * @param fragment the fragment
     */
    public PersonSizeBaseController(FragmentPersonSizeBase fragment) {
        super(fragment);
        _fragment = fragment;
        _initSetting(VCCameraList.getInstance().getSelectedCameraId());
    }

    /**
     * Inits the setting.
     *
     * @param cameraId the camera id
     */
    protected void _initSetting(final String cameraId) {
        // The id must resolve to a camera; a null result would fail at the first getter.
        VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);

        if (_fragment instanceof FragmentMinimumSize) {
            _progressWidthValue = selectedCamera.getPeopleMinWidth();
            _progressHeightValue = selectedCamera.getPeopleMinHeight();
        } else {
            _progressWidthValue = selectedCamera.getPeopleMaxWidth();
            _progressHeightValue = selectedCamera.getPeopleMaxHeight();
        }

        // Because the baseline equals the working values, a freshly opened screen reports no
        // change.
        _prevWidthSettingValue = _progressWidthValue;
        _prevHeightSettingValue = _progressHeightValue;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar,
     * int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The camera is fetched on every event so the clamps use its current stored limits. The
        // progress and fromUser arguments are ignored; the value is read from the seek bar.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);

        switch (seekBar.getId()) {
        // For Width
        case R.id.sb_width_tablet:

            _progressWidthValue = seekBar.getProgress();
            if(_fragment instanceof FragmentMinimumSize) {
                int defaultMaxWidth = selectedCamera.getPeopleMaxWidth();
                // Clamps the minimum to the stored maximum and lets it equal it: with a maximum of
                // 60, a drag to 70 becomes 60.
                if( _progressWidthValue >= defaultMaxWidth){
                    _progressWidthValue = defaultMaxWidth;
                }

                // 103: minimum width seek bar
                _fragment.setSeekBarTextValue(_progressWidthValue, 103);
                // The clamped value is written back to both label and bar, so the bar does not
                // stay past the limit.
                _fragment.setSeekBarValue(_progressWidthValue, 103);
                ((FragmentMinimumSize) _fragment).toggleWidthSetDefault(_progressWidthValue);
            } else {
                int defaultMinWidth = selectedCamera.getPeopleMinWidth();
                // Below the stored minimum, the maximum becomes one above it: with a minimum of
                // 10, a drag to 5 becomes 11, while exactly 10 is kept.
                if( _progressWidthValue < defaultMinWidth){
                    _progressWidthValue = defaultMinWidth + 1; 
                }

                // 104: maximum width seek bar
                _fragment.setSeekBarTextValue(_progressWidthValue, 104);
                _fragment.setSeekBarValue(_progressWidthValue, 104);
                ((FragmentMaximumSize) _fragment).toggleWidthSetDefault(_progressWidthValue);
            }
            break;

            // For height
        case R.id.sb_height_tablet:
            _progressHeightValue = seekBar.getProgress();
            if(_fragment instanceof FragmentMinimumSize) {
                int defaultMaxheight = selectedCamera.getPeopleMaxHeight();
                // Height uses the same clamps as width: at most the stored maximum here, and one
                // above the stored minimum in the other branch.
                if( _progressHeightValue >= defaultMaxheight){
                    _progressHeightValue = defaultMaxheight;
                }

                // 105: minimum height seek bar
                _fragment.setSeekBarTextValue(_progressHeightValue, 105);
                _fragment.setSeekBarValue(_progressHeightValue, 105);
                ((FragmentMinimumSize) _fragment).toggleHeightSetDefault(_progressHeightValue);
            } else {
                int defaultMinHeight = selectedCamera.getPeopleMinHeight();
                if( _progressHeightValue < defaultMinHeight){
                    _progressHeightValue = defaultMinHeight + 1;
                }   

                // 106: maximum height seek bar
                _fragment.setSeekBarTextValue(_progressHeightValue, 106);
                _fragment.setSeekBarValue(_progressHeightValue, 106);
                ((FragmentMaximumSize) _fragment).toggleHeightSetDefault(_progressHeightValue);
            }
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // On-click of back button.
        case R.id.iv_back:
            // Unsaved changes bring up a save prompt; otherwise the fragment leaves at once.
            if(isSettingsChanged()){
                _fragment.displaySaveSettingsDialog();
            } else{
                _fragment.gotoPreviousScreen();
            }
            break;

            // On-click of save button
        case R.id.iv_save:
            if(isSettingsChanged()){

                // The button is disabled and the listener registered before the request is sent,
                // so the server's reply can reach this controller.
                _fragment.changeSaveButtonState(false);

                // Register for receiving notification
                registerNotifier();

                // Save the new minimum size values to Camera and send it to server
                if(_fragment instanceof FragmentMinimumSize) {
                    // The local save runs first and also resets the baseline; minimum mode passes
                    // 156 to the server call, and maximum mode passes 157.
                    saveSettingsToCamera();
                    saveSettingsToServer(156);

                } else {
                    // Save the new maximum size values to Camera and send it to server
                    saveSettingsToCamera();
                    saveSettingsToServer(157);
                }

            } else{
                CustomToast.showToast(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed));
            }
            break;

        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.
     * CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

        // Remember the state of checkbox to set default value for width.
        case R.id.cb_set_default_width_tablet:

            // Only checking applies a default, 10 in minimum mode and 80 in maximum mode;
            // unchecking leaves the values. The default skips the clamp that drags get, and it
            // marks the settings changed unless the baseline already matches.
            if( isChecked ) {
                if(_fragment instanceof FragmentMinimumSize) {

                    int minSize = 10;
                    _fragment.setSeekBarValue(minSize, 103);
                    _fragment.setSeekBarTextValue(minSize, 103);
                    _progressWidthValue = minSize;	
                } else {

                    int maxSize = 80;
                    _fragment.setSeekBarValue(maxSize, 104);
                    _fragment.setSeekBarTextValue(maxSize, 104);
                    _progressWidthValue = maxSize;	
                }
            }
            break;

            // Remember the state of checkbox to set default value for height.	
        case R.id.cb_set_default_height_tablet:

            // Same default handling as the width checkbox, for height.
            if( isChecked ) {
                if(_fragment instanceof FragmentMinimumSize) {

                    int minSize = 10;
                    _fragment.setSeekBarValue(minSize, 105);
                    _fragment.setSeekBarTextValue(minSize, 105);
                    _progressHeightValue = minSize;	
                } else {

                    int maxSize = 80;
                    _fragment.setSeekBarValue(maxSize, 106);
                    _fragment.setSeekBarTextValue(maxSize, 106);
                    _progressHeightValue = maxSize;	
                }
            }
            break;
        }
    }

    /**
     * Gets the progress min width value.
     *
     * @return the progress min width value
     */
    public int getProgressMinWidthValue() {
        // Returns the working width in either mode, not only the minimum.
        return _progressWidthValue;
    }

    /**
     * Gets the progress min height value.
     *
     * @return the progress min height value
     */
    public int getProgressMinHeightValue() {
        return _progressHeightValue;
    }

    /**
     * Checks if is settings changed.
     *
     * @return true, if is settings changed
     */
    @Override
    public boolean isSettingsChanged() {
        // Compares values only, so dragging away and back to the baseline counts as unchanged.
        return (_progressWidthValue != _prevWidthSettingValue)
                || (_progressHeightValue != _prevHeightSettingValue);
    }

    /**
     * Save the settings changes by the user to Camera object
     */
    @Override
    public void saveSettingsToCamera() {

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // The baseline is updated first, so isSettingsChanged stays false until the next edit.
        _prevWidthSettingValue = _progressWidthValue;
        _prevHeightSettingValue = _progressHeightValue;

        if (_fragment instanceof FragmentMinimumSize) {
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMinWidth(_progressWidthValue);
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMinHeight(_progressHeightValue);

        } else {
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMaxWidth(_progressWidthValue);
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMaxHeight(_progressHeightValue);
        }

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        super.onKey(view, keyCode, event);

        // 4 is KeyEvent.KEYCODE_BACK. The superclass handler always runs, but its result is
        // ignored. The event is consumed only on a tablet with no unsaved changes, and every other
        // case returns false.
        if (keyCode == 4) {

            if (DeviceUtils.isTabletDevice() && !isSettingsChanged()) {

                _fragment.loadPreviousScreen();
                return true;
            }
        }
        return false;
    }
}
