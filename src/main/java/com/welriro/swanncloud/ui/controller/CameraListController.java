/*
 * Controller behind the camera list screen: it turns taps, long presses and scrolling into
 * requests on the SDK facades, then handles their results in eventNotify to update the list and
 * open screens. A request and its reply are tied by _position plus one of three open flags, which
 * eventNotify reads to decide what a reply for that camera should open. Camera data lives in the
 * shared VCCameraList singleton; this class edits it and tells the fragment's adapter to redraw on
 * the UI thread. registerNotifier must run before any result is handled, and unregisterNotifier
 * undoes it.
 */
package com.welriro.swanncloud.ui.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.storage.CamerasDb;
import com.welriro.swanncloud.ui.CamerasListAdapter;
import com.welriro.swanncloud.ui.CamerasListAdapterTablet;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraListController implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IEventListener, View.OnClickListener, AbsListView.OnScrollListener, View.OnLongClickListener {
    /**
     * Set by deleteCamera and read again when the delete success event arrives, so a second delete
     * before the first reply would overwrite it.
     */
    private String cameraIdToDelete = null;
    private final FragmentCamerasList _cameraListFragment;
    /**
     * Index into VCCameraList of the camera whose detail, settings or service plan request is in
     * flight; eventNotify and the offline dialog listener both read it later.
     */
    private int _position = 0;
    /**
     * Each flag marks a pending open request that eventNotify completes once details or the
     * subscription for the camera at _position arrive, and clears afterwards.
     */
    private boolean openLiveVideoScreen = false;
    private boolean openServicePlanDetailsScreen = false;
    private boolean openSettingsScreen = false;
    /**
     * 20 * 1000 ms, so the top-of-list refresh repeats every 20 seconds.
     */
    private final int AUTO_REFRESH_PERSON_LIST_TIMEOUT = 20 * 1000;
    private Handler refreshCameraHandler = null;
    private StoppableRunnable refreshCameraRunnable = null;
    /**
     * Snapshot of the camera list written on the event thread and read by the UI runnable posted
     * in the device list case.
     */
    private ArrayList<VCCamera> camerasList;

    public CameraListController(FragmentCamerasList cameraListFragment) {
        VCLog.info("CONTROLLER", "CameraListController: Constructor: cameraListFragment->" + cameraListFragment);
        _cameraListFragment = cameraListFragment;
        // Clears any selection left in the shared singleton, so a new screen starts with no camera
        // selected.
        VCCameraList.getInstance().setSelectedCameraId(null);
    }

    public void startUnknownGroupHanlder() {
        // Any earlier runnable is stopped first, so only one refresh loop runs even if this is
        // called on every touch scroll.
        VCRunnableUtils.stopHandler(refreshCameraHandler, refreshCameraRunnable);
        refreshCameraHandler = VCRunnableUtils.getHandler();
        refreshCameraRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    // Devices are fetched only while the list is scrolled to its top; otherwise
                    // this tick does nothing but reschedule itself.
                    int position = _cameraListFragment.getFirstVisiblePosition();
                    if (position == 0) {
                        DeviceManagementFacade.getInstance().getDevices();
                    }
                    // Reposts itself, so the loop keeps going every 20 seconds until
                    // stopUnknownGroupHanlder stops it.
                    refreshCameraHandler.postDelayed(refreshCameraRunnable, AUTO_REFRESH_PERSON_LIST_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A delay of 0 makes the first fetch happen right away instead of after 20 seconds.
        refreshCameraHandler.postDelayed(refreshCameraRunnable, 0);
    }

    public void stopUnknownGroupHanlder() {
        VCRunnableUtils.stopHandler(refreshCameraHandler, refreshCameraRunnable);
        // stop all registered stream requests
        CopyOnWriteArrayList<VCCamera> tempList = new CopyOnWriteArrayList<VCCamera>(VCCameraList.getInstance()
                .getCameraList());
        VCCamera objCamera = null;
        Iterator<VCCamera> iter = tempList.iterator();
        while (iter.hasNext()) {
            objCamera = iter.next();
            DeviceManagementFacade.getInstance().deleteImageStream(objCamera.getId());
        }
    }

    public boolean isFirmwareUpdate() {
        boolean bFirmwareUpdate = false;
        // Returns true as soon as one camera is both Online and has an update; an empty list or
        // only offline cameras gives false.
        for (int iIndex = 0, iTotalCameras = VCCameraList.getInstance().getCameraList().size(); iIndex < iTotalCameras; iIndex++) {
            boolean bHasUpdate = VCCameraList.getInstance().getCameraAt(iIndex).hasFirmwareUpdate();
            if ((VCCameraList.getInstance().getCameraAt(iIndex).getStatus() == VCCamera.CameraStatus.Online) && (bHasUpdate == true)) {
                bFirmwareUpdate = true;
                break;
            }
        }
        return bFirmwareUpdate;
    }

    public void registerNotifier() {
        // The same six notifiers are released in unregisterNotifier; all deliver into eventNotify,
        // which ignores events while the fragment is detached or hidden.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(10005).registerListener(this, 1000);
    }

    public void getCameras() {
        // The progress dialog is shown only when nothing is cached yet, so refreshing a list
        // already on screen does not block it; the device list reply dismisses it.
        if (VCCameraList.getInstance().getCamerasCount() == 0) {
            _cameraListFragment.showProgressDialog();
        }
        DeviceManagementFacade.getInstance().getDevices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VCLog.info("CONTROLLER", "CameraListController: onItemClick: position->" + position);
        // On tablets a row tap does nothing here.
        if (DeviceUtils.isTabletDevice() == false)
            getCameraDetailsToStream(position);
    }

    /**
     * Replies come back as the camera details event, which opens live video if the subscription is
     * known, or else asks for it and finishes in the subscription event.
     */
    public void getCameraDetailsToStream(int position) {
        _position = position;
        _cameraListFragment.showProgressDialog();
        openLiveVideoScreen = true;
        String cameraId = VCCameraList.getInstance().getCameraAt(_position).getId();

        DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
    }

    /**
     * Same as getCameraDetailsToStream but sets openSettingsScreen, so the details reply opens
     * settings instead of live video.
     */
    public void getCameraDetailsToOpenSettings(int position) {
        _cameraListFragment.showProgressDialog();
        _position = position;
        openSettingsScreen = true;
        String cameraId = VCCameraList.getInstance().getCameraAt(_position).getId();
        DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
    }

    /**
     * Asks for the subscription directly; the subscription event sees openServicePlanDetailsScreen
     * and opens the service plan screen.
     */
    private void _getServicePlanDetailsToOpen(int position) {
        _position = position;
        openServicePlanDetailsScreen = true;
        _cameraListFragment.showProgressDialog();
        String cameraId = VCCameraList.getInstance().getCameraAt(_position).getId();
        SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
    }

    public void deleteCamera(int position) {
        // The id is stored before the delete call because the success reply does not carry it.
        cameraIdToDelete = VCCameraList.getInstance().getCameraAt(position).getId();
        VCLog.info("CONTROLLER", "CameraListController: deleteCamera: index->" + position + " cameraIdToDelete->"
                + cameraIdToDelete);
        DeviceManagementFacade.getInstance().deleteDevice(cameraIdToDelete);
    }

    public CopyOnWriteArrayList<VCCamera> getAllCamerasList() {
        return VCCameraList.getInstance().getCameraList();
    }

    @Override
    public int eventNotify(int subEventType, Object data) {
        VCLog.info("CONTROLLER", "CameraListController: eventNotify: eventType->" + subEventType);
        // Events are ignored while the fragment is detached or hidden; they return 3, like the
        // default and single-row refresh cases, while handled cases fall through to return 2.
        if ((_cameraListFragment.getActivity() == null) || (_cameraListFragment.isVisible() == false)) {
            VCLog.info("CONTROLLER", "CameraListController: eventNotify: either fragment is not attached or is not visible");
            return 3;
        }

        try {
            IVCustomer objCustomer = IVCustomer.getInstance();

            final BaseAdapter cameraPlayerViewAdapter = _cameraListFragment.getCamerasListAdapter();
            // The camera at _position gives selectedCameraId, the id that replies are matched
            // against before any pending open request is completed.
            final VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(_position);

            String selectedCameraId = null;
            if (vcCamera != null)
                selectedCameraId = vcCamera.getCameraId();

            switch (subEventType) {
            // device list received
            case 301: {
                // Copied into the field so the UI runnable below reads the list as it was when the
                // event arrived.
                camerasList = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
                _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (camerasList != null && camerasList.size() > 0)
                            _cameraListFragment.toggleVisibilityOfListView(true);
                        cameraPlayerViewAdapter.notifyDataSetChanged();
                        _cameraListFragment.setTitle();
                    }
                });
                // once the device list is received, get details for each device
                int iSize = camerasList.size();
                // One details request per camera; each reply reaches the camera details case and,
                // with no open flag set, refreshes just that row.
                for (int iIndex = 0; iIndex < iSize; iIndex++) {
                    DeviceManagementFacade.getInstance().getDeviceDetails(camerasList.get(iIndex).getId());
                }
                // Events are fetched, with arguments 0 and 50, only when none are loaded yet.
                if (VCEventList.getInstance().getEventList().size() == 0)
                    EventManagementFacade.getInstance().getEvents(0, 50);

                _cameraListFragment.dismissProgressDialog();
                break;
            }

            // camera deleted
            case 317:
                // Local storage, subscriptions and notification subscriptions are cleaned up
                // before the camera leaves the in-memory list, and only then is the adapter
                // redrawn.
                new CamerasDb().deleteCamerabyId(cameraIdToDelete);
                SubscriptionManagementFacade.getInstance().getAllSubscriptionsForCustomer();

                if (objCustomer.isPushNotificationSubscribed()) {
                    String uniqueRegisteredDevice = com.welriro.videocloudsdk.utilities.DeviceUtils.getDeviceId();
                    IVEventSubscriptionDetails ivEventSubscriptionDetails = new IVEventSubscriptionDetails(cameraIdToDelete,
                            null);
                    EventManagementFacade.getInstance().unsubscribePushNotification(uniqueRegisteredDevice,
                            ivEventSubscriptionDetails, true);
                }
                boolean bSubscribedForEmail = objCustomer.isEmailNotificationsubscribed();
                if (bSubscribedForEmail) {
                    EventManagementFacade.getInstance().unsubscribeEmailNotification(cameraIdToDelete);
                }
                VCCameraList.getInstance().deleteCameraFromList(cameraIdToDelete);
                final CopyOnWriteArrayList<VCCamera> camerasListAfterDelete = VCCameraList.getInstance().getCameraList();
                _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        cameraPlayerViewAdapter.notifyDataSetChanged();
                        // Once the last camera is gone the list view is hidden.
                        if ((camerasListAfterDelete == null) || (camerasListAfterDelete.size() == 0))
                            _cameraListFragment.toggleVisibilityOfListView(false);
                        _cameraListFragment.setTitle();
                    }
                });
                break;

            // failures that show an error dialog
            case 206:
            case 302:
            case 304:
            case 508:
                _cameraListFragment.dismissProgressDialog();
                // A list fetch failure leaves pending open requests alone; every other failure
                // here cancels them so a later reply does not open a screen.
                if (subEventType != 302) {
                    openLiveVideoScreen = false;
                    openSettingsScreen = false;
                    openServicePlanDetailsScreen = false;
                }
                Vector<?> vec = (Vector<?>) data;
                // The first element of the payload is an Integer error code; handleCommonError
                // gets first try, and the specific message is shown only when it returns false.
                int errId = ((Integer) vec.get(0)).intValue();
                if (ErrorDialog.handleCommonError(_cameraListFragment.getActivity(), errId) == false) {
                    if (subEventType == 304) {
                        ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                                _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_details));
                    } else if (subEventType == 302) {
                        ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                                _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_list));
                    } else if (subEventType == 206) {
                        ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                                _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_stream));
                    } else if (subEventType == 508) {
                        ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                                _cameraListFragment.getString(R.string.err_getting_subscription_details));
                    }
                }
                break;

            // camera details received
            case 303: {

                Vector<?> vecDetails = (Vector<?>) data;
                // The payload's first element is the device id whose details have arrived.
                String deviceId = (String) vecDetails.get(0);

                VCCamera objVCCamera = VCCameraList.getInstance().getCameraById(deviceId);
                VCLog.info("CONTROLLER", "CameraListController: eventNotify: EVENT_GET_CAMERA_DETAILS_SUCCESSFUL openLiveVideoScreen->"
                        + openLiveVideoScreen + " openSettingsScreen->" + openSettingsScreen
                        + " selectedCameraId->" + selectedCameraId + " cameraId->" + objVCCamera.getId());

                // response of get device details, open live video screen
                if ((openLiveVideoScreen == true) && (deviceId.equals(selectedCameraId))) {
                    if (objVCCamera.getCameraSubscription() != null) {
                        _cameraListFragment.dismissProgressDialog();
                        // Details are copied into the camera at _position, the one the user
                        // picked, before the screen opens.
                        VCCameraList.getInstance().getCameraAt(_position).updateConfiguration(objVCCamera);
                        final String selectedCameraId1 = selectedCameraId;
                        final VCCamera vcCamera1 = objVCCamera;
                        _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (vcCamera1.getStatus() == VCCamera.CameraStatus.Online)
                                    _cameraListFragment.openLiveVideoScreen(selectedCameraId1);
                                else
                                    _cameraListFragment.displayOfflineCameraDialog(_offlineCameraDlgBtnClickListener);
                            }
                        });

                        openLiveVideoScreen = false;
                    } else
                        SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(selectedCameraId);
                } else if ((openSettingsScreen == true) && (objVCCamera.getId().equals(selectedCameraId))) {
                    if (objVCCamera.getCameraSubscription() != null) {
                        _cameraListFragment.dismissProgressDialog();
                        VCCameraList.getInstance().getCameraAt(_position).updateConfiguration(objVCCamera);
                        final String selectedCameraId1 = selectedCameraId;
                        _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                _cameraListFragment.openSettingsScreen(selectedCameraId1);
                            }
                        });
                        openSettingsScreen = false;
                    } else
                        SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(selectedCameraId);
                } else {
                    // set camera configuration as camera object is different
                    CopyOnWriteArrayList<VCCamera> tempCamrasSet = VCCameraList.getInstance().getCameraList();

                    int idx = 0;
                    int iCount = tempCamrasSet.size();
                    for (int iIndex = 0; iIndex < iCount; iIndex++) {
                        // Ids match ignoring case; if none match, idx stays 0 and row 0 is redrawn
                        // with no data changed.
                        if (tempCamrasSet.get(iIndex).getId().equalsIgnoreCase(objVCCamera.getId())) {
                            idx = iIndex;
                            VCCameraList.getInstance().getCameraAt(idx).updateConfiguration(objVCCamera);
                            VCCameraList.getInstance().getCameraAt(idx).updateMetaData(objVCCamera);
                            // Runs after the alarm state has been copied into the list, so the
                            // armed check sees the new value.
                            _updateArmStatusIfRequired(objVCCamera.getId());
                            break;
                        }
                    }

                    final int tempPos = idx;
                    _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The adapter's class depends on device type, so it is cast to match
                            // before updating one row.
                            if (DeviceUtils.isTabletDevice())
                                ((CamerasListAdapterTablet) cameraPlayerViewAdapter).updateCameraView(tempPos);
                            else
                                ((CamerasListAdapter) cameraPlayerViewAdapter).updateCameraView(tempPos);

                            _cameraListFragment.setVisibleUpdateFirmware();
                        }
                    });
                }
                break;
            }

            case 305:
                // The payload here is a VCCamera itself rather than a Vector; only its metadata is
                // merged, and no row is redrawn.
                VCCamera vcCameraItem = (VCCamera) data;
                CopyOnWriteArrayList<VCCamera> videoCameras = VCCameraList.getInstance().getCameraList();

                for (int i = 0, size = videoCameras.size(); i < size; i++) {
                    if (videoCameras.get(i).getId().equalsIgnoreCase(vcCameraItem.getId())) {
                        VCCameraList.getInstance().getCameraAt(i).updateMetaData(vcCameraItem);
                        break;
                    }
                }
                break;

            // refresh the view of a single camera
            case 417: {
                String updatedCameraId = (String) data;
                CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();

                int idx = 0;
                for (int iIndex = 0, iCount = cameras.size(); iIndex < iCount; iIndex++) {
                    // Like the details case, an id not found leaves idx at 0 and redraws the first
                    // row.
                    if (cameras.get(iIndex).getId().equalsIgnoreCase(updatedCameraId)) {
                        idx = iIndex;
                        break;
                    }
                }

                final int tempPos = idx;
                _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (DeviceUtils.isTabletDevice())
                            ((CamerasListAdapterTablet) cameraPlayerViewAdapter).updateCameraView(tempPos);
                        else
                            ((CamerasListAdapter) cameraPlayerViewAdapter).updateCameraView(tempPos);
                    }
                });
                return 3;
            }

            // camera removed elsewhere
            case 10019: {
                // Removes a camera by the id in the payload, without the storage and subscription
                // cleanup the delete success case does.
                VCCameraList.getInstance().removeDeletedCamera((String) data);
                _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        cameraPlayerViewAdapter.notifyDataSetChanged();
                    }
                });
                return 3;
            }

            // camera deletion failed
            case 318:
                Vector<?> vecDeleteFail = (Vector<?>) data;
                // The first element of the payload is the failure code, handled the same way as
                // the other failure events.
                int deleteFaildId = ((Integer) vecDeleteFail.get(0)).intValue();
                if (ErrorDialog.handleCommonError(_cameraListFragment.getActivity(), deleteFaildId) == false) {
                    ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                            _cameraListFragment.getString(R.string.msg_problem_in_deleting_camera));
                }
                break;

            // device subscription received
            case 507: {
                // The payload is an IVDeviceSubscription; only its device id is checked against
                // the camera at _position.
                IVDeviceSubscription objDeviceSubscription = (IVDeviceSubscription) data;
                String deviceId1 = objDeviceSubscription.getDeviceId();
                // Only one pending open is completed per reply, in the order live video, service
                // plan, settings.
                if (openLiveVideoScreen && deviceId1.equals(selectedCameraId)) {
                    _cameraListFragment.dismissProgressDialog();
                    final VCCamera cameraObj = VCCameraList.getInstance().getCameraById(
                            objDeviceSubscription.getDeviceId());
                    final String selectedCameraId1 = selectedCameraId;
                    _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraObj.getStatus() == VCCamera.CameraStatus.Online)
                                _cameraListFragment.openLiveVideoScreen(selectedCameraId1);
                            else
                                _cameraListFragment.displayOfflineCameraDialog(_offlineCameraDlgBtnClickListener);
                        }
                    });
                    openLiveVideoScreen = false;
                } else if (openServicePlanDetailsScreen && deviceId1.equals(selectedCameraId)) {
                    // This call and the settings call below run on the event thread directly, not
                    // through runOnUiThread.
                    _cameraListFragment.openServicePlanScreen(selectedCameraId);
                    openServicePlanDetailsScreen = false;
                } else if (openSettingsScreen && deviceId1.equals(selectedCameraId)) {
                    _cameraListFragment.openSettingsScreen(deviceId1);
                    openSettingsScreen = false;
                }
                break;
            }

            default:
                return 3;
            }
        } catch (Exception ex) {
            VCLog.info("CONTROLLER", "CameraListController: eventNotify: Exception->" + ex.getMessage());
            return 3;
        }
        return 2;
    }

    /**
     * Keeps the per-user armed setting in step with the cameras' alarms. One camera with its alarm
     * disabled clears armed. When armed is off and every camera's alarm is enabled, armed is set
     * to true again. If getEmailId throws, a null id is used.
     */
    private void _updateArmStatusIfRequired(String cameraId) {
        String customerEmailId = null;
        try {
            customerEmailId = IVCustomer.getInstance().getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isArmed = ApplicationSettings.getInstance().isArmed(customerEmailId);
        boolean isAlarmEnabled = VCCameraList.getInstance().getCameraById(cameraId).isAlarmEnabled();
        if (isArmed == true && isAlarmEnabled == false)
            ApplicationSettings.getInstance().setArmed(customerEmailId, false);

        // isArmed was read before the write above, so a value just cleared in this call does not
        // reach this block; e.g. armed true with one camera's alarm off ends false here and stays
        // false. An empty camera list counts as all alarms enabled.
        if (isArmed == false) {
            boolean isAllAlarmsEnabled = true;
            for (VCCamera vcCamera : VCCameraList.getInstance().getCameraList()) {
                if (vcCamera.isAlarmEnabled() == false) {
                    isAllAlarmsEnabled = false;
                    break;
                }
            }

            if (isAllAlarmsEnabled)
                ApplicationSettings.getInstance().setArmed(customerEmailId, true);
        }
    }

    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10005).unRegisterListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_add_camera:
            _cameraListFragment.startAddCamera(null);
            break;
        case R.id.ll_camera_list_item_left:
        case R.id.ll_camera_list_item_middle:
        case R.id.ll_camera_list_item_right:
            // Row views carry their list position as an Integer tag, which indexes VCCameraList.
            int position = (Integer) v.getTag();
            getCameraDetailsToStream(position);
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        VCLog.info("CONTROLLER", "CameraListController: onScrollStateChanged: scrollState->" + scrollState);
        // A touch scroll starting at the top starts the periodic refresh; going idle stops it and
        // releases every camera's image stream.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (_cameraListFragment.getFirstVisiblePosition() == 0)) {
            startUnknownGroupHanlder();
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            stopUnknownGroupHanlder();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        VCLog.debug("CONTROLLER", "CameraListController: onItemLongClick: position->" + position);
        _displayLongClickMenu(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        _displayLongClickMenu(position);
        return true;
    }

    private void _displayLongClickMenu(final int index) {
        String[] items = null;
        VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(index);
        // With a firmware update the menu has five items and Upgrade is at index 3; without one it
        // has four and Service plan is at index 3.
        if (vcCamera.hasFirmwareUpdate()) {
            items = new String[] { _cameraListFragment.getString(R.string.option_open),
                    _cameraListFragment.getString(R.string.option_delete), _cameraListFragment.getString(R.string.option_settings),
                    _cameraListFragment.getString(R.string.option_upgrade),
                    _cameraListFragment.getString(R.string.option_service_plan) };
        } else {
            items = new String[] { _cameraListFragment.getString(R.string.option_open),
                    _cameraListFragment.getString(R.string.option_delete), _cameraListFragment.getString(R.string.option_settings),
                    _cameraListFragment.getString(R.string.option_service_plan) };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(_cameraListFragment.getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    getCameraDetailsToStream(index);
                    break;
                case 1:
                    _cameraListFragment.displayDeleteCameraAlertDialog(
                            _cameraListFragment.getString(R.string.msg_delete_camera_confirmation), index);
                    break;
                case 2:
                    getCameraDetailsToOpenSettings(index);
                    break;
                case 3:
                    VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(index);
                    // Firmware is checked again at click time to tell which list was shown; e.g.
                    // with no update, which 3 opens the service plan.
                    if (vcCamera.hasFirmwareUpdate())
                        _cameraListFragment.openUpdateFirmwareScreen(vcCamera.getId());
                    else
                        _getServicePlanDetailsToOpen(index);
                    break;
                case 4:
                    // Only reachable from the five-item list, where Service plan is last.
                    _getServicePlanDetailsToOpen(index);
                    break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Back cancels the menu, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().getAttributes();
    }

    /**
     * Handles the offline camera dialog using _position as it is at click time: negative still
     * opens live video, positive starts adding a camera with this camera's id.
     */
    private DialogInterface.OnClickListener _offlineCameraDlgBtnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                _cameraListFragment.openLiveVideoScreen(VCCameraList.getInstance().getCameraAt(_position).getId());
                break;

            case DialogInterface.BUTTON_POSITIVE:
                _cameraListFragment.startAddCamera(VCCameraList.getInstance().getCameraAt(_position).getId());
                break;
            }
        }
    };
}
