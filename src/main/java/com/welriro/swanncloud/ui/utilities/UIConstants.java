/*
 * Shared UI keys: the name for a MAC id value and notification subscription type codes.
 */
package com.welriro.swanncloud.ui.utilities;

public class UIConstants {
    public static final String KEY_MAC_ID = "macId";

    // Subscribe alert notifications key constants
    public static final int SUBSCRIBE_NOTIFICATION_TYPE_PUSH = 1;
    public static final int SUBSCRIBE_NOTIFICATION_TYPE_EMAIL = 2;
}
