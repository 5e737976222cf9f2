package com.welriro.videocloudsdk.datamodels;

/**
 * One face image kept for a trained person, filled by Gson; field names are the JSON keys.
 */
public class IVFaceDetails {

	/**
	 * There is no constructor or setter. Gson sets these fields by reflection, so renaming them
	 * stops parsing.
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
