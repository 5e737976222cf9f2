/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming data message is repacked into a
 * five-string vector and sent through SDK notifier 10002 as event 10007. Each refreshed
 * registration token is stored in application settings. The vector order (camera name, endpoint,
 * id, time, type) must match the indexes that FCMServerUtility.eventNotify reads.
 */
package com.welriro.swanncloud;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Map;
import java.util.Vector;

public class FCMIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        VCLog.info("PUSH_NOTIFICATION", "FCMIntentService: onMessage: eventId->" + remoteMessage.getData().get("id"));
        Map<String, String> alertData = remoteMessage.getData();
        // Map.get returns null for a missing key, so the vector still gets exactly five entries,
        // with null in place of any absent field.
        Vector<String> pushAlertDataVector = new Vector<>();
        pushAlertDataVector.add(alertData.get("cameraName"));
        pushAlertDataVector.add(alertData.get("eventEndpoint"));
        pushAlertDataVector.add(alertData.get("id"));
        pushAlertDataVector.add(alertData.get("eventTime"));
        pushAlertDataVector.add(alertData.get("eventType"));
        // 10002: internal event notifier, 10007: push notification received
        NotifierFactory.getInstance().getNotifier(10002).eventNotify(10007, pushAlertDataVector);

    }

    @Override
    public void onNewToken(String token){
        VCLog.debug("PUSH_NOTIFICATION", "FCMIntentService onNewToken Refreshed token: " + token);
        ApplicationSettings.getInstance().setFcmRegistrationId(token);
    }
}
