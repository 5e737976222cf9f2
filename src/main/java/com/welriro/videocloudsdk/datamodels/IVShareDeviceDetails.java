package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * The person a device is shared with and the permissions granted to them. The permission list
 * holds the wire names (for example "liveViewAndControl") and is stored as passed in, not copied.
 */
public class IVShareDeviceDetails {

	private String email;
	private String firstName;
	private String lastName;
	private ArrayList<String> permission;

	/**
	 * Values are stored as given. The permission names are not checked against any known set.
	 */
	public IVShareDeviceDetails(String email, String firstName, String lastName, ArrayList<String> permission) {
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
		this.permission = permission;
	}

	public String getEmail() {
		return email;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	/**
	 * Returns the stored list, so a caller's changes reach this object.
	 */
	public ArrayList<String> getPermission() {
		return permission;
	}
}
