/*
 * Simple XML model of the body sent to share a device: a "request" root with an email, an optional
 * first and last name, and one "permission" element per granted right. Permissions are collected
 * either by the provide methods, which append fixed tokens, or by setPermission, which swaps out
 * the whole list.
 */
package com.welriro.videocloudsdk.devicemanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name="request")
class ShareDeviceRequest {
	
	@Element (name="email", required=true)
	private String email; 
	
	@Element (name="firstName", required=false)
	private String firstName;
	
	@Element (name="lastName", required=false)
	private String lastName;
	
	// Inline means there is no wrapper element: ["getConfig","eventView"] serializes as
	// <permission>getConfig</permission><permission>eventView</permission> directly under
	// <request>.
	@ElementList(entry = "permission", inline = true)
	private ArrayList<String> permission;
	
	public ShareDeviceRequest() {
		permission = new ArrayList<String>();
	}

	// Each provide method appends its token only when enabled is true. False leaves the list
	// unchanged, and calling twice with true adds the token twice.
	public void provideLiveViewAndControl (boolean enabled ) {
		if (enabled) {
			permission.add("liveViewAndControl");
		}
	}
	
	public void provideGetConfig (boolean enabled ) {
		if (enabled) {
			permission.add("getConfig");
		}
	}
	
	public void provideUpdateConfig (boolean enabled ) {
		if (enabled) {
			permission.add("updateConfig");
		}
	}

	public void provideGetMetadata (boolean enabled ) {
		if (enabled) {
			permission.add("getMetadata");
		}
	}
	
	public void provideUpdateMetadata (boolean enabled ) {
		if (enabled) {
			permission.add("updateMetadata");
		}
	}

	public void provideGetDeviceDetails (boolean enabled ) {
		if (enabled) {
			permission.add("getDeviceDetails");
		}
	}
	
	public void provideRemoveDevice (boolean enabled ) {
		if (enabled) {
			permission.add("removeDevice");
		}
	}
	
	public void provideShareDevice (boolean enabled ) {
		if (enabled) {
			permission.add("shareDevice");
		}
	}
	
	public void provideEventView (boolean enabled ) {
		if (enabled) {
			permission.add("eventView");
		}
	}
	
	public void provideEventSave (boolean enabled ) {
		if (enabled) {
			permission.add("eventSave");
		}
	}
	
	// The token written is "eventUnsave", with a lowercase s.
	public void provideEventUnSave (boolean enabled ) {
		if (enabled) {
			permission.add("eventUnsave");
		}
	}

	public void provideEventDelete (boolean enabled ) {
		if (enabled) {
			permission.add("eventDelete");
		}
	}
	
	public void provideShareCRS (boolean enabled ) {
		if (enabled) {
			permission.add("shareCRS");
		}
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public ArrayList<String> getPermission() {
		return permission;
	}

	// Replaces the list itself, so tokens added earlier by provide methods are dropped and later
	// ones are appended to the caller's list.
	public void setPermission(ArrayList<String> permission) {
		this.permission = permission;
	}

}
