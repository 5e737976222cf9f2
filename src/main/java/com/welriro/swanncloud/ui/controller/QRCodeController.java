/*
 * Drives the QR-code step of adding a camera: it redraws the QR code when the help dialog closes
 * with a different code type, and after the done button it polls the device list until a camera
 * missing from the snapshot taken at construction shows up and is online. startAddCameraProgress
 * resets the shared static counter and posts _runner, which asks for the device list 20 seconds
 * later through handler, up to 30 times, and then posts a failure message. Each device-list result
 * comes back as event 301 in eventNotify, which either finishes setting up the camera or posts
 * _runner again. Events arrive only between registerListeners and unregisterNotifier.
 */
package com.welriro.swanncloud.ui.controller;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentQRCode;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

 public class QRCodeController implements 
View.OnKeyListener, 
View.OnClickListener,
IEventListener {
	
	private FragmentQRCode _qrCodeFragment;
	/**
	 * True while a new camera has been found but was offline, so event 301 looks it up by
	 * _newCameraId instead of comparing list sizes again.
	 */
	private boolean 
	_newCameraAdded = false;
	
	private String _newCameraId="";
	
	/**
	 * Delay in milliseconds before each device-list request; 30 polls of 20,000 ms give about 10
	 * minutes before the failure dialog.
	 */
	private final int DURATION = 20*1000;
	/**
	 * Both are static and shared by every instance: _qrCodeFlag is the QR type now on screen (1011
	 * or 1012, the values the radio buttons store), _counter is the number of _runner runs since
	 * startAddCameraProgress.
	 */
	private static int 
	_qrCodeFlag = 1011,
	_counter;
	private static final int
	ADD_CAMERA = 101,
	ADD_CAMERA_FAILED = 102;
	/**
	 * Camera list as it was when the controller was built; event 301 compares its size and ids
	 * with the current list to spot the added camera.
	 */
	private CopyOnWriteArrayList<VCCamera> oldCameraList = null;
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * controller; ADD_CAMERA asks for the devices, whose answer arrives as event 301.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_CAMERA:
				DeviceManagementFacade.getInstance().getDevices();
				break;
			case ADD_CAMERA_FAILED:
				_qrCodeFragment.displayCameraAddedFailureAlertDialog();
				break;
			}
		}
	};
	

	public QRCodeController(FragmentQRCode _qrCodeFragment,
			String startActivity) {
		// Resets the static flag so each new controller starts by assuming the old code type is
		// shown.
		_qrCodeFlag = 1011;
		this._qrCodeFragment = _qrCodeFragment;
		// The copy keeps the snapshot fixed while the shared camera list changes later.
		oldCameraList = new CopyOnWriteArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
		VCLog.info("CONTROLLER","QRCodeController: oldcamlist size="+oldCameraList.size());
	}
	
	public void registerListeners(){
		NotifierFactory.getInstance().getNotifier(3)
				.registerListener(this, 1000);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes the back key, returning true so it is not handled again elsewhere.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			_qrCodeFragment.backToAddCamera();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			_qrCodeFragment.backToAddCamera();
			break;
			
		case R.id.btn_qrcode_done:
			VCLog.info("CONTROLLER","QRCodeController onClick :done button clicked");
			// With no camera id picked on the select-option screen, pending state is cleared so
			// polling starts fresh.
			if (FragmentAddCameraSelectOption.cameraId == null) {
				_newCameraAdded = false;
				_newCameraId = null;
			}
			startAddCameraProgress();
			break;
			
		case R.id.btn_qrcode_help:
			_qrCodeFragment.displayHelpDialog();
			break;
		
		case R.id.btn_close:
			try {
				VCLog.info("CONTROLLER","QRCodeController onClick :btn_close clicked");
				
				VCApplication.activityContext.runOnUiThread(new Runnable() {
          
					@Override
					public void run() {
						// Radio buttons only store the choice; the code is redrawn here, on the UI
						// thread, when the help dialog closes.
						int qrType = AddCameraModel.getInstance().getQRCodeType();
						VCLog.info("CONTROLLER","QRCodeController:qrType=> "+qrType+"  _qrCodeFlag=> "+_qrCodeFlag);
						// Redraws only if the stored type differs from the one shown. Example:
						// shown 1011, user picks 1012 and closes, so the new format is drawn,
						// wireless when the connection type is 102, wired otherwise.
						if (qrType != _qrCodeFlag) {
							_qrCodeFlag = AddCameraModel.getInstance().getQRCodeType();
							if (_qrCodeFlag == 1012) {
								if(AddCameraModel.getInstance().getConnectionType() == 102)
									_qrCodeFragment.generateWirelessNewQRCode(AddCameraModel.getInstance().getDevicetoken());
								else
									_qrCodeFragment.generateWiredNewQRCode(AddCameraModel.getInstance().getDevicetoken());
							} else {
								if(AddCameraModel.getInstance().getConnectionType() == 102)
									_qrCodeFragment.generateWirelessOldQRCode(AddCameraModel.getInstance().getDevicetoken());
								else
									_qrCodeFragment.generateWiredOldQRCode(AddCameraModel.getInstance().getDevicetoken());
							}
						}
						_qrCodeFragment.dismissHelpDialog();	
					}
				});
			
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.radio_qrcode_old:
			AddCameraModel.getInstance().setQRCodeType(1011);
			break;
			
		case R.id.radio_qrcode_new:
			AddCameraModel.getInstance().setQRCodeType(1012);
			break;

		}
		
	}
	
	/**
	 * Each run counts one poll. Example: runs 1 to 30 schedule a device-list request 20 seconds
	 * later; run 31 sends ADD_CAMERA_FAILED at once.
	 */
	public Runnable _runner = new Runnable() {
		@Override
		public void run() {
			
				_counter++;
			VCLog.info("CONTROLLER", "QRCodeController: _runner: run: _counter->"+_counter);
			
			if (_counter <= 30) {
				// The message's what field is set to ADD_CAMERA on the next line, replacing the 0
				// given here.
				Message message = Message.obtain(handler, 0);
				message.what = ADD_CAMERA;
				handler
						.sendMessageDelayed(message, DURATION);
			} else if (_counter > 30) {
				Message message = Message.obtain(handler, 0);
				message.what = ADD_CAMERA_FAILED;
				handler
						.sendMessage(message);
			}
			else{
				handler.removeCallbacks(this); 
			}
		}
	};

	@Override
	public int eventNotify(int eventType, Object eventData) {
		
		VCLog.info("CONTROLLER", "QRCodeController: eventNotify: eventType->"+eventType);
		
		switch(eventType){
		
		case 307:
			VCLog.debug("GUI","QRCodeController: eventNotify: device token sucess");
			
			final String token = (String)eventData;
			
			// A fetched token is always drawn as a wireless code, new or old format by
			// _qrCodeFlag, and then the progress dialog is dismissed.
			_qrCodeFragment.getActivity().runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					if (_qrCodeFlag == 1012) {
						_qrCodeFragment.generateWirelessNewQRCode(token);
					} else {
						_qrCodeFragment.generateWirelessOldQRCode(token);
					}
					CustomProgressDialog.dismissProgressDialog(_qrCodeFragment.getActivity());
				}
			});

			return 1;

		case 308:
			Vector<?> tokenErrorList = (Vector<?>) eventData;
			// Element 0 is the error code; when the common handler does not take it, a token error
			// dialog is shown unless the code is 401.
			int tokenError = (Integer) tokenErrorList.get(0);
			
			if (!ErrorDialog.handleCommonError(_qrCodeFragment.getActivity(), tokenError) && tokenError != 401) {
				CustomProgressDialog.dismissProgressDialog(_qrCodeFragment.getActivity());
				ErrorDialog.showErrorDialog(_qrCodeFragment.getActivity(),
						_qrCodeFragment.getString(R.string.msg_error_in_getting_camera_token));
			}
			return 1;
		
		case 301:
			CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
			int oldCamList = oldCameraList.size();
			int newCamList = cameraList.size();
			
			VCLog.info("CONTROLLER","QRCodeController: oldcamList size="+oldCamList+"newcamlistsize="+newCamList);
			
			// For a pending offline camera, it is found by id: online finishes setup, offline
			// schedules another poll. The break after the loop leaves the switch, skipping the
			// size check.
			if (_newCameraAdded) {
				for (VCCamera vcCamera : cameraList) {
					if (vcCamera.getId().equalsIgnoreCase(_newCameraId)) {
						
						if(vcCamera.getStatus() == VCCamera.CameraStatus.Online)// if camera status is online
						{
							VCLog.info("CONTROLLER","QRCodeController: eventNotify: Camera added successfully and is online");
							_newCameraAdded = false;
							// Setup order: start the session, set local time zone and DST on the
							// camera, push the time zone and email settings, sync the arm state,
							// then show the success dialog.
							P2PManagementFacade.getInstance().startSession(_newCameraId);
							vcCamera.setTimeZone(DateTimeUtils.getTimeZone());
							vcCamera.setDstEnabled(DateTimeUtils.isDayLightSavingEnabled());
							_setTimezoneToServer(vcCamera);
							_setUserEmailIdToServer(vcCamera);
							_updateArmStatusIfRequired(_newCameraId);
							
							_qrCodeFragment.displayCameraAddedAlertDialog(true);
							
						}
						else // else post runnable and check after every 20 seconds.
						{
							VCLog.info("CONTROLLER","QRCodeController: eventNotify: Camera still offline");
							handler.post(_runner);
						}
						break;
					}
				}
				break;
			}
			// More cameras than in the snapshot means one was added. Example: snapshot [A, B],
			// current [A, C, B] picks C.
			if (oldCamList < newCamList) {
				VCCamera vcCamera = _getNewCamera(
						oldCameraList, cameraList);
				
				VCLog.info("CONTROLLER","QRCodeController: eventNotify: NEW CAMERA ADDED " + "id->"
						+ vcCamera.getId() + " status->"
						+ vcCamera.getStatus());

				_newCameraId = vcCamera.getId();

				// Email subscriptions use 101 and false; push subscriptions use 102 and true, also
				// when this is the account's first camera (empty snapshot).
				if (IVCustomer.getInstance().isEmailNotificationsubscribed())
					VCEventList.getInstance().enableDefaultSubscriptions(
							vcCamera.getCameraId(), VCEventList.getInstance()
									.getAllEventTypeList(),
							101, false);

				if (IVCustomer.getInstance().isPushNotificationSubscribed()
						|| oldCameraList.size() == 0) {
					VCEventList.getInstance().enableDefaultSubscriptions(
							vcCamera.getCameraId(), VCEventList.getInstance()
									.getAllEventTypeList(),
							102, true);
				}

				// An offline new camera is marked pending and polled again rather than set up now.
				if (vcCamera.getStatus() == VCCamera.CameraStatus.Offline) {
					_newCameraAdded = true;
					handler.post(_runner);
				} else {
					_newCameraAdded = false;
					P2PManagementFacade.getInstance().startSession(_newCameraId);
					vcCamera.setTimeZone(DateTimeUtils.getTimeZone());
					vcCamera.setDstEnabled(DateTimeUtils.isDayLightSavingEnabled());
					_setTimezoneToServer(vcCamera);
					_setUserEmailIdToServer(vcCamera);
					
					_updateArmStatusIfRequired(_newCameraId);				
					_qrCodeFragment.displayCameraAddedAlertDialog(true);
				}
			} else {
				// No new camera yet, so the next poll is scheduled; _runner sends the failure
				// after 30.
				handler.post(_runner);
			}
		break;	

		case 302:
			Vector<?> errorList = (Vector<?>) eventData;
			int error = (Integer) errorList.get(0);
			
			// Codes the common handler does not take show a camera-list error dialog.
			if (!ErrorDialog.handleCommonError(_qrCodeFragment.getActivity(), error)) {
				String errorMessage = (String) errorList.get(1);
				ErrorDialog.showErrorDialog(_qrCodeFragment.getActivity(),
						_qrCodeFragment.getString(R.string.msg_problem_in_getting_camera_list));
			}
		break;
		default:
			return 3;
		}
		return 2;
	}
	
	
	
	/**
	 * With an empty snapshot the first current camera is returned; otherwise the first camera, in
	 * current-list order, whose id is not in the snapshot, or null if every id is present.
	 */
	private VCCamera _getNewCamera(
			CopyOnWriteArrayList<VCCamera> oldCameraList,
			CopyOnWriteArrayList<VCCamera> newCameraList) {
		
		int oldCamListSize = oldCameraList.size();
		if (oldCamListSize == 0) {
			return newCameraList.get(0);
		} else {
			List<String> cameraId1 = new ArrayList<String>();
			for (VCCamera vcCamera : oldCameraList) {
				cameraId1.add(vcCamera.getId());
			}
			
			List<String> cameraId2 = new ArrayList<String>();
			for (VCCamera vcCamera : newCameraList) {
				cameraId2.add(vcCamera.getId());
			}

			int listSize2 = cameraId2.size();
			for (int i = 0; i < listSize2; i++) {
				if (!cameraId1.contains(cameraId2.get(i))) {
					return newCameraList.get(i);
				}
			}
		}
		
		return null;
	}

	/**
	 * Sends the camera's time zone settings XML to the server for that camera id.
	 */
	private void _setTimezoneToServer(VCCamera vcCamera) {
		String cameraId = vcCamera.getId();
        String cameraNameSettingXml = vcCamera.getTimeZoneXml();
        VCLog.info("CONTROLLER","QRCodeController: setTimezoneToServer: cameraId->"+cameraId+" cameraNameSettingXml->"+cameraNameSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,cameraNameSettingXml);
	}

	/**
	 * Sends the camera's email settings XML to the server.
	 */
	private void _setUserEmailIdToServer(VCCamera camera) {
		String cameraId = camera.getId();
		String cameraNameSettingXml = camera.getEmailIdXml();
		VCLog.info("CONTROLLER","QRCodeController: setUserEmailIdToServer: cameraId->"+cameraId+" cameraNameSettingXml->"+cameraNameSettingXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,cameraNameSettingXml);		
        
	}	
	
	/**
	 * If arming is off for the account's email, the new camera is disarmed and its arm XML sent;
	 * any exception is printed and swallowed so the add flow goes on.
	 */
	private void _updateArmStatusIfRequired(String cameraId){

		try {
			String emailId = IVCustomer.getInstance().getEmailId();
			boolean armEnabled = ApplicationSettings.getInstance().isArmed(emailId);
			if(!armEnabled){
				VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(false);
				String
				xml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
				VCLog.debug("CONTROLLER","QRCodeController: _updateArmStatusIfRequired: cameraId->"+cameraId+" xml->"+xml);
				DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,xml);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}			
	}
	
	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(3)
				.unRegisterListener(this);
	}

	/**
	 * Resetting _counter first gives the new attempt all 30 polls.
	 */
	public void startAddCameraProgress() {
		_counter = 0;
		_qrCodeFragment.startProgressDialog();
		handler.post(_runner);
	}

}
