/*
 * Forwards P2P camera operations from the public facade to the device layer's IVDevices singleton,
 * and keeps the certificate and log directory paths given at init. The class has package-private
 * access, so only code in this package, such as the facade, can reach it. Each operation method
 * looks up IVDevices.getInstance() on every call and passes its arguments through unchanged,
 * returning the device layer's own results. The two path fields are the only state held here. Four
 * methods (startPTT, stopPTT, enableABR and getFRJobId) write a log line before delegating.
 */
package com.welriro.videocloudsdk.p2pmanagement;

import com.welriro.videocloudsdk.datamodels.IVDevices;
import com.welriro.videocloudsdk.logger.VCLog;

class P2PManagementService {
  /**
   * Created on the first getInstance call. The facade calls getInstance for every operation, so
   * all of its calls share this object.
   */
  private static P2PManagementService _instance;
  /**
   * Null until init runs, and read back only through getCertificatesDirectory.
   */
  private String _certificateDirPath;
  /**
   * Null until init runs, and read back only through getLogsDirectory.
   */
  private String _logsDirPath;

  private P2PManagementService() {

  }

  /**
   * Returns the one shared instance, creating it on the first call. Callers here look it up each
   * time rather than caching it.
   */
  public static P2PManagementService getInstance() {
    if (_instance == null) {
      _instance = new P2PManagementService();
    }

    return _instance;
  }

  /**
   * Overwrites both paths on every call, and passing null clears a path. No method in this class
   * reads them apart from the two getters.
   */
  public void init(String strCertificatesDirPath, String logsDirPath) {
    _certificateDirPath = strCertificatesDirPath;
    _logsDirPath = logsDirPath;
  }

  public String getCertificatesDirectory() {
    return _certificateDirPath;
  }

  public String getLogsDirectory() {
    return _logsDirPath;
  }

  /**
   * agentNumber is null when the call comes from the facade, and all four values go to the device
   * layer in the same order.
   */
  public void setProxySessionParams(String strCameraID, String strPttApiUrl, String strProxyToken, String agentNumber) {
    IVDevices.getInstance().setProxySessionParams(strCameraID, strPttApiUrl, strProxyToken, agentNumber);
  }

  /**
   * Forwards the per-camera flag to the device layer as is.
   */
  public void enableRtspLog(String strCameraID, boolean isEnable) {
    IVDevices.getInstance().enableRtspLog(strCameraID, isEnable);
  }

  public int startSession(String strCameraID) {
    return IVDevices.getInstance().startSession(strCameraID);
  }

  public int getP2PStreamStatusForCamID(String strCameraID) {
    return IVDevices.getInstance().getP2PStreamStatusForCamID(strCameraID);
  }

  public int getP2PConnectionType(String strCameraID) {
    return IVDevices.getInstance().getP2PConnectionType(strCameraID);
  }

  public String getP2PUrl(String strCameraID) {
    return IVDevices.getInstance().getP2PUrl(strCameraID);
  }

  public void sendAudioData(String strCameraID, byte[] speaker_data) {
    IVDevices.getInstance().sendAudioData(strCameraID, speaker_data);
  }

  /**
   * The fourth argument holds the facade's input URL under the name step, and the device layer's
   * int result is returned unchanged.
   */
  public int startStreaming(String strCameraID, String strUsername, String strPassword, String step) {
    return IVDevices.getInstance().startStreaming(strCameraID, strUsername, strPassword, step);
  }

  /**
   * Playback counterpart of startStreaming. It passes a playback value and a step, and returns the
   * device layer's int.
   */
  public int startPlaybackStreaming(String strCameraID, String strPlayback, String step) {
    return IVDevices.getInstance().startPlaybackStreaming(strCameraID, strPlayback, step);
  }

  /**
   * Returns the device layer's URL string as is, and the playback URL is kept apart from
   * getP2PUrl.
   */
  public String getP2PPlaybackUrl(String strCameraID) {
    return IVDevices.getInstance().getP2PPlaybackUrl(strCameraID);
  }

  public int stopStreaming(String strCameraID) {
    return IVDevices.getInstance().stopStreaming(strCameraID);
  }

  /**
   * stopSession and closeSession reach separate device-layer methods, so any difference between
   * them lies in that layer.
   */
  public void stopSession(String strCameraID) {
    IVDevices.getInstance().stopSession(strCameraID);
  }

  public void closeSession(String strCameraID) {
    IVDevices.getInstance().closeSession(strCameraID);
  }

  public void manualRecord(String strCameraID, boolean isEnableManualRecord) {
    IVDevices.getInstance().manualRecord(strCameraID, isEnableManualRecord);
  }

  public void ptz(String strCameraID, String strJSON) {
    IVDevices.getInstance().ptz(strCameraID, strJSON);
  }

  public void getTemperature(String strCameraID) {
    IVDevices.getInstance().getTemperature(strCameraID);
  }

  public void getHumidity(String strCameraID) {
    IVDevices.getInstance().getHumidity(strCameraID);
  }

  public void updateFirmware(String strCameraID, String strFWPath) {
    IVDevices.getInstance().updateFirmware(strCameraID, strFWPath);
  }

  public void getFirmwareUpdateStatus(String strCameraID) {
    IVDevices.getInstance().getFirmwareUpdateStatus(strCameraID);
  }

  public void rebootDevice(String strCameraID) {
    IVDevices.getInstance().rebootDevice(strCameraID);
  }

  public void changeNetworkSettings(String strCameraID, String strSSID, String strPassword) {
    IVDevices.getInstance().changeNetworkSettings(strCameraID, strSSID, strPassword);
  }

  /**
   * The four-argument overload adds a security type, and each overload forwards to the
   * device-layer method with the same argument list.
   */
  public void changeNetworkSettings(String strCameraID, String strSSID, String strPassword, String strSecurityType) {
    IVDevices.getInstance().changeNetworkSettings(strCameraID, strSSID, strPassword, strSecurityType);
  }

  public void sendCustomControlRequest(String strCameraID, String strJSON) {
    IVDevices.getInstance().sendCustomControlRequest(strCameraID, strJSON);
  }

  public boolean canSendAudioData(String strCameraID) {
    return IVDevices.getInstance().canSendAudioData(strCameraID);
  }

  public void enableProxy(String strCameraID, boolean isProxyEnable) {
    IVDevices.getInstance().enableProxy(strCameraID, isProxyEnable);
  }

  public boolean isPttEnabled(String strCameraID) {
    return IVDevices.getInstance().isPttEnabled(strCameraID);
  }

  public void enablePtt(String strCameraID, boolean isPttEnabled) {
    IVDevices.getInstance().enablePtt(strCameraID, isPttEnabled);
  }

  public boolean isProxyEnabled(String strCameraID) {
    return IVDevices.getInstance().isProxyEnabled(strCameraID);
  }

  /**
   * Logs with the service prefix after the facade's own line, then returns the device layer's int.
   */
  public int startPTT(String strCameraID) {
    VCLog.debug("P2P", "P2PManagementService startPTT :deviceId->" + strCameraID);
    return IVDevices.getInstance().startPTT(strCameraID);
  }

  /**
   * The only log line for stopPTT, since the facade's stopPTT writes none.
   */
  public int stopPTT(String strCameraID) {
    VCLog.debug("P2P", "stopPTT: deviceId->" + strCameraID);
    return IVDevices.getInstance().stopPTT(strCameraID);
  }

  /**
   * Writes the camera ID at debug level before forwarding the flag and returning the device
   * layer's int.
   */
  public int enableABR(String strCameraID, boolean isABREnabled) {
    VCLog.debug("P2P", "P2PManagementFacade: deviceId->" + strCameraID);
    return IVDevices.getInstance().enableABR(strCameraID, isABREnabled);
  }

  public void formatSdCard(String strCameraID) {
    IVDevices.getInstance().formatSdCard(strCameraID);
  }

  public void getFormatSdCardStatus(String strCameraID) {
    IVDevices.getInstance().getFormatSdCardStatus(strCameraID);
  }

  public void getSdCardStorageStatus(String strCameraID) {
    IVDevices.getInstance().getSdCardStorageStatus(strCameraID);
  }

  public void checkSdCardAvailability(String strCameraID) {
    IVDevices.getInstance().checkSdCardAvailability(strCameraID);
  }

  public boolean isWebSocketConnected(String strCameraID) {
    return IVDevices.getInstance().isWebSocketConnected(strCameraID);
  }

  /**
   * Reached from the facade's addGWCamera, with the three arguments in the same order.
   */
  public void addGatewayCamera(String strCameraID, String strUserName, String strPassWord) {
    IVDevices.getInstance().addGatewayCamera(strCameraID, strUserName, strPassWord);
  }

  /**
   * Keyed by gateway ID and request ID rather than camera ID.
   */
  public void getAddGWCameraStatus(String strGatewayID, String strRequestID) {
    IVDevices.getInstance().getAddGWCameraStatus(strGatewayID, strRequestID);
  }

  /**
   * Returns the device layer's int, unlike the void addGatewayCamera.
   */
  public int editGatewayCamera(String strCameraID, String strUserName, String strPassWord, String strRequestID) {
    return IVDevices.getInstance().editGatewayCamera(strCameraID, strUserName, strPassWord, strRequestID);
  }

  public void uploadDeviceLogs(String strLogPath, String strRequestID, String strGatewayID, String strSubFolder) {
    IVDevices.getInstance().uploadDeviceLogs(strLogPath, strRequestID, strGatewayID, strSubFolder);
  }

  /**
   * Adds headerData to the four-argument form and calls the device layer's matching overload.
   */
  public void uploadDeviceLogs(String strLogPath, String strRequestID, String strGatewayID, String strSubFolder, String headerData) {
    IVDevices.getInstance().uploadDeviceLogs(strLogPath, strRequestID, strGatewayID, strSubFolder, headerData);
  }

  public void getWifiStrength(String cameraId) {
    IVDevices.getInstance().getWifiStrength(cameraId);
  }

  public void testBandwidth(String strCameraID, String strServerName, String strBandwidthLimit) {
    IVDevices.getInstance().testBandwidth(strCameraID, strServerName, strBandwidthLimit);
  }

  public void getTestBandwidthStatus(String strCameraID) {
    IVDevices.getInstance().getTestBandwidthStatus(strCameraID);
  }

  public void lockDoor(String strCameraID, boolean isLock) {
    IVDevices.getInstance().lockDoor(strCameraID, isLock);
  }

  /**
   * Parameter named strGatewayID, though the facade passes its camera ID argument into it, and
   * nothing is returned.
   */
  public void isCallAccepted(String strGatewayID) {
    IVDevices.getInstance().isCallAccepted(strGatewayID);
  }

  /**
   * Returns the device layer's boolean unchanged.
   */
  public boolean isP2PSessionInitializedForCamera(String strGatewayID) {
    return IVDevices.getInstance().isP2PSessionInitializedForCamera(strGatewayID);
  }

  /**
   * The volume float is forwarded with no range check here.
   */
  public void testChime(String strCameraID, String strRequestID, float volume) {
    IVDevices.getInstance().testChime(strCameraID, strRequestID, volume);
  }

  public void stopChime(String strCameraID) {
    IVDevices.getInstance().stopChime(strCameraID);
  }

  public void playAudioMessage(String cameraId, String requestId) {
    IVDevices.getInstance().playAudioMessage(cameraId, requestId);
  }

  public void getBatteryPercentage(String strCameraID) {
    IVDevices.getInstance().getBatteryPercentage(strCameraID);
  }

  /**
   * Writes an error-level entry under the PUSH_NOTIFICATION tag on every call before delegating,
   * so each request shows up even when logs are filtered to errors.
   */
  public void getFRJobId(String strCameraID) {
    VCLog.error("PUSH_NOTIFICATION", "Recognition:: P2PManagementService getFRJobId");
    IVDevices.getInstance().getFRJobId(strCameraID);
  }

  public void updateSessionParams(String cameraId, String token, String appId, String userId, String folderPath) {
    IVDevices.getInstance().updateSessionParams(cameraId, token, appId, userId, folderPath);
  }
  /**
   * The JSON text is a String passed through without parsing.
   */
  public void addAudioMessage(String cameraId, String jsonObject) {
    IVDevices.getInstance().addAudioMessage(cameraId, jsonObject);
  }

  /**
   * Static, so it needs no service instance. It resolves the IVDevices singleton directly, which
   * is why the facade can call it by class name.
   */
  public static void deleteAudioMessage(String cameraId, String messageId) {
    IVDevices.getInstance().deleteAudioMessage(cameraId, messageId);
  }

  public void getWifiInfo(String cameraId) {
    IVDevices.getInstance().getWifiInfo(cameraId);
  }

  /**
   * Gateway-keyed counterpart of getWifiInfo, and it returns nothing.
   */
  public void getWifiInfoSpecial(String strGatewayId) {
    IVDevices.getInstance().getWifiInfoSpecial(strGatewayId);
  }

  /**
   * Gateway-keyed counterpart of getWifiStrength, and it returns nothing.
   */
  public void getWifiStrengthSpecial(String strGatewayId) {
    IVDevices.getInstance().getWifiStrengthSpecial(strGatewayId);
  }

  /**
   * Four-argument form with a security type, while the overload below omits it. Each calls the
   * device layer's matching overload.
   */
  public void changeNetworkSettingsSpecial(String strCameraID, String strSSID, String strPassword, String strSecurityType) {
    IVDevices.getInstance().changeNetworkSettingsSpecial(strCameraID, strSSID, strPassword, strSecurityType);
  }

  public void changeNetworkSettingsSpecial(String strCameraID, String strSSID, String strPassword) {
    IVDevices.getInstance().changeNetworkSettingsSpecial(strCameraID, strSSID, strPassword);
  }

}
