/*
 * Maps an XML reply whose root element is customer onto name, last name, email and image strings
 * for GetCustomerDetailsByEmail. Every element is optional, so a missing one does not fail the
 * read. Each getter passes its value through StringUtils.trimValue before returning it.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "customer")
class GetCustomerDetailsByEmailResponse {

	// Tag Variables
	@Element(name = "name", required = false)
	private String name;

	@Element(name = "lastName", required = false)
	private String lastName;

	@Element(name = "email", required = false)
	private String email;

	@Element(name = "image", required = false)
	private String image;

	// Getter Methods
	public String getName() {
		return StringUtils.trimValue(name);
	}

	public String getLastName() {
		return StringUtils.trimValue(lastName);
	}

	public String getEmail() {
		return StringUtils.trimValue(email);
	}

	public String getImage() {
		return StringUtils.trimValue(image);
	}
}
