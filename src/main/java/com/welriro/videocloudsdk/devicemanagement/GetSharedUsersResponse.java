/*
 * Simple XML model of a "response" element whose repeated "shared-with-id" children, which have no
 * wrapping element, are read into a list of strings.
 */
package com.welriro.videocloudsdk.devicemanagement;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="response")
class GetSharedUsersResponse {
	
	@ElementList(entry="shared-with-id", inline=true)
	private ArrayList<String> sharedUsers;
	
	public GetSharedUsersResponse () {
		sharedUsers = new ArrayList<String>();
	}
	
	public ArrayList<String> getSharedUsers() {
		return sharedUsers;
	}

}
