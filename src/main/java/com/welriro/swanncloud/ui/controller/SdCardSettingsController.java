/*
 * Handles the SD card settings screen: fetching the card's storage sizes, formatting the card,
 * toggling local storage and handling the back key. Requests go out through P2PManagementFacade,
 * and replies come back through eventNotify from notifier 5. That notifier must be registered
 * before a request is sent, so registerListener runs before the storage request and before the
 * format dialog. During formatting, a handler polls for the format status every 10 seconds until
 * eventNotify sees a final status or a failure and stops it. A field remembers whether a card was
 * found, which later decides which enable-local-storage dialog is shown.
 */
package com.welriro.swanncloud.ui.controller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentSdCardSettings;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.datamodels.IVFormatSdCardStatus;
import com.welriro.videocloudsdk.datamodels.IVSdCardStorageStatus;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

/**
 * class <code>SdCardSettingsController</code> is the controller for SD card
 * settings.
 */

public class SdCardSettingsController implements IEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnKeyListener{
	private FragmentSdCardSettings _fragment;
	/**
	 * Delay in milliseconds for both the first poll and every repeat, so the first status request
	 * goes out 10 seconds after formatting starts.
	 */
	private final int GET_FORMAT_STATUS_TIMEOUT = 10000;
	/**
	 * Set true only when a storage-status reply for the selected camera arrives; nothing in this
	 * class sets it back to false.
	 */
	private boolean _isSdcardInserted = false;
	/**
	 * Handler and runnable of the current poll chain; both are replaced on each start, after the
	 * old pair is stopped.
	 */
	private Handler getFormatSdCardStatusHandler = null;
	private StoppableRunnable getFormatSdCardStatusRunnable = null;

	/**
	 * Constructor for <code>SdcardSettingsController</code>.
	 * 
	 * @param fragment
	 *            - FragmentSdCardSettings object
	 */
	public SdCardSettingsController(FragmentSdCardSettings fragment) {
		this._fragment = fragment;
	}

	public void startGetFormatSdCardStatusHanlder()  {
		// Stopping any earlier chain first keeps at most one poll running, even if the
		// format-started event arrives twice.
		VCRunnableUtils.stopHandler(getFormatSdCardStatusHandler, getFormatSdCardStatusRunnable);
		getFormatSdCardStatusHandler = VCRunnableUtils.getHandler();
		getFormatSdCardStatusRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				// The request is sent before the next run is posted. If the request throws, the
				// catch prints the trace and the chain ends with no further polls.
				try {
					String id = VCCameraList.getInstance().getSelectedCameraId();
					P2PManagementFacade.getInstance().getFormatSdCardStatus(id);
					getFormatSdCardStatusHandler.postDelayed(getFormatSdCardStatusRunnable, GET_FORMAT_STATUS_TIMEOUT);	
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}			
		};
		getFormatSdCardStatusHandler.postDelayed(getFormatSdCardStatusRunnable, GET_FORMAT_STATUS_TIMEOUT);
	}

	public void stopGetFormatSdCardStatusHanlder() {
		VCRunnableUtils.stopHandler(getFormatSdCardStatusHandler, getFormatSdCardStatusRunnable);
	}

	/**
	 * Requests the SD card storage status when the selected camera is online.
	 */
	public void getSdCardStorageStatus() {
		String id = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(id);
		// For a camera that is not online, nothing is sent and no progress dialog is shown, so the
		// screen keeps its current values.
		if (camera.getStatus() == VCCamera.CameraStatus.Online) {
			// The listener is registered before the request so the reply event is not missed.
			registerListener();
			CustomProgressDialog.showProgressDialog(_fragment.getActivity(),
					_fragment.getString(R.string.msg_getting_sd_card_storage_status_wait));
			P2PManagementFacade.getInstance().getSdCardStorageStatus(id);
		}
	}

	/**
	 * <code>registerListener</code> registers to notifier
	 */
	public void registerListener() {
		NotifierFactory.getInstance()
		.getNotifier(5)
		.registerListener(this,
				1000);
	}

	/**
	 * <code>unregisterNotifier</code> Removes the settings event listener from
	 * notifier.
	 */
	public void unregisterNotifier() {
		NotifierFactory.getInstance()
		.getNotifier(5)
		.unRegisterListener(this);
	}

	/**
	 * <code>eventNotify</code>Updated UI based on the intimation sent by the
	 * server.
	 */
	@Override
	public int eventNotify(int eventType, Object data) {
		VCLog.info("CONTROLLER",
				"SdCardSettingsController: eventNotify: eventType->"
						+ eventType);
		// 3 is returned by default; only cases 438 and 439 return 2.
		int eventResult = 3;
		switch (eventType) {
		case 438:
			// Starts polling for format status and shows the progress dialog at 0 percent.
			this.startGetFormatSdCardStatusHanlder();
			_fragment.updateProgressDialog(R.string.msg_formatting,0);
			eventResult = 2;
			break;

		case 439:
			this.stopGetFormatSdCardStatusHanlder();
			_fragment.displayDialog(R.string.msg_format_failed);
			eventResult = 2;
			break;

		case 441:
		case 445:
			this.stopGetFormatSdCardStatusHanlder();
			_fragment.displayDialog(R.string.err_feature_not_supported);
			break;

		case 442:
			IVFormatSdCardStatus status = (IVFormatSdCardStatus) data;
			String formatStatus = status.getStatus();
			// Only the statuses SUCCESS, ERASING and FAILED are acted on; any other status is
			// ignored and polling continues.
			if ("SUCCESS".equals(formatStatus)) {
				this.stopGetFormatSdCardStatusHanlder();
				_fragment.displayDialog(R.string.msg_format_successful);
			} else if ("ERASING".equals(formatStatus)) {
				// The percentage is cast to int before it updates the progress dialog.
				int progressbar = (int) status.getFormatPercentage();
				_fragment.updateProgressDialog(R.string.msg_formatting, progressbar);
			} else if ("FAILED".equals(formatStatus)) {
				this.stopGetFormatSdCardStatusHanlder();
				_fragment.displayDialog(R.string.msg_format_failed);
			}
			break;

		case 443:
			this.stopGetFormatSdCardStatusHanlder();
			_fragment.displayDialog(R.string.msg_format_failed);
			break;

		case 446:
			CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
			IVSdCardStorageStatus sdcardstatus = (IVSdCardStorageStatus) data;
			String id = VCCameraList.getInstance().getSelectedCameraId();
			// Buttons are enabled whenever a reply arrives, even one for another camera. Sizes are
			// stored only when the reply's camera ID matches the selected camera.
			_fragment.enableButtons(true);

			if (id.equals(sdcardstatus.getCameraId())) {
				VCCameraList.getInstance().getCameraById(id)
					.setTotalStorageSpace(sdcardstatus.getTotalSpace());
				VCCameraList.getInstance().getCameraById(id)
					.setUsedSpace(sdcardstatus.getUsedSpace());
				_fragment.setSdCardStorageSizes();
				_isSdcardInserted = true;
			}
			break;

		case 447:
		case 449:
			// Failure dismisses the progress dialog, stops any format polling and disables the
			// buttons before the error dialog appears.
			CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
			this.stopGetFormatSdCardStatusHanlder();
			_fragment.enableButtons(false);
			_fragment.displayDialog(R.string.msg_get_sd_card_storage_status_failed);
			break;

		default:
			break;
		}
		return eventResult;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			_fragment.gotoPreviousFragment();
		} else if (id == R.id.btn_format) {
			// Registered before the confirmation dialog, so events from a format started from that
			// dialog reach eventNotify.
			registerListener();
			_fragment.displayProceedToFormatDialog();
		} 
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.toggle_local_storage) {
			if (isChecked) {
				// The dialog variant depends on whether storage status was ever received for the
				// selected camera.
				if (_isSdcardInserted) {
					_fragment.displayEnableLocalStorageDialog(true);
				} else {
					_fragment.displayEnableLocalStorageDialog(false);
				}
			} else {
				_fragment.displayDisableLocalStorageDialog();
			}
		}
	}

	public void toggleLocalStorage(boolean is_checked) {
		String id = VCCameraList.getInstance().getSelectedCameraId();
		// The flag is stored on the camera as 1 or 0. The camera's local-storage XML, read after
		// that update, is then sent to the device settings service.
		VCCameraList.getInstance().getCameraById(id)
				.setLocalStorageEnabled(is_checked == true ? 1 : 0);
		String localStorageSettingXml = VCCameraList.getInstance()
				.getCameraById(id).getLocalStorageEnableXml();
		VCLog.info("CONTROLLER",
				"SdCardSettingsController: toggleLocalStorage: cameraId->" + id
						+ " localStorageSettingXml->" + localStorageSettingXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(id, localStorageSettingXml);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// While formatting, Back asks the user to confirm cancelling and is consumed. On
			// tablets it returns to the previous fragment. Otherwise false lets the system handle
			// Back.
			if(_fragment.isFormatting()) {
				_fragment.displayConfirmCancelDialog();
				return true;
			}
			else if (DeviceUtils.isTabletDevice()) {
				_fragment.gotoPreviousFragment();
				return true;
			}
		}
		return false;
	}
}
