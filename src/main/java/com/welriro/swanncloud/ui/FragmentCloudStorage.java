/*
 * Reads the selected camera from VCCameraList once, when the view is created, and fills the
 * resolution, frame rate and bit rate labels from its stream 1 values. Each row hands its click to
 * a CloudStorageController, which calls back into one of the start methods. Every move, forward or
 * back, goes through _replaceWith, which removes this fragment and adds the target to
 * ll_fragments_container under a tag. The labels are a snapshot: an editor such as the bit rate
 * screen returns by creating a new FragmentCloudStorage, which reads the camera again.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.CloudStorageController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * Read-only summary of the selected camera's cloud storage (stream 1) settings; each row opens its
 * own editor fragment in place of this one.
 */
public class FragmentCloudStorage extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.camera_setting_cloud_storage, container, false);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);

        // The camera is looked up by the selected id, and its values are not read again while this
        // view exists.
        VCCamera camera = VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().getSelectedCameraId());
        ((TextView) view.findViewById(R.id.tv_resolution_value)).setText("" + camera.getStream1Resolution());
        // The frame rate is an int, so it is turned into a String before display, because setText
        // with an int is taken as a resource id. For example, 15 shows "15".
        int fpsValue = camera.getStream1Framerate();
        // As on the live streaming screen, 0 and 30 both show the 30 label.
        ((TextView) view.findViewById(R.id.tv_frame_rate_value)).setText((fpsValue == 0 || fpsValue == 30)
                ? VCApplication.getAppContext().getString(R.string.value_30) : "" + fpsValue);
        ((TextView) view.findViewById(R.id.tv_bit_rate_value)).setText(camera.getStream1BitrateValue() + " Kbps");

        // Wiring comes after the labels are filled, so a click never finds them empty.
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        // The controller serves one click only, so each view creation gets a new one.
        CloudStorageController controller = new CloudStorageController(this);
        ((RelativeLayout) view.findViewById(R.id.rl_resolution)).setOnClickListener(controller);
        ((RelativeLayout) view.findViewById(R.id.rl_frame_rate)).setOnClickListener(controller);
        ((RelativeLayout) view.findViewById(R.id.rl_bit_rate)).setOnClickListener(controller);

        View titleBar = view.findViewById(R.id.title_bar);
        ((TextView) titleBar.findViewById(R.id.tv_title)).setText(R.string.title_video_settings);
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreviousScreen();
            }
        });
    }

    public void startCloudStorageResolution() {
        _replaceWith(new FragmentCloudStorageResolution(), "Fragment_Cloud_Storage_Resolution");
    }

    public void startCloudStorageFrameRate() {
        _replaceWith(new FragmentCloudStorageFrameRate(), "Fragment_Cloud_Storage_Frame_Rate");
    }

    public void startCloudStorageBitRate() {
        _replaceWith(new FragmentCloudStorageBitRate(), "Fragment_Cloud_Storage_Bit_Rate");
    }

    public void gotoPreviousScreen() {
        // Going back builds a new FragmentCameraSettings with FragmentCameraSettings.from, not the
        // earlier instance.
        _replaceWith(new FragmentCameraSettings(FragmentCameraSettings.from), "Fragment_Camera_Settings");
    }

    /**
     * Removes this fragment and adds the target in one transaction, without the back stack. The
     * tag lets the new screen be found by tag later.
     */
    private void _replaceWith(BaseFragment fragment, String tag) {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, tag);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        // The back key leads to camera settings, like the back icon.
        gotoPreviousScreen();
    }
}
