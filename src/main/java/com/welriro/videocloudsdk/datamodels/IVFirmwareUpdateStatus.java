package com.welriro.videocloudsdk.datamodels;

/**
 * Snapshot of a device's firmware update. The status field is expected to hold one of the STATUS_
 * constants. Download and upgrade progress are tracked as two separate percentages.
 */
public class IVFirmwareUpdateStatus {
	public static final String STATUS_IDLE = "IDLE";
	public static final String STATUS_DOWNLOADING = "DOWNLOADING";
	/**
	 * IN_PROGRESS and DL_SUCCESS are separate states: DL_SUCCESS covers only the download, while
	 * IN_PROGRESS goes with the upgrade percentage.
	 */
	public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";
	public static final String STATUS_DL_SUCCESS = "DL_SUCCESS";
	public static final String STATUS_DL_FAILED = "DL_FAILED";
	public static final String STATUS_FAILED = "FAILED";
	private String _deviceId;
	private String _status;
	private long _downloadPercentage;
	private long _upgradePercentage;
	public IVFirmwareUpdateStatus(String deviceId,
							       String status,
							       long downloadPercentage,
							       long upgradePercentage) {
		_deviceId = deviceId;
		_status = status;
		_downloadPercentage = downloadPercentage;
		_upgradePercentage = upgradePercentage;
	}
	/**
	 * @return the _deviceId
	 */
	public String getDeviceId() {
		return _deviceId;
	}
	/**
	 * @param deviceId the _deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		_deviceId = deviceId;
	}
	/**
	 * @return the _status
	 */
	public String getStatus() {
		return _status;
	}
	/**
	 * @param status the _status to set
	 */
	public void setStatus(String status) {
		_status = status;
	}
	/**
	 * @return the _downloadPercentage
	 */
	public long getDownloadPercentage() {
		return _downloadPercentage;
	}
	/**
	 * @param downloadPercentage the _downloadPercentage to set
	 */
	public void setDownloadPercentage(long downloadPercentage) {
		_downloadPercentage = downloadPercentage;
	}
	/**
	 * @return the _upgradePercentage
	 */
	public long getUpgradePercentage() {
		return _upgradePercentage;
	}
	/**
	 * @param upgradePercentage the _upgradePercentage to set
	 */
	public void setUpgradePercentage(long upgradePercentage) {
		_upgradePercentage = upgradePercentage;
	}
	
	
}
