/*
 * Groups unknown faces under an integer id; the list is held by reference, not copied.
 */
package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

public class IVUnknownGroup {

	private int groupId;
	private ArrayList<IVUnknownFace> faces;

	/**
	 * Leaves faces null until setFaces is called.
	 */
	public IVUnknownGroup(int groupId) {
		this.groupId = groupId;
	}

	public IVUnknownGroup(int groupId, ArrayList<IVUnknownFace> faces) {
		this.groupId = groupId;
		this.faces = faces;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public ArrayList<IVUnknownFace> getFaces() {
		return faces;
	}

	public void setFaces(ArrayList<IVUnknownFace> faces) {
		this.faces = faces;
	}
	
}
