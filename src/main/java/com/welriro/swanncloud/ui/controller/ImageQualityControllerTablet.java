/*
 * Keeps the tablet image-quality screen, which shows brightness, contrast, saturation and
 * sharpness sliders with their default checkboxes on one fragment, in step with the selected
 * camera. The constructor copies the camera's four values into working fields and into a second
 * set of baseline fields. Slider and checkbox callbacks change only the working fields, and they
 * mirror each change into the fragment by row id. The save click compares the two sets, copies
 * working into baseline, writes the values to the camera model and sends row 154 to the server.
 * Each callback branches on the id of the view that fired it.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentImageQualityTablet;

public class ImageQualityControllerTablet extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnKeyListener {

    private FragmentImageQualityTablet _fragment;
    private VCCamera _camera = null;

    /**
     * Working values: slider and default-checkbox callbacks change them, and isSettingsChanged and
     * saveSettingsToCamera read them.
     */
    private int _valueBrightness, _valueContrast, _valueSaturtion, _valueSharpness;
    /**
     * Baseline values, loaded at construction and reset on each save; any difference from the
     * working values counts as an unsaved change.
     */
    private int _prevBrightness, _prevContrast, _prevSaturation, _prevSharpness;

    public ImageQualityControllerTablet(FragmentImageQualityTablet fragment) {
        super(fragment);
        _fragment = fragment;
        // The camera is looked up once, by the id selected at construction, to seed the values;
        // saving looks it up again rather than using _camera.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _camera = VCCameraList.getInstance().getCameraById(cameraId);
        // Requires _camera to be set already; both sets start equal, so a freshly opened screen
        // reports no change.
        _initPreviousSetting();
    }

    private void _initPreviousSetting() {
        _valueBrightness = _camera.getImgBrightness();
        _prevBrightness = _valueBrightness;

        _valueContrast = _camera.getImgContrast();
        _prevContrast = _valueContrast;

        _valueSaturtion = _camera.getImgSaturation();
        _prevSaturation = _valueSaturtion;

        _valueSharpness = _camera.getImgSharpness();
        _prevSharpness = _valueSharpness;
    }

    @Override
    public boolean isSettingsChanged() {
        // A change in any one of the four is enough; for example, brightness moved from 50 to 60
        // with the other three untouched gives true.
        boolean res =
                _valueBrightness != _prevBrightness || _valueContrast != _prevContrast ||
                        _valueSaturtion != _prevSaturation || _valueSharpness != _prevSharpness;
        return res;
    }

    @Override
    public void saveSettingsToCamera() {
        // Fetches the camera again by the id that is selected now, instead of reusing the instance
        // captured in the constructor.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

        // Baselines are advanced before the camera is written, so isSettingsChanged reports false
        // after a save until the user moves something again.
        _prevBrightness = _valueBrightness;
        _prevContrast = _valueContrast;
        _prevSaturation = _valueSaturtion;
        _prevSharpness = _valueSharpness;

        // _prevBrightness already equals _valueBrightness at this point, so all four setters write
        // the working values.
        camera.setImgBrightness(_prevBrightness);
        camera.setImgContrast(_valueContrast);
        camera.setImgSaturation(_valueSaturtion);
        camera.setImgSharpness(_valueSharpness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Row ids: 119 brightness, 120 contrast, 121 sharpness, 123 saturation
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the final progress is read again and pushed back into both the label and the
        // slider of the matching row.
        switch (seekBar.getId()) {
            case R.id.sb_brightness_tablet:
                _valueBrightness = seekBar.getProgress();
                _fragment.setSeekBarTextValue(_valueBrightness, 119);
                _fragment.setSeekBarValue(_valueBrightness, 119);

                break;

            case R.id.sb_contrast_tablet:
                _valueContrast  = seekBar.getProgress();
                _fragment.setSeekBarTextValue(_valueContrast, 120);
                _fragment.setSeekBarValue(_valueContrast, 120);
                break;

            case R.id.sb_saturation_tablet:
                _valueSaturtion  = seekBar.getProgress();
                _fragment.setSeekBarTextValue(_valueSaturtion, 123);
                _fragment.setSeekBarValue(_valueSaturtion, 123);
                break;

            case R.id.sb_sharpness_tablet:
                _valueSharpness  = seekBar.getProgress();
                _fragment.setSeekBarTextValue(_valueSharpness, 121);
                _fragment.setSeekBarValue(_valueSharpness, 121);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is never checked, so progress changes made by code are handled the same way as
        // drags. The working value and label follow each step.
        int proValue = progress;
        switch (seekBar.getId()) {
            case R.id.sb_brightness_tablet:
                _valueBrightness = proValue;
                _fragment.setSeekBarTextValue(proValue, 119);
                // The row's default checkbox is ticked only while the value equals the
                // AppConstants default and is unticked on any other value.
                if (_valueBrightness  == AppConstants.BRIGHTNESS) {
                    _fragment.setDefaultChecked(119, true);
                } else {
                    _fragment.setDefaultChecked(119, false);
                }
                break;

            case R.id.sb_contrast_tablet:
                _valueContrast = proValue;
                _fragment.setSeekBarTextValue(proValue, 120);
                if (_valueContrast == AppConstants.CONTRAST) {
                    _fragment.setDefaultChecked(120, true);
                } else {
                    _fragment.setDefaultChecked(120, false);
                }
                break;
            case R.id.sb_saturation_tablet:

                _valueSaturtion = proValue;
                _fragment.setSeekBarTextValue(proValue, 123);
                if (_valueSaturtion == AppConstants.SATURATION) {
                    _fragment.setDefaultChecked(123, true);
                } else {
                    _fragment.setDefaultChecked(123, false);
                }
                break;
            case R.id.sb_sharpness_tablet:
                _valueSharpness = proValue;
                _fragment.setSeekBarTextValue(proValue, 121);
                if (_valueSharpness == AppConstants.SHARPNESS) {
                    _fragment.setDefaultChecked(121, true);
                } else {
                    _fragment.setDefaultChecked(121, false);
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a default box snaps the working value, slider and label to that row's
        // AppConstants default. Unchecking leaves the value where it is, and both branches leave
        // the slider enabled.
        switch (buttonView.getId()) {

            case R.id.cb_set_default_brightness_tablet:
                if (isChecked) {
                    _valueBrightness = AppConstants.BRIGHTNESS;
                    _fragment.setSeekBarValue(_valueBrightness, 119);
                    _fragment.setSeekBarTextValue(_valueBrightness, 119);
                    _fragment.enableSeekbar(true, 119);
                } else {
                    _fragment.enableSeekbar(true, 119);
                }
                break;
            case R.id.cb_set_default_contrast_tablet:
                if (isChecked) {
                    _valueContrast = AppConstants.CONTRAST;
                    _fragment.setSeekBarValue(_valueContrast, 120);
                    _fragment.setSeekBarTextValue(_valueContrast, 120);
                    _fragment.enableSeekbar(true, 120);

                } else {
                    _fragment.enableSeekbar(true, 120);
                }
                break;

            case R.id.cb_set_default_sharpness_tablet:
                if (isChecked) {
                    _valueSharpness = AppConstants.SHARPNESS;
                    _fragment.setSeekBarValue(_valueSharpness, 121);
                    _fragment.setSeekBarTextValue(_valueSharpness, 121);
                    _fragment.enableSeekbar(true, 121);
                } else {
                    _fragment.enableSeekbar(true, 121);
                }
                break;
            case R.id.cb_set_default_saturation_tablet:
                if (isChecked) {
                    _valueSaturtion = AppConstants.SATURATION;
                    _fragment.setSeekBarValue(_valueSaturtion, 123);
                    _fragment.setSeekBarTextValue(_valueSaturtion, 123);
                    _fragment.enableSeekbar(true, 123);

                } else {
                    _fragment.enableSeekbar(true, 123);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the save button is handled here; every other clicked view is ignored.
        if (id == R.id.iv_save_image_quality) {
            if (isSettingsChanged()) {
                // Steps run in this order: register the notifier, disable the save button, update
                // the camera model, then send row 154. When nothing differs, a toast is shown and
                // nothing is written.
                registerNotifier();
                _fragment.changeSaveButtonState(false);
                saveSettingsToCamera();
                saveSettingsToServer(154);
            }
            else {
                Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
            }
        }
    }

}
