/*
 * Provides the public entry point for per-camera peer-to-peer work: sessions, live and proxy
 * streaming, push-to-talk audio, device control, SD card, Wi-Fi, firmware, chime and gateway
 * camera requests. The class is a lazily created singleton that keeps no state of its own. Each
 * method fetches the package's service singleton and forwards its arguments in the same order, and
 * any return value comes straight back from the service. The one exception is
 * setProxySessionParams, which adds a null fourth argument. The facade enforces no call order, so
 * any ordering rules belong to the layers it forwards to.
 */
package com.welriro.videocloudsdk.p2pmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

public class P2PManagementFacade {
  /**
   * Null until the first getInstance call creates the shared facade.
   */
  private static P2PManagementFacade _instance;

  private P2PManagementFacade() {

  }

  /**
   * Static synchronized locks on the class, so concurrent first calls cannot build two facades.
   * Every later call returns the same object.
   */
  synchronized public static P2PManagementFacade getInstance() {
    if (_instance == null) {
      _instance = new P2PManagementFacade();
    }
    return _instance;
  }

  /**
   * Both paths are stored in the service singleton, and a second call replaces both earlier values
   * rather than merging them.
   */
  public void init(String strCertificatesDirPath, String logsDirPath) {
    P2PManagementService.getInstance().init(strCertificatesDirPath, logsDirPath);
  }

  /**
   * Returns whatever init last stored, or null if init has not yet run.
   */
  public String getCertificatesDirectory() {
    return P2PManagementService.getInstance().getCertificatesDirectory();
  }

  public String getLogsDirectory() {
    return P2PManagementService.getInstance().getLogsDirectory();
  }

  /**
   * Passes null as the service's fourth argument, so callers of this facade cannot set that value.
   * The service forwards all four values to the device layer in this order.
   */
  public void setProxySessionParams(String strCameraID, String strPttApiUrl, String strProxyToken) {

    P2PManagementService.getInstance().setProxySessionParams(strCameraID, strPttApiUrl, strProxyToken, null);
  }

  /**
   * Unlike the other methods here, this one holds the facade's instance lock, so two startSession
   * calls through the facade run one at a time. Other calls, including stopSession and
   * closeSession, do not take this lock, and the int status is returned as the device layer gives
   * it.
   */
  synchronized public int startSession(String strCameraID) {
    return P2PManagementService.getInstance().startSession(strCameraID);
  }

  /**
   * The int status comes from the device layer unchanged, and the facade does not interpret it.
   */
  public int getP2PStreamStatusForCamID(String strCameraID) {
    return P2PManagementService.getInstance().getP2PStreamStatusForCamID(strCameraID);
  }

  public int getP2PConnectionType(String strCameraID) {
    return P2PManagementService.getInstance().getP2PConnectionType(strCameraID);
  }

  public String getP2PUrl(String strCameraID) {
    return P2PManagementService.getInstance().getP2PUrl(strCameraID);
  }

  /**
   * At this layer the array reference is passed through without copying.
   */
  public void sendAudioData(String strCameraID, byte[] speaker_data) {
    P2PManagementService.getInstance().sendAudioData(strCameraID, speaker_data);
  }

  /**
   * Maps onto the service's startStreaming, where the input URL arrives as the fourth argument,
   * named step there. The int result is returned unchanged.
   */
  public int startProxyStreaming(String strCameraID, String strUsername, String strPassword, String strInputURL) {
    return P2PManagementService.getInstance().startStreaming(strCameraID, strUsername, strPassword, strInputURL);
  }

  public int stopStreaming(String strCameraID) {
    return P2PManagementService.getInstance().stopStreaming(strCameraID);
  }

  /**
   * The debug line is written before delegating, so each stop request is logged even if the lower
   * layer then fails.
   */
  public void stopSession(String strCameraID) {
    VCLog.debug("P2P", "stopSession :deviceId->" + strCameraID);
    P2PManagementService.getInstance().stopSession(strCameraID);
  }

  public void manualRecord(String strCameraID, boolean isEnableManualRecord) {
    P2PManagementService.getInstance().manualRecord(strCameraID, isEnableManualRecord);
  }

  public void ptz(String strCameraID, String strJSON) {
    P2PManagementService.getInstance().ptz(strCameraID, strJSON);
  }

  /**
   * Like the other void get and status methods here, this only forwards a request, and no value
   * comes back through the facade.
   */
  public void getTemperature(String strCameraID) {
    P2PManagementService.getInstance().getTemperature(strCameraID);
  }

  public void getHumidity(String strCameraID) {
    P2PManagementService.getInstance().getHumidity(strCameraID);
  }

  public void updateFirmware(String strCameraID, String strFWPath) {
    P2PManagementService.getInstance().updateFirmware(strCameraID, strFWPath);
  }

  public void getFirmwareUpdateStatus(String strCameraID) {
    P2PManagementService.getInstance().getFirmwareUpdateStatus(strCameraID);
  }

  public void rebootDevice(String strCameraID) {
    P2PManagementService.getInstance().rebootDevice(strCameraID);
  }

  /**
   * The three-argument overload. The four-argument one below also passes a security type, and each
   * goes to the matching service overload.
   */
  public void changeNetworkSettings(String strCameraID, String strSSID, String strPassword) {
    P2PManagementService.getInstance().changeNetworkSettings(strCameraID, strSSID, strPassword);
  }

  public void changeNetworkSettings(String strCameraID, String strSSID, String strPassword, String strSecurityType) {
    P2PManagementService.getInstance().changeNetworkSettings(strCameraID, strSSID, strPassword, strSecurityType);
  }

  public void formatSdCard(String strCameraID) {
    P2PManagementService.getInstance().formatSdCard(strCameraID);
  }

  public void getFormatSdCardStatus(String strCameraID) {
    P2PManagementService.getInstance().getFormatSdCardStatus(strCameraID);
  }

  public void getSdCardStorageStatus(String strCameraID) {
    P2PManagementService.getInstance().getSdCardStorageStatus(strCameraID);
  }

  public void sendCustomControlRequest(String strCameraID, String strJSON) {
    P2PManagementService.getInstance().sendCustomControlRequest(strCameraID, strJSON);
  }

  public boolean canSendAudioData(String strCameraID) {
    return P2PManagementService.getInstance().canSendAudioData(strCameraID);
  }

  public void enableProxy(String strCameraID, boolean isProxyEnable) {
    P2PManagementService.getInstance().enableProxy(strCameraID, isProxyEnable);
  }

  public boolean isPttEnabled(String strCameraID) {
    return P2PManagementService.getInstance().isPttEnabled(strCameraID);
  }

  public void enablePtt(String strCameraID, boolean isPttEnable) {
    P2PManagementService.getInstance().enablePtt(strCameraID, isPttEnable);
  }

  public boolean isProxyEnabled(String strCameraID) {
    return P2PManagementService.getInstance().isProxyEnabled(strCameraID);
  }

  /**
   * Logs like stopSession does, but delegates to a separate closeSession call in the service.
   */
  public void closeSession(String strCameraID) {
    VCLog.debug("P2P", "closeSession :deviceId->" + strCameraID);
    P2PManagementService.getInstance().closeSession(strCameraID);
  }

  /**
   * The service's startPTT also logs, so one call here produces two debug lines.
   */
  public int startPTT(String strCameraID) {
    VCLog.debug("P2P", "P2PManagementFacade startPTT :deviceId->" + strCameraID);
    return P2PManagementService.getInstance().startPTT(strCameraID);
  }

  public int stopPTT(String strCameraID) {
    return P2PManagementService.getInstance().stopPTT(strCameraID);
  }

  public int enableABR(String strCameraID, boolean isABREnabled) {
    return P2PManagementService.getInstance().enableABR(strCameraID, isABREnabled);
  }

  public void checkSdCardAvailability(String strCameraID) {
    P2PManagementService.getInstance().checkSdCardAvailability(strCameraID);
  }

  public boolean isWebSocketConnected(String strCameraID) {
    return P2PManagementService.getInstance().isWebSocketConnected(strCameraID);
  }

  /**
   * The public name differs from the service method addGatewayCamera, and the three arguments keep
   * their order.
   */
  public void addGWCamera(String strCameraID, String strUserName, String strPassWord) {
    P2PManagementService.getInstance().addGatewayCamera(strCameraID, strUserName, strPassWord);
  }

  /**
   * Takes a gateway ID and a request ID rather than a camera ID.
   */
  public void getAddGWCameraStatus(String strGatewayID, String strRequestID) {
    P2PManagementService.getInstance().getAddGWCameraStatus(strGatewayID, strRequestID);
  }

  /**
   * Unlike addGWCamera, this returns the service's int result.
   */
  public int editGWCamera(String strCameraID, String strUserName, String strPassWord, String strRequestID) {
    return P2PManagementService.getInstance().editGatewayCamera(strCameraID, strUserName, strPassWord, strRequestID);
  }

  public void uploadDeviceLogs(String strLogPath, String strRequestID, String strGatewayID, String strSubFolder) {
    P2PManagementService.getInstance().uploadDeviceLogs(strLogPath, strRequestID, strGatewayID, strSubFolder);
  }

  /**
   * Same as the overload above, plus headerData, which goes to the service's five-argument
   * overload.
   */
  public void uploadDeviceLogs(String strLogPath, String strRequestID, String strGatewayID, String strSubFolder, String headerData) {
    P2PManagementService.getInstance().uploadDeviceLogs(strLogPath, strRequestID, strGatewayID, strSubFolder, headerData);
  }

  public void getWifiStrength(String cameraId) {
    P2PManagementService.getInstance().getWifiStrength(cameraId);
  }

  public void testBandwidth(String strCameraID, String strServerName, String strBandwidthLimit) {
    P2PManagementService.getInstance().testBandwidth(strCameraID, strServerName, strBandwidthLimit);
  }

  public void getTestBandwidthStatus(String strCameraID) {
    P2PManagementService.getInstance().getTestBandwidthStatus(strCameraID);
  }

  public void lockDoor(String strCameraID, boolean isLock) {
    P2PManagementService.getInstance().lockDoor(strCameraID, isLock);
  }

  public boolean isP2PSessionInitializedForCamera(String strCameraID) {
    return P2PManagementService.getInstance().isP2PSessionInitializedForCamera(strCameraID);
  }

  /**
   * Declared void, so whatever the device layer produces is not returned here. The camera ID fills
   * the service parameter named strGatewayID.
   */
  public void isCallAccepted(String strCameraID) {
    P2PManagementService.getInstance().isCallAccepted(strCameraID);
  }

  /**
   * The volume float is passed on with no range check at this layer.
   */
  public void testChime(String strCameraID, String strRequestID, float volume) {
    P2PManagementService.getInstance().testChime(strCameraID, strRequestID, volume);
  }

  public void stopChime(String strCameraID) {
    P2PManagementService.getInstance().stopChime(strCameraID);
  }

  public void playAudioMessage(String cameraId, String requestId) {
    P2PManagementService.getInstance().playAudioMessage(cameraId, requestId);
  }
  public void getBatteryPercentage(String strCameraID) {
    P2PManagementService.getInstance().getBatteryPercentage(strCameraID);
  }
  public void getFRJobId(String strCameraID) {
    P2PManagementService.getInstance().getFRJobId(strCameraID);
  }

  public void updateSessionParams(String cameraId, String token, String appId, String userID, String folderPath) {
    P2PManagementService.getInstance().updateSessionParams(cameraId, token, appId, userID, folderPath);
  }
  /**
   * The JSON arrives as a String and is forwarded as is, without parsing here.
   */
  public void addAudioMessage(String cameraId, String jsonObject) {
    P2PManagementService.getInstance().addAudioMessage(cameraId, jsonObject);
  }

  /**
   * Calls the service's static method by class name, so unlike the others it skips getInstance.
   * The static method resolves the device singleton itself.
   */
  public void deleteAudioMessage(String cameraId, String messageId) {
    P2PManagementService.deleteAudioMessage(cameraId, messageId);
  }

  public void getWifiInfo(String cameraId) {
    P2PManagementService.getInstance().getWifiInfo(cameraId);
  }

  /**
   * The Special variants take a gateway ID and go to separately named service methods.
   */
  public void getWifiInfoSpecial(String strGatewayId) {
    P2PManagementService.getInstance().getWifiInfoSpecial(strGatewayId);
  }

  public void getWifiStrengthSpecial(String strGatewayId) {
    P2PManagementService.getInstance().getWifiStrengthSpecial(strGatewayId);
  }

  /**
   * Four-argument form with a security type, while the overload below omits it. Each maps to the
   * matching service overload.
   */
  public void changeNetworkSettingsSpecial(String strCameraID, String strSSID, String strPassword, String strSecurityType) {
    P2PManagementService.getInstance().changeNetworkSettingsSpecial(strCameraID, strSSID, strPassword, strSecurityType);
  }

  public void changeNetworkSettingsSpecial(String strCameraID, String strSSID, String strPassword) {
    P2PManagementService.getInstance().changeNetworkSettingsSpecial(strCameraID, strSSID, strPassword);
  }
}
