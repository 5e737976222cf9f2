/*
 * Shows the selected camera's brightness, contrast, sharpness, noise filter and saturation as
 * text, read once from the VCCameraList singleton when the view is created. Each value row, like
 * the back arrow, forwards its clicks to a single ImageQualityController built around this
 * fragment. Navigation replaces this fragment in the ll_fragments_container layout within one
 * transaction. It either opens FragmentImageQualitySettings for a chosen type or goes back to
 * FragmentCameraSettings, which is also what the back key does.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.ImageQualityController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentImageQuality extends BaseFragment {
	
	/**
	 * Root view inflated in onCreateView. The text setters and initUI find their widgets through
	 * it, so it must be assigned before any of them run.
	 */
	private View view;
	/**
	 * Scratch reference shared by every setText method. After onCreateView it holds whichever
	 * value view was set last, the saturation one.
	 */
	private TextView _textView;
	private ImageQualityController _imageQualityController = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.camera_setting_image_quality, container, false);
		
		// Created before initUI because every click listener registered there is this controller.
		_imageQualityController = new ImageQualityController(this);
		
		FontUtils.setRobotoFont(getActivity(), view);
        
        setHasOptionsMenu(false);
        // Each setter looks up the selected camera id again and reads one field, so the screen
        // shows the model only as it was at creation. Coming back from the editor builds a new
        // instance rather than refreshing this one.
        setTextBrightness();
        setTextContrast();
        setTextSharpness();
        setTextNoiseFilter();
        setTextSaturation();
        initUI();
		
		return view;
	}
	
	private void initUI() {

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_imageQualityController);
		
		RelativeLayout rlBrightness = (RelativeLayout) view.findViewById(R.id.rl_brightness);
        RelativeLayout rlContrast = (RelativeLayout) view.findViewById(R.id.rl_contrast);
        RelativeLayout rlSharpness = (RelativeLayout) view.findViewById(R.id.rl_sharpness);
        RelativeLayout rlNoiseFilter = (RelativeLayout) view.findViewById(R.id.rl_noise_filter);
        RelativeLayout rlSaturation = (RelativeLayout) view.findViewById(R.id.rl_saturation);
		
        rlBrightness.setOnClickListener(_imageQualityController);
        rlContrast.setOnClickListener(_imageQualityController);
        rlSharpness.setOnClickListener(_imageQualityController);
        rlNoiseFilter.setOnClickListener(_imageQualityController);
        rlSaturation.setOnClickListener(_imageQualityController);
        
        View titleBar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
        
	}
	
	/**
	 * type goes straight to FragmentImageQualitySettings and should be one of its TYPE_ codes,
	 * e.g. TYPE_CONTRAST (102). Removing this fragment and adding the editor in the same
	 * transaction keeps only one of them in the container. commit schedules the change rather than
	 * applying it at once.
	 */
	public void startImageQualitySettings(int type) {
		FragmentManager _fragmentManager = getFragmentManager();
		Fragment fragment = new FragmentImageQualitySettings(type);
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Image_Quality_Settings");
		transaction.commit();	
	}
	
	private void setTextBrightness() {
    	String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _textView = (TextView) view.findViewById(R.id.tv_brightness_value);
 		int value = VCCameraList.getInstance().getCameraById(cameraId).getImgBrightness();
 		// The value is turned into a String first because TextView.setText given a bare int treats
 		// it as a string resource id.
 		_textView.setText(""+value);
    }
	
	private void setTextContrast() {
    	String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _textView = (TextView) view.findViewById(R.id.tv_contrast_value);
 		int value = VCCameraList.getInstance().getCameraById(cameraId).getImgContrast();
 		_textView.setText(""+value);
    }
	
	private void setTextSharpness() {
    	String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _textView = (TextView) view.findViewById(R.id.tv_sharpness_value);
 		int value = VCCameraList.getInstance().getCameraById(cameraId).getImgSharpness();
 		_textView.setText(""+value);
    }
	
	private void setTextNoiseFilter() {
    	String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _textView = (TextView) view.findViewById(R.id.tv_noise_filter_value);
 		int value = VCCameraList.getInstance().getCameraById(cameraId).getImgNoiseFilter();
 		_textView.setText(""+value);
    }
	
	private void setTextSaturation() {
    	String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _textView = (TextView) view.findViewById(R.id.tv_saturation_value);
 		int value = VCCameraList.getInstance().getCameraById(cameraId).getImgSaturation();
 		_textView.setText(""+value);
    }

	public void gotoPreviousScreen() {
		FragmentManager _fragmentManager = getFragmentManager();
		// FragmentCameraSettings.from is static, so whatever value it holds at this moment is
		// handed to the new camera settings screen.
		Fragment fragment = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Camera_Settings");
		transaction.commit();		
	}
	@Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
}
