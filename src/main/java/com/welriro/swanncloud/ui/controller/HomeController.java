/*
 * Drives the home screen by sending camera, recent-event and today's-count requests through the
 * SDK facades and receiving their results asynchronously in eventNotify. It pushes counts, recent
 * events and error dialogs back into the FragmentHome it was given. getCameras starts the requests
 * and may show a progress dialog; eventNotify sets three static response flags and dismisses that
 * dialog once all three are true. The arm toggle stores a per-email armed flag in
 * ApplicationSettings and copies it onto each camera, while camera results can move that flag back
 * to match the cameras.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.TextUtils;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.FragmentHome;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeController implements View.OnClickListener, IEventListener {
    private final String GET_EVENTS_DATE_FORMAT = "yyyy-MM-dd";
    private FragmentHome _home;
    private ArrayList<VCCamera> camerasList;
    /**
     * These flags are static, so every HomeController instance shares them; this class only ever
     * sets them to true, so once all three are set, every later notification dismisses the
     * progress dialog again.
     */
    private static boolean isGetDevicesResponseRec = false;
    private static boolean isGetEventsResponseRec = false;
    private static boolean isGetTodaysEventsResponseRec = false;
    private static boolean isGetEventsByCameraCalled = false;
    private static boolean isGetDeviceDetailsCalled = false;

    /**
     * The product catalogue is requested only when the cached list is null or empty, so later
     * controllers reuse products that are already loaded.
     */
    public HomeController(FragmentHome home) {
        this._home = home;
        ArrayList<IVInAppProduct> inAppProductList = IVInAppProducts.getInstance().getInAppProductList();
        if(inAppProductList == null || inAppProductList.size() == 0) {
            SubscriptionManagementFacade.getInstance().getAllProducts();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_cameras_count:
            _home.setSelectedTab(1);
            _home.gotoCameraListScreen();
            break;
        case R.id.btn_events_count:
            _home.setSelectedTab(2);
            _home.gotoEventListScreen();
            break;
        case R.id.btn_enable_disable_arm:
            // Toggle the armed status
            String emailId = null;
            // If the customer lookup throws, emailId stays null and that null is passed as the key
            // to ApplicationSettings.
            try {
                IVCustomer customer = IVCustomer.getInstance();
                emailId = customer.getEmailId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isCurrentlyArmed = ApplicationSettings.getInstance().isArmed(emailId);
            // The flipped value must be stored before _enableDisableArm runs, because each camera
            // is compared against the stored value and only cameras that differ are sent an
            // update.
            ApplicationSettings.getInstance().setArmed(emailId, !isCurrentlyArmed);

            _enableDisableArm();

            // Change visibility of arm/disarm ui
            if(DeviceUtils.isTabletDevice()) {
                // On tablets the panel and icon follow the new state, so arming shows both; on
                // phones the panel is simply closed.
                _home.toggleVisibilityOfArmDisarmUi(!isCurrentlyArmed);
                _home.toggleVisibilityOfArmDisarmIcon(!isCurrentlyArmed);
            } else {
                _home.toggleVisibilityOfArmDisarmUi(false);
            }

            // Show message for arm or disarm
            int resId = ApplicationSettings.getInstance().isArmed(emailId) ? R.string.msg_system_has_been_armed : R.string.msg_system_has_been_disarmed;            
            // resId comes from reading the setting back after the write, so the toast reports the
            // state that was actually stored.
            CustomToast.showToast(_home.getActivity(), resId);
            break;
        case R.id.iv_arm_disarm:
            // Toggle visibility of arm/disarm UI
            _home.toggleVisibilityOfArmDisarmUi(!_home.isArmDisarmUiVisible());
            break;
        case R.id.iv_close_arm_disarm:
            // Close arm_disarm option
            _home.toggleVisibilityOfArmDisarmUi(false);
            break;
        case R.id.ll_event_details_row1_1:
        case R.id.ll_event_details_row1_2:
        case R.id.ll_event_details_row1_3:
        case R.id.ll_event_details_row2_1:
        case R.id.ll_event_details_row2_2:
            // Open the alert video screen for the tapped event
            String eventId = (String) v.getTag();
            VCEvent event = VCEventList.getInstance().getEventById(eventId);
            if(event != null) {
                _home.openAlertVideoScreen(event);
            }
            break;
        }
    }



    /**
     * Must be paired with unregisterListener, which detaches this object from the same three
     * notifiers.
     */
    public void registerListener() {
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
    }
    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
    }

    /**
     * All three requests go out on every call, but the progress dialog is shown only when no
     * cameras are cached; their results arrive later through eventNotify.
     */
    public void getCameras() {
        int cameraListSize = VCCameraList.getInstance().getCamerasCount();
        if(cameraListSize == 0) {
            // No camera data is available
            // Show progressDialog
            _home.showProgressDialog();
        }

        // Get the list of cameras belonging to this customer
        DeviceManagementFacade.getInstance().getDevices();

        // Get the list of latest 50 events
        EventManagementFacade.getInstance().getEvents(0, 50);

        // Get the number of events for today
        _getTodaysEventsCountFromServer();
    }

    @Override
    public int eventNotify(int eventFlag, Object data) {
        VCLog.info("CONTROLLER", "HomeController: eventNotify: eventType->"+eventFlag);
        // This early return happens before any flag is set, so responses that arrive while the
        // fragment is detached or hidden never count toward dismissing the dialog.
        if(_home.getActivity() == null || !_home.isVisible()) {
            VCLog.info("CONTROLLER", "HomeController: eventNotify: either fragment is not attached or is not visible");
            return 3;
        }

        int result = 3;
        // Today's event count responses and unhandled events keep the default result
        boolean appendEvent = true;
        try {
            switch(eventFlag) {
            case 301:
                // On success of fetching devices, set the number of cameras to textview
                camerasList = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
                _home.setCamerasCount();
                VCLog.info("CONTROLLER", "HomeController: eventNotify: dismissing progressDialog");

                // If event list is not available in VCEventList, get the events
                if(VCEventList.getInstance().getEventList().size() == 0) {
                    // This branch runs only when no events are cached: it asks for the 50 latest
                    // events overall and then 50 for each camera in the snapshot.
                    VCLog.info("CONTROLLER", "HomeController: eventNotify: calling GetEvents");

                    // Get all the events for customer
                    EventManagementFacade.getInstance().getEvents(0, 50);                    

                    for (VCCamera cam : camerasList) {
                        String cameraId = cam.getId();
                        EventManagementFacade.getInstance().getEventsByDevice(cameraId, 0, 50);
                    }
                }

                // Details are requested for every camera, whether or not events were cached.
                for (VCCamera cam : camerasList) {
                    String cameraId = cam.getId();
                    DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
                }
                isGetDevicesResponseRec = true;
                break;
            case 303:
            case 305:
                // The first element of the Vector is a camera id; it is matched against the list
                // ignoring case, and the loop stops at the first match.
                String cameraId = (String) ((Vector) data).get(0);

                CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
                int camListSize = cameraList.size();
                for (int i = 0; i < camListSize; i++) {
                    String cameraIdTemp = cameraList.get(i).getId();
                    String cameraName = VCCameraList.getInstance().getCameraName(cameraIdTemp);
                    if(cameraIdTemp.equalsIgnoreCase(cameraId)) {
                        // Only code 303 reconciles the arm state with the matched camera; 305 only
                        // refreshes the camera name shown on recent events.
                        if(eventFlag == 303) {
                            _updateArmIconIfRequired(cameraId);
                        }
                        _home.setCameraNameForRecentEvents(cameraIdTemp, cameraName);
                        break;
                    }                    
                }
                break;
            case 302:
                isGetDevicesResponseRec = true;

                data = (Vector) data;

                // Element 0 is an error code and element 1 an optional message. Common codes are
                // handled by ErrorDialog; otherwise the server text is appended, so "timeout"
                // gives "<resource text> timeout", and null or empty text leaves the resource text
                // alone.
                int errCode = (Integer) ((Vector) data).get(0);
                boolean handled = ErrorDialog.handleCommonError(_home.getActivity(), errCode);                

                if(!handled) {
                    String err = (String) ((Vector) data).get(1);
                    String errMsg = _home.getString(R.string.msg_problem_in_getting_camera_list);
                    if(!TextUtils.isEmpty(err)) {
                        errMsg += " " + err;
                    }

                    ErrorDialog.showErrorDialog(_home.getActivity(), errMsg);
                }
                break;
            case 601:                
            case 603:
            case 605:
                // Codes 601, 603 and 605 all refresh the event count and the recent-event panel,
                // and mark the events response as received.
                _home.setEventsCount();
                _home.displayRecentEvents();
                isGetEventsResponseRec = true;
                break;
            case 602:
                isGetEventsResponseRec = true;

                data = (Vector) data;
                int errCode1 = (Integer) ((Vector) data).get(0);
                boolean handled1 = ErrorDialog.handleCommonError(_home.getActivity(), errCode1);                

                if(!handled1) {
                    String err1 = (String) ((Vector) data).get(1);
                    String errMsg1 = _home.getString(R.string.msg_problem_in_getting_event_list);
                    if(!TextUtils.isEmpty(err1)) {
                        errMsg1 += " " + err1;
                    }

                    ErrorDialog.showErrorDialog(_home.getActivity(), errMsg1);            
                }
                break;
            case 623:
                // 623 refreshes the count while 624 only marks the response, but both mark today's
                // count as received, so either one lets the dialog close.
                _home.setEventsCount();
                isGetTodaysEventsResponseRec = true;
                appendEvent = false;
                break;
            case 624:
                isGetTodaysEventsResponseRec = true;
                appendEvent = false;
                break;
            // Same error handling as 302 but with the customer-details message, and no response
            // flag is set.
            case 206:
                data = (Vector) data;

                int errCode2 = (Integer) ((Vector) data).get(0);
                boolean handled2 = ErrorDialog.handleCommonError(_home.getActivity(), errCode2);                

                if(!handled2) {
                    String err2 = (String) ((Vector) data).get(1);
                    String errMsg2 = _home.getString(R.string.msg_problem_in_getting_customer_details);
                    if(!TextUtils.isEmpty(err2)) {
                        errMsg2 += " " + err2;
                    }

                    ErrorDialog.showErrorDialog(_home.getActivity(), errMsg2);            
                }
                break;
            default:                
                // Unknown codes still reach _checkAllResponsesReceived below, so any notification
                // can close the dialog once all three flags are set.
                appendEvent = false;
                break;
            }
            if(appendEvent) {
                // For example, a 301 leaves appendEvent true and returns 2, while a 623 clears it
                // and returns 3.
                result = 2;
            }
            _checkAllResponsesReceived();
        } catch (Exception e) {
            // A payload that is not a Vector of the expected types lands here; the dialog check is
            // then skipped for this notification.
            VCLog.info("CONTROLLER", "HomeController: eventNotify: Exception->"+e.getMessage());
        }
        return result;
    }

    private void _getTodaysEventsCountFromServer() {
        EventManagementFacade.getInstance().getTodaysEventCount();
    }

    /**
     * Pushes the app-level armed flag to one camera: the camera model is changed and its arm XML
     * is sent only when the two values differ.
     */
    private void _updateArmStatusIfRequired(String cameraId) {
        String emailId = null;
        try {
            IVCustomer customer = IVCustomer.getInstance();
            emailId = customer.getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isArmed = ApplicationSettings.getInstance().isArmed(emailId);
        // getCameraById must return a camera for this id; callers pass ids taken from VCCameraList
        // itself.
        if(isArmed != VCCameraList.getInstance().getCameraById(cameraId).isArmEnabled()) {
            // ArmEnabled property for camera does not match the armEnabled property from Application settings.
            // Call set device API to update the camera           

            VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(isArmed);
            // The model is updated first so that getArmEnabledXml reflects the new value that is
            // then sent to the device.
            String xml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
            VCLog.debug("CONTROLLER", "HomeController: _updateArmStatusIfRequired: cameraId->"+cameraId+" xml->"+xml);
            DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, xml);
        }
    }

    /**
     * Pulls the app-level armed flag toward the cameras' real state, the reverse of
     * _updateArmStatusIfRequired. For example, if the app is armed but this camera is not
     * arm-enabled, the app becomes disarmed.
     */
    private void _updateArmIconIfRequired(String cameraId) {
        String emailId = null;
        try {
            IVCustomer customer = IVCustomer.getInstance();
            emailId = customer.getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isArmed = ApplicationSettings.getInstance().isArmed(emailId);
        boolean isArmEnabledForCam = VCCameraList.getInstance().getCameraById(cameraId).isArmEnabled();

        if(isArmed && !isArmEnabledForCam) {
            // arm is set in ApplicationSettings, but the VCCamera object has disarm value
            // Update the ApplicationSettings value to match existing status
            ApplicationSettings.getInstance().setArmed(emailId, false);

            try {
                _home.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                VCLog.error("CONTROLLER", "HomeController: _updateArmIconIfRequired: Exception->"+e.getMessage());            
            }
        }

        // isArmed was read before the block above, so after that block disarms, this check is
        // skipped for the call. With an empty camera list the loop never runs and the app is set
        // to armed.
        if(!isArmed) {
            // armed is not enabled. Check if all cameras are in ArmEnabled state
            boolean armEnabledForAllCams = true;
            for(VCCamera cam : VCCameraList.getInstance().getCameraList()) {
                if(!cam.isArmEnabled()) {
                    armEnabledForAllCams = false;
                    break;
                }
            }

            if(armEnabledForAllCams) {
                // Update the ApplicationSettings value to be armed
                ApplicationSettings.getInstance().setArmed(emailId, true);
                try {
                    _home.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e) {
                    VCLog.error("CONTROLLER", "HomeController: _updateArmIconIfRequired: Exception2->"+e.getMessage());            
                }
            }
        }
    }

    /**
     * The count is read once and cameras are fetched by index, so the list must not shrink while
     * this runs.
     */
    private void _enableDisableArm() {
        int camerasCount = VCCameraList.getInstance().getCamerasCount();
        for (int i = 0; i < camerasCount; i++) {
            VCCamera currentCam = VCCameraList.getInstance().getCameraAt(i);
            String cameraId = currentCam.getId();
            _updateArmStatusIfRequired(cameraId);
        }
    }

    private void _checkAllResponsesReceived() {
        // All three flags must be true, whether the response was a success or an error, before the
        // dialog is dismissed.
        if(isGetDevicesResponseRec && isGetEventsResponseRec && isGetTodaysEventsResponseRec) {
            VCLog.info("CONTROLLER", "HomeController: eventNotify: dismissing progressDialog");
            _home.dismissProgressDialog();
        }
    }



}
