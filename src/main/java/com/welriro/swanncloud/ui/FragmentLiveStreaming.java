/*
 * Shows the selected camera's live-streaming video settings and routes to one editor screen per
 * setting. On each creation it reads resolution, frame rate, bitrate, image flip, adaptive bitrate
 * and power-line mode from the VCCameraList singleton, so returning from an editor, which rebuilds
 * this fragment, shows fresh values. A single LiveStreamingController receives every row click and
 * the back icon click, then calls the start methods or gotoPreviousScreen. Each screen change
 * removes this fragment and adds the target into ll_fragments_container in one transaction,
 * without adding to the back stack.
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
import com.welriro.swanncloud.ui.controller.LiveStreamingController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentLiveStreaming extends BaseFragment {

    private View view;

    private LiveStreamingController _liveStreamingController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.camera_setting_live_streaming, container, false);
        // The controller is built before initUI because it is attached as the click listener for
        // every row.
        _liveStreamingController = new LiveStreamingController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);

        // These calls run after view is assigned, because each looks up its TextView through that
        // field.
        setTextResolution();
        setTextFrameRate();
        setTextBitRate();
        setTextImageFlip();
        setTextAdaptiveBitRate();
        setTextVideoStandard();

        // initUI only wires listeners and the title bar, so the value texts are already filled in
        // before any click can arrive.
        initUI(view);
        return view;
    }

    /**
     * The same controller instance is the click listener for all six setting rows and the back
     * icon.
     */
    private void initUI(View view) {
        RelativeLayout resolution = (RelativeLayout) view.findViewById(R.id.rl_resolution);
        resolution.setOnClickListener(_liveStreamingController);

        RelativeLayout framerate = (RelativeLayout) view.findViewById(R.id.rl_frame_rate);
        framerate.setOnClickListener(_liveStreamingController);

        RelativeLayout bitrate = (RelativeLayout) view.findViewById(R.id.rl_bit_rate);
        bitrate.setOnClickListener(_liveStreamingController);

        RelativeLayout imageFlip = (RelativeLayout) view.findViewById(R.id.rl_image_flip);
        imageFlip.setOnClickListener(_liveStreamingController);

        RelativeLayout abr = (RelativeLayout) view.findViewById(R.id.rl_abr);
        abr.setOnClickListener(_liveStreamingController);

        RelativeLayout videoStandard = (RelativeLayout) view.findViewById(R.id.rl_video_standard);
        videoStandard.setOnClickListener(_liveStreamingController);

        View title_bar = view.findViewById(R.id.title_bar);
        TextView tv_title = (TextView) title_bar.findViewById(R.id.tv_title);
        // The title bar is part of this layout and is set up here directly, with a visible back
        // icon that also goes to the controller.
        tv_title.setText(R.string.title_video_settings);
        ImageView iv_back = (ImageView) title_bar.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(_liveStreamingController);
    }

    /**
     * Replaces this screen with the resolution editor. Remove and add happen in one commit, so the
     * container holds only the new fragment afterwards.
     */
    public void startLiveStreamingResolution() {
        FragmentLiveStreamingResolution fragmentLiveStreamingResolution = new FragmentLiveStreamingResolution();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removing rather than hiding means this fragment is destroyed, and editors return by
        // creating a new FragmentLiveStreaming.
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreamingResolution, "Fragment_Live_Streaming_Resolution");
        fragmentTransaction.commit();
    }

    public void startLiveStreamingFrameRate() {
        FragmentLiveStreamingFrameRate fragmentLiveStreamingFrameRate = new FragmentLiveStreamingFrameRate();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreamingFrameRate, "Fragment_Live_Streaming_Frame_Rate");
        fragmentTransaction.commit();
    }

    public void startLiveStreamingBitRate() {
        VCCamera camera = VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().getSelectedCameraId());
        // The bitrate editor opens only when the selected camera is found and adaptive bitrate is
        // off. If the camera is not found or ABR is on, the toast is shown and the screen stays.
        if (camera != null && !camera.isAdaptiveBitRateEnabled()) {
            FragmentLiveStreamingBitRate fragmentLiveStreamingBitRate = new FragmentLiveStreamingBitRate();
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreamingBitRate, "Fragment_Live_Streaming_Bit_Rate");
            fragmentTransaction.commit();
        } else {
            CustomToast.showToast(getActivity(), "Please disable ABR to set bitrate");
        }
    }

    public void startLiveStreamingImageFlip() {
        FragmentLiveStreamingImageFlip fragmentLiveStreamingImageFlip = new FragmentLiveStreamingImageFlip();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreamingImageFlip, "Fragment_Live_Streaming_Image_Flip");
        fragmentTransaction.commit();
    }

    public void startAdaptiveBitRate() {
        FragmentAdaptiveBitRate fragmentAdaptiveBitRate = new FragmentAdaptiveBitRate();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAdaptiveBitRate, "Fragment_Adaptive_Bit_Rate");
        fragmentTransaction.commit();
    }

    public void startVideoStandard() {
        FragmentVideoStandard fragmentVideoStandard = new FragmentVideoStandard();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentVideoStandard, "Fragment_Video_Standard");
        fragmentTransaction.commit();
    }

    private void setTextResolution() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        TextView tvResolution = (TextView) view.findViewById(R.id.tv_resolution_value);
        // The resolution value is shown as returned, converted to text by string concatenation.
        tvResolution.setText("" + VCCameraList.getInstance().getCameraById(cameraId).getStream0Resolution());
    }

    private void setTextFrameRate() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        TextView tvFrameRate = (TextView) view.findViewById(R.id.tv_frame_rate_value);
        int fpsValue = VCCameraList.getInstance().getCameraById(cameraId).getStream0Framerate();
        // 0 and 30 both show the value_30 string, and any other rate shows its number. For
        // example, 15 shows "15".
        tvFrameRate.setText((fpsValue == 0 || fpsValue == 30) ? VCApplication.getAppContext().getString(R.string.value_30) : "" + fpsValue);
    }

    private void setTextBitRate() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        TextView tvBitRate = (TextView) view.findViewById(R.id.tv_bit_rate_value);
        // For example, a stored bitrate of 1000 shows "1000 Kbps".
        tvBitRate.setText(VCCameraList.getInstance().getCameraById(cameraId).getStream0BitrateValue() + " Kbps");
    }

    private void setTextImageFlip() {

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        TextView tvImageFlip = (TextView) view.findViewById(R.id.tv_image_flip_value);
        int flipValue = VCCameraList.getInstance().getCameraById(cameraId).getStream0Flip();
        // Only codes 1 to 4 have labels: 1 none, 2 vertical, 3 horizontal, 4 center rotate. Any
        // other value leaves the layout's default text.
        switch (flipValue) {
            case 1:
                tvImageFlip.setText(getString(R.string.none));
            break;

            case 2:
                tvImageFlip.setText(getString(R.string.vertical_flip));
            break;

            case 3:
                tvImageFlip.setText(getString(R.string.horizontal_flip));
            break;

            case 4 :
                tvImageFlip.setText(getString(R.string.center_rotate));
            break;
        }
    }

    private void setTextAdaptiveBitRate() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        TextView tvImageFlip = (TextView) view.findViewById(R.id.tv_abr_value);
        // The field name is reused from the flip method, but this TextView is the ABR value.
        if (camera.isAdaptiveBitRateEnabled()) {
            tvImageFlip.setText(getString(R.string.lbl_enable));
        } else {
            tvImageFlip.setText(getString(R.string.lbl_disable));
        }
    }

    private void setTextVideoStandard() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        TextView powerLine = (TextView) view.findViewById(R.id.tv_video_standard_value);
        int value = VCCameraList.getInstance().getCameraById(cameraId).getPowerLineFrequencyMode();
        // 0 shows PAL and 1 shows NTSC. Any other mode leaves the text as laid out.
        switch (value) {
            case 0:
                powerLine.setText(getString(R.string.lbl_pal));
                break;

            case 1:
                powerLine.setText(getString(R.string.lbl_ntsc));
                break;
        }
    }

    public void gotoPreviousScreen() {
        // Rebuilds the camera settings screen with the static FragmentCameraSettings.from value,
        // the same remove-then-add swap used for the editors.
        FragmentCameraSettings fragmentCameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentCameraSettings, "Fragment_Camera_Settings");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

}
