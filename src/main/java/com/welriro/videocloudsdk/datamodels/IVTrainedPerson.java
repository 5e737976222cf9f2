package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * A person known to face recognition, filled by Gson from the trained persons reply; field names
 * are the JSON keys.
 */
public class IVTrainedPerson {

	private String personId;
	private String firstName;
	private String lastName;
	/**
	 * Stays null, not empty, when the reply has no faces key.
	 */
	private ArrayList<IVFaceDetails> faces;

	public String getPersonId() {
		return personId;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public ArrayList<IVFaceDetails> getFaces() {
		return faces;
	}
}
