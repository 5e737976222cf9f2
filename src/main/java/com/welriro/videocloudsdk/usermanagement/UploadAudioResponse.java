package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps the result reply of an audio upload; it is handed to listeners of the upload success event
 * as it is.
 */
@Root(name = "result")
public class UploadAudioResponse {

	/**
	 * Both elements are optional; a reply without one leaves that field null.
	 */
	@Element(name = "status", required = false)
	private String status;

	@Element(name = "message", required = false)
	private String message;

	/**
	 * Each read goes through StringUtils.trimValue; the raw parsed text is never returned.
	 */
	public String getStatus() {
		return StringUtils.trimValue(status);
	}

	public String getMessage() {
		return StringUtils.trimValue(message);
	}
}
