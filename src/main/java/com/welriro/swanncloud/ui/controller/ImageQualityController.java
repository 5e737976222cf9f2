/*
 * Opens a brightness, contrast, sharpness, noise filter or saturation screen from a row tap,
 * passing codes 101, 102, 103, 104 or 105 respectively.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentImageQuality;

public class ImageQualityController implements View.OnClickListener{
    private FragmentImageQuality _imageQuality;

    public ImageQualityController(FragmentImageQuality fragment) {
        _imageQuality = fragment;       
    }

    @Override
    public void onClick(View v) {
        if(_imageQuality == null)
            return;

        switch(v.getId()) {
        case R.id.rl_brightness:
            _imageQuality.startImageQualitySettings(101);
            break;
        case R.id.rl_contrast:
            _imageQuality.startImageQualitySettings(102);
            break;
        case R.id.rl_noise_filter:
            _imageQuality.startImageQualitySettings(104);
            break;
        case R.id.rl_saturation:
            _imageQuality.startImageQualitySettings(105);
            break;
        case R.id.rl_sharpness:
            _imageQuality.startImageQualitySettings(103);
            break;
        case R.id.iv_back:
            _imageQuality.gotoPreviousScreen();
            break;
        }
        // The fragment reference is cleared after any click, even one matching no case, so each
        // instance handles just one click and later clicks return early.
        _imageQuality = null;
    }
}
