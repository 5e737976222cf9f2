package com.welriro.videocloudsdk.datamodels;

/**
 * Time window for a timeline query. The limit stays 0 unless it is set.
 */
public class IVTimelineRecord {

	private int limit;
	private String startTime;
	private String endTime;

	public IVTimelineRecord(String st, String et) {
		startTime = st;
		endTime = et;
	}

	/**
	 * This will get the maximum records to be fetched.
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * This will set the maximum records to be returned from VCS.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getStartTime() {
		// Collapses one pass of double spaces, so "a  b" becomes "a b", while "a    b" becomes "a
		// b". The field is rewritten in place, and a null start time throws.
		startTime = startTime.replace("  ", " ");
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		// Same single-pass collapse and in-place rewrite as the start time.
		endTime = endTime.replace("  ", " ");
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
