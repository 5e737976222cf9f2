package com.welriro.videocloudsdk.datamodels;

/**
 * Owner account found by an email lookup: name, last name, email and profile image, fixed when
 * constructed.
 */
public class IVCustomerDetailsByEmail {

	private String name;
	private String lastName;
	private String email;
	private String image;

	/**
	 * No setters, so the values stay as constructed. Nulls are stored as given.
	 */
	public IVCustomerDetailsByEmail(String name, String lastName, String email, String image) {
		this.name = name;
		this.lastName = lastName;
		this.email = email;
		this.image = image;
	}

	public String getName() {
		return name;
	}
	public String getLastName() {
		return lastName;
	}
	public String getEmail() {
		return email;
	}
	public String getImage() {
		return image;
	}
}
