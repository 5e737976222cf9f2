/*
 * Holds process-wide SDK state and the setup an app runs at start. initialize stores the
 * Application and gathers package, OS and device details for Logger.init. It then makes sure each
 * given certificate is on disk and hands the certificate directory and a p2p file path to
 * P2PManagementFacade. initSDK only stores the Application. getVersionInfo reads appContext, so
 * initSDK or initialize has to run before it.
 */
package com.welriro.videocloudsdk;

import android.app.Application;
import android.os.Build;

import com.welriro.videocloudsdk.datamodels.IVVersionInfo;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.CertificateManager;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.ArrayList;

public class IVVideoCloudSdk {
    private static String SDK_VERSION;
    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * get one.
     */
    private static IVVideoCloudSdk _instance;
    /**
     * Public and static so other SDK code can reach the Application; both initSDK and initialize
     * set it.
     */
    public static Application appContext;

    private IVVideoCloudSdk() {

    }

    /**
     * single get instance of IVVideoCloudSdk Class
     *
     * @return ivVideoCloudVolleySdk instance
     */
    public static IVVideoCloudSdk getInstance() {
        if (_instance == null) {
            _instance = new IVVideoCloudSdk();
        }
        return _instance;
    }

    public void initSDK(Application app) {
        appContext = app;
    }

    /**
     * method returns the sdk version
     *
     * @return object of IVVersionInfo.java
     */
    public IVVersionInfo getVersionInfo() {
        try {
            SDK_VERSION = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDK_VERSION = "4.1.2";

        IVVersionInfo info = new IVVersionInfo();
        info.setSdkVersion(SDK_VERSION);

        VCLog.info("GENERAL", "IVVideoCloud Volley SDK Version : " + SDK_VERSION);

        return info;
    }

    public void initialize(Application app, String appKey, ArrayList<String> pems) {

        appContext = app;

        String apiKey = appKey;

        // App Package Name
        String appPackageName = appContext.getPackageName();
        // These stay 0 and empty when the package lookup below fails, and that failure is only
        // logged.
        int appVersionCode = 0;
        String appVersionName = "";
        try {
            appVersionCode = appContext.getPackageManager().getPackageInfo(appPackageName, 0).versionCode;
            appVersionName = appContext.getPackageManager().getPackageInfo(appPackageName, 0).versionName;
        } catch (Exception e) {
            VCLog.error("GENERAL", "Exception->" + e.getMessage());
        }

        // OS Version
        String osVersionCode = Build.VERSION.RELEASE;

        // Device and Manufacturer
        DeviceUtils deviceUtils = new DeviceUtils();
        String device = deviceUtils
                .getDeviceModel();
        String manufacturer = deviceUtils
                .getDeviceManufacturer();

        String macId = null;
        CertificateManager certificateManager = null;

        // A failing device-id lookup leaves macId null, and the null is still passed on to
        // Logger.init.
        try {
            macId = DeviceUtils.getDeviceId();
        } catch (Exception e) {
            //do nothing
        }

        // Initialize Logger
        Logger.init(apiKey, appPackageName, appPackageName, "" + appVersionCode, appVersionName, osVersionCode, device, manufacturer,macId);
        // Each pem gets its own CertificateManager, and a certificate is copied only when it is
        // not already present, so repeated initialize calls don't copy it again.
        for (int i = 0; i < pems.size(); i++) {
            certificateManager = new CertificateManager(pems.get(i));
            if (!certificateManager.isCertificatePresent())
                certificateManager.copyCertificate();
        }

        // The directory comes from the last CertificateManager built in the loop, so pems must
        // hold at least one entry by this point.
        String certificateDirectory = certificateManager.getCertificatesDirectory();
        P2PManagementFacade.getInstance().init(certificateDirectory, IVFile.getSdCardFilePath("_p2p"));

    }
}
