package com.welriro.videocloudsdk.devicemanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The permissions granted on a shared device, sent as one element whose text separates the names
 * with a comma and a space, e.g. "liveViewAndControl, eventView".
 */
@Root(name="response")
class GetSharedDevicesPermissionListResponse {

	/**
	 * Optional, so a reply without the element parses with permissions null instead of failing.
	 */
	@Element(name="permissions", required=false)
	private String permissions;

	public String getPermissions() {
		return permissions;
	}
}
