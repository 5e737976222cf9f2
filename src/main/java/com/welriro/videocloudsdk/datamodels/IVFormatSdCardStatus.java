package com.welriro.videocloudsdk.datamodels;

/**
 * Snapshot of an SD card format operation for one camera, with a completion percentage.
 */
public class IVFormatSdCardStatus {
	/**
	 * The constant is named FORMATTING, but the value that gets matched is the string "ERASING".
	 */
	public static final String STATUS_FORMATTING = "ERASING";
	public static final String STATUS_SUCCESS = "SUCCESS";
	public static final String STATUS_FAILED = "FAILED";
	private String _cameraId;
	private String _status;
	private long _formatPercentage;
	public IVFormatSdCardStatus(String cameraId,
							       String status,
							       long formatPercentage) {
		_cameraId = cameraId;
		_status = status;
		_formatPercentage = formatPercentage;
	}
	/**
	 * @return the _cameraId
	 */
	public String getCameraId() {
		return _cameraId;
	}
	/**
	 * @param cameraId the cameraId to set
	 */
	public void setCameraId(String cameraId) {
		_cameraId = cameraId;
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
	 * @return the _formatPercentage
	 */
	public long getFormatPercentage() {
		return _formatPercentage;
	}
	/**
	 * @param formatPercentage the _formatPercentage to set
	 */
	public void setDownloadPercentage(long formatPercentage) {
		_formatPercentage = formatPercentage;
	}
	
}
