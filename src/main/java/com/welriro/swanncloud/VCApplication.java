/*
 * Application entry point that runs the startup sequence: server settings, crash reporting,
 * certificate refresh, log folders, the video cloud SDK, the core, push handling and network
 * monitoring. It also holds process-wide static state. The context stored in onCreate backs
 * getAppContext, so other classes get null if they call it before onCreate. Static flags such as
 * isAppRunning and isOpenAlertsListScreen are read and written by other classes, for example by
 * FCMServerUtility when it builds a notification. initApplicationAndSDK repeats most of this
 * sequence and also initializes authentication preferences.
 */
package com.welriro.swanncloud;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welriro.swanncloud.core.Core;
import com.welriro.swanncloud.core.VCAuthentication;
import com.welriro.swanncloud.receivers.NetworkBroadcastReceiver;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VCApplication extends Application {
	
	/**
	 * Holds the Application instance itself, which lives as long as the process, rather than an
	 * activity.
	 */
	private static Context _appContext = null;
	public static boolean isOpenAlertsListScreen = false;
	public static boolean isAppRunning = false;
	public static boolean isFromNotification = false;
	public static AppCompatActivity activityContext = null;
    public static boolean connectOnlyProxyStream = false;
	
	/**
	 * Keeps a reference to the receiver registered by registerNetworkChangeReceiver; each call
	 * replaces it with a new instance.
	 */
	private NetworkBroadcastReceiver _networkChangeReceiver = null;
	public static boolean closeApplication = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because the steps below, and the helpers they call, reach the context
        // through getAppContext.
        _appContext = this;
        ServerSetting.getInstance().initialize(ServerSetting.getInstance().getSelectedPropertyFileName());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        String appName = VCApplication.getAppContext().getString(R.string.app_name);
        //if any new cert is available during update, remove old certs and add certs
        if(ApplicationSettings.getInstance().isNewCertAvailable()){
            clearAllCerts();
            ApplicationSettings.getInstance().SetIsNewCertAvailable(false);
        }
        // Both folders are created under the external storage root, inside a folder named after
        // the app.
        String rtspSubFolderName = "rtsp";
        //create rtsp log sub-directory if it is not already created
        _initializeP2PLogsDir(appName, rtspSubFolderName);

        String p2pSubFolderName = "_p2p";
        //create p2p log sub-directory if it is not already created
        _initializeP2PLogsDir(appName, p2pSubFolderName);

        // Collects the file names in the certificates asset folder. If listing fails, the list
        // stays empty and startup continues.
        ArrayList<String> serverCertsList = new ArrayList<>();
        AssetManager assetManager = VCApplication.getAppContext().getAssets();
        try {
            String[] certs = assetManager.list(SdkConstants.CERTIFICATES_FOLDER);
            for (String cert:certs){
                serverCertsList.add(cert);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The SDK is initialized before Core and FCMServerUtility; FCMServerUtility's getInstance
        // registers a listener on the SDK's notifier 10002.
        IVVideoCloudSdk.getInstance().initialize(this, appName, serverCertsList);
        VCLog.info("GENERAL", "VCApplication: onCreate");
        Core.getInstance().init();
        // Called only to create the singleton, which registers it for push events as a side
        // effect.
        FCMServerUtility.getInstance();
        registerNetworkChangeReceiver();

        Logger.removeOlderFiles();

        // On any uncaught exception, all open P2P sessions are stopped and the process exits with
        // status 1. If stopping the sessions throws, the error is logged and System.exit is not
        // reached.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try{
                    String stackTrace = Log.getStackTraceString(e);
                    VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: thread->" + t.getName() +
                            "Exception was: " + e.getMessage() + " stack trace->" + stackTrace);
                    VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: stopping all opened p2p sessions");
					P2PSessionManager.getInstance().stopAllSession();
                    System.exit(1);
                }
                catch(Exception ex){
                    VCLog.error("GENERAL", "VCApplication: onCreate: Exception->" + ex.getMessage());
                }
            }
        });

        //to initialize p2p session manager
        P2PSessionManager.getInstance();

        IVVideoCloudSdk.getInstance().getVersionInfo();
        // Called last, after all the startup messages above have been logged.
        IVLoggerLock.getInstance().enableLogs(false);
    }

    /*
	 * Method to get application context
	 * */
	public static Context getAppContext() {
		return _appContext;
	}
	/*
	 *
	 * Initialise p2p log directory in the external storage
	 * - directory specified by param dirName
	 * */
	private String _initializeP2PLogsDir(String appName, String dirName) {
		
		// Stays null if an exception is thrown before the path is built.
		String dirPath = null;
	    try {
	        String appDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
	+File.separator 
	+appName +File.separator ;
	        // mkdir creates a single level, so the app folder is made before the sub-folder inside
	        // it.
	        File file = new File(appDirPath);
	        if (!file.isDirectory()) {
	            file.mkdir();
	        }
	        // appDirPath already ends with a separator; for example, app name Cam and dirName rtsp
	        // give the storage root plus /Cam/rtsp.
	        dirPath = appDirPath + dirName;
	        File rtspDir = new File(dirPath);
	        if (!rtspDir.isDirectory()) {
	            rtspDir.mkdir();
	        }
	    } 
	    catch(Exception e) {
	        e.printStackTrace();
	    }
	    
	    return dirPath;
	}
	
	/**
	 * Listens for connectivity changes and Wi-Fi supplicant state changes. Each call registers
	 * another receiver instance, so a second call leaves two receivers active.
	 */
	public void registerNetworkChangeReceiver() {
		
 		IntentFilter networkstatusFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

 		networkstatusFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
 		_networkChangeReceiver = new NetworkBroadcastReceiver();
 		registerReceiver(_networkChangeReceiver, networkstatusFilter);
 	}
	
	/*
	 * Method to verify wheather application is running in foreground mode or not
	 * 
	 * */
	public static boolean isApplicationInForeground(){
		// Returns true only if some process reported with foreground importance lists this app's
		// package. The loop keeps checking after a match, but the result stays true.
		ActivityManager activityManager = (ActivityManager) VCApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		boolean isInForeground = false;
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
		
		for(ActivityManager.RunningAppProcessInfo processInfo: runningAppProcessList){
			if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				for(String activeProcess : processInfo.pkgList){
					if(activeProcess.equals(_appContext.getPackageName())){
						isInForeground = true;
					}
				}
			}
		}
		return isInForeground;
	}

    /**
     * Repeats the onCreate startup without the Crashlytics, certificate-clearing, log-folder and
     * logger-lock steps, and adds VCAuthentication's shared preferences. Called after onCreate, it
     * registers a second network receiver and replaces the default exception handler.
     */
    public void initApplicationAndSDK() {
        String appName = VCApplication.getAppContext().getString(R.string.app_name);
        ServerSetting.getInstance().initialize(ServerSetting.getInstance().getSelectedPropertyFileName());
        //to get sdCard file path
        IVFile.getSdCardFilePath("rtsp");

        ArrayList<String> serverCertsList = new ArrayList<String>();
        AssetManager assetManager = VCApplication.getAppContext().getAssets();
        try {
            String[] certs = assetManager.list(SdkConstants.CERTIFICATES_FOLDER);
            for (String cert:certs){
                serverCertsList.add(cert);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        IVVideoCloudSdk.getInstance().initialize(this, appName, serverCertsList);

        VCLog.info("GENERAL", "VCApplication: onCreate");
        Core.getInstance().init();
        // If onCreate already created the singleton, this returns it without registering a second
        // listener.
        FCMServerUtility.getInstance();
        registerNetworkChangeReceiver();
        VCAuthentication.getInstance().initSharedPreferences(this);

        Logger.removeOlderFiles();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try{
                    String stackTrace = Log.getStackTraceString(e);
                    VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: thread->" + t.getName() +
                            "Exception was: " + e.getMessage() + " stack trace->" + stackTrace);
                    VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: stopping all opened p2p sessions");
                    P2PSessionManager.getInstance().stopAllSession();
                    System.exit(1);
                }
                catch(Exception ex){
                    VCLog.error("GENERAL", "VCApplication: onCreate: Exception->" + ex.getMessage());
                }
            }
        });

        //to initialize p2p session manager
        P2PSessionManager.getInstance();

        IVVideoCloudSdk.getInstance().getVersionInfo();
        VCLog.error("GENERAL", "VCApplication: onCreate: generic");
    }

    /**
     * Deletes the plain files in the CA certificate directory and leaves its sub-directories. If
     * the directory is missing, listFiles returns null, and the resulting exception is caught and
     * printed.
     */
    private void clearAllCerts() {
        try {
            String caCertDirPath = DeviceUtils.getCACertDirPath();
            File dir = new File(caCertDirPath);
            File[] files = dir.listFiles();
            for(File file : files) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
