/*
 * Edits the bitrate of the selected camera on one of two screens. A FragmentLiveStreamingBitRate
 * edits stream 0 with a floor of 200 and a default of 1000. Any other fragment is treated as a
 * FragmentCloudStorageBitRate and edits stream 1 with a floor of 50 and a default of 512. The seek
 * bar, the default checkbox and the fragment's text all feed _progressValue. Back compares it with
 * the value loaded at construction, and save writes it into the VCCameraList model before calling
 * saveSettingsToServer with a code chosen by the fragment type.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCloudStorageBitRate;
import com.welriro.swanncloud.ui.FragmentLiveStreamingBitRate;
import com.welriro.swanncloud.ui.FragmentSettingsBase;

public class BitRateController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The fragment is kept as a plain Fragment and is cast in every method, according to its
     * live-streaming type, to one of the two concrete screens.
     */
    private Fragment _bitRateFragment = null;
    /**
     * The bitrate now selected on the screen; it is the value that gets saved.
     */
    private int _progressValue;
    /**
     * The bitrate read at construction; it is never updated afterwards, so moving away and back to
     * it counts as unchanged.
     */
    private int _prevBitrate;

    public BitRateController(Fragment bitrateFragment) {
        // The fragment must also be a FragmentSettingsBase, or this cast throws.
        super((FragmentSettingsBase) bitrateFragment);
        this._bitRateFragment = bitrateFragment;

        // This reads the camera that is selected now; if getCameraById finds no camera, the call
        // chain fails here.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            _progressValue = VCCameraList.getInstance().getCameraById(cameraId).getStream0BitrateValue();
        }
        else {
            _progressValue = VCCameraList.getInstance().getCameraById(cameraId).getStream1BitrateValue();
        }
        _prevBitrate = _progressValue;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int actualProgress = seekBar.getProgress();
        // Only multiples of 8 are handled while dragging, so 203 is ignored and 208 is shown.
        if ((actualProgress % 8) != 0) {
            return;
        }

        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // Values under 200 are pushed back to 200 on both the bar and the text, so for example
            // 192 becomes 200.
            if (actualProgress < 200) {
                _progressValue = 200;
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarValue(200);
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarTextValue(200);
            }
            else {
                _progressValue = actualProgress;
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarTextValue(actualProgress);
            }

            // The default checkbox follows the value: it is checked only at exactly 1000 and
            // unchecked at any other value.
            if (_progressValue == 1000) {
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setDefaultBitRateChecked(true);
            }
            else {
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setDefaultBitRateChecked(false);
            }
        }
        else {
            // Values under 50 are pushed back to 50; the default checkbox is then checked only at
            // exactly 512.
            if (actualProgress < 50) {
                _progressValue = 50;
                ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarValue(50);
                ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarTextValue(50);
            }
            else {
                _progressValue = actualProgress;
                ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarTextValue(actualProgress);
            }

            if (_progressValue == 512) {
                ((FragmentCloudStorageBitRate) _bitRateFragment).setDefaultBitRateChecked(true);
            }
            else {
                ((FragmentCloudStorageBitRate) _bitRateFragment).setDefaultBitRateChecked(false);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // On release the value is rounded down to a multiple of 8, for example 517 becomes 512.
        int actualProgress = (seekBar.getProgress() / 8) * 8;

        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            _progressValue = actualProgress;
            ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarTextValue(actualProgress);
            ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarValue(actualProgress);
        }
        else {
            // A bar left at the floor of 50 rounds down to 48 (50 / 8 * 8), which is raised back
            // to 50 here.
            if (actualProgress == 48) {
                actualProgress = 50;
            }
            _progressValue = actualProgress;
            ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarTextValue(actualProgress);
            ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarValue(actualProgress);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // Only checking sets the default and moves the bar and text; unchecking, as a move
            // of the bar away from the default does, keeps the value.
            if (isChecked) {
                _progressValue = 1000;
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarValue(1000);
                ((FragmentLiveStreamingBitRate) _bitRateFragment).setSeekBarTextValue(1000);
            }
        }
        else {
            // Checking sets 512; unchecking leaves the current value as it is.
            if (isChecked) {
                _progressValue = 512;
                ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarValue(512);
                ((FragmentCloudStorageBitRate) _bitRateFragment).setSeekBarTextValue(512);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.iv_back: {
                // With unsaved changes, back opens the save dialog; otherwise it leaves the screen
                // at once.
                if (this.isSettingsChanged()) {
                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        ((FragmentLiveStreamingBitRate) _bitRateFragment).displaySaveSettingsDialog();
                    }
                    else {
                        ((FragmentCloudStorageBitRate) _bitRateFragment).displaySaveSettingsDialog();
                    }
                }
                else {

                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        ((FragmentLiveStreamingBitRate) _bitRateFragment).gotoPreviousScreen();
                    }
                    else {
                        ((FragmentCloudStorageBitRate) _bitRateFragment).gotoPreviousScreen();
                    }
                }
                break;
            }
            case R.id.iv_save: {
                // Save first disables its own button, registers for results, updates the local
                // camera model and only then calls the server save.
                if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                    ((FragmentLiveStreamingBitRate) _bitRateFragment).changeSaveButtonState(false);
                }
                else {
                    ((FragmentCloudStorageBitRate) _bitRateFragment).changeSaveButtonState(false);
                }

                this.registerNotifier();
                saveSettingsToCamera();
                if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                    this.saveSettingsToServer(112);
                }
                else {
                    this.saveSettingsToServer(113);
                }
                break;
            }
        }
    }

    @Override
    public boolean isSettingsChanged() {
        // Only the two numbers are compared, so if the value returns to where it started, no save
        // prompt is shown.
        return (_prevBitrate != _progressValue);
    }

    @Override
    public void saveSettingsToCamera() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        // This changes only the in-memory camera object; sending the value is left to
        // saveSettingsToServer.
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            VCCameraList.getInstance().getCameraById(cameraId).setStream0BitrateValue(_progressValue);
        }
        else {
            VCCameraList.getInstance().getCameraById(cameraId).setStream1BitrateValue(_progressValue);
        }
    }
}
