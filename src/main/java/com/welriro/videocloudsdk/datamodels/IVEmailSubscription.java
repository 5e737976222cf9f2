/*
 * Pairs a camera id with a list of event type names; the list is stored by reference, so the
 * getter hands back the caller's own list.
 */
package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

public class IVEmailSubscription {
	
	private String cameraId;
	private ArrayList<String> eventTypes;
	
	public IVEmailSubscription(String camId, ArrayList<String> events) {
		cameraId = camId;
		eventTypes = events;
	}
	
	public String getCameraId() {
		return cameraId;
	}
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
	public ArrayList<String> getEventTypes() {
		return eventTypes;
	}
	public void setEventTypes(ArrayList<String> eventTypes) {
		this.eventTypes = eventTypes;
	}
	
}
