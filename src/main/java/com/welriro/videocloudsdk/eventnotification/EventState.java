package com.welriro.videocloudsdk.eventnotification;

/**
 * this class contains states for event notification
 * whenever we do notify an event to a listener
 * it will return one of the states mentined in this class
 */
public class EventState
{
    /**
     * had consumed the event
     */
    public static final int EVENT_CONSUMED  = 1;

    /**
     * had processed the event
     */
    public static final int EVENT_PROCESSED = 2;

    /**
     * either listener is disable or ignored this event
     */
    public static final int EVENT_IGNORED   = 3;

    /**
     * event receiver is end up handling this event generated some exception
     */
    public static final int EVENT_ERROR     = 4;
}
