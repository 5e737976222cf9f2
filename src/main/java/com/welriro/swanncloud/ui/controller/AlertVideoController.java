/*
 * Drives the alert video screen. It turns clicks and touches from its fragment into fragment calls
 * or SDK requests, and reacts to numbered notifications from the SDK notifiers it registers with
 * by updating the fragment, showing dialogs or sending further requests. Opening live video runs
 * as a chain across calls: a click shows a loading dialog, registers notifier 3 and requests the
 * device list; case 301 asks for the fragment's camera details; case 303 opens live video or asks
 * for a subscription; case 507 opens live video or the service plan screen. unregisterNotifier
 * removes all four notifier registrations made elsewhere in the class.
 */
package com.welriro.swanncloud.ui.controller;

import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentAlertVideo;
import com.welriro.swanncloud.ui.FragmentSubscription;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.ShareEventVideo;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlertVideoController implements IEventListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Static and set by each constructor call, so every instance works with the fragment passed
     * most recently.
     */
    private static FragmentAlertVideo _alertVideoFragment;

    private int videoWidth, videoHeight;

    private ArrayList<VCCamera> camerasList;

    /**
     * Never set to true in this class; case 507 reads it for the fragment's camera and resets it
     * to false once the service plan screen is opened, so later subscription results open live
     * video again.
     */
    public boolean openServicePlanDetailsScreen;

    /**
     * Alerts video controller.
     *
     * @param alertVideoFragment the alert video fragment.
     */
    public AlertVideoController(FragmentAlertVideo alertVideoFragment) {
        AlertVideoController._alertVideoFragment = alertVideoFragment;
        // The constructor subscribes to notifiers 10001 and 4 only; notifier 7 is added by
        // registerListener and notifier 3 by registerCameraEventNotifier.
        NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
    }

    /**
     * Register to camera events.
     */
    public void registerCameraEventNotifier() {
        // Called from the live video click just before the device list request, so the camera
        // notifications of that request reach eventNotify.
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
    }

    @Override
    public int eventNotify(int eventType, Object object) {
        VCLog.info("CONTROLLER", "AlertVideoController: eventNotify: eventType->" + eventType);
        // The cases that leave this at 2 return 2; the two stream-end codes, 631 and every
        // unmatched code set 3 instead.
        int res = 2;

        switch (eventType) {
            case 301:
                CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
                String selectedCameraIdFromList = _alertVideoFragment.getCameraId();
                int size = cameraList.size();
                int i;
                // Stops at the first camera whose id equals the fragment's camera id and requests
                // that device's details.
                for (i = 0; i < size; i++) {
                    String cameraIdFromList = cameraList.get(i).getId();

                    if (selectedCameraIdFromList.equals(cameraIdFromList)) {
                        DeviceManagementFacade.getInstance().getDeviceDetails(cameraIdFromList);
                        break;
                    }
                }

                // i reaches size only when no camera matched; for example with three cameras and
                // no match i ends at 3, and an empty list gives i == 0 == size, so both show the
                // not-found message.
                if ((size == 0) || (i == size)) {
                    _alertVideoFragment.showCameraNotFoundMessage();
                }
                break;

            case 302: {
                Vector<Object> deviceListVector = (Vector<Object>) object;
                // The vector holds the error code at index 0 and a message at index 1;
                // handleCommonError gets the code first, and only if it returns false is the
                // details error shown, with a non-empty server message appended after a space.
                int errorCode = (Integer) deviceListVector.get(0);

                if (!ErrorDialog.handleCommonError(_alertVideoFragment.getActivity(), errorCode)) {
                    String errorMsg = (String) deviceListVector.get(1);
                    String message = _alertVideoFragment.getString(R.string.msg_problem_in_getting_camera_details);

                    if (!TextUtils.isEmpty(errorMsg)) {
                        message = message + " " + errorMsg;
                    }

                    ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), message);
                }
                break;
            }

            case 303: {
                // check for relevant device Id
                String deviceId = (String) ((Vector) object).get(0);
                VCCameraList cameraList2 = VCCameraList.getInstance();
                VCCamera camera = cameraList2.getCameraById(deviceId);

                // A device id not in the shared list is dropped without any message; a known
                // camera without a subscription triggers a subscription details request instead of
                // opening video.
                if (camera != null) {
                    if (camera.getCameraSubscription() != null) {
                        // The selected camera is updated for any known subscribed device, but the
                        // loading dialog is dismissed and live video opened only when the id
                        // matches the fragment's own camera.
                        cameraList2.setSelectedCameraId(deviceId);
                        if (deviceId.equals(_alertVideoFragment.getCameraId())) {
                            _alertVideoFragment.dismissLoadingProgressDialog();
                            _alertVideoFragment.openLiveVideoScreen(deviceId);
                        }
                    } else {
                        // get Camera SubscriptionDetails from server.
                        SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(deviceId);
                    }
                }

                break;
            }

            case 10001:
                _alertVideoFragment.resetSurfaceViewBg();
                _alertVideoFragment.dismissProgressDialog();
                _alertVideoFragment.resetPlayPauseButtons();

                // The surface background, progress dialog and play/pause buttons are reset before
                // the started flag is set.
                _alertVideoFragment.setVideoStreamStarted(true);
                break;

            case 10002:
            case 10003:
                _alertVideoFragment.setVideoStreamStarted(false);
                // The started flag is cleared on the calling thread, while playback completion and
                // advancing to the next video are posted to the activity's UI thread.
                _alertVideoFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _alertVideoFragment.playbackCompleted();

                        _alertVideoFragment.playNextVideo();
                    }
                });

                res = 3;
                break;

            case 10004:
            case 10018:
                _alertVideoFragment.setVideoStreamStarted(false);
                _alertVideoFragment.dismissProgressDialog();
                // Both error codes clear the started flag and the progress dialog before showing
                // the same stream error.
                ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_error_playing_stream));
                break;

            case 631:
                _alertVideoFragment.dismissLoadingProgressDialog();

                Vector markEventVector = (Vector) object;
                // The event id comes from index 0 and the new state from index 3 of the vector.
                String eventId = (String) markEventVector.get(0);
                String newState = (String) markEventVector.get(3);
                // Results for other events change nothing on screen, though the loading dialog was
                // already dismissed above.
                if (_alertVideoFragment.getEventId().equals(eventId)) {
                    // A DELETED state leaves the screen; any other state only updates the mark
                    // button image.
                    if ("DELETED".equals(newState)) {
                        // exit from this screen as event is marked deleted
                        _alertVideoFragment.startPreviousScreen();
                    } else {
                        _alertVideoFragment.setMarkButtomImage(newState);
                    }
                }

                res = 3;
                break;

            case 632:
                _alertVideoFragment.dismissLoadingProgressDialog();
                _alertVideoFragment.dismissProgressDialog();

                Vector markEventFailureVector = (Vector) object;
                int errCode = (Integer) markEventFailureVector.get(0);

                // As in the other error cases, only codes that handleCommonError does not handle
                // reach the event-specific dialogs below.
                if (!ErrorDialog.handleCommonError(_alertVideoFragment.getActivity(), errCode)) {
                    String errMessage = (String) markEventFailureVector.get(1);
                    ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), errMessage);
                    VCEvent event = _alertVideoFragment.getCurrentlyPlayingEvent();

                    if (event != null) {
                        // A non-empty message was already shown above; if it names a transition
                        // out of the deleted state, a second dialog follows saying the event was
                        // deleted from another device.
                        if (!TextUtils.isEmpty(errMessage)) {
                            if (errMessage.toLowerCase().contains("deleted to viewed") || errMessage.toLowerCase().contains("deleted to deleted")
                                    || errMessage.toLowerCase().contains("deleted to saved")) {
                                ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(),
                                        "this event is already deleted from other device");
                            }
                        } else {
                            // With an empty message the unable-to-mark dialog is shown for the
                            // event's camera; with no camera id the switch exits and nothing more
                            // is shown.
                            String camId = event.getCameraId();

                            if (TextUtils.isEmpty(camId)) {
                                break;
                            } else {
                                _alertVideoFragment.displayUnableToMarkDialog(camId);
                            }
                        }
                    } else {
                        // Without a currently playing event, the deleted-elsewhere dialog follows
                        // the server message.
                        ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(),
                                "this event is already deleted from other device");
                    }
                }
                break;

            case 507:
                // The progress dialog is dismissed for every subscription result, whichever device
                // it concerns.
                CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
                IVDeviceSubscription deviceSubscription = (IVDeviceSubscription) object;
                String deviceId = deviceSubscription.getDeviceId();

                VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);

                if (camera != null) {
                    // The selection is set for any known device, but a screen change happens only
                    // when the id matches the fragment's camera.
                    VCCameraList.getInstance().setSelectedCameraId(deviceId);
                    if (openServicePlanDetailsScreen && deviceId.equals(_alertVideoFragment.getCameraId())) {
                        _openServicePlanDetailsScreen(deviceId);

                        openServicePlanDetailsScreen = false;
                    } else if (deviceId.equals(_alertVideoFragment.getCameraId())) {
                        _alertVideoFragment.openLiveVideoScreen(deviceId);
                    }
                } else {
                    // A subscription result for a device missing from the shared list only
                    // produces a toast.
                    CustomToast.showToast(_alertVideoFragment.getActivity(), R.string.msg_camera_not_found);
                }
                break;

            case 508:
                Vector<Object> errorVector = (Vector<Object>) object;
                int err = (Integer) errorVector.get(0);
                // Same handling as the device details error: common errors first, then the
                // subscription error text plus any non-empty server message.
                if (!ErrorDialog.handleCommonError(_alertVideoFragment.getActivity(), err)) {
                    String message = (String) errorVector.get(1);
                    String errorMsg = _alertVideoFragment.getString(R.string.err_getting_subscription_details);

                    if (!TextUtils.isEmpty(message)) {
                        errorMsg = errorMsg + " " + message;
                    }

                    ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), errorMsg);
                }
                break;

            default:
                res = 3;
                break;
        }

        return res;
    }

    /**
     * Selects the device, then replaces the alert video fragment with a new subscription fragment
     * in the fragments container.
     */
    private void _openServicePlanDetailsScreen(String deviceId) {
        try {
            VCCameraList lst = VCCameraList.getInstance();
            lst.setSelectedCameraId(deviceId);

            FragmentSubscription subFrag = new FragmentSubscription();
            FragmentTransaction transaction = _alertVideoFragment.getFragmentManager().beginTransaction();
            // Removing the alert fragment and adding the subscription fragment in one transaction
            // swaps them in a single commit; the tag lets the new fragment be looked up later.
            transaction.remove(_alertVideoFragment);
            transaction.add(R.id.ll_fragments_container, subFrag, "Fragment_Subscription_From_AlertVideo");
            transaction.commit();
        } catch (Exception e) {
            // Any exception while building or committing the transaction is only logged, so the
            // current screen stays as it is.
            VCLog.info("GUI", "AlertsVideoController: _openServicePlanDetailsScreen: Exception->" + e.getMessage());
        }
    }

    /**
     * Register for notifications.
     */
    public void registerListener() {
        // Repeats the constructor's two registrations with the same arguments and adds notifier 7.
        NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    /**
     * Unregister notifications.
     */
    public void unregisterNotifier() {
        // Removes notifier 3 as well, although only the live video click registers it.
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10001).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    @Override
    public void onClick(View v) {
        // Portrait and landscape ids share each case; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                _alertVideoFragment.startPreviousScreen();
                break;

            case R.id.iv_delete_details:
            case R.id.iv_delete_land:
                _alertVideoFragment.displayConfirmDeleteDialog();
                break;

            case R.id.iv_live_video:
            case R.id.iv_live_video_land:
                // The loading dialog shown here is dismissed later by case 303 or case 631, and by
                // 632.
                _alertVideoFragment.showLoadingProgressDialog();
                registerCameraEventNotifier();
                DeviceManagementFacade.getInstance().getDevices();
                break;

            case R.id.iv_mark:
            case R.id.iv_mark_land:
                _alertVideoFragment.showLoadingProgressDialog();
                String date = _alertVideoFragment.getEventRecordTime();
                // The month is derived from the event's record time and is sent with the event id,
                // camera id and current state.
                int month = DateTimeUtils.getMonth(date);
                VCCameraList list = VCCameraList.getInstance();

                // For a camera no longer in the list no request is sent, the loading dialog shown
                // above is dismissed and a toast is shown.
                if (list.isCameraPresent(_alertVideoFragment.getCameraId())) {
                    // The state toggles: SAVED requests UNSAVED, and any other current state,
                    // including null, requests SAVED.
                    if ("SAVED".equals(_alertVideoFragment.getEventState())) {
                        EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), _alertVideoFragment.getCameraId(), month,
                                _alertVideoFragment.getEventState(), "UNSAVED");
                    } else {
                        EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), _alertVideoFragment.getCameraId(), month,
                                _alertVideoFragment.getEventState(), "SAVED");
                    }
                } else {
                    _alertVideoFragment.dismissLoadingProgressDialog();
                    CustomToast.showToast(_alertVideoFragment.getActivity(),
                            _alertVideoFragment.getString(R.string.msg_could_not_mark_camera_deleted, _alertVideoFragment.getCameraId()));
                }
                break;

            case R.id.iv_play_pause:
            case R.id.iv_play_pause_land:
                _alertVideoFragment.handlePlayPauseButtonClick();
                break;

            case R.id.iv_share:
            case R.id.iv_share_land:
                // first check for write to external storage permission, if greater than or equal to android 6.0
                if (!_alertVideoFragment.checkWriteExternalStoragePermission()) {
                    // Without write permission, sharing stops on API 23 and above; on older
                    // versions it goes ahead regardless.
                    if (Build.VERSION.SDK_INT >= 23) {
                        return;
                    }
                }
                shareEvent();
                break;

            case R.id.player_view:
            case R.id.ll_player_layout_panel:
                // Tapping the player area flips the current visibility of the player controls.
                _alertVideoFragment.togglePlayerControlsVisibilityLand(!_alertVideoFragment.isPlayerControlsVisible());
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.internal_textureview:
            case R.id.player_view:
                if (Math.abs(0L - event.getEventTime()) < 250) {
                    return true;
                }
                // Coordinates are rounded to whole pixels before comparing them with the earliest
                // movement sample.
                int y = Math.round(event.getY());
                int x = Math.round(event.getX());
                // The first historical sample is used when the event has history; otherwise the
                // current position stands in, which makes both differences zero.
                int historicalY = (event.getHistorySize() > 0 ? Math.round(event.getHistoricalY(0)) : y);
                int historicalX = (event.getHistorySize() > 0 ? Math.round(event.getHistoricalX(0)) : x);

                // a tap without movement toggles the player controls
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(x - historicalX) < 3 && Math.abs(y - historicalY) < 3) {
                    if (0L > event.getDownTime()) {
                        return true;
                    }
                    _alertVideoFragment.togglePlayerControlsVisibilityLand(!_alertVideoFragment.isPlayerControlsVisible());
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Share event.
     */
    public void shareEvent() {
        ArrayList<VCEvent> mEvents;
        mEvents = new ArrayList<>();
        // The currently playing event is wrapped in a one-element list and handed to
        // ShareEventVideo, which is then executed.
        VCEvent event = _alertVideoFragment.getCurrentlyPlayingEvent();
        mEvents.add(event);
        new ShareEventVideo(_alertVideoFragment.getActivity(), mEvents).execute();
    }
}
