/*
 * Keeps one listener that reacts to the push events raised by GCMIntentService and manages the
 * device's GCM registration. getInstance creates the instance lazily and registers it on notifier
 * 10002 at the same time. removeIdFromServer undoes this by unregistering it, asking the event
 * management facade to drop all push subscriptions for the device MAC id, and clearing the static
 * reference so the next getInstance starts over. register either requests a new registration id or
 * stores the current one; a requested id arrives later as event 10005. Incoming messages raise the
 * shared alert count, post a system notification when the app is not in the foreground, and fetch
 * events from the facade.
 */
package com.welriro.swanncloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.swanncloud.ui.controller.MainMenuController;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

public class GCMServerUtility implements IEventListener {

    /**
     * Null until the first getInstance call, and null again after removeIdFromServer.
     */
    private static GCMServerUtility _gcmServerUtility = null;

    /**
     * Fixed id for NotificationManager.notify, so each new message notification replaces the
     * previous one instead of stacking.
     */
    private static final int GCM_NOTIFICATION_ID = 1001;

    private GCMServerUtility() {

    }

    /**
     * Subscribes to notifier 10002, the same notifier GCMIntentService posts its events to.
     */
    private void registerListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.registerListener(this, 1000);
    }

    private void unregisterListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.unRegisterListener(this);

    }

    /**
     * Creates and registers the listener only on the first call, or on the first call after
     * removeIdFromServer; later calls return the same object without registering again.
     */
    public static GCMServerUtility getInstance() {
        if (_gcmServerUtility == null) {
            _gcmServerUtility = new GCMServerUtility();
            _gcmServerUtility.registerListener();
        }
        return _gcmServerUtility;
    }

    /**
     * Device and manifest checks come first, and any exception in this method is only logged. With
     * a stored id and a saved version equal to the current versionName, the id is copied into
     * ApplicationSettings. Otherwise the version is saved and a new registration is requested,
     * whose id arrives asynchronously as event 10005. Example: an upgrade that changes versionName
     * triggers re-registration even though regId is non-empty.
     */
    public void register() {
        try {
            Context ctx = VCApplication.getAppContext();
            GCMRegistrar.checkDevice(ctx);
            GCMRegistrar.checkManifest(ctx);
            final String regId = GCMRegistrar.getRegistrationId(ctx);
            // Stays empty if the package lookup fails, which then differs from any saved non-empty
            // version and forces a new registration.
            String versionName = "";
            try {
                PackageInfo pInfo = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(), 0);
                versionName = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Register again when there is no id yet or the app version changed
            if (TextUtils.isEmpty(regId) || !ApplicationSettings.getInstance().getApplicationVersion().equals(versionName)) {
                // Because the version is saved before the request, the next call re-registers only
                // if the id is still empty or the version changes again.
                ApplicationSettings.getInstance().setApplicationVersion(versionName);
                VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: register: not registered");
                ServerSetting ss = ServerSetting.getInstance();
                GCMRegistrar.register(ctx, ss.getFcmSenderId());
            } else {
                ApplicationSettings.getInstance().setFcmRegistrationId(regId);
            }
        } catch (Exception ex) {
            VCLog.error("PUSH_NOTIFICATION", "GCMServerUtility: register: Exception->" + ex.getMessage());
        }
    }

    public void removeIdFromServer() {
        String identity = null;
        try {
            DeviceUtils utlis = new DeviceUtils();
            identity = utlis.getDeviceId();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (identity == null || identity.trim().length() == 0) {
            identity = DeviceUtils.getDeviceMacId();
        }
        // Push events stop reaching this object before the server-side unsubscribe, which is keyed
        // by the MAC id, not by the registration id.
        unregisterListener();
        String mobileId = DeviceUtils.getDeviceMacId();
        EventManagementFacade.getInstance().unsubscribeAllPushNotification(mobileId);
        // Dropping the static reference makes the next getInstance build and register a fresh
        // listener.
        _gcmServerUtility = null;
    }

    /**
     * The suppression covers the Notification.Builder(Context) constructor and getNotification,
     * both deprecated in later Android APIs.
     */
    @SuppressWarnings("deprecation")
    private Notification _prepareNotification(Context context) {
        Intent notificationIntent = null;
        // While the app runs, tapping opens ScrPerimeterSecurityNew and marks the launch as coming
        // from a notification; otherwise the splash screen starts a new, cleared task.
        if (VCApplication.isAppRunning) {
            // The flag is set while the notification is built, before any tap.
            VCApplication.isFromNotification = true;
            notificationIntent = new Intent(context, ScrPerimeterSecurityNew.class);
            VCLog.error("PUSH_NOTIFICATION", "GCMServerUtility: _prepareNotification: Notification");
        } else {
            notificationIntent = new Intent(context, ScrSplash.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // ONE_SHOT lets the PendingIntent fire only once; UPDATE_CURRENT reuses an existing
        // matching PendingIntent for request code 0 and replaces its extras.
        final int FLAG_ONE_SHOT_UPDATE_CURRENT = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, FLAG_ONE_SHOT_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        String title = VCApplication.getAppContext().getString(
                R.string.msg_notification_title);
        // The current time, in the alert timestamp format, is filled into msg_notification_msg
        // through String.format.
        String timeStamp = DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_NOTIFICATION_TIMESTAMP_FORMAT);
        String notitficationMessage = String.format(VCApplication.getAppContext().getString(
                R.string.msg_notification_msg), timeStamp);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(notitficationMessage);
        notificationBuilder.setSmallIcon(R.drawable.notify_alert);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification once tapped; DEFAULT_ALL turns on the default
        // sound, vibration and lights.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = notificationBuilder.getNotification();
        return notification;
    }

    /**
     * Cancels every notification this app has posted, not only the one with GCM_NOTIFICATION_ID.
     */
    public void clearNotificationManager() {
        NotificationManager notiMgr = (NotificationManager) VCApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiMgr != null) {
            notiMgr.cancelAll();
        }
    }

    /**
     * Dispatches on the codes GCMIntentService posts: 10005 stores the new registration id, 10006
     * tears down this listener and the server subscriptions, 10007 handles a message, and 10008
     * only logs. Any other code goes to the default branch.
     */
    @Override
    public int eventNotify(int eventType, Object eventObject) {

        VCLog.info("PUSH_NOTIFICATION",
                "GCMServerUtility: eventNotify: eventType->" + eventType);

        switch (eventType) {
            case 10005:
                final String regId = (String) eventObject;
                ApplicationSettings.getInstance().setFcmRegistrationId(regId);
                return 2;
            case 10006:
                // This unregisters the object from the notifier that is calling it and clears the
                // singleton.
                removeIdFromServer();
                return 2;

            case 10007:
                final Bundle extras = (Bundle) eventObject;
                // Counts every message, foreground or not; FragmentBottomBarMenu shows this count
                // beside the Events label when its view is created.
                MainMenuController.alertsCount++;

                String alertType = extras.getString("eventType");
                String eventId = extras.getString("id");
                final Context context = VCApplication.getAppContext();

                VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: eventNotify: GCM_EVENT_ACTION_ON_MESSAGE: alertType->" + alertType + " eventId->" + eventId + " isApplicationInForeground->" + VCApplication.isApplicationInForeground());
                // In the foreground only the count and the event fetch below take effect; the
                // system notification is posted only otherwise.
                if (!VCApplication.isApplicationInForeground()) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = _prepareNotification(context);
                    notificationManager.notify(GCM_NOTIFICATION_ID, notification);
                }

                // Runs for every message, whatever the app state.
                EventManagementFacade.getInstance().getEvents(0, 10);
                return 3;

            case 10008:
                final String errorId = (String) eventObject;
                VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: eventNotify: GCM_EVENT_ACTION_ON_ERROR: errorId->" + errorId);
                return 2;
            default:
                return 3;
        }
    }
}
