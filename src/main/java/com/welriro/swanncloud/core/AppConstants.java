/*
 * Holds app-wide constants: request codes for runtime permission prompts, error and status codes,
 * default camera image settings and bit rates, plus a few mutable static fields that other classes
 * read or overwrite at runtime. Several defaults are defined in terms of each other, so changing
 * one value also moves every value derived from it.
 */
package com.welriro.swanncloud.core;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;

public class AppConstants {

    //************************************ Permissions **************************************************//
    public static final int PERMISSIONS_REQUEST_STORAGE = 100;
    public static final int PERMISSIONS_REQUEST_AUDIO = 101;
    public static final int PERMISSIONS_REQUEST_CALL = 102;
    public static final int PERMISSIONS_REQUEST_COARSE_LOCATION = 103;
    public static final int PERMISSIONS_REQUEST_FINE_LOCATION = 104;
    public static final int PERMISSIONS_REQUEST_FILE_MANAGER = 105;

    public static final int ERROR_OTHER = 105;
    public static final int SSL_CERTIFICATE_ERROR = 106;
    public static final int ERROR_PER_DAY_UPLOAD_LIMIT_EXCEEDED = 403;

    public static final int ERROR_INVALID_DEVICE_ID = 400;

    public static final String FLURRY_API_KEY= "YOUR_FLURRY_API_KEY";

    public static final Integer TABLET_PROGRESS_DIALOG_TEXTSIZE = 18;
    public static final Integer DEFAULT_AUDIO_SENSITIVITY = 3;
    public static final Integer MIN_WIDTH = 10;
    public static final Integer SENSITIVITY = 80;
    /**
     * MAX_WIDTH follows SENSITIVITY, MIN_HEIGHT follows MIN_WIDTH and MAX_HEIGHT follows
     * MAX_WIDTH, so both ranges run from 10 to 80, and editing SENSITIVITY also moves both upper
     * bounds.
     */
    public static final Integer MAX_WIDTH = SENSITIVITY;
    public static final Integer MIN_HEIGHT = MIN_WIDTH;
    public static final Integer MAX_HEIGHT = MAX_WIDTH;
    public static final Integer LIVE_STREAMING_BIT_RATE = 1000;
    public static final Integer MIN_LIVE_STREAMING_BIT_RATE = 200;
    /**
     * Cloud storage reuses the live streaming rates, so it defaults to 1000 with a minimum of 200.
     */
    public static final Integer CLOUD_STORAGE_BIT_RATE = LIVE_STREAMING_BIT_RATE;
    public static final Integer MIN_CLOUD_STORAGE_BIT_RATE = MIN_LIVE_STREAMING_BIT_RATE;
    public static final Integer DAY_NIGHT_MODE = 0;
    public static final Integer BRIGHTNESS = 50;
    /**
     * Contrast, sharpness and saturation each chain back to BRIGHTNESS, so all four default to 50.
     */
    public static final Integer CONTRAST = BRIGHTNESS;
    public static final Integer SHARPNESS = CONTRAST;
    public static final Integer NOISE_FILTER = 32;
    public static final Integer SATURATION = SHARPNESS;
    public static final int CAMERA_LIST_IMAGE_STREAM_INTERVAL = 5;
    public static final int CAMERA_IMAGE_STREAM_INTERVAL = 1;
    public static final Integer NETWORK_UNAVAILABLE = 101;
    public static final Integer COMMUNICATION_ERROR = 102;
    public static final Integer RESPONSE_RECEIVED = 103;

    public static final Integer USER_SESSION_LOST = 104;

    public static String PROPERTY_FOLDER = "serverSettings";
    /**
     * Starts null and is assigned when ServerSettings parses a server listing. StripeSettings
     * refuses to create card tokens while it is empty.
     */
    public static String STRIPE_PK_KEY = null;
    /**
     * Evaluated when the class is first loaded, so the application context must already exist
     * before any AppConstants field is touched.
     */
    public static final String STRIPE_SK_KEY = VCApplication.getAppContext().getString(R.string.STRIPE_SK_KEY);
    public static final String APP_VERSION_URL = "https://updates.example/app_android.xml";

    public static boolean isMigrating = false;

    public static boolean isAppExiting = false;
}
