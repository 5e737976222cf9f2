/*
 * Maps the customer XML reply that GetCustomerDetails reads, including a nested metadata element
 * held in the static MetaData class. Only id is required, so a reply without it fails to read. The
 * top-level getters trim their values through StringUtils.trimValue.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "customer")
class GetCustomerDetailsResponse {

	// Tag Variables
	@Element(name = "id", required = true)
	private String id;

	@Element(name = "name", required = false)
	private String name;

	@Element(name = "lastName", required = false)
	private String lastName;

	@Element(name = "email", required = false)
	private String email;

	@Element(name = "verified", required = false)
	private String verified;

	@Element(name = "country", required = false)
	private String country;

	@Element(name = "image", required = false)
	private String image;

	/**
	 * Starts as an empty MetaData instance, so getMetaData has an object to return before any
	 * reading has taken place.
	 */
	@Element(name = "metadata", required = false)
	private MetaData metaData = new MetaData();

	// Getter Methods
	public String getId() {
		return StringUtils.trimValue(id);
	}

	public String getName() {
		return StringUtils.trimValue(name);
	}

	public String getLastName() {
		return StringUtils.trimValue(lastName);
	}

	public String getEmail() {
		return StringUtils.trimValue(email);
	}

	public String getVerified() {
		return StringUtils.trimValue(verified);
	}

	public String getCountry() {
		return StringUtils.trimValue(country);
	}

	public String getImage() {
		return StringUtils.trimValue(image);
	}

	public MetaData getMetaData() {
		return metaData;
	}


	/**
	 * Only getCountry trims its value here. getStripe_id and getIsFRCust return raw values, so
	 * callers must handle whitespace or null themselves, as GetCustomerDetails does for isFRCust.
	 */
	static class MetaData{
		// Tag Variables
		@Element(name = "isFRCust", required = false)
		private String isFRCust;

		@Element(name = "country", required = false)
		private String country;

		@Element(name = "stripe_id", required = false)
		private String stripe_id;

		public String getStripe_id() {
			return stripe_id;
		}

		public String getIsFRCust() {
			return isFRCust;
		}

		public String getCountry(){
			return StringUtils.trimValue(country);
		}

	}
}
