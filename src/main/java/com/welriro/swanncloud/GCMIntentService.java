/*
 * Receives push callbacks from the GCM client library and forwards each one to the event notifier
 * obtained for 10002, under its own event code: 10005 with the registration id, 10006 with the
 * unregistered id, 10007 with the message extras and 10008 with the error id. GCMServerUtility
 * listens on the same notifier and acts on these codes, so the service only logs. The sender id
 * given to the base class is read from ServerSetting when the service is constructed.
 */
package com.welriro.swanncloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super(ServerSetting.getInstance().getFcmSenderId());

    }

    @Override
    protected void onError(Context context, String errorId) {
        VCLog.info("PUSH_NOTIFICATION",
                "GCMIntentService: onError: errorId->" + errorId);
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.eventNotify(10008, errorId);
    }

    @Override
    protected void onMessage(Context context, Intent data) {
        Bundle bundle = data.getExtras();
        // The "id" extra is read only for this log line; the whole Bundle is forwarded so
        // listeners can also read other extras such as "eventType".
        VCLog.info("PUSH_NOTIFICATION",
                "GCMIntentService: onMessage: eventId->" + bundle.getString("id"));
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.eventNotify(10007, bundle);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        VCLog.info("PUSH_NOTIFICATION",
                "GCMIntentService: onRegistered: regId->" + regId);
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.eventNotify(10005, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        VCLog.info("PUSH_NOTIFICATION",
                "GCMIntentService: onUnregistered: regId->" + regId);
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10002);
        notifier.eventNotify(10006, regId);

    }
}
