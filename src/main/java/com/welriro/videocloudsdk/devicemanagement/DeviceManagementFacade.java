/*
 * Public entry point for device management. Each method except
 * notifyP2PSessionRestartRequiredEvent forwards to the DeviceManagementService singleton, which
 * sends the matching web request. Results arrive later as notifier events rather than return
 * values. The two preview-image calls are the exception: they answer at once from the image
 * loader. notifyP2PSessionRestartRequiredEvent posts its event directly.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.graphics.Bitmap;

import com.welriro.videocloudsdk.datamodels.IVShareDeviceDetails;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

public class DeviceManagementFacade
{
    /**
     * Created by getInstance on first use and reused afterwards.
     */
    private static DeviceManagementFacade _instance;

    private DeviceManagementFacade()
    {

    }

    /**
     * The first call creates the facade; later calls return that same object.
     */
    public static DeviceManagementFacade getInstance()
    {
        if (_instance == null)
        {
            _instance = new DeviceManagementFacade();
        }
        return _instance;
    }

    public void getDevices()
    {
        DeviceManagementService.getInstance().getDevices();
    }

    public void getDevices(String deviceMetadataOption)
    {
        DeviceManagementService.getInstance().getDevices(deviceMetadataOption);
    }

    public void getDeviceDetails(String deviceId)
    {
        DeviceManagementService.getInstance().getDeviceDetails(deviceId);
    }

    public void getDeviceMetaData(String deviceId)
    {
        DeviceManagementService.getInstance().getDeviceMetaData(deviceId);
    }

    public void deleteDevice(String deviceId)
    {
       DeviceManagementService.getInstance().deleteDevice(deviceId);
    }

    public void getAddDeviceToken()
    {
       DeviceManagementService.getInstance().getAddDeviceToken();
    }

    public void updateDeviceSettings(String deviceId, String settingsKey)
    {
        DeviceManagementService.getInstance().updateDeviceSettings(deviceId, settingsKey);
    }

    public void updateImageStereamInterval(String deviceId,int updateInterval)
    {
        DeviceManagementService.getInstance().updateImageStreamInterval(deviceId,updateInterval);
    }

    public void deleteImageStream(String deviceId)
    {
       DeviceManagementService.getInstance().deleteImageStream(deviceId);
    }

    public void updatePairInfo(String deviceId, String key, String value)
    {
       DeviceManagementService.getInstance().updatePairInfo(deviceId, key, value);
    }

    public void getSharedUsers(String deviceId)
    {
       DeviceManagementService.getInstance().getSharedDeviceUsers(deviceId);
    }

    public void shareDevice(String deviceId, IVShareDeviceDetails details)
    {
        DeviceManagementService.getInstance().shareDevice(deviceId, details);
    }

    public void deleteSharedUserForDevice(String deviceId, String emailId)
    {
        DeviceManagementService.getInstance().deleteSharedUserForDevice(deviceId, emailId);
    }

    /**
     * Passing null as the email sends DeleteSharedUser down its all-users path. The outcome
     * therefore arrives through the delete-all success or failure events, not the per-user ones.
     */
    public void deleteSharedUserForDevice(String deviceId)
    {
        DeviceManagementService.getInstance().deleteSharedUserForDevice(deviceId, null);
    }

    /**
     * Returns null while that device's preview image is still downloading. Otherwise it returns
     * whatever the image loader holds for the device's image URL.
     */
    public Bitmap getDevicePreviewImage(String deviceId,boolean omitCache,int timeoutinSecs)
    {
        return DeviceManagementService.getInstance().getDevicePreviewImage(deviceId);
    }

    /**
     * Answers synchronously from the image loader's download state for the same URL that
     * getDevicePreviewImage uses.
     */
    public boolean isDownloadingDevicePreviewImage(String deviceId) {
        return DeviceManagementService.getInstance().isDownloadingDevicePreviewImage(deviceId);
    }

    public void getSharedDevicePermissionList(String deviceId)
    {
        DeviceManagementService.getInstance().getSharedDevicePermissionList(deviceId);
    }

    /**
     * Posts event 319 with a null payload on notifier 3, the same notifier id
     * DeviceManagementService uses for its own events, without sending any request.
     */
    public void notifyP2PSessionRestartRequiredEvent()
    {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        notifier.eventNotify(319,null);
    }

}
