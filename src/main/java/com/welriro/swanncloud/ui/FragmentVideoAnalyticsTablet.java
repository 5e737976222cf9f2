/*
 * Lets a tablet user adjust a camera's motion sensitivity and event delay with seekbars and
 * default checkboxes, then save them. The integer ids 102 (sensitivity) and 108 (event delay) pick
 * the control in setSeekBarTextValue, setSeekBarValue, enableSeekbar and toggleSeekbar. The
 * VideoAnalyticsTabletController created in onCreateView listens to every control and calls those
 * methods back. Starting values come from the camera selected in VCCameraList. Saving runs through
 * dialogOkButtonClicked, which registers the controller's notifier, and onDestroy unregisters it.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.VideoAnalyticsTabletController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * This class will be called from tablet for video analytics settings
 *
 */
public class FragmentVideoAnalyticsTablet extends FragmentSettingsBase {

  public int flag = 0;
  String up, down, left, right, none;
  private LinearLayout _llEventDelay, _llSensitivity;
  private View _view;
  private CheckBox _eventDelayCheckbox;
  private CheckBox _sensitivityCheckbox;
  private VideoAnalyticsTabletController _controller;
  private SeekBar _sensitivitySeekbar;
  private TextView _tvSensitivityProgress;
  private SeekBar _eventDelaySeekbar;
  private TextView _tvEventDelayProgress;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    _view = inflater.inflate(R.layout.video_settings_tablet_new, container,
      false);
    // Must exist before _initUI, which sets it as the listener on the size rows, the save icon,
    // both checkboxes and both seekbars.
    _controller = new VideoAnalyticsTabletController(this);
    initializeTitleBar(_view, R.string.video_analytics);
    _initUI();
    // Runs after _initUI because it needs the two row layouts that the component setup methods
    // look up.
    _adjustViews(getResources().getConfiguration().orientation);
    FontUtils.setRobotoFont(getActivity(), _view);
    setHasOptionsMenu(false);
    // Making the root focusable and giving it focus lets it receive key events, which the key
    // listener passes to the controller.
    _view.setFocusableInTouchMode(true);
    _view.requestFocus();
    _view.setOnKeyListener(_controller);
    return _view;
  }

  @Override
  public void onBackPress() {
    gotoPreviousScreen();
  }

  @Override
  public void onDestroy() {
    // Pairs with registerNotifier in dialogOkButtonClicked, so the controller stops listening once
    // the fragment is destroyed.
    _controller.unregisterNotifier();
    super.onDestroy();
  }

  @Override
  public void gotoPreviousScreen() {

  }

  private void _initSensitivityComponent() {

    _llSensitivity = (LinearLayout) _view.findViewById(R.id.ll_sensitivity);
    _sensitivitySeekbar = (SeekBar) _view
      .findViewById(R.id.sb_sensitivity_tablet);
    _sensitivityCheckbox = (CheckBox) _view
      .findViewById(R.id.cb_set_default_sentivity_tablet);
    _tvSensitivityProgress = (TextView) _view
      .findViewById(R.id.tv_set_value_sensitivity_tablet);

    // The value is shown with a percent sign and used unchanged as the seekbar progress. For
    // example, 40 gives the label "40%" and progress 40.
    int _sensitivityCurrentValue = getCameraSensitivityValue();

    // 102 identifies the sensitivity seekbar, 108 the event delay seekbar
    this.setSeekBarTextValue(_sensitivityCurrentValue, 102);
    this.setSeekBarValue(_sensitivityCurrentValue, 102);

    // The checkbox is ticked only when the camera already holds AppConstants.SENSITIVITY. The
    // listeners are attached after this, so setting the initial state does not reach the
    // controller.
    if (_sensitivityCurrentValue == AppConstants.SENSITIVITY) {
      _sensitivityCheckbox.setChecked(true);
      _sensitivitySeekbar.setEnabled(true);
    }
    _sensitivityCheckbox.setOnCheckedChangeListener(_controller);
    _sensitivitySeekbar.setOnSeekBarChangeListener(_controller);

  }

  public int getCameraEventDelayValue() {

    String _cameraID = VCCameraList.getInstance().getSelectedCameraId();
    return VCCameraList.getInstance().getCameraById(_cameraID).getEventDelay();
  }

  private void _initEventDelayComponent() {

    _llEventDelay = (LinearLayout) _view.findViewById(R.id.ll_event_delay);
    _eventDelaySeekbar = (SeekBar) _view
      .findViewById(R.id.sb_event_delay_tablet);
    _tvEventDelayProgress = (TextView) _view
      .findViewById(R.id.tv_set_value_event_delay_tablet);
    _eventDelayCheckbox = (CheckBox) _view
      .findViewById(R.id.cb_set_default_event_delay_tablet);

    int _eventDelayCurrentValue = getCameraEventDelayValue();

    this.setSeekBarTextValue(_eventDelayCurrentValue, 108);
    // The seekbar runs at ten times the stored delay while the label shows the raw value. A delay
    // of 3 shows the plural label for 3 and sets progress 30.
    this.setSeekBarValue(_eventDelayCurrentValue * 10, 108);

    // A stored delay of 1 ticks the default checkbox. As with sensitivity, the listeners are
    // attached only after this initial state is set.
    if (_eventDelayCurrentValue == 1) {
      _eventDelayCheckbox.setChecked(true);
      _eventDelaySeekbar.setEnabled(true);
    }
    _eventDelaySeekbar.setOnSeekBarChangeListener(_controller);
    _eventDelayCheckbox.setOnCheckedChangeListener(_controller);

  }

  private void _initUI() {

    RelativeLayout maxSizeLayout = (RelativeLayout) _view
      .findViewById(R.id.rl_max_size);
    RelativeLayout minSizeLayout = (RelativeLayout) _view
      .findViewById(R.id.rl_min_size);

    maxSizeLayout.setOnClickListener(_controller);
    minSizeLayout.setOnClickListener(_controller);

    // pbSave and ivSave are fields inherited from FragmentSettingsBase and are assigned from this
    // layout.
    pbSave = (ProgressBar) _view
      .findViewById(R.id.pb_save_video_analytics);
    ivSave = (ImageView) _view.findViewById(R.id.iv_save_video_analytics);
    ivSave.setOnClickListener(_controller);

    // These two calls look up _llSensitivity and _llEventDelay, which _adjustViews uses
    // afterwards.
    _initSensitivityComponent();
    _initEventDelayComponent();

  }

  /**
   * An id other than 102 or 108 matches neither case and changes nothing. toggleSeekbar behaves
   * the same way.
   */
  public void enableSeekbar(boolean state, int seekbarId) {
    switch (seekbarId) {
      case 102:
        _sensitivitySeekbar.setEnabled(state);
        break;
      case 108:
        _eventDelaySeekbar.setEnabled(state);
        break;
    }
  }

  public void setDefaultEventDelayChecked(boolean state) {
    _eventDelayCheckbox.setChecked(state);
  }

  public void setDefaultSensitivityChecked(boolean state) {
    _sensitivityCheckbox.setChecked(state);
  }

  public int getCameraSensitivityValue() {

    String _cameraID = VCCameraList.getInstance().getSelectedCameraId();
    return VCCameraList.getInstance().getCameraById(_cameraID).getSensitivity();
  }

  public void setSeekBarTextValue(int seekbarValue, int seekBarId) {

    switch (seekBarId) {

      case 102:
        _tvSensitivityProgress.setText(seekbarValue + "%");
        break;

      case 108:
        // The value is both the quantity that picks the plural form and the format argument, so
        // the label's wording always agrees with the number shown.
        String text = getResources().getQuantityString(
          R.plurals.lbl_event_delay_value, seekbarValue, seekbarValue);
        _tvEventDelayProgress.setText(text);
        break;
    }
  }

  public void setSeekBarValue(int seekbarValue, int seekBarId) {
    switch (seekBarId) {
      case 102:
        _sensitivitySeekbar.setProgress(seekbarValue);
        break;

      case 108:
        _eventDelaySeekbar.setProgress(seekbarValue);
        break;
    }
  }

  public void toggleSeekbar(boolean flag, int seekbarID) {
    switch (seekbarID) {
      case 102:
        _sensitivitySeekbar.setEnabled(flag);
        break;

      case 108:
        _eventDelaySeekbar.setEnabled(flag);
        break;
    }
  }

  @Override
  protected void dialogOkButtonClicked() {
    // Calls changeSaveButtonState(false) first, then registers the notifier before either the
    // camera save or the server save starts.
    changeSaveButtonState(false);
    _controller.registerNotifier();
    _controller.saveSettingsToCamera();
    _controller.saveSettingsToServer(155);
  }

  private void _adjustViews(int orientation) {
    adjustLayoutOrientation(_llEventDelay, orientation);
    adjustLayoutOrientation(_llSensitivity, orientation);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the orientation of both setting rows for the new configuration without inflating
    // the view again.
    _adjustViews(newConfig.orientation);
  }

  public void loadFragment(Fragment fragment, int containerID) {

    FragmentTransaction transaction = getFragmentManager()
      .beginTransaction();
    // replace removes any fragment already in containerID before adding the given one.
    transaction.replace(containerID, fragment);
    transaction.commit();

  }

}
