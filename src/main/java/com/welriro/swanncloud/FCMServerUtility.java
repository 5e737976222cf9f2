/*
 * Turns push-alert events into system notifications and event-detail requests. A lazily created
 * singleton registers itself on notifier 10002 when it is first obtained. When event 10007
 * arrives, it unpacks the five-string vector and posts a notification only while the app is not in
 * the foreground. Whether or not a notification is posted, it then asks the event management
 * facade for details from the event endpoint. Every post uses the same notification id, so a newer
 * alert replaces the one already shown.
 */
package com.welriro.swanncloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

public class FCMServerUtility implements IEventListener {
    /**
     * Created and registered for events on the first getInstance call, then reused for the life of
     * the process.
     */
    private static FCMServerUtility _fcmServerUtility = null;
    /**
     * The same id on every notify call makes Android replace the previous alert instead of
     * stacking a new one.
     */
    private static final int FCM_NOTIFICATION_ID = 1001;

    private FCMServerUtility(){
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: empty constructor");
    }

    /**
     * Registration happens only in the branch that creates the instance, so repeated calls never
     * add this listener to the notifier twice.
     */
    public static FCMServerUtility getInstance(){
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: getInstance");
        if (_fcmServerUtility == null){
            _fcmServerUtility = new FCMServerUtility();

            _fcmServerUtility.registerListener();
        }
        return _fcmServerUtility;
    }

    private void registerListener() {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: registerListener");
        // Subscribes this object so that eventNotify receives events sent through notifier 10002,
        // including the push event posted by FCMIntentService.
        NotifierFactory.getInstance().getNotifier(10002).registerListener(this, 1000);
    }
    private void unregisterListener() {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: unregisterListener");
        NotifierFactory.getInstance().getNotifier(10002).unRegisterListener(this);
    }
    /**
     * Builds the alert notification; alertType fills the placeholder in the message string, and "
     * at " plus the current formatted time is appended.
     */
    private Notification _prepareNotification(Context context, String alertType) {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: _prepareNotification");
        // This flag is set as soon as a notification is built, whether or not the user later taps
        // it.
        VCApplication.isOpenAlertsListScreen = true;
        Intent intent = null;
        // A running app opens the security screen directly; otherwise the splash screen starts in
        // a new task, and CLEAR_TASK drops any existing back stack.
        if(VCApplication.isAppRunning) {
            intent = new Intent(context, ScrPerimeterSecurityNew.class);
        }
        else{
            intent = new Intent(context, ScrSplash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String notificationTitle = VCApplication.getAppContext().getString(R.string.msg_notification_title);
        String notificationTimeStamp = DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_NOTIFICATION_TIMESTAMP_FORMAT);
        String notificationText = String.format(VCApplication.getAppContext().getString(R.string.msg_notification_msg), alertType)
                + " at " + notificationTimeStamp;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same pending intent for
        // every alert, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 26, a notification without a channel is not shown, so the channel is created
        // here and its id is set on the builder. Creating a channel that already exists with the
        // same id changes nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VCLog.debug("PUSH_NOTIFICATION", "FCMServerUtility: _prepareNotification for 26 or above");
            String channelId = "VCNotificationChannel";
            String channelName  = channelId;      // The user-visible name of the channel.

            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("FCM channel");

            notificationManager.createNotificationChannel(notificationChannel);

            return (new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.notify_alert)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setPriority(4)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .build());
        }
        else{
            return (new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.notify_alert)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(4)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .build());
        }
    }
    /**
     * Returns 2 when it handles event 10007 and 3 for any other event id, and does no other work
     * for those ids.
     */
    @Override
    public int eventNotify(int eventId, Object eventData) {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: eventNotify: eventType->" + eventId);

        int status = 2;
        switch (eventId){
            // push notification received
            case 10007:{
                // Indexes follow the order in which FCMServerUtility's sender, FCMIntentService,
                // adds the values; any entry may be null if the message lacked that key.
                Vector<String> pushAlertData = (Vector<String>)eventData;
                String cameraName = pushAlertData.get(0);
                String eventEndPoint = pushAlertData.get(1);
                String eventId1 = pushAlertData.get(2);
                String eventTime = pushAlertData.get(3);
                String eventType = pushAlertData.get(4);

                Context context = VCApplication.getAppContext();

                // While the app is in the foreground, no system notification is posted, but the
                // details request below still runs.
                if (!VCApplication.isApplicationInForeground()) {

                    NotificationManager notificationManager =
                            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification notification = _prepareNotification(context, eventType);
                    notificationManager.notify(FCM_NOTIFICATION_ID, notification);
                }
                EventManagementFacade eventManagementFacade = EventManagementFacade.getInstance();
                eventManagementFacade.getEventDetails(eventEndPoint);
            }
            break;

            default:{
                status = 3;
            }break;
        }
        return status;
    }


    /**
     * cancelAll removes every notification this app has posted, not only the one with
     * FCM_NOTIFICATION_ID.
     */
    public void removeNotification(){
        NotificationManager notificationManager =
                (NotificationManager)VCApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
    }
}
