/*
 * Drives a camera firmware upgrade screen and watches the camera until the new firmware is
 * confirmed or the upgrade is judged failed. From construction it asks for the device list every
 * 15 seconds. Pressing update registers this object for SDK events, and eventNotify then turns
 * firmware status reports into progress-dialog updates. When a status reports success it reboots
 * the camera, sets _rebootingCamera and starts a second loop that requests the camera's details.
 * Each details reply is compared with the firmware version captured at construction, and
 * _checkFirmwareVersionIteration counts requests so the wait ends after a bounded number of tries.
 */
package com.welriro.swanncloud.ui.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentFirmwareVersion;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.Vector;

public class FirmwareVersionController implements IEventListener, View.OnClickListener, View.OnKeyListener {
	/**
	 * Handler and self-reposting runnable of the details loop, which runs only after a reboot has
	 * been requested; replaced on each start.
	 */
	private Handler checkFirmwareVersionHandler = null;
	private StoppableRunnable checkFirmwareVersionRunnable = null;

	/**
	 * First details request waits 60 s so the rebooting camera has time to come back; later
	 * requests follow every 10 s.
	 */
	private final int FIRST_CHECK_FIRMWARE_VERSION_TIMEOUT = 60000; // MilliSecond
	private final int SUBSEQUENT_CHECK_FIRMWARE_VERSION_TIMEOUT = 10000;
	private final int GET_CAMERAS_TIMEOUT = 15000; // MilliSecond

	private Handler getCamerasHandler = null;
	private StoppableRunnable getCamerasRunnable = null;

	private FragmentFirmwareVersion _fragmentFirmwareVersion;
	private VCCamera.CameraStatus _currentCameraStatus;
	/**
	 * Firmware version of the selected camera when the screen opened; a details reply counts as
	 * upgraded when its version differs from this.
	 */
	private String _previousFirmwareVersion;
	private int _checkFirmwareVersionIteration;
	/**
	 * Set once a success status triggers the reboot; from then on status and details events are
	 * read as reboot results rather than upgrade progress.
	 */
	private boolean _rebootingCamera;

	public FirmwareVersionController(FragmentFirmwareVersion fragmentFirmwareVersion) {
		_fragmentFirmwareVersion = fragmentFirmwareVersion;
		String selectedDeviceId = VCCameraList.getInstance().getSelectedCameraId();
		_previousFirmwareVersion = VCCameraList.getInstance().getCameraById(selectedDeviceId).getCurrentFWVersion();
		_currentCameraStatus = VCCameraList.getInstance().getCameraById(selectedDeviceId).getStatus();
		startGetCamerasHanlder();
	}

	public void startCheckFirmwareVersionHanlder() {
		// Cancels any loop a previous call started before the fields are replaced.
		VCRunnableUtils.stopHandler(checkFirmwareVersionHandler, checkFirmwareVersionRunnable);
		checkFirmwareVersionHandler = VCRunnableUtils.getHandler();
		checkFirmwareVersionRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {
					// Incremented before each request, so the reply handled in eventNotify sees
					// the count of requests already made.
					_checkFirmwareVersionIteration++;
					if (!TextUtils.isEmpty(VCCameraList.getInstance().getSelectedCameraId())) {
						DeviceManagementFacade.getInstance().getDeviceDetails(VCCameraList.getInstance().getSelectedCameraId());
					}
					// Reposting from inside the task keeps the loop alive until
					// stopCheckFirmwareVersionHanlder; if the request throws, this line is skipped
					// and no further run is posted.
					checkFirmwareVersionHandler.postDelayed(checkFirmwareVersionRunnable, SUBSEQUENT_CHECK_FIRMWARE_VERSION_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		checkFirmwareVersionHandler.postDelayed(checkFirmwareVersionRunnable, FIRST_CHECK_FIRMWARE_VERSION_TIMEOUT);
	}

	public void stopCheckFirmwareVersionHanlder() {
		VCRunnableUtils.stopHandler(checkFirmwareVersionHandler, checkFirmwareVersionRunnable);
	}

	/**
	 * Same self-reposting pattern as the details loop, with a 15 s gap both before the first run
	 * and between runs.
	 */
	public void startGetCamerasHanlder() {
		VCRunnableUtils.stopHandler(getCamerasHandler, getCamerasRunnable);
		getCamerasHandler = VCRunnableUtils.getHandler();
		getCamerasRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					DeviceManagementFacade.getInstance().getDevices();
					getCamerasHandler.postDelayed(getCamerasRunnable, GET_CAMERAS_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getCamerasHandler.postDelayed(getCamerasRunnable, GET_CAMERAS_TIMEOUT);
	}

	public void stopGetCamerasHanlder() {
		VCRunnableUtils.stopHandler(getCamerasHandler, getCamerasRunnable);
	}

	public void registerListener() {
		//register event listener
		NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
	}

	@Override
	public int eventNotify(int msgId, Object msg) {
		String selectedDeviceId = VCCameraList.getInstance().getSelectedCameraId();
		VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: eventType->" + msgId + " _rebootingCamera->" + _rebootingCamera + " _checkCameraOnlineIteration->" + _checkFirmwareVersionIteration);
		// Value handed back to the notifier: 2 for message ids 425, 312 and 426, 3 for every other
		// id.
		int consumedStatus = 3;
		switch (msgId) {
			case 425:
				VCCameraList.getInstance().getCameraById(selectedDeviceId).startPollingFirmwareUpdateStatus();
				consumedStatus = 2;
				break;
			case 312:
			case 426:
				_fragmentFirmwareVersion.displayUpgradeFailedDialog();
				consumedStatus = 2;
				break;
			case 304:
				// Only acts while the reboot is being watched; before that this id is ignored.
				if(_rebootingCamera) {

					VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId()).stopPollingFirmwareUpdateStatus();

					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					stopCheckFirmwareVersionHanlder();
				}
				break;
			// camera details received
			case 303:
				// The message is a Vector whose first element is the id of the camera the details
				// belong to.
				String deviceId = (String) ((Vector) msg).get(0);
				VCCamera c = VCCameraList.getInstance().getCameraById(deviceId);
				// Replies for other cameras, or any reply before the reboot, are ignored.
				if (VCCameraList.getInstance().getSelectedCameraId().equals(c.getId()) && _rebootingCamera) {					
					VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: EVENT_GET_CAMERA_DETAILS_SUCCESSFUL _previousFirmwareVersion->" + _previousFirmwareVersion + " currentFWVersion->" + c.getCurrentFWVersion() + " hasFirmwareUpdate->" + c.hasFirmwareUpdate() );
					// If firmware version does not change, check again until timeout
					if (_previousFirmwareVersion!=null && !_previousFirmwareVersion.equals(c.getCurrentFWVersion()) || !c.hasFirmwareUpdate()) {
						VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId()).updateConfiguration(c);
						_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrade_successful, 100);
						stopCheckFirmwareVersionHanlder();
					} else {
						// The count is set to 1 at reboot and the n-th request makes it n+1, so 13
						// is reached by the 12th request, sent about 60 + 11×10 = 170 s after the
						// reboot.
						if (_checkFirmwareVersionIteration > 12) {
							VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId()).stopPollingFirmwareUpdateStatus();

							_fragmentFirmwareVersion.displayUpgradeFailedDialog();
							stopCheckFirmwareVersionHanlder();
						}
					}

				}
				break;
			// firmware update status received
			case 429:
				IVFirmwareUpdateStatus firmwareUpdateStatus = (IVFirmwareUpdateStatus)msg;
				String status = firmwareUpdateStatus.getStatus();
				int progress = 0;
				
				// Before the reboot the status text picks the step; the lowercase checks are tried
				// in order, so a status containing "success" wins over the others.
				if(!_rebootingCamera) {
					if(status.toLowerCase().contains("success")) {
						_checkFirmwareVersionIteration = 1;
						_rebootingCamera = true;
						// Reboot first, then stop status polling, then start the details loop that
						// waits for the camera to return.
						P2PManagementFacade.getInstance().rebootDevice(selectedDeviceId);
						VCCameraList.getInstance().getCameraById(selectedDeviceId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_rebooting, 55);
						startCheckFirmwareVersionHanlder();
						
						
					} else if(status.toLowerCase().contains("downloading") || "DOWNLOADING".equals(status)) {
						// Downloading fills the first half of the bar: 80% downloaded shows 40.
						progress = (int)(firmwareUpdateStatus.getDownloadPercentage()/2);
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_downloading, progress);
						
						
					} else if(status.toLowerCase().contains("progress") || "IN_PROGRESS".equals(status)) {
						// Installing adds half the upgrade percentage to half the download: 100%
						// downloaded and 30% upgraded shows 50 + 15 = 65.
						progress = (int)(firmwareUpdateStatus.getDownloadPercentage()/2) + (int)(firmwareUpdateStatus.getUpgradePercentage()/2);
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrading, progress);
						
						
					} else if(status.toLowerCase().contains("failed") || "FAILED".equals(status) || "DL_FAILED".equals(status)) {
						VCCameraList.getInstance().getCameraById(selectedDeviceId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.displayUpgradeFailedDialog();
						
						
					}
				} else {

					// Any status arriving after the reboot request is taken as completion.
					VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId()).stopPollingFirmwareUpdateStatus();

					_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
					_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrade_successful, 100);
					stopCheckFirmwareVersionHanlder();
				}
				break;
			case 428:
				_fragmentFirmwareVersion.showToast(R.string.err_feature_not_supported);
				break;
			case 430:
				// Only counts as a failure before the reboot; once rebooting, the details loop
				// decides the outcome.
				if(!_rebootingCamera) {
					VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId()).stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					stopCheckFirmwareVersionHanlder();
				}
				break;
			default:
				break;
		}
		return consumedStatus;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_update:
				// Listeners are registered here, before the confirm dialog, so events caused by
				// the upgrade are received.
				registerListener();
				_fragmentFirmwareVersion.displayProceedToUpgradeDialog();
				break;

			case R.id.iv_process_complete:
				_fragmentFirmwareVersion.dismissProgressDialog();
				// Rebuilds the screen from the fragment's view once the finished progress dialog
				// is closed.
				_fragmentFirmwareVersion.initUI(_fragmentFirmwareVersion.getView());
				break;

			case R.id.iv_back:
				_fragmentFirmwareVersion.gotoPreviousFragment();
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While the camera is rebooting after an upgrade, back asks for confirmation instead
			// of leaving.
			if (_fragmentFirmwareVersion.isUpdating() && _rebootingCamera) {
				_fragmentFirmwareVersion.displayConfirmCancelDialog();
			} else {
				if (DeviceUtils.isTabletDevice()) {
					_fragmentFirmwareVersion.gotoPreviousFragment();
				} else { 
					// On phones, returning false leaves the back key to the system's default
					// handling; on tablets the fragment navigates itself and the key is consumed.
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
