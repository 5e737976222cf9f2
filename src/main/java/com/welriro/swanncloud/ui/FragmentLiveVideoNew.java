/*
 * Shows one camera's live view: a player drawing into a texture view, a still image reloaded once
 * a second beside it, and panels for audio, night vision, PTZ, recording, snapshot and
 * push-to-talk. Every click, touch and slider change goes to a LiveVideoControllerNew, which calls
 * back into the public toggle and state methods here. The camera is the one VCCameraList reports
 * as selected when the fragment is built; without it, onCreateView backs out and most callbacks
 * return early. Lifecycle callbacks start and stop several Handler loops (live clock, recording
 * timer, recording auto-stop, push-to-talk blink) and a background image thread. Portrait and
 * landscape each have their own copy of most views, so UI methods either update both copies or
 * pick one by currentOrientation.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.IVVideoPlayer.IVZoomTextureView;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.controller.LiveVideoControllerNew;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.swanncloud.utilities.PushToTalkController;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.swanncloud.utilities.player.CustomRtspPlayer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.volley.IVImageView;

public class FragmentLiveVideoNew extends BaseFragment
{
	/**
	 * Root of the inflated live_video layout, and every findViewById in this class goes through
	 * it. It stays null when onCreateView backs out for a missing camera, which onActivityCreated
	 * and startStreaming check before using it.
	 */
	public  View 				view;

	private int					imageWidth;
	private int					imageHeight;
	/**
	 * Placeholder bitmap decoded once in onCreateView and handed to _ivVideoImage.setImageParams
	 * each time startImageUpdateThread runs.
	 */
	private Bitmap				_noPreview;

	/**
	 * Record and snapshot each have a button and a progress bar per orientation; the state methods
	 * below show the bar while the matching button is disabled.
	 */
	private ProgressBar			_pbRecording;
	private ProgressBar			_pbRecordingLand;
	private ImageView			_btnRecording;
	private ImageView			_btnRecordingLand;

	private ProgressBar			_pbSnapshot;
	private ProgressBar			_pbSnapshotLand;
	private ImageView			_btnSnapshot;
	private ImageView			_btnSnapshotLand;

	private ImageView			_btnPTT;
	private ImageView			_btnPTTLand;
	
	/**
	 * Set from the resources in onActivityCreated and from each onConfigurationChanged. The panel
	 * toggles use it to choose the portrait or landscape copy, so it must be current before they
	 * run.
	 */
	public  int 				currentOrientation;

	private SeekBar 			sbPanSpeed;
	private TextView 			tvPanSpeed;
	private SeekBar 			sbPanSpeedLand;
	private TextView 			tvPanSpeedLand;

	/**
	 * Values a caller passes to the int constructor; they end up in the static from field.
	 */
	public static final int  	FROM_CAMERAS_LIST = 201;
	public static final int  	FROM_ALERTS_LIST = 202;
	public static final int  	FROM_ALERT_VIDEO = 203;

	/**
	 * Static, so it is shared by every instance and holds the last value passed to the int
	 * constructor; the no-argument constructor leaves it unchanged.
	 */
	public static int 			from;
	private TextView 			_tvBitrate;
	private TextView 			_tvFps;
	private TextView 			_tvPacketLoss;
	private ImageView		_ivRecordingIcon;

	/**
	 * Static and volatile because the background image thread reads it in its loop condition while
	 * onStart and onPause write it on the main thread. True ends that loop and makes
	 * DownloadImageTask skip both the download and the display.
	 */
	public  static volatile boolean 		stopImageStream;
	/**
	 * Identity of the current image thread. A thread keeps looping only while it is still the one
	 * stored here, so storing a new thread or null retires the old one at its next check.
	 */
	private volatile Thread		_imageUpdateThread = null;
	public  static boolean 		fromSettings;

	private  IVImageView _ivVideoImage;
	private  VCCamera           _vcCamera;
	private IVZoomTextureView	_textureView;

	/**
	 * Set true in onStart and onResume and false in onPause; other code reads it through
	 * canStartImageStream.
	 */
	private boolean 			_canStartImageStream = false;
	private ImageView 			_ivPttIcon;

	/**
	 * Created in onCreateView and left null when there is no camera, which onResume and onDestroy
	 * check for.
	 */
	private LiveVideoControllerNew _controller = null;

	private static PendingIntent				_pendingIntent;
	/**
	 * Static, so one dialog slot is shared by every instance; showProgressDialog fills it and
	 * dismissProgressDialog clears it after dismissing.
	 */
	private static ProgressDialog				_progressDialog			= null;

	private TextView			_tvRecordingTimer;
	private TextView			_tvLiveTimer;
	private TextView			_tvLiveTimerLand;
	private TextView			_tvLive;
	private TextView			_tvLiveLand;
	private TextView			_tvSeparator;
	private TextView			_tvSeparatorLand;

	

	/**
	 * Leaves _vcCamera null, so onCreateView will trigger back handling and return no view.
	 */
	public FragmentLiveVideoNew(){
		_vcCamera = null;
		_controller = null;
	}
	/**
	 * Resolves the camera from the id VCCameraList reports as selected at construction time. If
	 * that id has no camera, _vcCamera stays null with the same effect as the no-argument
	 * constructor.
	 */
	public FragmentLiveVideoNew(int from){
		_vcCamera = null;
		_controller = null;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		FragmentLiveVideoNew.from = from;
		_vcCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
	}

	/**
	 * Pattern handed to DateTimeUtils.getFormattedTime for both live clock labels.
	 */
	private final String LIVE_TIME_FORMAT = "h:mm:ss aa";

	private Handler updateLiveTimeHandler = null;
	private StoppableRunnable updateLiveTimeRunnable = null;

	/**
	 * Starts a loop that, once per second, writes the current time to both clock labels and, when
	 * streaming info is enabled, the player's bitrate, frame rate and packet loss. Any earlier
	 * handler and runnable are handed to VCRunnableUtils.stopHandler before new ones are built.
	 */
	public void startUpdateLiveTimeHanlder(){
		VCRunnableUtils.stopHandler(updateLiveTimeHandler, updateLiveTimeRunnable);
		updateLiveTimeHandler = VCRunnableUtils.getHandler();
		updateLiveTimeRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				// getActivity() returns null once the fragment is detached; the exception that
				// follows is caught and logged below, and the runnable still reposts itself.
				try {
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									try {
										String currentTime = DateTimeUtils. getFormattedTime(LIVE_TIME_FORMAT);
										_tvLiveTimer.setText(currentTime);
										_tvLiveTimerLand.setText(currentTime);

										// The three stats labels are looked up in onCreateView
										// only when this same setting is on, so this check also
										// keeps them from being used while unset.
										if(ApplicationSettings.getInstance().showStreamingInfo()){
											CustomRtspPlayer player = _vcCamera.getPlayer();
											if (player != null){
												_tvBitrate.setText(String.format(getString(R.string.bit_rate), player.getBitrate()));
												_tvFps.setText(String.format(getString(R.string.fps), player.getFPS()));
												_tvPacketLoss.setText(String.format(getString(R.string.packet_loss), player.getPacketLoss()));
											}
										}
									}catch (Exception e) {
										VCLog.error("GUI" , "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->"+e.getMessage());
										e.printStackTrace();
									}
								}
							});
				}catch (Exception e) {
					try{
						VCLog.error("GUI" , "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->"+e.getMessage());
					}
					catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// Rescheduling sits outside the first try, so a failed UI update does not break
				// the once-a-second chain.
				try {
					updateLiveTimeHandler.postDelayed(updateLiveTimeRunnable, 1000);
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		// The first tick comes one second after the call, so the labels keep their earlier text
		// until then.
		updateLiveTimeHandler.postDelayed(updateLiveTimeRunnable, 1000);
	}

	public void stopUpdateLiveTimeHanlder(){
		VCRunnableUtils.stopHandler(updateLiveTimeHandler, updateLiveTimeRunnable);
	}

	private Handler stopRecordingHandler = null;
	private StoppableRunnable stopRecordingRunnable= null;
	/**
	 * Called from startRecording; replaces any earlier auto-stop loop with a new one.
	 */
	public void startStopRecordingHanlder(){
		VCRunnableUtils.stopHandler(stopRecordingHandler, stopRecordingRunnable);
		stopRecordingHandler = VCRunnableUtils.getHandler();
		// Runs every RECORDING_TIMEOUT (two minutes), the first time two minutes after recording
		// starts. Each run made while _isRecording is true disables the record buttons and sends
		// manualRecord(false) for this camera.
		stopRecordingRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					if (_isRecording) {
						changeRecordingButtonState(false);
						P2PManagementFacade.getInstance().manualRecord(_vcCamera.getId(), false);
					}
					// Reposting happens whether or not _isRecording is true, so the loop lasts
					// until stopStopRecordingHanlder removes it, which stopRecording does.
					stopRecordingHandler.postDelayed(stopRecordingRunnable, RECORDING_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		stopRecordingHandler.postDelayed(stopRecordingRunnable, RECORDING_TIMEOUT);
	}
	public void stopStopRecordingHanlder(){
		VCRunnableUtils.stopHandler(stopRecordingHandler, stopRecordingRunnable);
	}

	private Handler updateRecordingTimerHandler = null;
	private StoppableRunnable updateRecordingTimerRunnable = null;
	/**
	 * Drives the on-screen recording clock from a half-second tick. _recordingTime counts ticks
	 * since startRecording reset it to 0, so ticks divided by 2 is elapsed seconds; even ticks
	 * show the timer and dot with new text and odd ticks hide them, which makes them blink.
	 */
	public void startUpdateRecordingTimerHanlder(){
		VCRunnableUtils.stopHandler(updateRecordingTimerHandler, updateRecordingTimerRunnable);
		updateRecordingTimerHandler = VCRunnableUtils.getHandler();
		updateRecordingTimerRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									_recordingTime++;
									if (_recordingTime % 2 == 0) {
										_tvRecordingTimer.setVisibility(View.VISIBLE);
										_ivRecordingIcon.setVisibility(View.VISIBLE);
										// Below 20 ticks the seconds are a single digit and get a
										// leading zero: tick 8 gives 4 seconds, shown as 0:04.
										if(_recordingTime < 20){
                        					_tvRecordingTimer.setText("0:0"+_recordingTime/2);
                       					}else{
                        					// From 10 seconds on: tick 30 gives 15 seconds, shown
                        					// as 0:15; tick 130 gives 65, minus 60 is 5, shown as
                        					// 1:05; tick 200 gives 100, shown as 1:40; tick 240
                        					// and later give 2:00.
                        					int seconds = _recordingTime/2;
											if(seconds < 60){
												_tvRecordingTimer.setText("0:"+seconds);
											}else{
												seconds = seconds - 60;
												if(seconds < 10){
													_tvRecordingTimer.setText("1:0"+seconds);
												}else if(seconds < 60){
													_tvRecordingTimer.setText("1:"+seconds);
												}else{
													_tvRecordingTimer.setText("2:00");
												}
											}
										}
									} else {
										// From tick 240 on, the odd-tick hide is skipped, so after
										// two minutes the timer and dot stay visible at 2:00
										// instead of blinking.
										if(_recordingTime < 240){
											_tvRecordingTimer.setVisibility(View.INVISIBLE);
											_ivRecordingIcon.setVisibility(View.INVISIBLE);
										}
									}
								}
							});
				}catch (Exception e) {
					try{
						VCLog.error("GUI" , "FragmentLiveVideo: UpdateTimerTask: run: Exception->"+e.getMessage());
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					updateRecordingTimerHandler.postDelayed(updateRecordingTimerRunnable, 500);
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		updateRecordingTimerHandler.postDelayed(updateRecordingTimerRunnable, 500);
	}

	public void stopUpdateRecordingTimerHanlder(){
		VCRunnableUtils.stopHandler(updateRecordingTimerHandler, updateRecordingTimerRunnable);
	}

	private Handler updatePttTimerHandler = null;
	private StoppableRunnable updatePttTimerRunnable = null;
	/**
	 * Same half-second loop as the recording timer but only blinks _ivPttIcon: even values of
	 * _pttTime show it, odd values hide it. startPTT resets _pttTime to 0 before calling this.
	 */
	public void startUpdatePttTimerHanlder(){
		VCRunnableUtils.stopHandler(updatePttTimerHandler, updatePttTimerRunnable);
		updatePttTimerHandler = VCRunnableUtils.getHandler();
		updatePttTimerRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									_pttTime++;
									if (_pttTime % 2 == 0) {
										_ivPttIcon.setVisibility(View.VISIBLE);
									} else {
										_ivPttIcon.setVisibility(View.INVISIBLE);
									}
								}
							});
				}catch (Exception e) {
					try{
						VCLog.error("GUI" , "FragmentLiveVideo: UpdateTimerTask: run: Exception->"+e.getMessage());
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					updatePttTimerHandler.postDelayed(updatePttTimerRunnable, 500);
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		updatePttTimerHandler.postDelayed(updatePttTimerRunnable, 500);
	}

	public void stopUpdatePttTimerHanlder(){
		VCRunnableUtils.stopHandler(updatePttTimerHandler, updatePttTimerRunnable);
	}

	/**
	 * Builds the view only when the constructor resolved a camera; otherwise it triggers the
	 * activity's back handling and returns null, and later callbacks see view and _controller as
	 * null. The controller is created before _initUI and _initCameraOptions because both register
	 * it as a listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState)
	{
		VCLog.debug("GUI", "FragmentLiveVideo: onCreateView: _vcCamera->"+_vcCamera);
		if(_vcCamera == null){
			getActivity().onBackPressed();
			return null;
		}
		_controller = new LiveVideoControllerNew(this);
		_vcCamera.getModel();
		view = inflater.inflate(R.layout.live_video, container, false);

		// The screen width less 20 pixels: a 1080-pixel-wide display gives 1060.
		imageWidth = getResources().getDisplayMetrics().widthPixels - 20;
		imageHeight = getResources().getDimensionPixelSize(R.dimen.surface_view_height);
		_noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);

		_tvRecordingTimer  = (TextView)view.findViewById(R.id.tv_recording_timer);
		_ivRecordingIcon = (ImageView)view.findViewById(R.id.iv_record_icon);

		_tvLiveTimer = (TextView)view.findViewById(R.id.tv_current_timer);
		_tvLiveTimerLand = (TextView)view.findViewById(R.id.tv_current_timer_land);
		_tvLive = (TextView)view.findViewById(R.id.tv_live);
		_tvLiveLand = (TextView)view.findViewById(R.id.tv_live_land);
		_tvSeparator = (TextView)view.findViewById(R.id.tv_separator);
		_tvSeparatorLand = (TextView)view.findViewById(R.id.tv_separator_land);
		

		// The stats labels start at zero; the live-clock loop fills them from the player each
		// second after that.
		if(ApplicationSettings.getInstance().showStreamingInfo()){
			_tvBitrate = (TextView)view.findViewById(R.id.tv_bitrate);
			_tvFps = (TextView)view.findViewById(R.id.tv_fps);
			_tvPacketLoss = (TextView)view.findViewById(R.id.tv_packet_loss);

			_tvBitrate.setText(String.format(getString(R.string.bit_rate), 0));
			_tvFps.setText(String.format(getString(R.string.fps), 0));
			_tvPacketLoss.setText(String.format(getString(R.string.packet_loss), 0));
		}

		FontUtils.setRobotoFont(getActivity(), view);

		_initUI();
		_initCameraOptions();

		// With no network at this moment, the player is not started and the offline overlay is not
		// applied either.
		if(NetworkUtils.isNetworkAvailable()){
			startStreaming();
		}
			

		// Taking focus in touch mode lets the root view receive key events, which go to the
		// controller through its key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_controller);
		return view;
	}

	public String getCameraId(){
		return _vcCamera.getId();
	}

	/**
	 * Records the starting orientation and hides the soft keyboard; both are skipped when
	 * onCreateView backed out.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		VCLog.debug("GUI", "FragmentLiveVideo: onActivityCreated: _vcCamera->"+_vcCamera);
		if(view == null){
			return;
		}
		if (_vcCamera == null){
			return;
		}

		currentOrientation = view.getResources().getConfiguration().orientation;
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	
	}


	/**
	 * Returns early, still calling super, when there is no controller or camera. Otherwise lets
	 * the orientation follow the sensor again (onPause locks phones to portrait), registers the
	 * controller's notifiers, starts its stream check, and resumes the camera's player when it has
	 * one.
	 */
	@Override
	public void onResume()
	{
		if (_controller == null || _vcCamera == null) {
			super.onResume();
			return;
		}
		_canStartImageStream = true;
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		_canStartImageStream = true;
		_controller.registerNotifiers();
		_controller.startCheckStreamHanlder();
		CustomRtspPlayer player = _vcCamera.getPlayer();
		if (player != null)
		{
			player.onResume();
		}
		super.onResume();
	}

	/**
	 * Sets the title and camera name texts, shows the streaming stats row only when that setting
	 * is on, wires every listener, then lays out for the current orientation. view and _controller
	 * must already be set.
	 */
	private void _initUI()
	{
		String cameraName = VCCameraList.getInstance().getCameraName(_vcCamera.getId());
		View titleBarView = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBarView.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.title_live_view));
		ImageView ivBack = (ImageView) titleBarView.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_controller);

		((TextView) view.findViewById(R.id.tv_camera_name)).setText(cameraName);
		((TextView) view.findViewById(R.id.tv_camera_name_land)).setText(cameraName);

		_ivVideoImage = (IVImageView)view.findViewById(R.id.ivMain);

		LinearLayout llStreamingData = (LinearLayout) view.findViewById(R.id.ll_streaming_data);
		if(ApplicationSettings.getInstance().showStreamingInfo()){
			llStreamingData.setVisibility(View.VISIBLE);
		}else{
			llStreamingData.setVisibility(View.GONE);
		}
		registerListeners();

		// Reads the configuration directly, because when this runs from onCreateView,
		// onActivityCreated has not yet set currentOrientation.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			initializePortraitUI();
		}
		else
		{
			initializeLandscapeUI();
		}

	}

	public boolean canStartImageStream(){
		return _canStartImageStream;
	}

	/**
	 * Hands every portrait and landscape control to _controller: clicks for buttons, touch for the
	 * four PTZ arrows, and seek changes for the sliders. It also sets the night vision button
	 * image from the selected camera's day/night mode and the pan speed sliders and labels from
	 * this camera.
	 */
	public void registerListeners()
	{
		ImageView ivAudio = (ImageView)view.findViewById(R.id.iv_audio);
		ImageView ivAudioLand = (ImageView)view.findViewById(R.id.iv_audio_land);
		ivAudio.setOnClickListener(_controller);
		ivAudioLand.setOnClickListener(_controller);

		ImageView ivSpeaker = (ImageView)view.findViewById(R.id.iv_speaker);
		ImageView ivSpeakerLand = (ImageView)view.findViewById(R.id.iv_speaker_land);
		ivSpeaker.setOnClickListener(_controller);
		ivSpeakerLand.setOnClickListener(_controller);

		ImageView ivMic = (ImageView)view.findViewById(R.id.iv_mic);
		ImageView ivMicLand = (ImageView)view.findViewById(R.id.iv_mic_land);
		ivMic.setOnClickListener(_controller);
		ivMicLand.setOnClickListener(_controller);

		((ImageView)view.findViewById(R.id.iv_close_audio_controls)).setOnClickListener(_controller);
		((ImageView)view.findViewById(R.id.iv_close_audio_controls_land)).setOnClickListener(_controller);

		SeekBar sbMicVolume = (SeekBar)view.findViewById(R.id.sb_mic_volume);
		// Mic and speaker sliders run from 0 to 100; the audio toggles set their progress as the
		// stored volume times LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER.
		sbMicVolume.setMax(100);
		sbMicVolume.setOnSeekBarChangeListener(_controller);

		SeekBar sbMicVolumeLand = (SeekBar)view.findViewById(R.id.sb_mic_volume_land);
		sbMicVolumeLand.setMax(100);
		sbMicVolumeLand.setOnSeekBarChangeListener(_controller);

		SeekBar sbSpeakerVolume = (SeekBar)view.findViewById(R.id.sb_speaker_volume);
		sbSpeakerVolume.setMax(100);
		sbSpeakerVolume.setOnSeekBarChangeListener(_controller);

		SeekBar sbSpeakerVolumeLand = (SeekBar)view.findViewById(R.id.sb_speaker_volume_land);
		sbSpeakerVolumeLand.setMax(100);
		sbSpeakerVolumeLand.setOnSeekBarChangeListener(_controller);

		ImageView ivNightVision = (ImageView)view.findViewById(R.id.iv_night_vision);
		ivNightVision.setOnClickListener(_controller);

		ImageView ivNightVisionLand = (ImageView)view.findViewById(R.id.iv_night_vision_land);
		ivNightVisionLand.setOnClickListener(_controller);

		// Reads the mode from the camera VCCameraList reports as selected now, not from _vcCamera;
		// the two match as long as the selection has not changed since construction.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		int irLedMode = selectedCamera.getImgDayNightMode();
		// Modes 0, 1 and 2 pick the off, on and auto images; any other value leaves the image from
		// the layout.
		switch(irLedMode){

			case 0:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
				ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
				break;
			case 1:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
				ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
				break;
			case 2:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
				ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
				break;
			default:
				break;
		}

		ImageView nightVisionOn =  (ImageView)view.findViewById(R.id.iv_night_vision_on);
		nightVisionOn.setOnClickListener(_controller);
		ImageView nightVisionOnLand =  (ImageView)view.findViewById(R.id.iv_night_vision_on_land);
		nightVisionOnLand.setOnClickListener(_controller);
		ImageView nightVisionOff = (ImageView)view.findViewById(R.id.iv_night_vision_off);
		nightVisionOff.setOnClickListener(_controller);
		ImageView nightVisionOffLand = (ImageView)view.findViewById(R.id.iv_night_vision_off_land);
		nightVisionOffLand.setOnClickListener(_controller);
		ImageView nightVisionAuto = (ImageView)view.findViewById(R.id.iv_night_vision_auto);
		nightVisionAuto.setOnClickListener(_controller);
		ImageView nightVisionAutoLand = (ImageView)view.findViewById(R.id.iv_night_vision_auto_land);
		nightVisionAutoLand.setOnClickListener(_controller);

		((ImageView)view.findViewById(R.id.iv_close_night_vision_controls)).setOnClickListener(_controller);
		((ImageView)view.findViewById(R.id.iv_close_night_vision_controls_land)).setOnClickListener(_controller);

		((ImageView)view.findViewById(R.id.iv_ptz)).setOnClickListener(_controller);
		((ImageView)view.findViewById(R.id.iv_ptz_land)).setOnClickListener(_controller);
		ImageView ivClosePtzControls = (ImageView)view.findViewById(R.id.iv_close_ptz_controls);
		ivClosePtzControls.setOnClickListener(_controller);
		ImageView ivClosePtzControlsLand = (ImageView)view.findViewById(R.id.iv_close_ptz_controls_land);
		ivClosePtzControlsLand.setOnClickListener(_controller);

		// The PTZ arrows take a touch listener rather than a click listener, so the controller
		// receives every touch event on them, not only completed taps.
		ImageView ptzActionUp =  (ImageView)view.findViewById(R.id.iv_ptz_action_up);
		ptzActionUp.setOnTouchListener(_controller);
		ImageView ptzActionUpLand =  (ImageView)view.findViewById(R.id.iv_ptz_action_up_land);
		ptzActionUpLand.setOnTouchListener(_controller);
		ImageView ptzActionDown =  (ImageView)view.findViewById(R.id.iv_ptz_action_down);
		ptzActionDown.setOnTouchListener(_controller);
		ImageView ptzActionDownLand =  (ImageView)view.findViewById(R.id.iv_ptz_action_down_land);
		ptzActionDownLand.setOnTouchListener(_controller);
		ImageView ptzActionLeft =  (ImageView)view.findViewById(R.id.iv_ptz_action_left);
		ptzActionLeft.setOnTouchListener(_controller);
		ImageView ptzActionLeftLand =  (ImageView)view.findViewById(R.id.iv_ptz_action_left_land);
		ptzActionLeftLand.setOnTouchListener(_controller);
		ImageView ptzActionRight =  (ImageView)view.findViewById(R.id.iv_ptz_action_right);
		ptzActionRight.setOnTouchListener(_controller);
		ImageView ptzActionRightLand =  (ImageView)view.findViewById(R.id.iv_ptz_action_right_land);
		ptzActionRightLand.setOnTouchListener(_controller);

		ImageView ivSettings = (ImageView) view.findViewById(R.id.iv_settings);
		ivSettings.setVisibility(View.VISIBLE);
		ivSettings.setOnClickListener(_controller);

		sbPanSpeed = (SeekBar)view.findViewById(R.id.sb_pan_speed);
		sbPanSpeed.setOnSeekBarChangeListener(_controller);
		tvPanSpeed = (TextView)view.findViewById(R.id.tv_pan_speed);

		sbPanSpeedLand = (SeekBar)view.findViewById(R.id.sb_pan_speed_land);
		sbPanSpeedLand.setOnSeekBarChangeListener(_controller);
		tvPanSpeedLand = (TextView)view.findViewById(R.id.tv_pan_speed_land);

		// Out-of-range pan speeds fall back to 4: a stored 9 or -1 shows as 4, while 0 through 7
		// show as stored. The sliders are then capped at 7 to match that range.
		int panSpeed = _vcCamera.getPanSpeed();
		if(panSpeed < 0 || panSpeed > 7){
			panSpeed = 4;
		}
		tvPanSpeed.setText(String.valueOf(panSpeed));
		tvPanSpeedLand.setText(String.valueOf(panSpeed));
		sbPanSpeed.setProgress(panSpeed);
		sbPanSpeedLand.setProgress(panSpeed);
		sbPanSpeed.setMax(7);
		sbPanSpeedLand.setMax(7);
	}

	/**
	 * Leaves fullscreen, shows the title bar, closes all six option panels, sizes the bordered
	 * parent to main_layout_height with 6-pixel margins and the player to surface_view_height,
	 * shows the portrait controls and hides the landscape ones. It ends by applying the offline
	 * overlay when the camera is offline and showing the bottom bar.
	 */
	public void initializePortraitUI()
	{
		this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View titleBarView = view.findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);

		// Every panel toggle runs with false, so no panel stays open across a rotation; the
		// portrait ones also restore the options and details rows and the normal parent height.
		_toggleAudioControlsVisibilityPortrait(false);
		_togglePtzControlsVisibilityPortrait(false);
		_toggleNightVisionControlsVisibilityPortrait(false);

		_toggleAudioControlsVisibilityLandscape(false);
		_togglePtzControlsVisibilityLandscape(false);
		_toggleNightVisionControlsVisibilityLandscape(false);

		LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.ll_parent_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)parentLayout.getLayoutParams();

		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = (int) getResources().getDimension(R.dimen.main_layout_height);
		params.gravity = Gravity.TOP;
		params.setMargins(6, 6, 6, 0);
		parentLayout.setLayoutParams(params);
		parentLayout.setBackgroundResource(R.drawable.border);

		RelativeLayout playerBackground = (RelativeLayout)view.findViewById(R.id.rl_player_border);
		LinearLayout.LayoutParams surfaceParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		surfaceParentParams.height = (int) getResources().getDimension(R.dimen.surface_view_height);
		surfaceParentParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		surfaceParentParams.setMargins(8, 8, 8, 8);
		playerBackground.setLayoutParams(surfaceParentParams);
		playerBackground.setPadding(4, 4, 4, 4);


		int mainLayoutHeight = (int) getResources().getDimension(R.dimen.surface_view_height);
		IVZoomTextureView videoView = (IVZoomTextureView)view.findViewById(R.id.svMain);
		RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
		videoViewParams.height = mainLayoutHeight;
		videoViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		videoView.setLayoutParams(videoViewParams);

		RelativeLayout.LayoutParams videoImageParams = (RelativeLayout.LayoutParams)_ivVideoImage.getLayoutParams();
		videoImageParams.height = mainLayoutHeight;
		videoImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		_ivVideoImage.setLayoutParams(videoImageParams);

		LinearLayout playerControlsParent = (LinearLayout) view.findViewById(R.id.ll_player_controls_parent);
		playerControlsParent.setVisibility(View.VISIBLE);

		LinearLayout temp_humidity = (LinearLayout) view.findViewById(R.id.ll_temp_humidity);
		temp_humidity.setVisibility(View.GONE);

		RelativeLayout playerControlsParentLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
		playerControlsParentLand.setVisibility(View.GONE);

		// An offline camera gets the offline overlay applied again after the layout changes above.
		if(_vcCamera.getStatus() == VCCamera.CameraStatus.Offline)
		{
			toggleCameraOfflineUi(true);
		}

		toggleBottomBarVisibility(true);
	}

	/**
	 * Goes fullscreen and hides the title bar, closes all panels, and stretches the parent, player
	 * border, texture view and still image to fill the screen with no margins or padding. The
	 * portrait controls and options are hidden, the landscape options row gets the controller as
	 * click listener, and the bottom bar is hidden.
	 */
	public void initializeLandscapeUI()
	{
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View titleBarView = view.findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.GONE);

		_toggleAudioControlsVisibilityPortrait(false);
		_togglePtzControlsVisibilityPortrait(false);
		_toggleNightVisionControlsVisibilityPortrait(false);

		_toggleAudioControlsVisibilityLandscape(false);
		_togglePtzControlsVisibilityLandscape(false);
		_toggleNightVisionControlsVisibilityLandscape(false);

		LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.ll_parent_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)parentLayout.getLayoutParams();

		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params.setMargins(0, 0, 0, 0);
		parentLayout.setLayoutParams(params);
		parentLayout.setBackgroundResource(0);

		RelativeLayout playerBackground = (RelativeLayout)view.findViewById(R.id.rl_player_border);
		LinearLayout.LayoutParams surfaceParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		surfaceParentParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		surfaceParentParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		surfaceParentParams.setMargins(0, 0, 0, 0);
		playerBackground.setLayoutParams(surfaceParentParams);
		playerBackground.setPadding(0, 0, 0, 0);

		IVZoomTextureView videoView = (IVZoomTextureView)view.findViewById(R.id.svMain);
		RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
		videoViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		videoViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		videoView.setLayoutParams(videoViewParams);

		RelativeLayout.LayoutParams videoImageParams = (RelativeLayout.LayoutParams)_ivVideoImage.getLayoutParams();
		videoImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		videoImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		_ivVideoImage.setLayoutParams(videoImageParams);

		((LinearLayout)view.findViewById(R.id.ll_player_controls_parent)).setVisibility(View.GONE);
		((LinearLayout)view.findViewById(R.id.ll_camera_options)).setVisibility(View.GONE);

		RelativeLayout playerControlsParentLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
		((LinearLayout)view.findViewById(R.id.ll_camera_options_land)).setOnClickListener(_controller);

		LinearLayout temp_humidity_land = (LinearLayout) view.findViewById(R.id.ll_temp_humidity_land);
		temp_humidity_land.setVisibility(View.GONE);

		if(_vcCamera.getStatus() == VCCamera.CameraStatus.Offline)
		{
			toggleCameraOfflineUi(true);
		}

		toggleBottomBarVisibility(false);
	}

	/**
	 * Flips the landscape control overlay between shown and gone; it does nothing in portrait and
	 * forces the overlay gone while the camera is offline. Each call also sets up the settings
	 * button and title on the landscape title bar.
	 */
	public void toggleLandscapePlayerControlsVisibility()
	{
		if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			return;
		}
		RelativeLayout playerControlsParentLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
		int visibility = playerControlsParentLand.getVisibility();

		View titleBarView = view.findViewById(R.id.title_bar_land);
		ImageView ivSettings = (ImageView) titleBarView.findViewById(R.id.iv_settings);
		ivSettings.setVisibility(View.VISIBLE);
		ivSettings.setOnClickListener(_controller);

		TextView tvTitle = (TextView) titleBarView.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.title_live_view));

		if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Offline){
			playerControlsParentLand.setVisibility(View.GONE);
		}else{
			playerControlsParentLand.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Shows the toast only when the camera is offline and the screen is in landscape; otherwise it
	 * does nothing.
	 */
	public void displayCameraOfflineToast(){
		if(_vcCamera.getStatus() == VCCamera.CameraStatus.Offline){
			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				CustomToast.showToast(getActivity(), R.string.lbl_camera_offline);
			}
		}
	}

	/**
	 * Looks up the record, snapshot and push-to-talk buttons and the progress bars in both
	 * orientations. Record and snapshot use click listeners, while push-to-talk uses a touch
	 * listener so the controller receives the raw touch events.
	 */
	private void _initCameraOptions(){
		_btnRecording = (ImageView)view.findViewById(R.id.iv_record);
		_btnRecordingLand = (ImageView)view.findViewById(R.id.iv_record_land);
		_btnRecording.setOnClickListener(_controller);
		_btnRecordingLand.setOnClickListener(_controller);
		_pbRecording = (ProgressBar)view.findViewById(R.id.pb_record);
		_pbRecordingLand = (ProgressBar)view.findViewById(R.id.pb_record_land);

		_btnSnapshot = (ImageView)view.findViewById(R.id.iv_snapshot);
		_btnSnapshotLand = (ImageView)view.findViewById(R.id.iv_snapshot_land);
		_btnSnapshot.setOnClickListener(_controller);
		_btnSnapshotLand.setOnClickListener(_controller);
		_pbSnapshot = (ProgressBar)view.findViewById(R.id.pb_snapshot);
		_pbSnapshotLand = (ProgressBar)view.findViewById(R.id.pb_snapshot_land);

		_btnPTT = (ImageView)view.findViewById(R.id.iv_push_to_talk);
		_btnPTTLand = (ImageView)view.findViewById(R.id.iv_push_to_talk_land);
		_ivPttIcon = (ImageView)view.findViewById(R.id.iv_ptt_icon);
		_btnPTT.setOnTouchListener(_controller);
		_btnPTTLand.setOnTouchListener(_controller);
	}

	/**
	 * Formats the camera's temperature into the lbl_temprature_value string and writes it to both
	 * labels on the UI thread; the catch here covers only a failure to post, such as a null
	 * activity.
	 */
	public void setTempratureValue()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String temprature = String.format(getString(R.string.lbl_temprature_value), "" + _vcCamera.getTemprature());
					TextView tvTempratureValue = (TextView) view.findViewById(R.id.tv_temprature_value);
					TextView tvTempratureValue_Land = (TextView) view.findViewById(R.id.tv_temprature_value_land);
					tvTempratureValue.setText(temprature);
					tvTempratureValue_Land.setText(temprature);
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentVisualOnPlayer: setTempratureValue: Exception->" + e.getMessage());
		}
	}


	/**
	 * stopImageStream is cleared before startImageUpdateThread so the new thread's loop condition
	 * holds. The controller calls and the thread start share one try, so a failure in one skips
	 * the rest and is only logged. The live clock starts only for an online camera.
	 */
	@Override
	public void onStart()
	{
		setSelectedTab(1);
		stopImageStream = false;
		_canStartImageStream = true;
		try {
			_controller.registerNotifiers();
			_controller.startCheckCameraOnlineHanlder();
			startImageUpdateThread(true);
		}catch(Exception e){
			VCLog.error("GENERAL", "Exception->"+e.getMessage());
		}
		if(_vcCamera != null && _vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online){
			_tvLiveTimer.setVisibility(View.VISIBLE);
			_tvLiveTimerLand.setVisibility(View.VISIBLE);
			startUpdateLiveTimeHanlder();
		}
		super.onStart();
	}

	/**
	 * The whole teardown is skipped while a permission request is open, because showing the system
	 * permission dialog pauses the fragment; onRequestPermissionsResult clears both flags. Phones
	 * are locked back to portrait, while tablets keep their orientation.
	 */
	@Override
	public void onPause()
	{
		VCLog.info("GUI", "FragmentLiveVideo: onPause");
		try
		{
			if(isRecordPermissionOpened == false && isStoragePermissionOpened==false) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (DeviceUtils.isTabletDevice() == false) {
					this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// Setting stopImageStream and clearing _imageUpdateThread ends the polling loop in
				// startImageUpdateThread. That thread then calls deleteImageStream for the camera.
				_canStartImageStream = false;
				stopImageStream = true;
				_imageUpdateThread = null;
				if (_controller != null) {
					_controller.unregisterNotifier();
					_controller.stopCheckStreamHanlder();
				}
				_controller.stopCheckCameraOnlineHanlder();
				stopUpdateLiveTimeHanlder();

				CustomRtspPlayer player = _vcCamera.getPlayer();
				if (player != null) {
					player.onPause();
				}

				// An active manual recording on the device is ended here, along with the local
				// recording state and its handlers.
				if (_isRecording) {
					P2PManagementFacade.getInstance().manualRecord(_vcCamera.getId(), false);
					stopRecording();
				}

				// Push-to-talk recording is stopped on every full pause, whether or not it was
				// running.
				PushToTalkController.getInstance().stopRecording();

				// Hides the live marker and separators; toggleConnectionTypeVisibility(true) shows
				// them again with a connection colour.
				toggleConnectionTypeVisibility(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onPause();
	}

	/**
	 * Needs the view and the camera. It wires the texture view to the controller, keeps the screen
	 * on, and starts the camera's player on the texture view when the camera is online, or shows
	 * the offline overlay otherwise.
	 */
	public void startStreaming(){
		VCLog.info("GUI", "FragmentLiveVideo: startStreaming");

		if(view == null){
			return;
		}
		if(_vcCamera == null){
			return;
		}
		
		_textureView = (IVZoomTextureView)view.findViewById(R.id.svMain);
		_textureView.setOnClickListener(_controller);
		_textureView.setOnTouchListener(_controller);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (_vcCamera.getStatus() == VCCamera.CameraStatus.Online){
			_vcCamera.getPlayer().play(getActivity() , _textureView , _vcCamera.getId());
		}else{
			toggleCameraOfflineUi(true);
		}
	}


	/**
	 * Posts to the UI thread, so callers on other threads can use it. With show true it hides the
	 * live clocks and markers, closes any open panel, makes the controls row invisible and swaps
	 * the options row for a blank placeholder; with false it restores the clocks, controls and
	 * options but not the live markers.
	 */
	public void toggleCameraOfflineUi(final boolean show)
	{
		try
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						LinearLayout llControls = (LinearLayout) view.findViewById(R.id.ll_player_controls);
						LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.ll_camera_options);
						View llOptionsBlank = view.findViewById(R.id.ll_camera_options_blank);
						TextView tvCameraOffline = (TextView) view.findViewById(R.id.tv_camera_offline);

						if(show){
							// In landscape this hides the overlay when the camera status is
							// offline and otherwise flips it; in portrait it returns without
							// change.
							toggleLandscapePlayerControlsVisibility();

                	   		// The checks look at both orientation copies, while closing uses
                	   		// currentOrientation to pick which copy to close.
                	   		if(isAudioControlsVisible()) {
                            	toggleAudioControlsVisibility(false);
                        	}

                        	if(isNightVisionControlsVisible()) {
                             	toggleNightVisionControlsVisibility(false);
                       		 }

                        	if(isPtzControlsVisible()) {
                            	togglePtzControlsVisibility(false);
                        	}

							_tvLiveTimer.setVisibility(View.GONE);
							_tvLiveTimerLand.setVisibility(View.GONE);
							_tvLive.setVisibility(View.GONE);
							_tvLiveLand.setVisibility(View.GONE);

							tvCameraOffline.setVisibility(View.VISIBLE);
							llControls.setVisibility(View.INVISIBLE);
							llOptions.setVisibility(View.GONE);
							llOptionsBlank.setVisibility(View.VISIBLE);
						} else{
							_tvLiveTimer.setVisibility(View.VISIBLE);
							_tvLiveTimerLand.setVisibility(View.VISIBLE);
							tvCameraOffline.setVisibility(View.GONE);
							llControls.setVisibility(View.VISIBLE);
							llOptionsBlank.setVisibility(View.GONE);
							llOptions.setVisibility(View.VISIBLE);
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentLiveVideo: displayCameraOfflineUi: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentLiveVideo: displayCameraOfflineUi: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Shows the camera's still image and keeps it fresh. On the UI thread the image view gets the
	 * placeholder and a URL built from the server base URL, customer id and camera id. A new
	 * thread then calls updateImageStereamInterval with 1, reloads that URL once a second while it
	 * is the current thread and the stream is not stopped, and calls deleteImageStream when it
	 * exits.
	 */
	public void startImageUpdateThread(boolean start)
	{
		final String cameraId = _vcCamera.getId();
		final String imageName = "image.jpg";
		String url = IVServerSettings.getInstance().getMpUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/"+cameraId+"/"+imageName;
		final String imageUrl = url;

		try
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The view is made visible only while the stream is on, but its parameters
						// and URL are set either way.
						if(stopImageStream == false)
						{
							_ivVideoImage.setVisibility(View.VISIBLE);
						}
						_ivVideoImage.setImageParams(cameraId, _noPreview, true);
						_ivVideoImage.setImageUrl(imageUrl);
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentLiveVideoNew: startImageUpdateThread: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentLiveVideoNew: startImageUpdateThread: Exception->" + e.getMessage());
			e.printStackTrace();
		}


		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, 1);
				// Two things end the loop: stopImageStream set by onPause, or _imageUpdateThread
				// holding another thread after a later call stored its own. With two calls in a
				// row, the first thread sees the second in the field and exits, so only one keeps
				// reloading.
				while (!stopImageStream && _imageUpdateThread == Thread.currentThread())
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							_ivVideoImage.setReloadNew(true);
							_ivVideoImage.setImageUrl(imageUrl);
						}
					});

					try
					{
						// The one-second sleep sets the reload rate; an interrupt is printed and
						// the loop carries on.
						Thread.sleep(1*1000);
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
				// Runs after every exit, including when a newer thread took over for the same
				// camera.
				DeviceManagementFacade.getInstance().deleteImageStream(cameraId);
			}
		});
		// The field is set before start(), so the new thread's first loop check already sees
		// itself as current.
		_imageUpdateThread = t;
		t.start();
	}

	/**
	 * Hides the still image only when stopImageStream is set; while streaming it leaves the image
	 * alone. It returns without effect when the fragment is detached.
	 */
	public void resetSurfaceViewBg()
	{
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				try
				{
					if(stopImageStream)
					{
						_ivVideoImage.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					VCLog.error("GUI",
							"FragmentLiveVideo: resetSurfaceViewBg: Exception->" + e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * currentOrientation is updated first because the offline overlay, reached from the layout
	 * methods, calls toggleLandscapePlayerControlsVisibility, which reads it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		VCLog.info("GUI", "FragmentLiveVideo: onConfigurationChanged");
		currentOrientation = newConfig.orientation;

		// The recording indicator is applied again from isRecording so the timer and border match
		// the recording state after the rotation.
		_toggleRecordingControlsVisibility(isRecording());

		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			initializeLandscapeUI();
		}
		else
		{
			initializePortraitUI();
		}
	}

	/**
	 * Replaces this fragment with the tablet or phone camera settings fragment in
	 * ll_fragments_container, tagged Fragment_Camera_Settings, in one transaction; failures are
	 * only logged.
	 */
	public void startCameraSettings()
	{
		try
		{
			BaseFragment newFragment;

			if (DeviceUtils.isTabletDevice())
			{
				newFragment = new FragmentCameraSettingsTablet(FragmentCameraSettingsTablet.FROM_LIVE_VIDEO);
			}
			else
			{
				newFragment = new FragmentCameraSettings(FragmentCameraSettings.FROM_LIVE_VIDEO);
			}

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Removing this fragment puts it through onPause, whose teardown stops the image
			// thread and any running recording.
			ft.remove(this);
			ft.add(R.id.ll_fragments_container, newFragment, "Fragment_Camera_Settings");
			ft.commit();
		}
		catch (Exception e)
		{
			VCLog.info("GUI", "FragmentLiveVideo: startCameraSettings: Exception->" + e.getMessage());
		}
	}


	/**
	 * Looks up svMain as a SurfaceView; any exception is logged and null is returned.
	 */
	public SurfaceView getVideoView()
	{
		try
		{
			return (SurfaceView) view.findViewById(R.id.svMain);
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentLiveVideo: getVideoView: Exception->" + e.getMessage());
		}
		return null;
	}

	public VCCamera getCameraObject()
	{
		return _vcCamera;
	}

	/**
	 * True when either the portrait or the landscape copy of the night vision panel is visible;
	 * the PTZ and audio checks below follow the same rule.
	 */
	public boolean isNightVisionControlsVisible()
	{
		View _viewNightVisionControls = view.findViewById(R.id.view_night_vision_controls);
		View _viewNightVisionControlsLand = view.findViewById(R.id.view_night_vision_controls_land);

		if(_viewNightVisionControls.getVisibility() == View.VISIBLE ||
				_viewNightVisionControlsLand.getVisibility() == View.VISIBLE)
		{
			return true;
		}

		return false;
	}

	public boolean isPtzControlsVisible()
	{
		View ptzControlsView = view.findViewById(R.id.view_ptz_controls);
		View ptzControlsViewLand = view.findViewById(R.id.view_ptz_controls_land);

		if(ptzControlsView.getVisibility() == View.VISIBLE ||
				ptzControlsViewLand.getVisibility() == View.VISIBLE)
		{
			return true;
		}

		return false;
	}

	public boolean isAudioControlsVisible()
	{
		View _viewAudioControls = view.findViewById(R.id.view_audio_controls);
		View _viewAudioControlsLand = view.findViewById(R.id.view_audio_controls_land);

		if(_viewAudioControls.getVisibility() == View.VISIBLE ||
				_viewAudioControlsLand.getVisibility() == View.VISIBLE)
		{
			return true;
		}

		return false;
	}

	/**
	 * Opens or closes only the copy for currentOrientation; the other copy is left as it is.
	 */
	public void toggleAudioControlsVisibility(boolean show)
	{
		if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			_toggleAudioControlsVisibilityPortrait(show);
		}
		else
		{
			_toggleAudioControlsVisibilityLandscape(show);
		}
	}

	/**
	 * Opening the panel hides the options and details rows and grows the parent to
	 * main_layout_height_with_extra_options; closing does the reverse. The sliders are filled only
	 * on open: a stored volume v becomes progress v times PROGRESS_SCALE_MIC_SPEAKER and the label
	 * shows v.
	 */
	private void _toggleAudioControlsVisibilityPortrait(boolean show)
	{
		_toggleCameraOptionsLayout(!show);
		_toggleCameraDetailsLayout(!show);
		_resizeParentLayout(show);

		View viewAudioControls = view.findViewById(R.id.view_audio_controls);
		viewAudioControls.setVisibility(show ? View.VISIBLE : View.GONE);

		((ImageView)view.findViewById(R.id.iv_audio)).setSelected(show);

		if(show)
		{
			int volume = _vcCamera.getMicVolume();
			int mVolume = volume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER;
			TextView textView = (TextView)view.findViewById(R.id.tv_mic_volume);
			textView.setText("" + volume);
			SeekBar micVolumeSeekBar =(SeekBar)view.findViewById(R.id.sb_mic_volume);
			micVolumeSeekBar.setProgress(mVolume);

			volume = _vcCamera.getSpeakerVolume();
			SeekBar speakerVolumeSeekBar =(SeekBar)view.findViewById(R.id.sb_speaker_volume);
			speakerVolumeSeekBar.setProgress(volume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER);
			textView = (TextView)view.findViewById(R.id.tv_speaker_volume);
			textView.setText("" + volume);
		}
		// Night vision is disabled while the audio panel is open and enabled again when it closes.
		ImageView ivNightVision = (ImageView)view.findViewById(R.id.iv_night_vision);
		ivNightVision. setEnabled(!show);

		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz);
		// PTZ is enabled only when the model equals one of the four listed strings; for any other
		// model it stays disabled whether the panel opens or closes. A null model matches none of
		// them, since the literal's equals returns false for null.
		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(true);
		}
		else
		{
			ivPtz.setEnabled(false);
		}

		((TextView)view.findViewById(R.id.tv_night_vision)).setEnabled(!show);
		((TextView)view.findViewById(R.id.tv_ptz)).setEnabled(!show);

	}

	/**
	 * Unlike the portrait version, this refills the sliders and labels on close as well, and
	 * opening sets the controller as the panel's click listener. The options and details rows and
	 * the parent height are left unchanged.
	 */
	private void _toggleAudioControlsVisibilityLandscape(boolean show)
	{
		View viewAudioControls = view.findViewById(R.id.view_audio_controls_land);
		if(show)
		{
			viewAudioControls.setVisibility(View.VISIBLE);
			viewAudioControls.setOnClickListener(_controller);
		}
		else
		{
			viewAudioControls.setVisibility(View.GONE);
		}

		((ImageView)view.findViewById(R.id.iv_audio_land)).setSelected(show);

		int volume = _vcCamera.getMicVolume();
		int micVolume = volume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER;
		SeekBar micVolumeSeekBar =(SeekBar)view.findViewById(R.id.sb_mic_volume_land);
		micVolumeSeekBar.setProgress(micVolume);
		TextView voulumeTextVeiw = (TextView)view.findViewById(R.id.tv_mic_volume_land);
		voulumeTextVeiw.setText("" + volume);

		volume = _vcCamera.getSpeakerVolume();
		int speakerVolume = volume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER;
		SeekBar speakerVolumeSeekBar =(SeekBar)view.findViewById(R.id.sb_speaker_volume_land);
		speakerVolumeSeekBar.setProgress(speakerVolume);
		voulumeTextVeiw = (TextView)view.findViewById(R.id.tv_speaker_volume_land);
		voulumeTextVeiw.setText("" + volume);

		((ImageView)view.findViewById(R.id.iv_night_vision_land)).setEnabled(!show);
		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz_land);
		TextView tvPtz = (TextView)view.findViewById(R.id.tv_ptz_land);

		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(true);
			tvPtz.setEnabled(true);
		}
		else
		{
			ivPtz.setEnabled(false);
			tvPtz.setEnabled(false);
		}

		((TextView)view.findViewById(R.id.tv_night_vision_land)).setEnabled(!show);
	}

	/**
	 * Opens or closes only the copy for currentOrientation.
	 */
	public void toggleNightVisionControlsVisibility(boolean show)
	{
		if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			_toggleNightVisionControlsVisibilityPortrait(show);
		}
		else
		{
			_toggleNightVisionControlsVisibilityLandscape(show);
		}
	}

	/**
	 * Swaps the rows and height like the audio panel, marks the night vision button selected and
	 * disables audio while open; for listed models PTZ is disabled while open, for others always.
	 * On open, modes 1, 0 and 2 select exactly one of the on, off and auto buttons and set the
	 * main button's image; other modes leave them unchanged.
	 */
	private void _toggleNightVisionControlsVisibilityPortrait(boolean show)
	{
		_toggleCameraOptionsLayout(!show);
		_toggleCameraDetailsLayout(!show);
		_resizeParentLayout(show);

		View viewNightVisionControls = view.findViewById(R.id.view_night_vision_controls);
		viewNightVisionControls.setVisibility(show ? View.VISIBLE : View.GONE);

		ImageView ivNightVision = (ImageView)view.findViewById(R.id.iv_night_vision);
		ivNightVision.setSelected(show);

		ImageView ivAudio = (ImageView)view.findViewById(R.id.iv_audio);
		TextView tvAudio = (TextView)view.findViewById(R.id.tv_audio);
		ivAudio.setEnabled(!show);
		tvAudio.setEnabled(!show);

		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz);
		TextView tvPtz = (TextView)view.findViewById(R.id.tv_ptz);
		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(!show);
			tvPtz.setEnabled(!show);
		}
		else
		{
			ivPtz.setEnabled(false);
			tvPtz.setEnabled(false);
		}

		if(show)
		{
			ImageView ivNightVisionOn =  (ImageView)view.findViewById(R.id.iv_night_vision_on);
			ImageView ivNightVisionOff = (ImageView)view.findViewById(R.id.iv_night_vision_off);
			ImageView ivNightVisionAuto = (ImageView)view.findViewById(R.id.iv_night_vision_auto);

			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
			int irLedMode = selectedCamera.getImgDayNightMode();
			switch(irLedMode){

				case 0:
					ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
					ivNightVisionOn.setSelected(false);
					ivNightVisionOff.setSelected(true);
					ivNightVisionAuto.setSelected(false);
					break;
				case 1:
					ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
					ivNightVisionOn.setSelected(true);
					ivNightVisionOff.setSelected(false);
					ivNightVisionAuto.setSelected(false);
					break;
				case 2:
					ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
					ivNightVisionOn.setSelected(false);
					ivNightVisionOff.setSelected(false);
					ivNightVisionAuto.setSelected(true);
					break;
				default:
					break;
			}
		}
	}



	/**
	 * Here the mode sync runs on close as well as on open, and the selected camera is read from
	 * VCCameraList each time.
	 */
	private void _toggleNightVisionControlsVisibilityLandscape(boolean show)
	{
		View viewNightVisionControls = view.findViewById(R.id.view_night_vision_controls_land);
		if(show)
		{
			viewNightVisionControls.setVisibility(View.VISIBLE);
			viewNightVisionControls.setOnClickListener(_controller);
		}
		else
		{
			viewNightVisionControls.setVisibility(View.GONE);
		}

		ImageView ivNightVision =  (ImageView)view.findViewById(R.id.iv_night_vision_land);
		ivNightVision.setSelected(show);

		ImageView ivAudio = (ImageView)view.findViewById(R.id.iv_audio_land);
		TextView tvAudio = (TextView)view.findViewById(R.id.tv_audio_land);
		ivAudio.setEnabled(!show);
		tvAudio.setEnabled(!show);

		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz_land);
		TextView tvPtz = (TextView)view.findViewById(R.id.tv_ptz_land);
		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(!show);
			tvPtz.setEnabled(!show);
		}
		else
		{
			ivPtz.setEnabled(false);
			tvPtz.setEnabled(false);
		}

		ImageView ivNightVisionOnLand =  (ImageView)view.findViewById(R.id.iv_night_vision_on_land);
		ImageView ivNightVisionOffLand = (ImageView)view.findViewById(R.id.iv_night_vision_off_land);
		ImageView ivNightVisionAutoLand = (ImageView)view.findViewById(R.id.iv_night_vision_auto_land);

		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		int irLedMode = selectedCamera.getImgDayNightMode();
		switch(irLedMode){

			case 0:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
				ivNightVisionOnLand.setSelected(false);
				ivNightVisionOffLand.setSelected(true);
				ivNightVisionAutoLand.setSelected(false);
				break;
			case 1:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
				ivNightVisionOnLand.setSelected(true);
				ivNightVisionOffLand.setSelected(false);
				ivNightVisionAutoLand.setSelected(false);
				break;
			case 2:
				ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
				ivNightVisionOnLand.setSelected(false);
				ivNightVisionOffLand.setSelected(false);
				ivNightVisionAutoLand.setSelected(true);
				break;
			default:
				break;
		}
	}

	public void setIrLedBrightness(){
		_vcCamera.getIrLedBrightness();
	}

	/**
	 * Opens or closes only the copy for currentOrientation.
	 */
	public void togglePtzControlsVisibility(boolean show)
	{
		if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			_togglePtzControlsVisibilityPortrait(show);
		}
		else
		{
			_togglePtzControlsVisibilityLandscape(show);
		}
	}

	/**
	 * The PTZ button's enabled state follows the model check alone, while audio and night vision
	 * are disabled for as long as the panel is open.
	 */
	private void _togglePtzControlsVisibilityPortrait(boolean show)
	{
		_toggleCameraOptionsLayout(!show);
		_toggleCameraDetailsLayout(!show);
		_resizeParentLayout(show);

		View viewPtzControls = view.findViewById(R.id.view_ptz_controls);
		viewPtzControls.setVisibility(show ? View.VISIBLE : View.GONE);

		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz);
		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(true);
		}
		else
		{
			ivPtz.setEnabled(false);
		}

		ImageView ivAudio = (ImageView)view.findViewById(R.id.iv_audio);
		TextView tvAudio = (TextView)view.findViewById(R.id.tv_audio);
		ivAudio.setEnabled(!show);
		tvAudio.setEnabled(!show);

		((ImageView)view.findViewById(R.id.iv_night_vision)).setEnabled(!show);
		((TextView)view.findViewById(R.id.tv_night_vision)).setEnabled(!show);

	}

	/**
	 * Opening sets the controller as the panel's click listener; audio and night vision are
	 * disabled while it is open.
	 */
	private void _togglePtzControlsVisibilityLandscape(boolean show)
	{
		View viewPtzControls = view.findViewById(R.id.view_ptz_controls_land);
		if(show)
		{
			viewPtzControls.setVisibility(View.VISIBLE);
			viewPtzControls.setOnClickListener(_controller);
		}
		else
		{
			viewPtzControls.setVisibility(View.GONE);
		}

		ImageView ivPtz = (ImageView)view.findViewById(R.id.iv_ptz_land);
		if("ADS-446CAM".equals(_vcCamera.getModel()) ||
				"SWADS-446CAM".equals(_vcCamera.getModel()) ||
				"WIFIPTX".equals(_vcCamera.getModel()) ||
				"SW-WIFIPT".equals(_vcCamera.getModel()))
		{
			ivPtz.setEnabled(true);
		}
		else
		{
			ivPtz.setEnabled(false);
		}

		ImageView ivAudio = (ImageView)view.findViewById(R.id.iv_audio_land);
		TextView tvAudio = (TextView)view.findViewById(R.id.tv_audio_land);
		ivAudio.setEnabled(!show);
		tvAudio.setEnabled(!show);

		((ImageView)view.findViewById(R.id.iv_night_vision_land)).setEnabled(!show);
		((TextView)view.findViewById(R.id.tv_night_vision_land)).setEnabled(!show);
	}

	/**
	 * With false it shows both spinners and disables all eight arrow buttons; with true it hides
	 * the spinners (INVISIBLE, so the layout keeps their space) and enables the arrows.
	 */
	public void changePtzButtonsState(final boolean enable){
		try{
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					((ProgressBar)view.findViewById(R.id.pb_ptz)).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
					((ProgressBar)view.findViewById(R.id.pb_ptz_land)).setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
					((ImageView)view.findViewById(R.id.iv_ptz_action_up)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_up_land)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_down)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_down_land)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_left)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_left_land)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_right)).setEnabled(enable);
					((ImageView)view.findViewById(R.id.iv_ptz_action_right_land)).setEnabled(enable);
				}
			});
		}catch(Exception e){
			VCLog.error("GUI", "FragmentLiveVideoNew: changePtzButtonsState: Exception->"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the snapshot buttons and spinners; it returns without effect when the
	 * fragment is detached.
	 */
	public void changeSnapshotButtonState(final boolean enabled){
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				_btnSnapshot.setEnabled(enabled);
				_btnSnapshotLand.setEnabled(enabled);
				_btnSnapshot.setEnabled(enabled);
				_btnSnapshotLand.setEnabled(enabled);

				_pbSnapshot.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
				_pbSnapshotLand.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	private void _toggleCameraDetailsLayout(boolean show)
	{
		LinearLayout cameraDetailsLayout = (LinearLayout) view.findViewById(R.id.ll_camera_details);
		cameraDetailsLayout.setVisibility(show? View.VISIBLE : View.GONE);
	}

	private void _toggleCameraOptionsLayout(boolean show)
	{
		LinearLayout cameraOptionsLayout = (LinearLayout) view.findViewById(R.id.ll_camera_options);
		cameraOptionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The height comes from one of two dimens, the larger while a portrait panel is open, and the
	 * float dimension is cut to int.
	 */
	private void _resizeParentLayout(boolean show)
	{
		float height = show ? getResources().getDimension(R.dimen.main_layout_height_with_extra_options) :
				getResources().getDimension(R.dimen.main_layout_height);

		LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.ll_parent_layout);
		ViewGroup.LayoutParams parentParams = parentLayout.getLayoutParams();
		parentParams.height = (int)height;
		parentLayout.setLayoutParams(parentParams);
	}

	/**
	 * Back always leads to the camera list, whatever value the from field holds.
	 */
	@Override
	public void onBackPress()
	{
		gotoCameraList();
	}

	/**
	 * onPause skips this teardown while a permission request is open; here it runs whenever a
	 * controller exists.
	 */
	@Override
	public void onDestroy()
	{
		VCLog.info("GUI", "FragmentLiveVideo: OnDestroy");
		if (_controller != null){
			_controller.unregisterNotifier();
			_controller.stopCheckCameraOnlineHanlder();
		}
		super.onDestroy();
	}

	
	/**
	 * True between startRecording and stopRecording; read by the auto-stop loop, onPause, the
	 * push-to-talk indicator and changeRecordingButtonState.
	 */
	private boolean 					_isRecording = false;
	/**
	 * Two minutes in milliseconds: the delay before each auto-stop run.
	 */
	private final long 					RECORDING_TIMEOUT  = 120000;
	/**
	 * Half-second ticks since recording started; reset to 0 on both start and stop.
	 */
	private int 						_recordingTime = 0;
	private int 						_pttTime = 0;
	/**
	 * Set while a runtime permission dialog is open so onPause skips its teardown;
	 * onRequestPermissionsResult clears both.
	 */
	public boolean 					isRecordPermissionOpened = false;
	public boolean 					isStoragePermissionOpened = false;
	
	public boolean isRecording(){
		return _isRecording;
	}

	/**
	 * Does nothing when already recording, so the timers are not restarted. Otherwise it resets
	 * the tick count, marks recording, arms the two-minute auto-stop and the half-second timer,
	 * and shows the indicator.
	 */
	public void startRecording(){
		if (_isRecording){
			return;
		}
		_recordingTime = 0;
		_isRecording = true;
		startStopRecordingHanlder();
		startUpdateRecordingTimerHanlder();
		this._toggleRecordingControlsVisibility(true);
	}

	/**
	 * Does nothing when not recording. Otherwise it clears the state and both loops, requests a
	 * garbage collection and hides the timer; the border stays while push-to-talk is recording.
	 */
	public void stopRecording(){
		if(!_isRecording){
			return;		
		}
		_recordingTime = 0;
		_isRecording = false;
		stopStopRecordingHanlder();
		stopUpdateRecordingTimerHanlder();
		System.gc();
		this._toggleRecordingControlsVisibility(false);
	}

	/**
	 * With false it disables both buttons and shows their spinners. In either case the buttons'
	 * pressed state copies _isRecording as it is when the runnable runs, not when this is called.
	 */
	public void changeRecordingButtonState(final boolean enabled){
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				_btnRecording.setEnabled(enabled);
				_btnRecordingLand.setEnabled(enabled);
				_btnRecording.setPressed(_isRecording);
				_btnRecordingLand.setPressed(_isRecording);
				_pbRecording.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
				_pbRecordingLand.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	/**
	 * The timer text resets to 0:00 in both directions. The border and corner frame are shared
	 * with push-to-talk, so hiding them waits until neither is active.
	 */
	private void _toggleRecordingControlsVisibility(final boolean status){
		Activity activity = getActivity();
		if(activity == null){
			return;		
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				FrameLayout topRightCornerLayout = (FrameLayout)view.findViewById(R.id.fl_top_right_corner);
				View borderView = view.findViewById(R.id.view_border);
				if(status){
					_tvRecordingTimer.setText("0:00");
					_tvRecordingTimer.setVisibility(View.VISIBLE);
					_ivRecordingIcon.setVisibility(View.VISIBLE);
					borderView.setVisibility(View.VISIBLE);
					topRightCornerLayout.setVisibility(View.VISIBLE);
				}
				else {
					_tvRecordingTimer.setText("0:00");
					_tvRecordingTimer.setVisibility(View.INVISIBLE);
					_ivRecordingIcon.setVisibility(View.GONE);
					if(PushToTalkController.getInstance().isRecording() == false){
						borderView.setVisibility(View.GONE);
						topRightCornerLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * With false it hides the live marker and separators in both orientations. With true it shows
	 * them and colours the live marker by the P2P connection type reported for this camera: 1, 2
	 * and 4 each have a colour and any other value gets a fourth. Failures are logged.
	 */
	public void toggleConnectionTypeVisibility(final boolean status){
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				try{
					if(status == false){
						_tvLive.setVisibility(View.GONE);
						_tvLiveLand.setVisibility(View.GONE);
						_tvSeparator.setVisibility(View.GONE);
						_tvSeparatorLand.setVisibility(View.GONE);
					}else{
						_tvLive.setVisibility(View.VISIBLE);
						_tvLiveLand.setVisibility(View.VISIBLE);
						_tvSeparator.setVisibility(View.VISIBLE);
						_tvSeparatorLand.setVisibility(View.VISIBLE);
						int connectionType = P2PManagementFacade.getInstance().getP2PConnectionType(_vcCamera.getId());
						  
						if(connectionType == 1){
							_tvLive.setTextColor(Color.parseColor("#075d9a"));
							_tvLiveLand.setTextColor(Color.parseColor("#075d9a"));
						}else if(connectionType == 2){
							_tvLive.setTextColor(Color.parseColor("#009a07"));
							_tvLiveLand.setTextColor(Color.parseColor("#009a07"));
						}else if(connectionType == 4){
							_tvLive.setTextColor(Color.parseColor("#ffa500"));
							_tvLiveLand.setTextColor(Color.parseColor("#ffa500"));
						}else{
							_tvLive.setTextColor(Color.parseColor("#dfa300"));
							_tvLiveLand.setTextColor(Color.parseColor("#dfa300"));
						}
					}
				}catch(Exception e){
					VCLog.error("GUI", "FragmentLiveVideo: showConnectionType: Exception->"+e.getMessage());
				}
			}
		});
	}

	/**
	 * Sets the buttons' selected state directly rather than through runOnUiThread, then starts the
	 * blink loop from 0 and shows the indicator.
	 */
	public void startPTT(){
		_pttTime = 0;
		_btnPTT.setSelected(true);
		_btnPTTLand.setSelected(true);
		startUpdatePttTimerHanlder();
		this._togglePttControlsVisibility(true);
	}

	/**
	 * The border and corner frame stay while a recording is still running.
	 */
	public void stopPTT(){
		_pttTime = 0;
		_btnPTT.setSelected(false);
		_btnPTTLand.setSelected(false);
		stopUpdatePttTimerHanlder();
		System.gc();
		this._togglePttControlsVisibility(false);
	}

	/**
	 * Shows the push-to-talk icon, border and corner frame; on hide, only the icon goes when a
	 * recording is still running.
	 */
	private void _togglePttControlsVisibility(final boolean status){
		Activity activity = getActivity();
		if(activity == null){
			return;		
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				View borderView = view.findViewById(R.id.view_border);
				FrameLayout topRightCornerLayout = (FrameLayout)view.findViewById(R.id.fl_top_right_corner);
				
				if(status){
					_ivPttIcon.setVisibility(View.VISIBLE);
					borderView.setVisibility(View.VISIBLE);
					topRightCornerLayout.setVisibility(View.VISIBLE);
				}else{
					_ivPttIcon.setVisibility(View.GONE);
					if(_isRecording == false){
						borderView.setVisibility(View.GONE);
						topRightCornerLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * On phones the camera list takes this fragment's place and the bottom bar is shown again; on
	 * tablets this fragment is only removed.
	 */
	public void gotoCameraList()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentCamerasList fragmentCamerasList = new FragmentCamerasList();
				ft.remove(FragmentLiveVideoNew.this);

				if (DeviceUtils.isTabletDevice() == false)
				{
					ft.add(R.id.ll_fragments_container , fragmentCamerasList);
					toggleBottomBarVisibility(true);
				}

				ft.commit();
			}
		});
	}

	/**
	 * Shows an error dialog whose button drops the camera from VCCameraList and returns to the
	 * camera list.
	 */
	public void displayDeviceDeletedDialog(final String cameraId)
	{
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				VCCameraList.getInstance().removeDeletedCamera(cameraId);
				gotoCameraList();
			}
		};
		ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_dlg_device_deleted),
				getString(R.string.msg_device_deleted), onClickListener);
	}

	public View getFragmentView()
	{
		return view;
	}


	/**
	 * Fetches one preview image for the camera id passed to execute and shows it on the given
	 * ImageView. Both steps are skipped once stopImageStream is set, and the check is repeated
	 * after the download, so a stop during the download drops the result.
	 */
	public class DownloadImageTask extends AsyncTask<String , Void , Bitmap>
	{
		private ImageView _playerView;
		private String _cameraId;

		public DownloadImageTask(ImageView playerView)
		{
			this._playerView = playerView;
		}

		@Override
		protected Bitmap doInBackground(String... cameraId)
		{
			_cameraId = cameraId[0];
			Bitmap _bm = null;
			if(FragmentLiveVideoNew.stopImageStream == false){
				try
				{
					_bm = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 0);
					// Only images with a positive width and height are cached.
					if (_bm != null && _bm.getHeight() > 0 && _bm.getWidth() > 0){
						ImageCacheUtils.cacheImage(_cameraId, _bm);
					}
				}
				catch (Throwable e)
				{
					// Catching Throwable also catches out-of-memory errors; they are logged, a
					// collection is requested, and null is returned.
					VCLog.error("GENERAL", "FragmentLiveVideo: DownloadImageTask: Exception->" + e.getMessage());
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
			return _bm;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			if(result != null &&  !FragmentLiveVideoNew.stopImageStream){
				try
				{
					Drawable drawable = null;
					// result is non-null here, so only a zero-sized result falls back to the
					// cached image for the same camera id.
					if (result != null && result.getHeight() > 0 && result.getWidth() > 0){
						drawable = new BitmapDrawable(VCApplication.getAppContext().getResources() , result);
					}else{
						drawable = new BitmapDrawable(VCApplication.getAppContext().getResources() , ImageCacheUtils.getCachedImage(_cameraId));
					}
					// Nothing is shown when the drawable has no size.
					if (drawable.getMinimumHeight() > 0 && drawable.getMinimumWidth() > 0)
					{
						// Versions under 16 set the image content; later versions set the view
						// background instead.
						if (DeviceUtils.getDeviceOsVersion() < 16)
						{
							_playerView.setImageDrawable(drawable);
						}
						else
						{
							_playerView.setBackground(drawable);
						}
					}
				}
				catch (Throwable e)
				{
					VCLog.info("GUI", "FragmentLiveVideo: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
	}

	/**
	 * Only the two labels change; the sliders are not moved here.
	 */
	public void setPanSpeed(int panSpeed){
		tvPanSpeed.setText(String.valueOf(panSpeed));
		tvPanSpeedLand.setText(String.valueOf(panSpeed));
	}

	/**
	 * On API 23 and up, it returns true only when RECORD_AUDIO is already granted; otherwise it
	 * marks a request as open, asks with code 101 and returns false. Below 23 it returns true.
	 */
	public boolean checkRecordAudioPermission(){

		VCLog.info("GUI", "test: "+"FragmentLiveVideo: checkPermission:");

		if(android.os.Build.VERSION.SDK_INT >= 23) {

			int recordPermission = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			if(recordPermission != PackageManager.PERMISSION_GRANTED){
				isRecordPermissionOpened = true;
				requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
				return false;
			}
			else
			{
				return true;
			}
		}else{
			return true;
		}
	}

	/**
	 * Same flow for WRITE_EXTERNAL_STORAGE with request code 100; a result granting it resumes the
	 * snapshot in onRequestPermissionsResult.
	 */
	public boolean checkWriteExternalStoragePermission(){
		VCLog.info("GUI", "test: "+"FragmentAlertVideo: checkPermission:");
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT >= 23) {

			int recordPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(recordPermission != PackageManager.PERMISSION_GRANTED){
				isStoragePermissionOpened = true;
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
				return false;
			}
			else
			{
				return true;
			}
		}else{
			return true;
		}
	}

	/**
	 * Clears both open-request flags for every result. Only code 100 acts further, taking the
	 * snapshot through the controller when storage was granted; other codes, 101 included, only
	 * clear the flags.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		isStoragePermissionOpened = false;
		isRecordPermissionOpened = false;
		switch (requestCode) {

			case 100: {

				// An empty grantResults, which a cancelled request can give, counts as denied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					_controller.takeSnapshot();

				}
				return;
			}
		}

	}
	/**
	 * First step of the troubleshoot flow: OK on the warning opens displayTroubleShootAlertDialog,
	 * and other buttons do nothing.
	 */
	public void displayStreamFailedAlertDialog(){
		this.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				DialogInterface.OnClickListener streamFailedAlertDialogListener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog,int which){
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								displayTroubleShootAlertDialog();
								break;
							default:
								break;
						}
					}
				};
				DialogCreator dc = new DialogCreator();
				dc.showDialog(getActivity(), getString(R.string.title_warning), getString(R.string.msg_stream_failed_warning),getString(R.string.btn_ok), streamFailedAlertDialogListener);
			}

		});
	}
	/**
	 * Yes shows a progress dialog, stops the controller's stream check, marks the controller as
	 * rebooting, and asks the device to reboot; No only closes the dialog.
	 */
	public void displayTroubleShootAlertDialog(){
		this.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				DialogInterface.OnClickListener streamFailedAlertDialogListener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog,int which){
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								showProgressDialog();
								_controller.stopCheckStreamHanlder();
								_controller.setRebooting(true);
								P2PManagementFacade.getInstance().rebootDevice(_vcCamera.getId());
								break;
							default:
								break;
						}
					}
				};

				DialogCreator dc = new DialogCreator();
				dc.showDialog(getActivity(), 
						getString(R.string.title_info), 
						getString(R.string.msg_trouble_shoot),
						getString(R.string.btn_yes),
						getString(R.string.btn_no),
						streamFailedAlertDialogListener);
			}

		});
	}

	/**
	 * OK leaves for the camera list through onBackPress.
	 */
	public void displayTroubleShootStartedDialog(){
		this.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which){
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								onBackPress();
								break;
							default:
								break;
						}
					}
				};
				DialogCreator dc = new DialogCreator();
				dc.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_trouble_shoot_started),getString(R.string.btn_ok), listener);
			}

		});
	}

	/**
	 * OK leaves for the camera list through onBackPress, as in the started dialog.
	 */
	public void displayFailedToTroubleShootDialog(){
		this.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which){
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								onBackPress();
								break;
							default:
								break;
						}
					}
				};
				DialogCreator dc = new DialogCreator();
				dc.showDialog(getActivity(), 
						getString(R.string.title_info), 
						getString(R.string.msg_failed_to_trouble_shoot),
						getString(R.string.btn_ok), listener);
			}

		});
	}

	/**
	 * Dismissal is posted before creation and both go through runOnUiThread, so the old dialog is
	 * dismissed before the new one takes the static field. The dialog can be cancelled with back
	 * but not by touching outside, and tablets get a larger message text.
	 */
	public void showProgressDialog()
	{
		dismissProgressDialog();
		try
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						_progressDialog = new ProgressDialog(FragmentLiveVideoNew.this.getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait));
						_progressDialog.setCanceledOnTouchOutside(false);
						_progressDialog.setCancelable(true);
						_progressDialog.show();

						Typeface robotoRegularFont = Typeface.createFromAsset(getActivity().getAssets(),
								"fonts/Roboto-Regular.ttf");
						TextView tv = (TextView)_progressDialog.findViewById(android.R.id.message);
						tv.setTypeface(robotoRegularFont);
						if(DeviceUtils.isTabletDevice()){
							tv.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentCamerasList: showProgressDialog: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentCamerasList: showProgressDialog: Exception->" + e.getMessage());
		}
	}

	/**
	 * Clears the static field only when the dialog was showing; a dialog that exists but is hidden
	 * stays referenced.
	 */
	public void dismissProgressDialog()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (_progressDialog != null && _progressDialog.isShowing())
						{
							_progressDialog.dismiss();
							_progressDialog = null;
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentCamerasList: dismissProgressDialog: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentCamerasList: dismissProgressDialog: Exception->" + e.getMessage());
		}
	}

	
}
