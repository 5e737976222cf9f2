/*
 * Defines the integer codes that name the outcome of each SDK operation. Codes are grouped by API
 * area into blocks of hundreds (100s network, 200s business logic, 300s device messaging, 400s
 * camera and streaming, 500s billing, 600s and 700s cloud events, 900s face services), plus a
 * 5000s chime block and a few codes outside their block's range. Most operations take a success
 * and a failure code. Device commands usually add invalid-message and not-supported codes, and
 * some add an in-progress code. The class holds no state and has no methods.
 */
package com.welriro.videocloudsdk.eventnotification;

/**
 * Every member is a static final int with a constant initializer, so the compiler copies each
 * value into any class that refers to it. After a value changes here, classes that use it must be
 * recompiled or they keep the old number. Because the values are constant expressions, they can be
 * switch case labels, and two equal labels in one switch fail to compile.
 */
public class EventTypes {

	// -------------------- Event type for Network API -----------------

	public static final int GET_SERVER_LISTING_SUCCESS = 101;
	/**
	 * From 101 to 114 each operation takes two adjacent numbers, success odd and failure the next
	 * even value. For example, 103 is start-session success and 104 its failure.
	 */
	public static final int GET_SERVER_LISTING_FAILED = 102;
	
	public static final int START_SESSION_SUCCESS = 103;
	public static final int START_SESSION_FAILED = 104;
	
	public static final int LOGIN_SUCCESS = 105;
	public static final int LOGIN_FAILED = 106;
	
	public static final int LOGOUT_SUCCESS = 107;
	public static final int LOGOUT_FAILED = 108;
	
	public static final int STOP_SESSION_SUCCESS = 109;
	public static final int STOP_SESSION_FAILED = 110;
	
	public static final int RESTART_SESSION_SUCCESS = 111;
	public static final int RESTART_SESSION_FAILED = 112;
	
	public static final int RELOAD_SESSION_SUCCESS = 113;
	/**
	 * The network block ends at 114, and the next block starts at 201.
	 */
	public static final int RELOAD_SESSION_FAILED = 114;
	
	
	// -------------------- Event type for Business Logics API --------------------
	
	public static final int DETECT_COUNTRY_SUCCESS = 201;
	/**
	 * The business-logic block runs 201 to 226 in success/failure pairs, success odd and failure
	 * even, with one exception just below.
	 */
	public static final int DETECT_COUNTRY_FAILED = 202;
	
	public static final int REGISTER_CUSTOMER_SUCCESS = 203;
	public static final int  REGISTER_CUSTOMER_FAILED = 204;
	
	public static final int GET_CUSTOMER_DETAILS_SUCCESS = 205;
	public static final int GET_CUSTOMER_DETAILS_FAILED = 206;
	
	/**
	 * Here the order is reversed: failure is 207 and success is 208. A rule such as "failure =
	 * success + 1" that holds for the other pairs in this block gives the wrong code for the
	 * invite pair.
	 */
	public static final int INVITE_CUSTOMER_FAILED = 207;
	public static final int INVITE_CUSTOMER_SUCCESS = 208;
	
	// for forgot password
	public static final int RESET_PASSWORD_SUCCESS = 209;
	public static final int RESET_PASSWORD_FAILED = 210;
	
	public static final int RESEND_VERIFICATION_EMAIL_SUCCESS = 211;
	public static final int RESEND_VERIFICATION_EMAIL_FAILED = 212;
	
	public static final int UPDATE_USER_DETAILS_SUCCESS = 213;
	public static final int UPDATE_USER_DETAILS_FAILED = 214;
	
	public static final int START_MIGRATION_SUCESS = 215;
	public static final int START_MIGRATION_FAILED = 216;
	
	public static final int GET_APP_VERSION_SUCCESS = 217;
	public static final int GET_APP_VERSION_FAILED = 218;
	
	public static final int UPDATE_PROFILE_IMAGE_SUCCESS = 219;
	public static final int UPDATE_PROFILE_IMAGE_FAILED = 220;
	
	public static final int DELETE_PROFILE_IMAGE_SUCCESS = 221;
	public static final int DELETE_PROFILE_IMAGE_FAILED = 222;
	
	public static final int GET_CUSTOMER_DETAILS_BY_EMAIL_SUCCESS = 223;
	public static final int GET_CUSTOMER_DETAILS_BY_EMAIL_FAILED = 224;
	
	public static final int UPLOAD_AUDIO_SUCCESS = 225;
	/**
	 * The business-logic block ends at 226. Values 227 and up are not assigned here.
	 */
	public static final int UPLOAD_AUDIO_FAILED = 226;

	
	
	//-------------------- Event type for P2PMessageProcessor API ----------------
	
	public static final int GET_DEVICES_SUCCESS = 301;
	/**
	 * Device-messaging codes run 301 to 318 in success/failure pairs with success odd, like the
	 * blocks above.
	 */
	public static final int GET_DEVICES_FAILED = 302;
	
	public static final int GET_DEVICE_DETAILS_SUCCESS = 303;
	public static final int GET_DEVICE_DETAILS_FAILED = 304;
	
	public static final int GET_DEVICE_METADATA_SUCCESS = 305;
	public static final int GET_DEVICE_METADATA_FAILED = 306;
	
	public static final int GET_ADD_DEVICE_TOKEN_SUCCESS = 307;
	public static final int GET_ADD_DEVICE_TOKEN_FAILED = 308;
	
	public static final int UPDATE_PAIR_INFO_SUCCESS = 309;
	public static final int UPDATE_PAIR_INFO_FAILED = 310;
	
	public static final int UPDATE_DEVICE_SETTING_SUCCESS = 311;
	public static final int UPDATE_DEVICE_SETTING_FAILED = 312;
	
	public static final int UPDATE_IMAGE_STREAM_INTERVAL_SUCCESS = 313;
	public static final int UPDATE_IMAGE_STREAM_INTERVAL_FAILED = 314;
	
	public static final int DELETE_IMAGE_STREAM_SUCCESS = 315;
	public static final int DELETE_IMAGE_STREAM_FAILED = 316;
	
	public static final int DELETE_DEVICE_SUCCESS = 317;
	public static final int DELETE_DEVICE_FAILED = 318;
	
	/**
	 * This code stands alone, with no success or failure partner. It takes 319, so every pair
	 * after it starts on an even number. For example, 320/321 and 322/323 put success on the even
	 * value.
	 */
	public static final int P2P_SESSION_RESTART_REQUIRED = 319;
	
	public static final int GET_DEVICES_WITH_META_SUCCESS = 320;
	public static final int GET_DEVICES_WITH_META_FALIED = 321;

	public static final int SHARE_DEVICE_SUCCESS = 322;
	public static final int SHARE_DEVICE_FAILED = 323;
	
	public static final int DELETE_SHARE_USER_FOR_DEVICE_SUCCESS = 324;
	public static final int DELETE_SHARE_USER_FOR_DEVICE_FAILED = 325;
	
	public static final int GET_SHARE_DEVICE_USERS_SUCCESS = 326;
	public static final int GET_SHARE_DEVICE_USERS_FAILED = 327;
	
	public static final int DELETE_ALL_SHARE_USERS_FOR_DEVICE_SUCCESS = 328;
	public static final int DELETE_ALL_SHARE_USERS_FOR_DEVICE_FAILED = 329;
	
	public static final int GET_SHARED_DEVICE_PERMISSIONS_SUCCESS = 330;
	/**
	 * The device-messaging block ends at 331.
	 */
	public static final int GET_SHARED_DEVICE_PERMISSIONS_FAILED = 331;
	
	
	//-------------------- Event type for P2PCamera API ----------------

	public static final int PTZ_SUCCESS = 413;
	/**
	 * Camera commands take four adjacent codes in the order success, failed, invalid message, not
	 * supported. For example, PTZ is 413 to 416 and temperature is 417 to 420.
	 */
	public static final int PTZ_FAILED = 414;
	public static final int PTZ_INVALID_MESSAGE = 415;
	public static final int PTZ_NOT_SUPPORTED = 416;

	public static final int GET_TEMPERATURE_SUCCESS = 417;
	public static final int GET_TEMPERATURE_FAILED = 418;
	public static final int GET_TEMPERATURE_INVALID_MESSAGE = 419;
	public static final int GET_TEMPERATURE_NOT_SUPPORTED = 420;

	public static final int GET_HUMIDITY_SUCCESS = 421;
	public static final int GET_HUMIDITY_FAILED = 422;
	public static final int GET_HUMIDITY_INVALID_MESSAGE = 423;
	public static final int GET_HUMIDITY_NOT_SUPPORTED = 424;

	public static final int UPDATE_FIRMWARE_SUCCESS = 425;
	public static final int UPDATE_FIRMWARE_FAILED = 426;
	public static final int UPDATE_FIRMWARE_INVALID_MESSAGE = 427;
	public static final int UPDATE_FIRMWARE_NOT_SUPPORTED = 428;

	public static final int GET_FW_UPDATE_STATUS_SUCCESS = 429;
	public static final int GET_FW_UPDATE_STATUS_FAILED = 430;
	public static final int GET_FW_UPDATE_STATUS_INVALID_MESSAGE = 431;
	public static final int GET_FW_UPDATE_STATUS_NOT_SUPPORTED = 432;
	/**
	 * The firmware-status group has a fifth code, response timeout, so it spans 429 to 433. The
	 * reboot group that follows therefore starts at 434 instead of 433.
	 */
	public static final int GET_FW_UPDATE_STATUS_RESPONSE_TIMEOUT = 433;

	public static final int REBOOT_DEVICE_SUCCESS = 434;
	public static final int REBOOT_DEVICE_FAILED = 435;
	public static final int REBOOT_DEVICE_INVALID_MESSAGE = 436;
	public static final int REBOOT_DEVICE_NOT_SUPPORTED = 437;

	public static final int FORMAT_SD_CARD_SUCCESS = 438;
	public static final int FORMAT_SD_CARD_FAILED = 439;
	public static final int FORMAT_SD_CARD_INVALID_MESSAGE = 440;
	public static final int FORMAT_SD_CARD_FEATURE_NOT_SUPPORTED = 441;

	public static final int GET_FORMAT_SD_CARD_STATUS_SUCCESS = 442;
	public static final int GET_FORMAT_SD_CARD_STATUS_FAILED = 443;
	public static final int GET_FORMAT_SD_CARD_STATUS_INVALID_MESSAGE = 444;
	public static final int GET_FORMAT_SD_CARD_STATUS_FEATURE_NOT_SUPPORTED = 445;

	public static final int GET_SD_CARD_STORAGE_STATUS_SUCCESS = 446;
	public static final int GET_SD_CARD_STORAGE_STATUS_FAILED = 447;
	public static final int GET_SD_CARD_STORAGE_STATUS_INVALID_MESSAGE = 448;
	public static final int GET_SD_CARD_STORAGE_STATUS_FEATURE_NOT_SUPPORTED = 449;

	/**
	 * Declared among the 400s camera groups but valued 801 to 804, away from every other block in
	 * the class. It still keeps the four-code order of the camera groups.
	 */
	public static final int CHECK_SD_CARD_PRESENT_SUCCESS = 801;
	public static final int CHECK_SD_CARD_PRESENT_FAILED = 802;
	public static final int CHECK_SD_CARD_PRESENT_INVALID_MESSAGE = 803;
	public static final int CHECK_SD_CARD_PRESENT_NOT_SUPPORTED = 804;


	/**
	 * With this group at 450 to 453, codes 401 to 453 form one run of four-code groups with no
	 * holes. This run includes the record and network-setting groups declared further down, and
	 * the five-code firmware-status group.
	 */
	public static final int CUSTOM_CONTROL_REQUEST_SUCCESS = 450;
	public static final int CUSTOM_CONTROL_REQUEST_FAILED = 451;
	public static final int CUSTOM_CONTROL_INVALID_MESSAGE = 452;
	public static final int CUSTOM_CONTROL_NOT_SUPPORTED = 453;

	
	//-------------------- Event type for Streaming ----------------

	public static final int P2P_START_STREAMING_SUCCESS = 461;
	/**
	 * Starting a stream has three codes. The third, 463, marks a failure caused by invalid proxy
	 * parameters, apart from the general failure at 462.
	 */
	public static final int P2P_START_STREAMING_FAILED = 462;
	public static final int P2P_START_STREAMING_FAILED_INVALID_PROXY_PARAMS = 463;
	
	/**
	 * The push-to-talk pair holds two state codes with no failure code. A related limit code,
	 * PTT_MAX_CLIENT_LIMIT_REACHED, sits at 937 in the face-services block.
	 */
	public static final int PTT_STARTED = 464;
	public static final int PTT_STOPPED = 465;
	
	public static final int WEB_SOCKET_DISCONNECTED = 466;

	/**
	 * This group opens with an in-progress code at 467 instead of success. Its success code is
	 * declared later, at 482, so the group is not one adjacent run like the camera groups.
	 */
	public static final int ADD_GW_CAM_IN_PROGRESS = 467;
	public static final int ADD_GW_CAM_FAILED = 468;
	public static final int ADD_GW_CAM_INVALID_MESSAGE = 469;
	public static final int ADD_GW_CAM_NOT_SUPPORTED = 470;

	public static final int EDIT_GW_CAM_SUCCESS = 471;
	public static final int EDIT_GW_CAM_FAILED = 472;
	public static final int EDIT_GW_CAM_INVALID_MESSAGE = 473;
	public static final int EDIT_GW_CAM_NOT_SUPPORTED = 474;

	public static final int P2P_STREAMING_STOPPED = 475;

	/**
	 * The status group takes 476 to 481, including three numbered failure codes (479, 480, 481).
	 * Its success code comes last at 483, just after the add-success code at 482.
	 */
	public static final int ADD_GW_CAM_STATUS_FAILED = 476;
	public static final int ADD_GW_CAM_STATUS_INVALID_MESSAGE = 477;
	public static final int ADD_GW_CAM_STATUS_NOT_SUPPORTED = 478;
	public static final int ADD_GW_CAM_STATUS_FAILED_1 = 479;
	public static final int ADD_GW_CAM_STATUS_FAILED_2 = 480;
	public static final int ADD_GW_CAM_STATUS_FAILED_3 = 481;
	public static final int ADD_GW_CAM_SUCCESS = 482;
	public static final int ADD_GW_CAM_STATUS_SUCCESS = 483;

	/**
	 * Playback uses three codes: success 484, stop 485 and failure 486. This is the only group
	 * here with a stop code between success and failure.
	 */
	public static final int P2P_PLAYBACK_STREAM_SUCCESS = 484;
	public static final int P2P_PLAYBACK_STREAM_STOP = 485;
	public static final int P2P_PLAYBACK_STREAM_FAIL = 486;

	/**
	 * These record codes are declared after the streaming codes, but their values 405 to 412 come
	 * before PTZ's 413. Stop-record takes the higher four, and start-record, declared next, takes
	 * 405 to 408.
	 */
	public static final int STOP_RECORD_SUCCESS = 409;
	public static final int STOP_RECORD_FAILED = 410;
	public static final int STOP_RECORD_INVALID_MESSAGE = 411;
	public static final int STOP_RECORD_NOT_SUPPORTED = 412;

	public static final int START_RECORD_SUCCESS = 405;
	public static final int START_RECORD_FAILED = 406;
	public static final int START_RECORD_INVALID_MESSAGE = 407;
	public static final int START_RECORD_NOT_SUPPORTED = 408;
	/**
	 * This is 5000, in the 5000 range beside the bandwidth status query's in-progress code and
	 * apart from the chime block's codes.
	 */
	public static final int START_RECORD_IN_PROGRESS = 5000;

	
	/**
	 * Declared last of its neighbours, this group holds the lowest values in the 400s run, 401 to
	 * 404.
	 */
	public static final int CHANGE_NETWORK_SETTING_SUCCESS = 401;
	public static final int CHANGE_NETWORK_SETTING_FAILED = 402;
	public static final int CHANGE_NETWORK_SETTING_INVALID_MESSAGE = 403;
	public static final int CHANGE_NETWORK_SETTING_NOT_SUPPORTED = 404;

	/**
	 * A plain success/failure pair at 487/488, with no invalid-message or not-supported codes.
	 */
	public static final int ADD_DEVICE_LOGS_SUCCESS = 487; 
	public static final int ADD_DEVICE_LOGS_FAILED = 488;

	public static final int GET_WIFI_STRENGTH_SUCCESS = 489; 
	public static final int GET_WIFI_STRENGTH_FAILED = 490;
	public static final int GET_WIFI_STRENGTH_INVALID_MESSAGE = 491;
	public static final int GET_WIFI_STRENGTH_NOT_SUPPORTED = 492;

	public static final int TEST_BANDWIDTH_SUCCESS = 493; 
	public static final int TEST_BANDWIDTH_FAILED = 494;
	public static final int TEST_BANDWIDTH_INVALID_MESSAGE = 495;
	public static final int TEST_BANDWIDTH_NOT_SUPPORTED = 496;

	public static final int GET_TEST_BANDWIDTH_STATUS_SUCCESS = 497;
	public static final int GET_TEST_BANDWIDTH_STATUS_FAILED = 498;
	public static final int GET_TEST_BANDWIDTH_STATUS_INVALID_MESSAGE = 499;
	public static final int GET_TEST_BANDWIDTH_STATUS_NOT_SUPPORTED = 500;
	/**
	 * The rest of the bandwidth-status group is 497 to 500. Its in-progress code sits at 5001
	 * instead of next to them, so a range check of 497 to 500 does not catch it.
	 */
	public static final int GET_TEST_BANDWIDTH_STATUS_IN_PROGRESS = 5001;

	//-------------------- Event type for Chime API ----------------
	public static final int IS_CALL_ACCEPTED_SUCCESS = 5002;
	/**
	 * The chime block runs 5002 to 5023, mostly in success/failure pairs with success even and
	 * failure odd.
	 */
	public static final int IS_CALL_ACCEPTED_FAILED = 5003;
	
	public static final int TEST_CHIME_SUCCESS = 5004;
	public static final int TEST_CHIME_FAILED = 5005;
	
	public static final int PLAY_AUDIO_MESSAGE_SUCCESS = 5006;
	public static final int PLAY_AUDIO_MESSAGE_FAILED = 5007;
	
	public static final int STOP_CHIME_SUCCESS = 5008;
	public static final int STOP_CHIME_FAILED = 5009;
	
	public static final int GET_BATTERY_PERCENTAGE_SUCCESS = 5010;
	public static final int GET_BATTERY_PERCENTAGE_FAILED = 5011;
	
	public static final int GET_FR_JOB_ID_SUCCESS = 5012;
	public static final int GET_FR_JOB_ID_FAILED = 5013;
	/**
	 * A third code here, in-progress at 5014, shifts the pairs after it so that success becomes
	 * odd. For example, add-audio-message is 5015/5016.
	 */
	public static final int GET_FR_JOB_ID_IN_PROGRESS = 5014;
	
	
	public static final int ADD_AUDIO_MESSAGE_SUCCESS = 5015;
	public static final int ADD_AUDIO_MESSAGE_FAILED = 5016;
	
	public static final int DELETE_AUDIO_MESSAGE_SUCCESS = 5017;
	public static final int DELETE_AUDIO_MESSAGE_FAILED = 5018;
	
	public static final int GET_WIFI_INFO_SUCCESS = 5019;
	public static final int GET_WIFI_INFO_FAILED = 5020;
	/**
	 * The wifi-info group also has an in-progress code, 5021. The special-variant pair 5022/5023
	 * follows and ends the chime block.
	 */
	public static final int GET_WIFI_INFO_IN_PROGRESS = 5021;
	
	public static final int GET_WIFI_INFO_SPL_SUCCESS = 5022;
	public static final int GET_WIFI_INFO_SPL_FAILED = 5023;
	
	//-------------------- Event types for Card Manager API -----------------
	
	public static final int ADD_NEW_CARD_ENTRY_SUCCESS = 521;
	/**
	 * The card-manager block uses 521 to 530, between the product-manager values around it, with
	 * success odd and failure even.
	 */
	public static final int ADD_NEW_CARD_ENTRY_FAILED = 522;
	
	public static final int UPDATE_NEW_CARD_ENTRY_SUCCESS = 523;
	public static final int UPDATE_NEW_CARD_ENTRY_FAILED = 524;

	public static final int DELETE_CARD_ENTRY_SUCCESS = 525;
	public static final int DELETE_CARD_ENTRY_FAILED = 526;
	
	public static final int GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_SUCCESS = 527;
	public static final int GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_FAILED = 528;
	
	public static final int CHECK_SUBSCRIPTIONS_STATUS_FOR_CAMERA_SUCCESS = 529;
	public static final int CHECK_SUBSCRIPTIONS_STATUS_FOR_CAMERA_FAILED = 530;
	
	
	//-------------------- Event types for Product Manager API-----------------
	
	public static final int GET_ALL_PRODUCTS_SUCCESS = 501;
	/**
	 * Product-manager codes start at 501 and run in odd/even pairs to 520. The block then
	 * continues with values above the card-manager range, 531 to 538, declared out of numeric
	 * order.
	 */
	public static final int GET_ALL_PRODUCTS_FAILED = 502;
	
	public static final int GET_SUBSCRIPTIONS_SUCCESS = 503;
	public static final int GET_SUBSCRIPTIONS_FAILED = 504;
	
	public static final int GET_PRODUCT_DETAILS_SUCCESS = 505;
	public static final int GET_PRODUCT_DETAILS_FAILED = 506;
	
	public static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS = 507;
	public static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_FAILED = 508;
	
	public static final int CHANGE_DEVICE_SUBSCRIPTION_SUCCESS = 509;
	public static final int CHANGE_DEVICE_SUBSCRIPTION_FAILED = 510;
	
	public static final int CANCEL_DEVICE_SUBSCRIPTION_SUCCESS = 511;
	public static final int CANCEL_DEVICE_SUBSCRIPTION_FAILED = 512;
	
	public static final int GET_PRODUCT_RULEKEY_SUCCESS = 513;
	public static final int GET_PRODUCT_RULEKEY_FAILED = 514;
	
	public static final int CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_SUCCESS = 515;
	public static final int CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_FAILED = 516;
	
	public static final int GET_CUSTOMER_CARD_DETAILS_SUCCESS = 517;
	public static final int GET_CUSTOMER_CARD_DETAILS_FAILED = 518;
	
	public static final int GET_SUBSCRIPTION_STATUS_SUCCESS = 519;
	public static final int GET_SUBSCRIPTION_STATUS_FAILED = 520;

	/**
	 * Declared before 533 and 531 but holding the highest product-manager values, 537/538.
	 */
	public static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_FROM_PORTAL_SUCCESS = 537;
	public static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_FROM_PORTAL_FAILED = 538;
	
	
	public static final int CHANGE_PRIMARY_CARD_SUCCESS = 533;
	public static final int CHANGE_PRIMARY_CARD_FAILED = 534;

	public static final int VALIDATE_COUPON_CODE_SUCCESS = 535;
	public static final int VALIDATE_COUPON_CODE_FAILED = 536;
	
	public static final int GET_TRANSACTION_HISTORY_SUCCESS = 531;
	public static final int GET_TRANSACTION_HISTORY_FAILED = 532;
	
	
	//-------------------- Event types for Notification API-----------------

	public static final int SUBSCRIBE_PUSH_NOTIFICATION_SUCCESS = 633;
	/**
	 * Notification codes take 633 to 652. They pick up right after the cloud-services values 601
	 * to 632, which are declared below.
	 */
	public static final int SUBSCRIBE_PUSH_NOTIFICATION_FAILED = 634;

	public static final int UNSUBSCRIBE_PUSH_NOTIFICATION_SUCCESS = 635;
	public static final int UNSUBSCRIBE_PUSH_NOTIFICATION_FAILED = 636;

	public static final int UNSUBSCRIBE_ALL_PUSH_NOTIFICATIONS_SUCCESS = 637;
	public static final int UNSUBSCRIBE_ALL_PUSH_NOTIFICATIONS_FAILED = 638;

	public static final int SUBSCRIBE_EMAIL_NOTIFICATION_SUCCESS = 639;
	public static final int SUBSCRIBE_EMAIL_NOTIFICATION_FAILED = 640;

	public static final int UNSUBSCRIBE_EMAIL_NOTIFICATION_SUCCESS = 641;
	public static final int UNSUBSCRIBE_EMAIL_NOTIFICATION_FAILED = 642;

	/**
	 * The values jump from 642 to 645 here. Pairs keep success odd and failure even.
	 */
	public static final int UNSUBSCRIBE_ALL_EMAIL_NOTIFICATIONS_SUCCESS = 645;
	public static final int UNSUBSCRIBE_ALL_EMAIL_NOTIFICATIONS_FAILED = 646;

	public static final int GET_PUSH_NOTIFICATION_SUBSCRIPTIONS_SUCCESS = 647;
	public static final int GET_PUSH_NOTIFICATION_SUBSCRIPTIONS_FAILED = 648;

	public static final int GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_SUCCESS = 649;
	public static final int GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_FAILED = 650;
	/**
	 * This pair, 651/652, is the last notification code. The next values, 653 and up, belong to
	 * cloud services.
	 */
	public static final int UPDATE_PUSH_NOTIFICATION_STATE_SUCCESS = 651;
	public static final int UPDATE_PUSH_NOTIFICATION_STATE_FAILED = 652;

	
	//-------------------- Event types for Cloud Services API-----------------

	public static final int GET_ALL_EVENTS_SUCCESS = 601;
	/**
	 * Cloud-services codes take 601 to 632 in order, success odd and failure even.
	 */
	public static final int GET_ALL_EVENTS_FAILED = 602;

	public static final int GET_EVENT_DETAILS_SUCCESS = 603;
	public static final int GET_EVENT_DETAILS_FAILED = 604;

	public static final int GET_EVENT_DETAILS_FROM_ENDPOINT_SUCCESS = 605;
	public static final int GET_EVENT_DETAILS_FROM_ENDPOINT_FAILED = 606;

	public static final int GET_EVENTS_BY_DEVICE_SUCCESS = 607;
	public static final int GET_EVENTS_BY_DEVICE_FAILED = 608;

	public static final int GET_EVENTS_BY_DATE_SUCCESS = 609;
	public static final int GET_EVENTS_BY_DATE_FAILED = 610;

	public static final int GET_DATEWISE_EVENT_COUNT_SUCCESS = 611;
	public static final int GET_DATEWISE_EVENT_COUNT_FAILED = 612;

	public static final int GET_DATEWISE_EVENT_COUNT_FOR_DEVICE_SUCCESS = 613;
	public static final int GET_DATEWISE_EVENT_COUNT_FOR_DEVICE_FAILED = 614;

	public static final int GET_EVENTS_BY_DATE_FOR_DEVICE_SUCCESS = 615;
	public static final int GET_EVENTS_BY_DATE_FOR_DEVICE_FAILED = 616;

	public static final int GET_EVENTS_BY_STATE_SUCCESS = 617;
	public static final int GET_EVENTS_BY_STATE_FAILED = 618;

	public static final int GET_EVENTS_BY_STATE_FOR_DEVICE_SUCCESS = 619;
	public static final int GET_EVENTS_BY_STATE_FOR_DEVICE_FAILED = 620;

	public static final int GET_EVENT_COUNT_BY_DEVICE_SUCCESS = 621;
	public static final int GET_EVENT_COUNT_BY_DEVICE_FAILED = 622;

	public static final int GET_TODAYS_EVENT_COUNT_SUCCESS = 623;
	public static final int GET_TODAYS_EVENT_COUNT_FAILED = 624;

	public static final int GET_EVENTS_BY_TYPE_SUCCESS = 625;
	public static final int GET_EVENTS_BY_TYPE_FAILED = 626;

	public static final int GET_EVENTS_BY_TYPE_FOR_DEVICE_SUCCESS = 627;
	public static final int GET_EVENTS_BY_TYPE_FOR_DEVICE_FAILED = 628;

	public static final int GET_EVENT_PLAYLIST_SUCCESS = 629;
	public static final int GET_EVENT_PLAYLIST_FAILED = 630;

	public static final int CHANGE_EVENTS_STATE_SUCCESS = 631;
	public static final int CHANGE_EVENTS_STATE_FAILED = 632;

	/**
	 * The cloud-services codes from 653 to 662 are declared out of numeric order. This pair holds
	 * the highest value, 661/662, though it is declared first.
	 */
	public static final int GET_EVENTS_BY_OPTIONS_SUCCESS = 661;
	public static final int GET_EVENTS_BY_OPTIONS_FAILED = 662;

	public static final int GET_EVENT_URL_SUCCESS = 657;
	public static final int GET_EVENT_URL_FAILED = 658;

	public static final int GET_TODAYS_EVENT_COUNT_BY_DEVICE_SUCCESS = 653;
	public static final int GET_TODAYS_EVENT_COUNT_BY_DEVICE_FAILED = 654;

	public static final int GET_EVENT_COUNT_BY_DATE_FOR_DEVICE_SUCCESS = 655;
	public static final int GET_EVENT_COUNT_BY_DATE_FOR_DEVICE_FAILED = 656;

	public static final int GET_VIDEO_SUMMARY_SUCCESS = 659;
	public static final int GET_VIDEO_SUMMARY_FAILED = 660;

	/**
	 * Playback, record-status, timeline and event-marking pairs continue the block at 701 to 708.
	 */
	public static final int GET_PLAYBACK_URL_SUCCESS = 701;
	public static final int GET_PLAYBACK_URL_FAILED = 702;

	public static final int GET_RECORD_STATUS_SUCCESS = 703;
	public static final int GET_RECORD_STATUS_FAILED = 704;

	public static final int GET_TIMELINE_SUCCESS = 705;
	public static final int GET_TIMELINE_FAILED = 706;

	public static final int MARK_CRS_EVENT_SUCCESS = 707;
	public static final int MARK_CRS_EVENT_FAILED = 708;

	
	//-------------------- Event types for FR Services API-----------------
	
	public static final int GET_TRAINED_PERSONS_LIST_SUCCESS = 901;
	/**
	 * Face-service codes take 901 to 937, starting with success/failure pairs that have success
	 * odd.
	 */
	public static final int GET_TRAINED_PERSONS_LIST_FAILED = 902;

	public static final int ADD_PERSON_SUCCESS = 903;
	public static final int ADD_PERSON_FAILED = 904;

	public static final int GET_TRAINED_PERSON_SUCCESS = 905;
	/**
	 * The trained-person success code 905 has no adjacent failure. Its failure code is 930,
	 * further down. Delete-person therefore starts at 906, and the pairs after it put success on
	 * even values up to 929.
	 */
	public static final int DELETE_PERSON_SUCCESS = 906;
	public static final int DELETE_PERSON_FAILED = 907;

	public static final int CREATE_FR_CUSTOMER_SUCCESS = 908;
	public static final int CREATE_FR_CUSTOMER_FAILED = 909;

	public static final int PERSON_TRAINED_PROCESS_SUCCESS = 910;
	public static final int PERSON_TRAINED_PROCESS_FAILED = 911;

	public static final int PERSON_TRAINED_RESULTS_SUCCESS = 912;
	public static final int PERSON_TRAINED_RESULTS_FAILED = 913;

	public static final int DELETE_FACE_SUCCESS = 914;
	public static final int DELETE_FACE_FAILED = 915;

	public static final int UPDATE_PERSON_SUCCESS = 916;
	public static final int UPDATE_PERSON_FAILED = 917;


	public static final int DELETE_FR_CUSTOMER_SUCCESS = 918;
	public static final int DELETE_FR_CUSTOMER_FAILED = 919;

	public static final int STOP_JOB_SUCCESS = 920;
	/**
	 * This failure constant ends in FAILURE rather than FAILED, so a search for the FAILED suffix
	 * does not find it.
	 */
	public static final int STOP_JOB_FAILURE = 921;

	public static final int GET_ALL_UNKNOWN_FACES_SUCCESS = 922;
	public static final int GET_ALL_UNKNOWN_FACES_FAILED = 923;

	public static final int DELETE_UNKNOWN_FACE_SUCCESS = 924;
	public static final int DELETE_UNKNOWN_FACE_FAILED = 925;

	public static final int DELETE_UNKNOWN_GROUP_SUCCESS = 926;
	public static final int DELETE_UNKNOWN_GROUP_FAILED = 927;

	public static final int GET_ALL_UNKNOWN_FACES_FOR_GROUP_ID_SUCCESS = 928;
	public static final int GET_ALL_UNKNOWN_FACES_FOR_GROUP_ID_FAILED = 929;

	public static final int GET_TRAINED_PERSON_FAILED = 930;

	public static final int TRAIN_UNKNOWN_GROUP_SUCCESS = 931;
	public static final int TRAIN_UNKNOWN_GROUP_FAILED = 932;
	/**
	 * Values 933 and 934 belong to the delete-all-groups pair, even though a blank line separates
	 * them.
	 */
	public static final int DELETE_ALL_UNKNOWN_GROUPS_SUCCESS = 933;

	public static final int DELETE_ALL_UNKNOWN_GROUPS_FAILED = 934;
	public static final int MERGE_UNKNOWN_GROUP_SUCCESS = 935;
	public static final int MERGE_UNKNOWN_GROUP_FAILED = 936;
	/**
	 * A push-to-talk code with the value 937, the last in the face-services range, even though the
	 * other push-to-talk codes are 464/465.
	 */
	public static final int PTT_MAX_CLIENT_LIMIT_REACHED = 937;

	/**
	 * The value 1000 lies outside every block above and is the only code in the 1000s.
	 */
	public static final int VOLLEY_NO_NETWORK_AVAILABLE = 1000;
	
}
