package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * One mobile's push subscription as the notification server reports it: the mobile id, its
 * type, the push token it was registered with, whether it is active, and the cameras with the
 * event types subscribed for each.
 */
public class IVPushSubscription {

	private String mobileId;
	private String type;
	private String gcmToken;
	private ArrayList<CameraDevices> cameraDevices;
	private boolean active;

	/**
	 * Values are stored as passed. cameraDevices is not copied, so later changes to that list show
	 * here.
	 */
	public IVPushSubscription(String mobileId, String type, String gcmToken, ArrayList<CameraDevices> cameraDevices, boolean active) {
		this.mobileId = mobileId;
		this.type = type;
		this.gcmToken = gcmToken;
		this.cameraDevices = cameraDevices;
		this.active = active;
	}

	public String getMobileId() {
		return mobileId;
	}
	public String getGcmToken() {
		return gcmToken;
	}
	/**
	 * The same list given to the constructor, possibly null.
	 */
	public ArrayList<CameraDevices> getCameraDevices() {
		return cameraDevices;
	}
	public boolean isActive() {
		return active;
	}

	/**
	 * A camera and the event types subscribed for it; the list is held as passed in.
	 */
	public static class CameraDevices {

		private String cameraId;
		private ArrayList<String> eventTypes;

		/**
		 * Both values are stored as given. A null list is kept as null.
		 */
		public CameraDevices(String cameraId, ArrayList<String> eventTypes) {
			this.cameraId = cameraId;
			this.eventTypes = eventTypes;
		}

		public String getCameraId() {
			return cameraId;
		}
		public ArrayList<String> getEventTypes() {
			return eventTypes;
		}
	}
}
