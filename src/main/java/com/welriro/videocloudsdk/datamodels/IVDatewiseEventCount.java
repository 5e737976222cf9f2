package com.welriro.videocloudsdk.datamodels;

/**
 * Number of events on one date, as returned by the date-wise event count request.
 */
public class IVDatewiseEventCount {

	private String date;
	private int count;

	/**
	 * date is kept as a string and is not parsed here.
	 */
	public IVDatewiseEventCount(String date, int count) {
		this.date = date;
		this.count = count;
	}

	public String getDate() {
		return date;
	}
	public int getCount() {
		return count;
	}
}
