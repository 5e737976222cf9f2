/*
 * Int event codes grouped by source: playback, cloud messaging, network, in-app purchase and
 * device actions. Values run 10001–10019 and then 10039. The first six reuse the numbers of the
 * AppNotifiers ids, so an int alone does not tell an event from a notifier.
 */
package com.welriro.swanncloud.utilities;

public class AppEvents {

    /** Media playback events */
    public static final int EVENT_VIDEO_STREAM_STARTED = 10001;
    public static final int EVENT_VIDEO_STREAM_STOPPED = 10002;
    public static final int EVENT_PLAYBACK_COMPLETED = 10003;
    public static final int EVENT_ERROR_PLAYING_STREAM = 10004;

    /** Firebase cloud messaging */
    public static final int FCM_EVENT_ACTION_ON_REGISTERED = 10005;
    public static final int FCM_EVENT_ACTION_ON_UNREGISTERED = 10006;
    public static final int FCM_EVENT_ACTION_ON_MESSAGE = 10007;
    public static final int FCM_EVENT_ACTION_ON_ERROR = 10008;

    /** Network events */
    public static final int EVENT_WIFI_NETWORK_AVAILABLE = 10009;
    public static final int EVENT_MOBILE_NETWORK_AVAILABLE = 10010;
    public static final int EVENT_NETWORK_UNAVAILABLE = 10011;

    /** In app purchase events */
    public static final int ITEM_PURCHASE_FROM_GOOGLE_SUCCESS = 10012;
    public static final int ITEM_PURCHASE_FROM_GOOGLE_FAILED = 10013;
    public static final int GET_PRODUCT_DETAILS_FROM_GOOGLE_SUCCESS = 10014;
    public static final int GET_PRODUCT_DETAILS_FROM_GOOGLE_FAILED = 10015;

    /** Device events */
    public static final int TAKE_SNAPSHOT_SUCCESS = 10016;
    public static final int TAKE_SNAPSHOT_FAILED = 10017;
    /**
     * This is a distinct value from EVENT_ERROR_PLAYING_STREAM (10004), so a case on one does not
     * match the other.
     */
    public static final int EVENT_PLAYBACK_FAILED = 10018;
    public static final int DEVICE_DELETED_FROM_SERVER = 10019;

    /**
     * The numbering jumps to 10039; nothing here uses 10020 through 10038.
     */
    public static final int EVENT_ADD_UPDATE_CARD_ERROR = 10039;
}
