/*
 * Maps an XML reply whose root element is app onto four string fields, which GetAppVersion copies
 * into an IVAppVersionDetails. Only packageName must be present; date, version and requirement may
 * be missing without failing the read. Every getter passes its value through StringUtils.trimValue
 * before returning it.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "app")
class GetAppVersionResponse {

	// Tag Variables
	@Element(name = "packageName", required = true)
	private String packageName;

	@Element(name = "date", required = false)
	private String date;

	@Element(name = "version", required = false)
	private String version;

	@Element(name = "requirement", required = false)
	private String requirement;

	// Getter Methods
	public String getPackageName() {
		return StringUtils.trimValue(packageName);
	}

	public String getDate() {
		return StringUtils.trimValue(date);
	}

	public String getVersion() {
		return StringUtils.trimValue(version);
	}

	public String getRequirement() {
		return StringUtils.trimValue(requirement);
	}

}
