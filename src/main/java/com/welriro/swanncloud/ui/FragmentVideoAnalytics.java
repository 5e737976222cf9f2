/*
 * Shows a phone screen of video analytics rows for the selected camera and replaces itself with
 * the screen behind whichever row is tapped. onCreateView inflates the layout, builds a
 * VideoAnalyticsController around this fragment, fills in the current sensitivity and event delay,
 * and hooks the back button and five rows to that controller. The controller calls back into the
 * public start methods or gotoPreviousScreen. Each of those removes this fragment and adds a new
 * one to ll_fragments_container in a single transaction, under its own tag.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.VideoAnalyticsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * This class will be called from mobile for video analytics settings
 *
 */
public class FragmentVideoAnalytics extends BaseFragment{

	/**
	 * Root of the inflated layout. Every view lookup in this class goes through it, so it must be
	 * set before setTextSensitivity or initUI run.
	 */
	private View view;
	private VideoAnalyticsController _videoAnalyticsController;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.camera_video_analytics, container,false);
		// Created before initUI, because initUI registers it as the click listener on the back
		// button and every row.
		_videoAnalyticsController=new VideoAnalyticsController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		setTextSensitivity();
		initUI();
		return view;
	}

	private void initUI()
	{
		ImageView backBtn=(ImageView)view.findViewById(R.id.iv_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(_videoAnalyticsController);

		RelativeLayout rlSensitivity=(RelativeLayout)view.findViewById(R.id.rl_sensitivity);
		// All five rows share one listener, so the controller tells them apart by the clicked
		// view. This variable holds the rl_person_size row and the next one holds
		// rl_intrusion_area.
		RelativeLayout rlIntrusionArea=(RelativeLayout)view.findViewById(R.id.rl_person_size);
		RelativeLayout rlPersonSize=(RelativeLayout)view.findViewById(R.id.rl_intrusion_area);
		RelativeLayout rlEventdelay=(RelativeLayout)view.findViewById(R.id.rl_event_delay);
		RelativeLayout rlDirection=(RelativeLayout)view.findViewById(R.id.rl_direction);

		rlSensitivity.setOnClickListener(_videoAnalyticsController);
		rlIntrusionArea.setOnClickListener(_videoAnalyticsController);
		rlPersonSize.setOnClickListener(_videoAnalyticsController);
		rlEventdelay.setOnClickListener(_videoAnalyticsController);
		rlDirection.setOnClickListener(_videoAnalyticsController);

		View titleBar=view.findViewById(R.id.title_bar);
		TextView tv_Title=(TextView)titleBar.findViewById(R.id.tv_title);

		tv_Title.setText(R.string.title_event_settings);
	}

	/**
	 * Opens the sensitivity fragment in place of this one.
	 */
	public void startMotionSensitivity(){
		FragmentSensitivity fragmentMotionSensitivity = new FragmentSensitivity();
		// Removing this fragment and adding the new one in the same transaction makes the swap one
		// step. commit schedules the transaction rather than running it at once.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		// The tag lets other code find the new screen with findFragmentByTag; each start method
		// uses its own tag.
		transaction.add(R.id.ll_fragments_container, fragmentMotionSensitivity,
				"Fragment_Sensitivity");
		transaction.commit();
	}

	/**
	 * Opens the person size fragment in place of this one.
	 */
	public void startPersonSize(){
		FragmentPersonSize fragmentPersonSize = new FragmentPersonSize();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentPersonSize,
				"Fragment_Person_Size");
		transaction.commit();
	}

	/**
	 * Opens the intrusion area fragment in place of this one.
	 */
	public void startIntrusionArea(){
		FragmentIntrusionArea fragmentIntrusionArea = new FragmentIntrusionArea();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentIntrusionArea,
				"Fragment_Intrusion_Area");
		transaction.commit();
	}

	/**
	 * Opens the event delay fragment in place of this one.
	 */
	public void startEventDelay(){
		FragmentEventDelay fragmentEventDelay = new FragmentEventDelay();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentEventDelay,
				"Fragment_Event_Delay");
		transaction.commit();
	}

	/**
	 * Shows the selected camera's sensitivity and event delay values.
	 */
	private void setTextSensitivity(){
		// Precondition: the selected id must map to a camera in VCCameraList, because the
		// looked-up camera is used directly below.
		String _cameraID = VCCameraList.getInstance()
				.getSelectedCameraId();

		VCCamera _vcCamera = VCCameraList.getInstance()
				.getCameraById(_cameraID);

		TextView tv_sensitivityValue = (TextView) view.findViewById(R.id.tv_sensitivity_value);
		// Appending an empty string turns the value into text, so setText shows the number itself
		// and does not treat it as a string resource id.
		tv_sensitivityValue.setText(_vcCamera.getSensitivity()+"");

		TextView tv_event_delay_value = (TextView) view.findViewById(R.id.tv_event_delay_value);
		tv_event_delay_value.setText(_vcCamera.getEventDelay()+"");

	}

	/**
	 * Opens the motion direction fragment in place of this one.
	 */
	public void startMotionDirection(){
		FragmentMotionDirection fragmentMotionDirection = new FragmentMotionDirection();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentMotionDirection,
				"Fragment_Motion_Direction");
		transaction.commit();
	}

	/**
	 * Returns to the camera settings screen.
	 */
	public void gotoPreviousScreen() {
		// The static FragmentCameraSettings.from value is handed to the new settings fragment.
		FragmentCameraSettings fragCameraSetting = new FragmentCameraSettings(
				FragmentCameraSettings.from);
		FragmentTransaction transaction = this.getFragmentManager()
				.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragCameraSetting,
				"Fragment_Camera_Settings");
		transaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}
}
