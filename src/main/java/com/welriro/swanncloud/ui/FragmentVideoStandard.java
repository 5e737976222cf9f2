/*
 * Shows a two-option radio choice for the selected camera's power line frequency mode, with a
 * default checkbox, and saves the choice. setRadioButton maps the camera's stored mode onto the
 * radio buttons and checkbox. VideoStandardController listens to the buttons, checkbox, save icon,
 * back icon and keys, and reads the choice back through checkedRadioValue. Saving goes through
 * dialogOkButtonClicked, and back navigation always opens FragmentLiveStreaming.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.VideoStandardController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/*
* This fragment sets the power line frequency for mobile
*/
public class FragmentVideoStandard extends FragmentSettingsBase {

  private RadioButton rb1, rb2;
  private VideoStandardController _controller = null;
  private CheckBox checkbox;
  /**
   * Set by checkedRadioValue to 1 when rb1 is checked and 0 when rb2 is, which is the reverse of
   * the index it returns.
   */
  public int flag = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.camera_setting_video_standard,
      container, false);
    _controller = new VideoStandardController(this);
    FontUtils.setRobotoFont(getActivity(), view);
    setHasOptionsMenu(false);
    initializeTitleBar(view, R.string.title_video_settings);
    RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_video_standard);
    checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
    rb1 = (RadioButton) rg.findViewById(R.id.radio_pal);
    rb2 = (RadioButton) rg.findViewById(R.id.radio_ntsc);
    rb1.setOnClickListener(_controller);
    rb2.setOnClickListener(_controller);
    // Runs before the checkbox listener is attached, so ticking the checkbox here does not notify
    // the controller.
    this.setRadioButton();
    checkbox.setOnCheckedChangeListener(_controller);
    ivSave = (ImageView) view.findViewById(R.id.iv_save);
    ivSave.setOnClickListener(_controller);
    pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
    ImageView backBtn = (ImageView) view.findViewById(R.id.iv_back);
    backBtn.setVisibility(View.VISIBLE);
    backBtn.setOnClickListener(_controller);
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener(_controller);
    return view;
  }

  public int checkedRadioValue() {

    // If neither button is checked, the result stays 0 and both flag and the checkbox keep their
    // current state.
    int index = 0;

    if (rb1.isChecked()) {
      flag = 1;
      checkbox.setChecked(true);
      index = 0;
    } else if (rb2.isChecked()) {
      flag = 0;
      checkbox.setChecked(false);
      index = 1;
    }
    return index;

  }

  public void setRadioButton() {
    String cameraId = VCCameraList.getInstance().getSelectedCameraId();
    VCCamera vcCamera = VCCameraList.getInstance().getCameraById(cameraId);
    int powerLineFrequencyMode = vcCamera.getPowerLineFrequencyMode();
    // Mode 0 selects rb1 and ticks the default checkbox. Any other mode selects rb2 and clears it.
    if (powerLineFrequencyMode == 0) {
      rb1.setChecked(true);
      checkbox.setChecked(true);
    } else {
      rb2.setChecked(true);
      checkbox.setChecked(false);
    }
  }

  public void setDefault(boolean state) {
    // Only true has an effect; false leaves the current selection unchanged.
    if (state) {
      rb1.setChecked(true);
    }
  }

  public void showToast(final int stringResId) {
    // Posting to the UI thread lets the controller call this from any thread. If the fragment is
    // detached, getActivity returns null, and the resulting exception is caught and printed.
    try {
      this.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(FragmentVideoStandard.this.getActivity(),
            stringResId, Toast.LENGTH_LONG).show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void gotoPreviousScreen() {
    FragmentLiveStreaming frgmtLiveStreaming = new FragmentLiveStreaming();
    FragmentTransaction transaction = this.getFragmentManager()
      .beginTransaction();
    transaction.remove(this);
    transaction.add(R.id.ll_fragments_container, frgmtLiveStreaming,
      "Fragment_Live_Streaming");
    transaction.commit();
  }

  @Override
  public void onBackPress() {
    gotoPreviousScreen();
  }

  @Override
  public void onDestroy() {
    _controller.unregisterNotifier();
    super.onDestroy();
  }

  @Override
  protected void dialogOkButtonClicked() {
    changeSaveButtonState(false);
    // The notifier is registered before both saves start and is unregistered in onDestroy.
    _controller.registerNotifier();
    _controller.saveSettingsToCamera();
    _controller.saveSettingsToServer(141);
  }

}
