/*
 * Sends each device-management request and turns its outcome into notifier events. A request
 * method builds a VCWebServiceBase subclass such as GetDeviceDetails and calls send(). That
 * request later calls the matching handle...Success or handle...Failure method, which wraps the
 * data, usually in a Vector, and posts it with a fixed event number through the shared static
 * notifier. Listeners must unpack the Vector by position, and most failure payloads start with the
 * error code and message, followed by the ids. The two preview-image methods instead answer
 * synchronously from the Volley image loader.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.graphics.Bitmap;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVShareDeviceDetails;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.util.ArrayList;
import java.util.Vector;

class DeviceManagementService
{
    private static DeviceManagementService _instance;
    /**
     * Fetched once when the class is initialized, so NotifierFactory must be able to supply it
     * before any method here first runs; every handler posts through it.
     */
    private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(3);

    private DeviceManagementService()
    {

    }

    /**
     * The first call creates the service and later calls return the same object, so request
     * classes report back to the instance that sent them.
     */
    public static DeviceManagementService getInstance()
    {
        if (_instance == null)
        {
            _instance = new DeviceManagementService();
        }
        return _instance;
    }

     public void getDevices()
     {
         GetDevices getDevices = new GetDevices(null);
         getDevices.send();
     }

     /**
      * Posts the raw response string itself, not wrapped in a Vector.
      */
     public void handleGetDevicesSuccess(String response)
     {
         _notifier.eventNotify(301,response);
     }


    /**
     * Payload layout: index 0 holds the boxed error code, index 1 the message.
     */
    public void handleGetDevicesFailure(int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        _notifier.eventNotify(302,result);
    }

    public void getDevices(String deviceMetadataOption)
    {
        GetDevices getDevices = new GetDevices(deviceMetadataOption);
        getDevices.send();
    }

    /**
     * Payload is [option, response], so listeners can tell which metadata option this device list
     * answers.
     */
    public void handleGetDevicesWithMetaOptionSuccess(String deviceMetadataOption, String response)
    {
        Vector result = new Vector();
        result.add((String)deviceMetadataOption);
        result.add((String)response);
        _notifier.eventNotify(320,result);
    }

    /**
     * Unlike the success payload, the option comes last here: [code, message, option].
     */
    public void handleGetDevicesWithMetaFailure(String deviceMetaOption,int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceMetaOption);
        _notifier.eventNotify(321,result);
    }


    public void getDeviceDetails(String deviceId)
    {
       GetDeviceDetails getDeviceDetails = new GetDeviceDetails(deviceId);
       getDeviceDetails.send();
    }

    /**
     * Payload is [deviceId, response], with the response passed on unparsed.
     */
    public void handleGetDeviceDetailsSuccess(String deviceId, String response)
    {
        Vector result = new Vector();
        result.add((String)deviceId);
        result.add((String)response);
        _notifier.eventNotify(303,result);
    }

    /**
     * Payload is [code, message, deviceId]. The metadata, delete, settings, image-stream,
     * pair-info, shared-users, share and delete-all failure handlers use the same order.
     */
    public void handleGetDeviceDetailsFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(304,result);
    }

   public void getDeviceMetaData(String deviceId)
   {
       GetDeviceMetaData getDeviceMetaData = new GetDeviceMetaData(deviceId);
       getDeviceMetaData.send();
   }

  /**
   * Payload is [deviceId, raw metadata response].
   */
  public void handleGetDeviceMetadataSuccess(String deviceId, String response)
  {
      Vector result = new Vector();
      result.add((String)deviceId);
      result.add((String)response);
      _notifier.eventNotify(305,result);
  }

    public void handleGetDeviceMetadataFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(306,result);
    }


   public void deleteDevice(String deviceId)
   {
      DeleteDevice deleteDevice = new DeleteDevice(deviceId);
      deleteDevice.send();
   }

    /**
     * Posts the bare device id rather than a Vector; the other single-id success handlers do the
     * same.
     */
    public void handleDeleteDeviceSuccess(String deviceId)
    {
       _notifier.eventNotify(317,deviceId);
    }

    public void handleDeleteDeviceFailure(String deviceId,int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(318,result);
    }

   public void getAddDeviceToken()
   {
       GetAddDeviceToken getAddDeviceToken = new GetAddDeviceToken();
       getAddDeviceToken.send();
   }


    /**
     * The payload is the token string exactly as GetAddDeviceTokenResponse.getToken returned it.
     */
    public void handleGetAddDeviceTokenSuccess(String token)
    {
       _notifier.eventNotify(307,token);
    }

    /**
     * Payload is [code, message]; no id is added because the token request takes no arguments.
     */
    public void handleGetAddDeviceTokenFailure(int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        _notifier.eventNotify(308,result);
    }

    /**
     * settingsKey goes to UpdateDeviceSettings unchanged; nothing here checks it.
     */
    public void updateDeviceSettings(String deviceId, String settingsKey)
    {
       UpdateDeviceSettings updateDeviceSettings = new UpdateDeviceSettings(deviceId, settingsKey);
       updateDeviceSettings.send();
    }

    public void handleUpdateDeviceSettingsSuccess(String deviceId)
    {
       _notifier.eventNotify(311, deviceId);
    }

    public void handleUpdateDeviceSettingsFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(312,result);
    }

    /**
     * updateInterval is handed to UpdateImageStreamInterval unchanged; no range check happens
     * here.
     */
    public void updateImageStreamInterval(String deviceId,int updateInterval)
    {
       UpdateImageStreamInterval updateImageStreamInterval = new UpdateImageStreamInterval(deviceId,updateInterval);
       updateImageStreamInterval.send();
    }

    public void handleUpdateImageStreamIntervalSuccess(String deviceId)
    {
       _notifier.eventNotify(313,deviceId);
    }

    public void handleUpdateImageStreamIntervalFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(314,result);
    }

    public void deleteImageStream(String deviceId)
    {
      DeleteImageStream deleteImageStream = new DeleteImageStream(deviceId);
      deleteImageStream.send();
    }

    public void handleDeleteImageStreamSuccess(String deviceId)
    {
      _notifier.eventNotify(315,deviceId);
    }

    public void handleDeleteImageStreamFailure(String deviceId,int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(316,result);
    }

    /**
     * key and value travel to UpdatePairInfo unchanged.
     */
    public void updatePairInfo(String deviceId, String key, String value)
    {
       UpdatePairInfo updatePairInfo = new UpdatePairInfo(deviceId, key, value);
       updatePairInfo.send();
    }

    public void handleUpdatePairInfoSuccess(String deviceId)
    {
       _notifier.eventNotify(309, deviceId);
    }

    public void handleUpdatePairInfoFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(310,result);
    }

    public void getSharedDeviceUsers(String deviceId)
    {
       GetSharedUsers getSharedUsers = new GetSharedUsers(deviceId);
       getSharedUsers.send();
    }

    /**
     * The response is added as an Object without a cast, so whatever type the request class
     * produced reaches listeners unchanged. Payload is [deviceId, response].
     */
    public void handleGetShareDeviceUsersSuccess(Object response, String deviceId)
    {
       Vector result = new Vector();
       result.add((String)deviceId);
       result.add(response);
       _notifier.eventNotify(326, result);
    }

    public void handleGetShareDeviceUsersFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(327, result);
    }

    public void shareDevice(String deviceId, IVShareDeviceDetails details)
    {
       ShareDevice shareDevice = new ShareDevice(deviceId, details);
       shareDevice.send();
    }

    public void handleShareDeviceSuccess(String deviceId)
    {
        _notifier.eventNotify(322, deviceId);
    }

    public void handleShareDeviceFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(323, result);
    }

    /**
     * Same request as deleteSharedUserForDevice with a null email, so the outcome is reported
     * through the delete-all handlers below.
     */
    public void deleteAllSharedUsersForDevice(String deviceId)
    {
        DeleteSharedUser deleteSharedUser = new DeleteSharedUser(deviceId,null);
        deleteSharedUser.send();
    }

    public void handleDeleteAllSharedUserForDeviceSuccess(String deviceId)
    {
        _notifier.eventNotify(328, deviceId);
    }

    public void handleDeleteAllSharedUserForDeviceFailure(String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)deviceId);
        _notifier.eventNotify(329, result);
    }

    public void deleteSharedUserForDevice(String deviceId, String emailId)
    {
        DeleteSharedUser deleteSharedUser = new DeleteSharedUser(deviceId, emailId);
        deleteSharedUser.send();
    }

    /**
     * Payload is [emailId, deviceId], email first, matching the parameter order.
     */
    public void handleDeleteSharedUserForDeviceSuccess(String emailId, String deviceId)
    {
        Vector vector = new Vector();
        vector.add(emailId);
        vector.add(deviceId);

        _notifier.eventNotify(324,vector);
    }

    /**
     * Payload is [code, message, emailId, deviceId].
     */
    public void handleDeleteSharedUserForDeviceFailure(String emailId, String deviceId, int errorCode, String errorMessage)
    {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)errorMessage);
        result.add((String)emailId);
        result.add((String)deviceId);
        _notifier.eventNotify(325, result);
    }

    /**
     * Builds the preview URL from the media-server base and asks the image loader whether that URL
     * is being downloaded. For example, device cam42 gives
     * {mpUrl}customer/{customerId}/device/cam42/image.jpg. This URL must stay identical to the one
     * in getDevicePreviewImage, or the check would refer to a different download.
     */
    public boolean isDownloadingDevicePreviewImage(String deviceId) {
        String customerId = IVCustomer.getInstance().getCustomerId();
        String testImageUrl = IVServerSettings.getInstance().getMpUrl() +
                "customer/" + customerId +
                "/device/" + deviceId + "/image.jpg";

        return IVVolley.getInstance().getIVImageLoader().isDownloading(testImageUrl);
    }
    public Bitmap getDevicePreviewImage(String deviceId) {

        String customerId = IVCustomer.getInstance().getCustomerId();
        String testImageUrl = IVServerSettings.getInstance().getMpUrl() +
                "customer/" + customerId +
                "/device/" + deviceId + "/image.jpg";

        // A null result here means the download is still running; callers can poll
        // isDownloadingDevicePreviewImage to know when to ask again.
        if(isDownloadingDevicePreviewImage(deviceId)) return null;

        return IVVolley.getInstance().getIVImageLoader().getBitmap(testImageUrl);
    }

    public void getSharedDevicePermissionList(String deviceId) {
        GetSharedDevicePermissionList getSharedDevicePermissionList = new GetSharedDevicePermissionList(deviceId);
        getSharedDevicePermissionList.send();
    }

    /**
     * Payload is [deviceId, permission list], with the list added as is.
     */
    public void handleGetSharedDevicePermissionListSuccess(String deviceId, ArrayList<String> sharedPermList) {
        Vector result = new Vector();
        result.add((String)deviceId);
        result.add(sharedPermList);
        _notifier.eventNotify(330, result);
    }

    /**
     * Payload order differs from the other failure handlers: [code, deviceId, message].
     */
    public void handleGetSharedDevicePermissionListFailure(int errorCode, String deviceId, String errorMessage) {
        Vector result = new Vector();
        result.add((Integer)errorCode);
        result.add((String)deviceId);
        result.add((String)errorMessage);
        _notifier.eventNotify(331,result);
    }
}
