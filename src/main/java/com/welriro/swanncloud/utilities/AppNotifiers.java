package com.welriro.swanncloud.utilities;

/**
 * Ids of the notifiers the app's components use to exchange events.
 */
public class AppNotifiers {

    /**
     * These ids share numbers with the AppEvents codes, for example 10001; never compare a
     * notifier id with an event code.
     */
    public static final int EVENT_NOTIFIER_MEDIA_PLAYBACK = 10001;
    public static final int EVENT_NOTIFIER_FCM = 10002;
    public static final int EVENT_NOTIFIER_NETWORK = 10003;
    public static final int EVENT_NOTIFIER_SNAPSHOT = 10004;
    public static final int EVENT_NOTIFIER_DEVICE = 10005;
    public static final int EVENT_NOTIFIER_STRIPE = 10006;

}
