/*
 * Drives the live video screen for the selected camera. It turns SDK notifier events, view clicks,
 * touches, seek bar releases and key presses into calls on the fragment, the camera model, and the
 * P2P and device management facades. Events arriving in eventNotify switch the screen between
 * snapshot images and live playback, follow the camera's online and offline changes, and count
 * stream failures and reboot checks. Three self-reposting handler timers poll the device list,
 * re-enable the snapshot button and re-request device details while snapshots are shown.
 * registerNotifiers must be paired with unregisterNotifier, and each timer's start method with its
 * stop method.
 */
package com.welriro.swanncloud.ui.controller;

import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.swanncloud.utilities.PushToTalkController;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.swanncloud.utilities.player.CustomRtspPlayer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.Vector;

/**
 * One instance serves as listener for many views at once. Each callback dispatches on the view id,
 * and the portrait and landscape variants of a control share one case.
 */
public class LiveVideoControllerNew implements
		IEventListener,
		View.OnClickListener, 
		SeekBar.OnSeekBarChangeListener, 
		View.OnTouchListener,
		View.OnKeyListener
{
	public static int PROGRESS_SCALE_FACTOR = 10;
	/**
	 * Divisor for volume seek bars in onStopTrackingTouch. Progress 57 becomes volume 5 through
	 * integer division. It is public, static and not final, so a change affects every instance.
	 */
	public static int PROGRESS_SCALE_MIC_SPEAKER = 10;

	/**
	 * With 8 here, event 301 gives up on the ninth counted check, because only then is the counter
	 * greater than the limit.
	 */
	private static final int MAX_REBOOT_INTERATIONS = 8;

	/**
	 * Static, so each new controller replaces the fragment that every instance of this class calls
	 * into.
	 */
	private static FragmentLiveVideoNew _liveVideoFragment;
	/**
	 * Last status seen. Event 301 compares each fresh status against it, so the offline or online
	 * handling runs only on a change, not on every repeated event.
	 */
	private VCCamera.CameraStatus _selectedCameraStatus;
	/**
	 * Bound at construction to the camera selected at that time. _player is re-read from it in
	 * events 461 and 462 instead of keeping the value from construction.
	 */
	private VCCamera _camera;
	private CustomRtspPlayer _player;
	
	
	/**
	 * Delay before the first device-list poll and between later polls: 15 000 ms.
	 */
	private final long CHECK_CAMERA_ONLINE_TIMEOUT = 15 * 1000; 
	private Handler checkCameraOnlineHandler = null; 
	private StoppableRunnable checkCameraOnlineRunnable = null; 
	/**
	 * Raised by event 462 only while no reboot is in progress. The failure alert is checked only
	 * at the moment it equals 3.
	 */
	private int streamFailedCount =0;
	/**
	 * Raised by event 301 while isRebooting is true. It is reset when a reboot check gives up and
	 * when the camera comes back online.
	 */
	private int rebootCheckIterations = 0;
	private boolean isRebooting = false;
	
	/**
	 * The snapshot button is re-enabled this many milliseconds after takeSnapshot disables it, and
	 * again every 3 s after that until the timer is stopped.
	 */
	private final long ENABLE_SNAPSHOT_BUTTON_TIMEOUT = 3 * 1000;
	private Handler enableSnapshotButtonTimerHandler = null;
	private StoppableRunnable enableSnapshotButtonTimerRunnable = null;
	
	/**
	 * Period of the device-details request that runs while snapshots are shown.
	 */
	private final long CHECK_STREAM_TIMEOUT = 5000;
	private Handler checkStreamHandler = null;
	private StoppableRunnable checkStreamRunnable = null;
	
	/**
	 * The selected camera id is read once. The cached status, the camera and the player all come
	 * from that id. A camera must be selected and present in VCCameraList before this runs, since
	 * each lookup is dereferenced without a check.
	 */
	public LiveVideoControllerNew(FragmentLiveVideoNew fragment) {
		_liveVideoFragment = fragment;

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_selectedCameraStatus = VCCameraList.getInstance()
				.getCameraById(cameraId).getStatus();

		_camera = VCCameraList.getInstance().getCameraById(cameraId);
		_player = _camera.getPlayer();
	}

	/**
	 * Runs getDevices first after 15 s and then every 15 s. The runnable reposts itself only after
	 * getDevices returns, so an exception from that call ends the polling until this method is
	 * called again.
	 */
	public void startCheckCameraOnlineHanlder(){
		// The earlier handler and runnable are passed to stopHandler before the fields are
		// replaced, because after that this class holds no reference to them.
		VCRunnableUtils.stopHandler(checkCameraOnlineHandler, checkCameraOnlineRunnable);
		checkCameraOnlineHandler = VCRunnableUtils.getHandler();
		checkCameraOnlineRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {
					DeviceManagementFacade.getInstance().getDevices();
					checkCameraOnlineHandler.postDelayed(checkCameraOnlineRunnable, CHECK_CAMERA_ONLINE_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		checkCameraOnlineHandler.postDelayed(checkCameraOnlineRunnable,CHECK_CAMERA_ONLINE_TIMEOUT);
	}

	public void stopCheckCameraOnlineHanlder(){
		VCRunnableUtils.stopHandler(checkCameraOnlineHandler, checkCameraOnlineRunnable);
	}

	/**
	 * The runnable re-enables the button and then reposts itself, so it keeps firing every 3 s
	 * until stopEnableSnapshotButtonTimerHanlder runs. Events 10016 and 10017 call that stop.
	 */
	public void startEnableSnapshotButtonTimerHanlder(){
		VCRunnableUtils.stopHandler(enableSnapshotButtonTimerHandler, enableSnapshotButtonTimerRunnable);
		enableSnapshotButtonTimerHandler = VCRunnableUtils.getHandler();
		enableSnapshotButtonTimerRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {
					_liveVideoFragment.changeSnapshotButtonState(true);
					enableSnapshotButtonTimerHandler.postDelayed(enableSnapshotButtonTimerRunnable, ENABLE_SNAPSHOT_BUTTON_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		enableSnapshotButtonTimerHandler.postDelayed(enableSnapshotButtonTimerRunnable,ENABLE_SNAPSHOT_BUTTON_TIMEOUT);
	}

	public void stopEnableSnapshotButtonTimerHanlder(){
		VCRunnableUtils.stopHandler(enableSnapshotButtonTimerHandler, enableSnapshotButtonTimerRunnable);
	}

	/**
	 * Every 5 s, if the network is available, asks for device details of _camera. Event 303, whose
	 * log labels it a device-details success, may then request the P2P stream. The repost sits in
	 * its own try block, so a failed request does not end the cycle. Only stopCheckStreamHanlder
	 * ends it, as event 10001 does.
	 */
	public void startCheckStreamHanlder(){
		VCRunnableUtils.stopHandler(checkStreamHandler, checkStreamRunnable);
		checkStreamHandler = VCRunnableUtils.getHandler();
		checkStreamRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {
					if(NetworkUtils.isNetworkAvailable()) {
						VCLog.error("CONTROLLER", "LiveVideoControllerNew:STREAM_TIMEOUT CALLING START PROXY : cameraId->" + _camera.getCameraId());
						DeviceManagementFacade.getInstance().getDeviceDetails(_camera.getCameraId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					checkStreamHandler.postDelayed(checkStreamRunnable, CHECK_STREAM_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		checkStreamHandler.postDelayed(checkStreamRunnable, CHECK_STREAM_TIMEOUT);
	}

	public void stopCheckStreamHanlder(){
		VCRunnableUtils.stopHandler(checkStreamHandler, checkStreamRunnable);
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// LIVE VIDEO CONTROLLER: Notifier Management
	//
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Registers this controller for the notifiers it listens to
	 */
	public void registerNotifiers() {
		// eventNotify receives the events of all five notifiers. unregisterNotifier removes the
		// same five ids, so add or remove an id in both methods together.
		NotifierFactory.getInstance().getNotifier(5).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(10004).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(10005).registerListener(this, 1000);
	}

	/**
	 * Unregisters this controller from its notifiers
	 */
	public void unregisterNotifier() {
		// Call before the fragment goes away, since every handled event calls into the static
		// fragment.
		NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10001).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10004).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10005).unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventId, Object eventData) {

		VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: eventType->" + eventId);

		// Returned for every event handled without an early return. The reboot give-up in 301 and
		// event 10001 return 2 instead.
		int retValue = 3;
		// Used by events 10001 and 461. Other cases read the selected id from VCCameraList
		// instead.
		String currentCameraId = _liveVideoFragment.getCameraId();

		switch (eventId) {
			// Reboot checks are only counted while a reboot is in progress. The counter is
			// compared on every event of this type, and ending the flow resets the flag and the
			// counter.
			case 301:
				if(isRebooting) {
					rebootCheckIterations++;
				}
				
				// Example with a limit of 8: during a reboot the ninth event 301 raises the
				// counter to 9. Since 9 > 8, the dialogs show and the method returns before the
				// status check. While not rebooting, the counter stays unchanged, but this
				// comparison still runs.
				if(rebootCheckIterations > MAX_REBOOT_INTERATIONS) {
					isRebooting = false;
					rebootCheckIterations = 0;
					_liveVideoFragment.dismissProgressDialog();
					_liveVideoFragment.displayFailedToTroubleShootDialog();
					return 2;
				}
				
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				VCCamera.CameraStatus cameraStatus = VCCameraList.getInstance().getCameraById(cameraId).getCameraStatus();

				// The cached status is updated first, so the branch below runs once per
				// transition.
				if (_selectedCameraStatus != cameraStatus) {
					_selectedCameraStatus = cameraStatus;
					if (cameraStatus == VCCamera.CameraStatus.Offline) {
						VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: Camera went offline");
						VCCameraList.getInstance().getCameraById(cameraId).setCameraStatus(VCCamera.CameraStatus.Offline.toString());
						
						// A session is closed only when a player exists for the camera.
						if (VCCameraList.getInstance().getCameraById(cameraId).getPlayer() != null) {
							P2PManagementFacade.getInstance().closeSession(cameraId);
						}

						_liveVideoFragment.toggleCameraOfflineUi(true);
						_liveVideoFragment.startImageUpdateThread(false);
					} else {
						VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: Camera came online");
						VCCameraList.getInstance().getCameraById(cameraId).setCameraStatus(VCCamera.CameraStatus.Online.toString());
						// Coming online clears the reboot counter but leaves isRebooting as it
						// was.
						rebootCheckIterations = 0;
						_liveVideoFragment.toggleCameraOfflineUi(false);
						P2PManagementFacade.getInstance().startSession(cameraId);
						// Dismissing the dialog, starting streaming and starting the 5 s stream
						// check are posted to the UI thread with runOnUiThread. The stream check
						// runs until event 10001 stops it.
						_liveVideoFragment.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_liveVideoFragment.dismissProgressDialog();
								_liveVideoFragment.startStreaming();

								startCheckStreamHanlder();
							}
						});
					}
				}

				break;
			case 303:
				// eventData must be a Vector whose first element is the camera id String. Any
				// other shape throws ClassCastException here.
				final Vector params = (Vector) eventData;
				final String getDeviceDetailsCameraId = (String) params.get(0);
				VCCamera getDeviceDetailsCamera = VCCameraList.getInstance().getCameraById(getDeviceDetailsCameraId);
				VCLog.debug("P2P", "LiveVideoController:GET_DEVICE_DETAILS_SUCCESS calling proxy stream->cameraId "+getDeviceDetailsCameraId);
				// The P2P stream is requested only when the facade reports status 4 for that
				// camera. For any other status, nothing is done.
				if(P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(getDeviceDetailsCameraId) == 4) {
					VCLog.debug("LIVE_STREAM_FLOW","LiveVideoController GET_DEVICE_DETAILS_SUCCESS calling getP2PStream("+getDeviceDetailsCameraId+")-->"+getDeviceDetailsCameraId);
					getDeviceDetailsCamera.getP2PStream();
				}
				break;
			case 10002:

				//Start fetching snapshots if streaming already exists
				startCheckStreamHanlder();
				// Static flag on the fragment class. This case clears it and event 10001 sets it,
				// so the two events switch between snapshot images and the live stream.
				FragmentLiveVideoNew.stopImageStream = false;
				_liveVideoFragment.toggleConnectionTypeVisibility(false);

				if (_liveVideoFragment.canStartImageStream()) {
					_liveVideoFragment.startImageUpdateThread(false);
				}
				break;
			case 462:
				
				// During a reboot this event only checks the counter that event 301 raises and
				// never raises it itself. Outside a reboot the alert is considered once, when the
				// count reaches exactly 3. It shows only if there is no player or the player state
				// is not 3.
				if(isRebooting) {
					if(rebootCheckIterations > MAX_REBOOT_INTERATIONS) {
						isRebooting = false;
						_liveVideoFragment.dismissProgressDialog();
						_liveVideoFragment.displayFailedToTroubleShootDialog();
						rebootCheckIterations = 0;
					}
				} else {
					streamFailedCount++;
					if(streamFailedCount == 3) {
						_player = _camera.getPlayer();
						if(_player == null || _player.getPlayerState() != 3) {
							_liveVideoFragment.displayStreamFailedAlertDialog();
						}
					}
				}				
				
			break;
			case 10001:
				//Stop fetching snapshots and start RTSP Streaming
				stopCheckStreamHanlder();
				// Snapshot fetching is stopped before the surface background is reset and the
				// connection type is shown.
				FragmentLiveVideoNew.stopImageStream = true;
				_liveVideoFragment.resetSurfaceViewBg();
				
				_liveVideoFragment.toggleConnectionTypeVisibility(true);

				//Start PTT session if not started
				P2PManagementFacade p2pManagementFacade = P2PManagementFacade.getInstance();
				// PTT is started only when the facade cannot yet send audio for this camera, so
				// repeated 10001 events do not start it again.
				if (!p2pManagementFacade.canSendAudioData(currentCameraId)) {
					p2pManagementFacade.startPTT(_liveVideoFragment.getCameraId());
				}
				return 2;
			case 461:
				// Compared with equals on the fragment's id. A null id or an event for another
				// camera is ignored.
				if (currentCameraId != null && currentCameraId.equals(eventData)) {
					VCLog.debug("P2P", "LiveVideoControllerNew: eventNotify: P2P_START_STREAMING_SUCCESS:  camera id->" + currentCameraId + " hashcode -> "+hashCode());
					// The player is re-read from _camera on each event. If there is none, nothing
					// plays.
					_player = _camera.getPlayer();
					if (_player != null) {
						_player._playVideo();
					}
				}

				break;
			case 405:
			case 409:
				// These results flip the fragment's recording state. The record button in onClick
				// only sends manualRecord, so the UI changes only when one of these events
				// arrives.
				if (_liveVideoFragment.isRecording()) {
					_liveVideoFragment.stopRecording();
				} else {
					_liveVideoFragment.startRecording();
				}
				break;

			case 406:
			case 410:
				// On failure, a recording in progress is stopped and the stop-failed toast is
				// shown. Otherwise the start-failed toast is shown.
				if (_liveVideoFragment.isRecording()) {
					_liveVideoFragment.stopRecording();
					CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_manual_record_stop_failed);
				} else {
					CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_manual_record_start_failed);
				}

				break;
			case 407:
			case 411:
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_invalid_message);
				break;
			case 408:
			case 412:

				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_feature_not_supported);
				break;
			case 10016:
			case 10017:
				// A snapshot result stops the 3 s fallback timer and re-enables the button at
				// once.
				stopEnableSnapshotButtonTimerHanlder();
				_liveVideoFragment.changeSnapshotButtonState(true);
				break;
			case 414:
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_ptz_failed);
				break;
			case 415:
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_invalid_message);
				break;
			case 416:
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_feature_not_supported);
				break;

			// default sits before later labels, but Java matches every case label first, so 10019
			// and 435 to 437 are still reached.
			default:
			case 413:
				//Do nothing
				break;
			case 10019:
				// eventData must be the deleted camera's id String. The dialog shows only when it
				// is the selected camera.
				String deletedCameraId = (String) eventData;
				String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
				if (deletedCameraId.equals(selectedCameraId)) {
					_liveVideoFragment.displayDeviceDeletedDialog(deletedCameraId);
				}

				break;
			case 435:
			case 436:
			case 437:
				// These events end a troubleshooting flow the same way as the reboot give-up in
				// 301, but they leave isRebooting and the counter unchanged.
				_liveVideoFragment.dismissProgressDialog();
				_liveVideoFragment.displayFailedToTroubleShootDialog();
				break;
		}

		return retValue;
	}

	@Override
	public void onClick(View view) {
		// Read up front for the record and PTZ cases. Every handled branch returns, and ids not
		// listed do nothing.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();

		switch (view.getId()) {
			case R.id.iv_back:
				_liveVideoFragment.gotoCameraList();
				return;

			case R.id.iv_audio:
			case R.id.iv_audio_land:
				// Panel buttons open the panel when it is closed and close it when it is open. The
				// close buttons only close.
				if (_liveVideoFragment.isAudioControlsVisible()) {
					_liveVideoFragment.toggleAudioControlsVisibility(false);
				} else {
					_liveVideoFragment.toggleAudioControlsVisibility(true);
				}

				return;

			case R.id.iv_night_vision:
			case R.id.iv_night_vision_land:
				if (_liveVideoFragment.isNightVisionControlsVisible()) {
					_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				} else {
					_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				}

				return;

			case R.id.iv_ptz:
			case R.id.iv_ptz_land:
				if (_liveVideoFragment.isPtzControlsVisible()) {
					_liveVideoFragment.togglePtzControlsVisibility(false);
				} else {
					_liveVideoFragment.togglePtzControlsVisibility(true);
				}

				return;

			case R.id.iv_close_ptz_controls:
			case R.id.iv_close_ptz_controls_land:
				_liveVideoFragment.togglePtzControlsVisibility(false);
				return;

			case R.id.iv_close_audio_controls:
			case R.id.iv_close_audio_controls_land:
				_liveVideoFragment.toggleAudioControlsVisibility(false);
				return;

			case R.id.iv_close_night_vision_controls:
			case R.id.iv_close_night_vision_controls_land:
				_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				return;

			case R.id.iv_night_vision_auto:
			case R.id.iv_night_vision_auto_land:
				// Auto stores mode 2 in the model, on stores 1 and off stores 0. The model must be
				// updated first, because _setNightVisionToServer builds its XML from it. The panel
				// is then kept open.
				_setNightVisionFrmUser(2);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				return;

			case R.id.iv_night_vision_on:
			case R.id.iv_night_vision_on_land:
				_setNightVisionFrmUser(1);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				return;

			case R.id.iv_night_vision_off:
			case R.id.iv_night_vision_off_land:
				_setNightVisionFrmUser(0);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				return;

			case R.id.iv_mic:
			case R.id.iv_mic_land:
				// The flag is flipped on the fragment's camera object, but the XML is read from
				// the selected camera. It carries the new value only when both are the same
				// camera.
				_liveVideoFragment.getCameraObject().setMicEnabled(!_liveVideoFragment.getCameraObject().isMicEnabled());
				_setMicStateToServer();
				return;

			case R.id.iv_speaker:
			case R.id.iv_speaker_land:
				_liveVideoFragment.getCameraObject().setSpeakerEnabled(!_liveVideoFragment.getCameraObject().isSpeakerEnabled());
				_setSpeakerStateToServer();
				return;

			case R.id.iv_record:
			case R.id.iv_record_land:

				// Only asks the camera to start or stop. Events 405 or 409 later change the UI
				// state.
				if (_liveVideoFragment.isRecording()) {
					P2PManagementFacade.getInstance().manualRecord(cameraId, false);
				} else {
					P2PManagementFacade.getInstance().manualRecord(cameraId, true);
				}

				return;

			case R.id.iv_ptz_action_up:
			case R.id.iv_ptz_action_up_land:
				// A click sends a single PTZ command. onTouch handles the same ids and returns
				// true, which in Android stops the click from firing when both listeners are set
				// on a view.
				P2PManagementFacade.getInstance().ptz(cameraId, "TILT-UP");
				return;

			case R.id.iv_ptz_action_down:
			case R.id.iv_ptz_action_down_land:
				P2PManagementFacade.getInstance().ptz(cameraId, "TILT-DOWN");
				return;

			case R.id.iv_ptz_action_left:
			case R.id.iv_ptz_action_left_land:
				P2PManagementFacade.getInstance().ptz(cameraId, "PAN-LEFT");
				return;

			case R.id.iv_ptz_action_right:
			case R.id.iv_ptz_action_right_land:
				P2PManagementFacade.getInstance().ptz(cameraId, "PAN-RIGHT");
				return;

			case R.id.iv_snapshot:
			case R.id.iv_snapshot_land:
				_liveVideoFragment.isStoragePermissionOpened = false;
				// Below Android M the snapshot is taken without a runtime permission check.
				// Otherwise it is taken only when checkWriteExternalStoragePermission returns
				// true.
				if(_liveVideoFragment.checkWriteExternalStoragePermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					takeSnapshot();
				}
				return;

			case R.id.iv_settings:
				_liveVideoFragment.startCameraSettings();
				return;
			case R.id.svMain:
				VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onclick: svMain");
				_liveVideoFragment.toggleLandscapePlayerControlsVisibility();
				_liveVideoFragment.displayCameraOfflineToast();
				return;
		}
	}

	/**
	 * Updates only the local model. It must be followed by _setNightVisionToServer to reach the
	 * camera.
	 */
	private void _setNightVisionFrmUser(int mode) {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(cameraId).setImgDayNightMode(mode);
	}

	/**
	 * Each sender below reads the selected camera's setting as XML from the model and passes it to
	 * updateDeviceSettings, so the model must be set before the call.
	 */
	private void _setNightVisionToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String nightVisionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getImgDayNightModeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setNightVisionToServer: cameraId->" + cameraId + " nightVisionSettingXml->" + nightVisionSettingXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, nightVisionSettingXml);
	}

	private void _setSpeakerStateToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String speakerEnableXml = VCCameraList.getInstance().getCameraById(cameraId).getSpeakerEnableXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setSpeakerStateToServer: cameraId->" + cameraId + " speakerEnableXml->" + speakerEnableXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, speakerEnableXml);
	}

	private void _setMicStateToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String micEnableXml = VCCameraList.getInstance().getCameraById(cameraId).getMicEnableXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setMicStateToServer: cameraId->" + cameraId + " micEnableXml->" + micEnableXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, micEnableXml);
	}

	private void _setSpeakerVolumeToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String speakerVolumeXml = VCCameraList.getInstance().getCameraById(cameraId).getSpeakerVolumeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setSpeakerVolumeToServer: cameraId->" + cameraId + " speakerVolumeXml->" + speakerVolumeXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, speakerVolumeXml);
	}

	private void _setMicVolumeToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String micVolumeXml = VCCameraList.getInstance().getCameraById(cameraId).getMicVolumeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setMicVolumeToServer: cameraId->" + cameraId + " micVolumeXml->" + micVolumeXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, micVolumeXml);
	}

	private void _setIrLedBrightnessToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String irLedBrightnessXml = VCCameraList.getInstance().getCameraById(cameraId).getIrLedBrightnessXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setIrLedBrightnessToServer: cameraId->" + cameraId + " irLedBrightnessXml->" + irLedBrightnessXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, irLedBrightnessXml);
	}

	private void _setPanSpeedToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String panSpeedXml = VCCameraList.getInstance().getCameraById(cameraId).getPanSpeedXml();

		VCLog.info("CONTROLLER", "LiveVideoControllerNew: _setPanSpeedToServer: cameraId->" + cameraId + " panSpeed->" + panSpeedXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, panSpeedXml);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Settings are sent to the server only when tracking stops
		seekBar.getId();
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Volumes are scaled: progress 73 / 10 gives 7. Pan speed is stored unscaled in both the
		// fragment and the model before it is sent. The log divides by a literal 10, which matches
		// only while the scale stays 10.
		VCLog.info("CONTROLLER", "AlertVideoController: onStopTrackingTouch: progress->" + seekBar.getProgress() / 10);

		switch (seekBar.getId()) {
			case R.id.sb_mic_volume:
			case R.id.sb_mic_volume_land:
				_liveVideoFragment.getCameraObject().setMicVolume(seekBar.getProgress() / PROGRESS_SCALE_MIC_SPEAKER);
				_setMicVolumeToServer();
				break;

			case R.id.sb_speaker_volume:
			case R.id.sb_speaker_volume_land:
				_liveVideoFragment.getCameraObject().setSpeakerVolume(seekBar.getProgress() / PROGRESS_SCALE_MIC_SPEAKER);
				_setSpeakerVolumeToServer();
				break;

			case R.id.sb_pan_speed:
			case R.id.sb_pan_speed_land:
				int progress = seekBar.getProgress();
				_liveVideoFragment.setPanSpeed(progress);
				_liveVideoFragment.getCameraObject().setPanSpeed(progress);
				_setPanSpeedToServer();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		int action = event.getAction();

		// PTZ presses and handled push-to-talk gestures return true and are consumed. Image view
		// touches and other push-to-talk gestures return false.
		switch (v.getId()) {
			case R.id.ivMain:
			case R.id.svMain:
				VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onTouch: svMain");
				// Only the release toggles the controls, so one tap toggles them once rather than
				// on both down and up.
				if(action == MotionEvent.ACTION_UP) {
					_liveVideoFragment.toggleLandscapePlayerControlsVisibility();
					_liveVideoFragment.displayCameraOfflineToast();
				}
				break;
			case R.id.iv_ptz_action_up:
			case R.id.iv_ptz_action_up_land:
				// Down starts the movement and up sends PTZ-STOP. Move events send nothing but are
				// still consumed.
				if (action == MotionEvent.ACTION_DOWN) {
					P2PManagementFacade.getInstance().ptz(cameraId, "TILT-UP");
				} else if (action == MotionEvent.ACTION_UP) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PTZ-STOP");
				}

				return true;

			case R.id.iv_ptz_action_down:
			case R.id.iv_ptz_action_down_land:
				if (action == MotionEvent.ACTION_DOWN) {
					P2PManagementFacade.getInstance().ptz(cameraId, "TILT-DOWN");
				} else if (action == MotionEvent.ACTION_UP) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PTZ-STOP");
				}

				return true;

			case R.id.iv_ptz_action_left:
			case R.id.iv_ptz_action_left_land:
				if (action == MotionEvent.ACTION_DOWN) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PAN-LEFT");
				} else if (action == MotionEvent.ACTION_UP) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PTZ-STOP");
				}

				return true;

			case R.id.iv_ptz_action_right:
			case R.id.iv_ptz_action_right_land:
				if (action == MotionEvent.ACTION_DOWN) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PAN-RIGHT");
				} else if (action == MotionEvent.ACTION_UP) {
					P2PManagementFacade.getInstance().ptz(cameraId, "PTZ-STOP");
				}

				return true;

			case R.id.iv_push_to_talk:
			case R.id.iv_push_to_talk_land:

					// Java precedence reads this as (permission dialog not open and permission
					// granted) or SDK below M, so older devices skip both checks.
					if(!_liveVideoFragment.isRecordPermissionOpened && _liveVideoFragment.checkRecordAudioPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						final boolean isRecording = PushToTalkController.getInstance().isRecording();
						// Recording state is read once. Down starts only when not recording and up
						// stops only when recording, so repeated downs or stray ups are ignored.
						if (action == MotionEvent.ACTION_DOWN && !isRecording) {
							final boolean canSendAudioData =
									P2PManagementFacade.getInstance().canSendAudioData(cameraId);
							VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onTouch: canSendAudioData->" + canSendAudioData);
							// The press is consumed even when audio cannot be sent, and nothing
							// starts.
							if (!canSendAudioData) {
								return true;
							}
							PushToTalkController.getInstance().startRecording();
							_liveVideoFragment.startPTT();
							return true;
						} else if (action == MotionEvent.ACTION_UP && isRecording) {
							PushToTalkController.getInstance().stopRecording();
							_liveVideoFragment.stopPTT();
							return true;
						}
					}

				break;
		}

		return false;
	}


	/**
	 * To Take Snapshot
	 */
	public void takeSnapshot() {

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

		CustomRtspPlayer player = camera.getPlayer();
		if (player != null) {
			// Snapshot works only at player state 3. Otherwise, or with no player, an error toast
			// is shown. The button is disabled and the 3 s timer started before snapshot(), so the
			// button comes back even if no result event arrives.
			if(camera.getPlayer().getPlayerState() == 3) {
					_liveVideoFragment.changeSnapshotButtonState(false);
					startEnableSnapshotButtonTimerHanlder();
					player.snapshot();

			}else{
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.msg_error_in_saving_snapshot);

			}
		} else {
			CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.msg_error_in_saving_snapshot);

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back closes at most one open panel per event, checked in the order audio, night vision,
		// PTZ, and consumes the event. Any other key, or back with no panel open, returns false so
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back button was pressed

			if (_liveVideoFragment.isAudioControlsVisible()) {
				_liveVideoFragment.toggleAudioControlsVisibility(false);
				return true;
			}

			if (_liveVideoFragment.isNightVisionControlsVisible()) {
				_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				return true;
			}

			if (_liveVideoFragment.isPtzControlsVisible()) {
				_liveVideoFragment.togglePtzControlsVisibility(false);
				return true;
			}
		}

		return false;
	}

	/**
	 * While true, event 301 counts reboot checks and event 462 skips stream-failure counting. A
	 * give-up in 301 or 462 sets it back to false.
	 */
	public void setRebooting(boolean isRebooting) {
		this.isRebooting = isRebooting;
	}
	
	public boolean isRebooting() {
		return isRebooting;
	}
	
}
