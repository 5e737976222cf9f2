/*
 * Routes taps on the cloud storage rows for resolution, frame rate and bit rate to the matching
 * fragment method.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentCloudStorage;

public class CloudStorageController implements View.OnClickListener {
    private FragmentCloudStorage _cloudStorage;

    public CloudStorageController(FragmentCloudStorage fragment) {
        this._cloudStorage = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this._cloudStorage == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_resolution:
                this._cloudStorage.startCloudStorageResolution();
                break;
            case R.id.rl_frame_rate:
                this._cloudStorage.startCloudStorageFrameRate();
                break;
            case R.id.rl_bit_rate:
                this._cloudStorage.startCloudStorageBitRate();
                break;
        }
        // The fragment reference is cleared after the first click, listed or not. From then on the
        // null check makes every click do nothing.
        this._cloudStorage = null;
    }
}
