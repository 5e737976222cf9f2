/*
 * Holds fixed string labels for menu entries, with a second group for advanced settings, help,
 * email and phone.
 */
package com.welriro.swanncloud.ui;

public class VideoCloudMainMenus {
	public static final String MENU_HOME = "Home";
	public static final String MENU_ACCOUNT = "Account";
	public static final String MENU_CAMERAS = "Cameras";
	public static final String MENU_EVENTS = "Events";
	/**
	 * Values do not always match names: MENU_MORE is "Settings" and MENU_EMPTY_ITEM is "Session",
	 * so compare by constant.
	 */
	public static final String MENU_MORE = "Settings";
	public static final String MENU_SUPPORT = "Support";
	public static final String MENU_EMPTY_ITEM = "Session";
	public static final String MENU_LOGOUT = "Logout";
	
	public static final String MENU_ADVANCED_SETTINGS = "Advanced Settings";
	public static final String MENU_HELP = "Help";
	public static final String MENU_EMAIL = "Email";
	public static final String MENU_PHONE = "Phone";
}
