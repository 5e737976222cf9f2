package com.welriro.videocloudsdk.datamodels;

/**
*  This class defines the data model object of SD Card properties.
*  Sd card information get of camera on which SD Card inserted. 
*
*/

public class IVSdCardStorageStatus {
	/**
	 * Sizes are kept as strings exactly as given, with no unit or parsing applied.
	 */
	private String _cameraId, _totalSpace, _usedSpace;
	
	/**
	 *  This constructor instantiate SD Card information properties.
	 */
	public IVSdCardStorageStatus(String cameraId, String totalSpace, String usedSpace) {
		_cameraId = cameraId;
		_totalSpace = totalSpace;
		_usedSpace = usedSpace;
	}
	
	/**
	 * This method get the camera id of camera on which SD Card inserted.
	 * 
	 */
	public String getCameraId() {
		return _cameraId;
	}
	
	/**
	 * This method set the camera id of camera on which SD Card inserted.
	 * 
	 */
	public void setCameraId(String cameraId) {
		_cameraId = cameraId;
	}
	
	/**
	 * This method will return the total storage space avilable in SD Card.
	 * 
	 */
	public String getTotalSpace() {
		return _totalSpace;
	}
	
	/**
	 * This method will set the total storage in SD Card.
	 * 
	 */
	public void setTotalSpace(String totalSpace) {
		_totalSpace = totalSpace;
	}
	
	/**
	 * This method will return the storage space used by user.
	 * 
	 */
	public String getUsedSpace() {
		return _usedSpace;
	}
	
	/**
	 * This method will Set the used space by user.
	 * 
	 */
	public void setUsedSpace(String usedSpace) {
		_usedSpace = usedSpace;
	}
}
