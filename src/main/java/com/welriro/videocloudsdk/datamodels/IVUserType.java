/*
 * User roles; getStringForm returns each constant's own name as text.
 */
package com.welriro.videocloudsdk.datamodels;

public enum IVUserType {
	OWNER,
	SHAREDUSER,
	ALL;
	public static String getStringForm(IVUserType type) {
		switch(type) {
		case OWNER:
			return "OWNER";
		case SHAREDUSER:
			return "SHAREDUSER";
		case ALL:
			return "ALL";
		default:
			return null;
		}
	}
}
