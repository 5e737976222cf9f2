package com.welriro.videocloudsdk.datamodels;

/**
 * One face in an unknown-face group, filled by Gson; field names are the JSON keys.
 */
public class IVUnknownFace {

	/**
	 * Gson fills these by reflection, so the field names must match the JSON keys.
	 */
	private String faceId;
	private String imageUrl;

	public String getFaceId() {
		return faceId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
