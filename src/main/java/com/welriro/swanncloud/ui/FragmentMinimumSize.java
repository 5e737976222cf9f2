/*
 * Shows the minimum-width and minimum-height controls of the person-size settings, using a tablet
 * or a phone layout. onCreateView builds a PersonSizeBaseController and registers it as the
 * listener for the back and save icons, both seek bars, both checkboxes and key events, so user
 * input goes to the controller. Each component reads the camera's current minimum value, shows it
 * as a percentage label and seek bar position, and ticks its default checkbox only when the value
 * is 10. The ids 103 and 105 select the width or the height widgets in setSeekBarTextValue.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.PersonSizeBaseController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class FragmentMinimumSize extends FragmentPersonSizeBase
{
    /**
     * Default checkboxes for each axis, ticked when the matching value is 10.
     */
    private CheckBox _minWidthCheckbox;
    private CheckBox _minHeightCheckbox;
    /**
     * Does nothing; back key events reach the controller through the key listener set in
     * onCreateView.
     */
    @Override
    public void onBackPress() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if( DeviceUtils.isTabletDevice() )
        {
            _view = inflater.inflate(R.layout.person_size_settings_tablet, container, false);
        }
        else {
            _view = inflater.inflate(R.layout.person_size_settings, container, false);
        }
        // The controller must exist before _initUI runs, because _initUI registers it as the
        // listener on the icons, seek bars and checkboxes.
        _controller = new PersonSizeBaseController(FragmentMinimumSize.this);
        initializeTitleBar(_view, R.string.person_size);
        _initUI();
        _isFragmentActive = true;
        _setCameraPreviewImage();
        FontUtils.setRobotoFont(getActivity(), _view);

        // Let the controller handle key events such as back
        _view.setFocusableInTouchMode(true);
        // The view needs focus to receive the key events passed to the controller.
        _view.requestFocus();
        _view.setOnKeyListener(_controller);

        return _view;
    }
    private void _initUI()
    {
        ImageView ivBack = (ImageView)_view.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_controller);
        // The current orientation sizes the camera preview and, on tablets, is passed to
        // adjustViews.
        int orientation = getResources().getConfiguration().orientation;
        // Setting Image in Preview
        _initCameraPreviewSize(orientation);
        // Init height Component
        _initMinHeightComponent();
        // Init width Component
        _initMinWidthComponent();
        // Setting Labels
        ((TextView)_view.findViewById(R.id.tv_lbl_width)).setText(R.string.minimum_width);
        ((TextView)_view.findViewById(R.id.tv_lbl_height)).setText(R.string.minimum_height);
        // Tablets and phones use different progress bar ids, and only the phone branch makes the
        // save icon visible.
        if( DeviceUtils.isTabletDevice() )
        {
            pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_person_size);
            ivSave = (ImageView) _view.findViewById(R.id.iv_save);
            adjustViews(orientation);
        }
        else {
            pbSave = (ProgressBar) _view.findViewById(R.id.pb_save);
            ivSave = (ImageView) _view.findViewById(R.id.iv_save);
            ivSave.setVisibility(View.VISIBLE);
        }
        ivSave.setOnClickListener(_controller);
    }

    private void _initMinWidthComponent()
    {
        llWidth = (LinearLayout)_view.findViewById(R.id.ll_width);
        _widthSeekbar = (SeekBar) _view.findViewById(R.id.sb_width_tablet);
        _tvWidthProgress = (TextView) _view.findViewById(R.id.tv_set_value_width_tablet);
        _minWidthCheckbox =(CheckBox) _view.findViewById(R.id.cb_set_default_width_tablet);
        TextView tvWidthLow = (TextView) _view.findViewById(R.id.tv_low_width_tablet);
        TextView tvWidthHigh = (TextView) _view.findViewById(R.id.tv_high_width_tablet);
        tvWidthLow.setText(getString(R.string.min_width_low));
        tvWidthHigh.setText(getString(R.string.min_width_high));
        // The same value fills the label and the seek bar, so both start in step. For example, 40
        // shows "40%" and ticks nothing.
        int widthValue = getCameraMinWidthValue();
        setSeekBarTextValue(widthValue, 103);
        setSeekBarValue(widthValue, 103);
        // The listeners are attached below, after these initial values are set.
        toggleWidthSetDefault(widthValue);

        // Runs after toggleWidthSetDefault. If the maximum width is 10 or less, the box is cleared
        // even when the minimum is exactly 10.
        if( getCameraMaxWidthValue() <= 10 )
        {
            _minWidthCheckbox.setChecked(false);
        }

        _widthSeekbar.setOnSeekBarChangeListener(_controller);
        _minWidthCheckbox.setOnCheckedChangeListener(_controller);
    }

    private void _initMinHeightComponent()
    {
        llHeight = (LinearLayout)_view.findViewById(R.id.ll_height);
        _heightSeekbar = (SeekBar) _view.findViewById(R.id.sb_height_tablet);
        _tvHeightProgress = (TextView) _view.findViewById(R.id.tv_set_value_height_tablet);
        _minHeightCheckbox = (CheckBox) _view.findViewById(R.id.cb_set_default_height_tablet);
        TextView tvHeightLow = (TextView) _view.findViewById(R.id.tv_low_height_tablet);
        TextView tvHeightHigh = (TextView) _view.findViewById(R.id.tv_high_height_tablet);
        tvHeightLow.setText(getString(R.string.min_height_low));
        tvHeightHigh.setText(getString(R.string.min_height_high));
        int heightValue = getCameraMinHeightValue();
        setSeekBarTextValue(heightValue, 105);
        // 105 routes to the height widgets, as 103 does for width above.
        setSeekBarValue(heightValue, 105);
        toggleHeightSetDefault(heightValue);

        // Clears the height default box whenever the maximum height is 10 or less, whatever
        // toggleHeightSetDefault chose.
        if( getCameraMaxHeightValue() <= 10 )
        {
            _minHeightCheckbox.setChecked(false);
        }
        _heightSeekbar.setOnSeekBarChangeListener(_controller);
        _minHeightCheckbox.setOnCheckedChangeListener(_controller);
    }

    @Override
    public void toggleWidthSetDefault(int progress) {
        // Only the exact value 10 ticks the box. A progress of 10 checks it, while 9 or 11 clears
        // it.
        if( progress == 10) {
            _minWidthCheckbox.setChecked(true);
        }
        else {
            _minWidthCheckbox.setChecked(false);
        }
    };

    @Override
    public void toggleHeightSetDefault(int progress) {
        if( progress == 10) {
            _minHeightCheckbox.setChecked(true);
        }
        else {
            _minHeightCheckbox.setChecked(false);
        }
    };

    @Override
    public void setSeekBarTextValue(int value, int seekbarId)
    {
        // Routes by id: 105 writes the height label, 103 the width label, and any other id changes
        // nothing. For example, value 25 with id 103 shows "25%" under width.
        switch (seekbarId)
        {
            case 105:
                _tvHeightProgress.setText(value+"%");
                break;
            case 103:
                _tvWidthProgress.setText(value+"%");
                break;
        }
    }
}
