/*
 * Priority values for EventNotifier.registerListener; a larger value places a listener earlier in
 * the notification order.
 */
package com.welriro.videocloudsdk.eventnotification;

public class ListenerPriority
{
    public static final int PRIORITY_HIGH   = 1000;
    public static final int PRIORITY_MEDIUM = 500;
    public static final int PRIORITY_LOW    = 100;
}
