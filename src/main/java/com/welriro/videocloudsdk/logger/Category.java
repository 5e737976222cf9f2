/*
 * Holds the string names of log categories that callers pass to VCLog. Logger writes the chosen
 * name in brackets on each file log line, for example [GENERAL], so the lines can be filtered by
 * area.
 */
package com.welriro.videocloudsdk.logger;

public class Category {

    public static final String CAT_GENERAL = "GENERAL";
    public static final String CAT_DATABASE = "DATABASE";
    public static final String CAT_NOTIFICATION = "NOTIFICATION";
    public static final String CAT_CONTROLLER = "CONTROLLER";
    public static final String CAT_RECEIVERS = "RECEIVERS";
    public static final String CAT_PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final String CAT_WEB_SERVICES = "WEBSERVICES";

    public static final String CAT_GUI = "GUI";
    public static final String CAT_PLAYER = "PLAYER";
    public static final String CAT_LIVE_STREAM_FLOW = "LIVE_STREAM_FLOW";
    public static final String CAT_PTT_FLOW = "PTT_FLOW";
    public static final String CAT_P2P = "P2P";

}
