package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * Ties a camera id to the event types of one push or email subscription request. A null list
 * means every event type of the camera. The list is stored as passed in, not copied.
 */
public class IVEventSubscriptionDetails {
	
	private String cameraId;
	private ArrayList<String> eventTypes;
	
	public IVEventSubscriptionDetails(String camId, ArrayList<String> events) {
		cameraId = camId;
		eventTypes = events;
	}
	
	public String getCameraId() {
		return cameraId;
	}
	/**
	 * Returns the stored list itself, so a caller's changes reach this object. Null means every
	 * event type.
	 */
	public ArrayList<String> getEventTypes() {
		return eventTypes;
	}
	
}
