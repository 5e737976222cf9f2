/*
 * Keeps one process-wide registry of IVDevice objects, keyed by device id, and forwards per-device
 * commands to the matching entry. startSession creates and registers a device the first time an id
 * is seen, and closeSession closes the device and removes it. The other methods look the device up
 * with getDeviceById. When no device is registered they do nothing or return a fallback value (-1,
 * 0, 6, null or false). So a command for an id only reaches a device after startSession has run
 * for that id and before closeSession. The list is the shared state, and changes to it happen
 * while holding its lock.
 */
package com.welriro.videocloudsdk.datamodels;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class IVDevices {
	/**
	 * Created lazily by getInstance under the class lock, so concurrent first callers share one
	 * object.
	 */
	private static IVDevices _instance;
	/**
	 * Holds at most one entry per non-null id, because startSession only adds after getDeviceById
	 * finds no match.
	 */
	private ArrayList<IVDevice> _devicesList = new ArrayList<IVDevice>();
	
	/**
	 * Private so that getInstance is the only way to obtain the registry.
	 */
	private IVDevices() {}
	
	public static synchronized IVDevices getInstance() {
		if (_instance == null) {
			_instance = new IVDevices();
		}
		return _instance;
	}
	
	/**
	 * Returns the value of IVDevice.startSession only when a new device is created here. For an id
	 * that is already registered, that device's startSession is called and 0 is returned; a caught
	 * exception is logged and also gives 0. Example: on an empty registry, startSession("cam1")
	 * returns the new device's result, and a second startSession("cam1") returns 0.
	 */
	public synchronized int startSession(String deviceId) {
		try {
			synchronized (_devicesList) {
				// With an empty registry there is nothing to search, so the device is created and
				// added straight away.
				if (_devicesList.size() == 0) {
					//If list is empty
					VCLog.debug("PLAYER","IVDevices: startSession first if deviceId->" + deviceId);					
					_devicesList = new ArrayList<IVDevice>();
					IVDevice device = new IVDevice(deviceId);
					_devicesList.add(device);
					return device.startSession();
				} else {	
					// getDeviceById locks the same list again, which does not block because Java
					// monitors are reentrant.
					IVDevice device = getDeviceById(deviceId);
					if (device == null) {
						VCLog.debug("PLAYER","IVDevices: startSession 2nd if deviceId->" + deviceId);
						device = new IVDevice(deviceId);
						_devicesList.add(device);
						return device.startSession();
					} else {
						// The device's own return value is not used here, so control falls through
						// to return 0.
						device.startSession();
					}
				}
			}
		} catch (Exception ex) {
			VCLog.error("P2P", "IvDevices: startSession: Exception->" + ex.getMessage());
		}
		return 0;
	}
	
	/**
	 * Linear scan comparing ids with equals and returning the first match. A null id or an empty
	 * list gives null without scanning. An exception is logged twice and also gives null, which
	 * every caller here treats as "not registered".
	 */
	public IVDevice getDeviceById(String deviceId) {
		try {
			if (deviceId != null && _devicesList != null && _devicesList.size() > 0) {
				synchronized (_devicesList) {
					// Size is read once under the lock, while additions in startSession and
					// removal in closeSession take the same lock, so the bound stays valid for the
					// whole loop.
					int noOfDevices = _devicesList.size();
					for (int i = 0; i < noOfDevices; i++) {
						if (deviceId.equals(_devicesList.get(i).getDeviceId())) {
							return _devicesList.get(i);
						}
					}
				}			
			}
		}catch (Exception ex) {
			VCLog.error("P2P", "IvDevices: getDeviceById: deviceId->" + deviceId + " Exception->" + ex.getMessage());
			VCLog.error("GENERAL", "Exception->" + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Gives 6 when no device is registered for the id; otherwise it gives the device's own stream
	 * status.
	 */
	public int getP2PStreamStatusForCamID(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null ) {
			return device.getP2PStreamStatusForCamID();
		} else {
			return 6;
		}
	}
	
	/**
	 * Gives 0 for an unknown id.
	 */
	public int getP2PConnectionType(String deviceId) {
		IVDevice device = getDeviceById(deviceId);		
		if (device != null) {
			return device.getP2PConnectionType();			
		} else {
			return 0;
		}
	}
	
	public String getP2PUrl(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			return device.getP2PUrl();
		}
		return null;
	}
	
	public void enableRtspLog(String deviceId, boolean flag) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			device.enableRtspLog(flag);
		} 
	}
	
	public void setProxySessionParams(String deviceId, String proxyServer, String proxyPort, String proxyLabel) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			device.setProxySessionParams(proxyServer, proxyPort, proxyLabel);
		}
	}
	
	public void sendAudioData(String deviceId, byte[] audioData) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			device.sendAudioData(audioData);
		}
	}
	
	/**
	 * Delegates to the device's startProxyStreaming; -1 means no device is registered for the id.
	 */
	public int startStreaming(String deviceId, String p2pStream, String ip, String port) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			return device.startProxyStreaming(p2pStream, ip, port);
		}
		return -1;
	}
	/**
	 * The id is passed on to the device again along with ip and port; -1 when the id is unknown.
	 */
	public int startPlaybackStreaming(String deviceId, String ip, String port) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.startPlaybackStreaming(deviceId, ip, port);
		}
		return -1;
	}
	public String getP2PPlaybackUrl(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.getP2PPlaybackUrl();
		}
		return null;
	}
	
	public int stopStreaming(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			return device.stopStreaming();
		}
		return -1;
	}
	
	/**
	 * Unlike closeSession, the device stays registered, so later calls with this id still reach
	 * it.
	 */
	public void stopSession(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			device.stopSession();
		}
	}
	
	/**
	 * Closes the device first and only then removes it, by object reference, under the list lock.
	 * After removal, each per-id call falls back to its default until startSession registers the
	 * id again.
	 */
	public void closeSession(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.closeSession();
			try {
				synchronized(_devicesList) {
					VCLog.debug("P2P", "IVDevices: closeSession: Before remove cameraId->" + deviceId);
					_devicesList.remove(device);
					VCLog.debug("P2P", "IVDevices: closeSession: After remove cameraId->" + deviceId);
				}
			} catch(Exception ex) {
				VCLog.error("P2P", "IvDevices: closeSession: Exception->" + ex.getMessage());
				VCLog.error("GENERAL", "Exception->" + ex.getMessage());
			}
		}
	}
	
	public void manualRecord(String deviceId, boolean recordStatus) {
		IVDevice device = getDeviceById(deviceId);
		if (device != null) {
			device.manualRecord(recordStatus);
		}
	}
	
	public void ptz(String deviceId, String ptzAction) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.ptz(ptzAction);
		}
	}
	
	public void getTemperature(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getTemperature();
		}
	}
	
	public void getHumidity(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getHumidity();
		}
	}
	
	public void updateFirmware(String deviceId, String upgradeUrl) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.updateFirmware(upgradeUrl);
		}		
	}
	
	public void getFirmwareUpdateStatus(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getFirmwareUpdateStatus();
		}		
	}
	
	public void rebootDevice(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.rebootDevice();
		}
	}	
	
	/**
	 * Overload without a secret; the device also receives the device id as its first argument.
	 */
	public void changeNetworkSettings(String deviceId, 
			String networkTypeMode ,
			String ssid) {
		
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.changeNetworkSettings(deviceId, networkTypeMode, ssid);
		}		
	}
	
	public void changeNetworkSettings(String deviceId, 
			String networkTypeMode ,
			String ssid,
			String secret ) {
		
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.changeNetworkSettings(deviceId, networkTypeMode, ssid, secret);
		}		
	}
	
	public void formatSdCard(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.formatSdCard();
		}		
	}
	
	public void getFormatSdCardStatus(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getFormatSdCardStatus();
		}		
	}
	
	public void getSdCardStorageStatus(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getSdCardStorageStatus();
		}		
	}
	
	public void sendCustomControlRequest(String deviceId, String request) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.sendCustomControlRequest(request);
		}		
	}
	
	public boolean canSendAudioData(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.canSendAudioData();
		}
		return false;
	}
	
	public void enableProxy(String deviceId, boolean flag) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.enableProxy(flag);
		}
	}
	
	public boolean isPttEnabled(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.isPttEnabled();
		}
		return false;
	}
	
	public void enablePtt(String deviceId, boolean flag) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.enablePtt(flag);
		}
	}
	
	public boolean isProxyEnabled(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device. isProxyEnabled();
		}
		return false;
	}
	
	/**
	 * Returns the device's result, or -1 when no device is registered.
	 */
	public int startPTT(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.startPTT();
		}
		return -1;
	}
	
	/**
	 * Logs whether the device was found, then returns its stopPTT result or -1.
	 */
	public int stopPTT(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			VCLog.debug("P2P", "P2PSession: IVDevice is not null>stopPTT");
			return device.stopPTT();
		} else {
			VCLog.debug("P2P", "P2PSession: IVDevice is null>stopPTT not called");
			return -1;
		}
	}
	
	/**
	 * Same shape as stopPTT: logs, then returns the device's result or -1 for an unknown id.
	 */
	public int enableABR(String deviceId, boolean flag) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			VCLog.debug("P2P", "P2PSession: enableABR IVDevice is not null");
			return device.enableABR(flag);
		} else {
			VCLog.debug("P2P", "P2PSession: IVDevice is null -> enableABR is not called");
			return -1;
		}
	}
	
	public void checkSdCardAvailability(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.checkSdCardAvailability();
		}		
	}	
	
	public boolean isWebSocketConnected(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			return device.isWebSocketConnected();
		}
		return false;
	}
	
	public void addGatewayCamera(String deviceId, String localId, String localSecurityKey) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.addGatewayCamera(localId, localSecurityKey);
		}
	}
	
	public void getAddGWCameraStatus(String deviceId, String localId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getAddGatewayCameraStatus(localId);
		}
	}
	
	/**
	 * Gives -1 before touching any device when the id is not registered.
	 */
	public int editGatewayCamera (String deviceId, String cameraId, String newCameraId, String newName) {
		IVDevice device = getDeviceById(deviceId);
		if(device == null) {
			return -1;
		}
		return device.editGatewayCamera(cameraId, newCameraId, newName);		
	}
	
	public void uploadDeviceLogs(String deviceId, String start, String end, String uploadUrl) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.uploadDeviceLogs(deviceId, start, end, uploadUrl);
		}
	}
	
	public void uploadDeviceLogs(String deviceId, String start, String end, String uploadUrl, String path) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.uploadDeviceLogs(deviceId, start, end, uploadUrl, path);
		}
	}
	
	public void getWifiStrength(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getWifiStrength();
		}
	}
	
	public void testBandwidth(String deviceId, String uploadUrl, String downloadUrl) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.testBandwidth(uploadUrl, downloadUrl);
		}
	}
	
	public void getTestBandwidthStatus(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getTestBandwidthStatus();
		}
	}
	
	public void lockDoor(String deviceId, boolean isLock) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.lockDoor(isLock);
		}
	}
	
	public void isCallAccepted(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.isCallAccepted();
		}
	}
	
	/**
	 * The list lock is held across both the lookup and the isSessionInitialized query, so the
	 * removal step of closeSession cannot run between them. Gives false for an unknown id.
	 */
	public boolean isP2PSessionInitializedForCamera(String deviceId) {
		boolean isP2PSessionInitialized = false;
		synchronized(_devicesList) {
			IVDevice device = getDeviceById(deviceId);
			if(device != null) {
				isP2PSessionInitialized =  device.isSessionInitialized();
			}
		}
		return isP2PSessionInitialized;
	}
	
	public void testChime(String deviceId, String chimeId, float voulume) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.testChime(chimeId, voulume);
		}
	}
	
	public void stopChime(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.stopChime();
		}
	}
	
	public void playAudioMessage(String deviceId, String messageId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.playAudioMessage(messageId);
		}
	}
	
	public void getBatteryPercentage(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getBatteryPercentage();
		}
	}
	
	/**
	 * The log line is written at error level on every call, before the lookup.
	 */
	public void getFRJobId(String deviceId) {
		VCLog.error("PUSH_NOTIFICATION", "Recognition:: IVDevices getFRJobId");
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getFRJobId();
		}
	}
	
	public void updateSessionParams(String deviceId, String key, String storageUrl, String bucketName, String region) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.updateSessionParams(key, storageUrl, bucketName, region);
		}
	}
	
	public void addAudioMessage(String deviceId, String audioUrl) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.addAudioMessage(audioUrl);
		}
	}
	public void deleteAudioMessage(String deviceId, String messageId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.deleteAudioMessage(messageId);
		}
	}
	
	public void getWifiInfo(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getWifiInfo();
		}
	}
	
	
	public void getWifiInfoSpecial(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getWifiInfoSpecial();
		}
	}
	
	
	public void getWifiStrengthSpecial(String deviceId) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.getWifiStrengthSpecial();
		}
	}
	
	/**
	 * The "Special" variants route to the device's changeNetworkSettingsSpl, again passing the
	 * device id through.
	 */
	public void changeNetworkSettingsSpecial(String deviceId, String networkTypeMode, String ssid, String secret) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.changeNetworkSettingsSpl(deviceId, networkTypeMode, ssid, secret);
		}
	}
	
	public void changeNetworkSettingsSpecial(String deviceId, String networkTypeMode, String ssid) {
		IVDevice device = getDeviceById(deviceId);
		if(device != null) {
			device.changeNetworkSettingsSpl(deviceId, networkTypeMode, ssid);
		}
	}
	
}
