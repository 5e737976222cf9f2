/*
 * Mutable holder for the fields of one purchasable product, filled through setters and read
 * through getters. IVInAppProducts keeps these objects in a list and searches them by id, name or
 * subscription id.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVInAppProduct {
	private String id;
	private String name;
	private int maxSpaceLimit;
	private int maxNoOfMarkedEvents;
	private int viewPeriod;
	/**
	 * Kept as text rather than a number; stays "0.0" until setPricePerMonth runs, and
	 * IVInAppProducts.getProductPrice reads it back.
	 */
	private String pricePerMonth = "0.0";
	private String type;
	private int maxStorageTime;
	/**
	 * Null until setSubscriptionId is called; it is the key for
	 * IVInAppProducts.getInAppProductDetailsById.
	 */
	private String subscriptionId;
	/**
	 * Both feature flags start false and only change through their setters.
	 */
	private boolean isContinousRecordingSupported = false;
	private boolean isFRSupported = false;
	
	
	public String getSubscriptionId() {
		return subscriptionId;
	}
	public void setSubscriptionId(String subscrId) {
		subscriptionId = subscrId;
	}	
	public boolean isContinousRecordingSupported() {
		return isContinousRecordingSupported;
	}
	public void setContinousRecordingSupported(boolean isContinousRecordingSupported) {
		this.isContinousRecordingSupported = isContinousRecordingSupported;
	}
	public boolean isFRSupported() {
		return isFRSupported;
	}
	public void setFRSupported(boolean isFRSupported) {
		this.isFRSupported = isFRSupported;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMaxSpaceLimit() {
		return maxSpaceLimit;
	}
	public void setMaxSpaceLimit(int maxSpaceLimit) {
		this.maxSpaceLimit = maxSpaceLimit;
	}
	public float getViewPeriod() {
		return viewPeriod;
	}
	public void setViewPeriod(int viewPeriod) {
		this.viewPeriod = viewPeriod;
	}
	public int getMaxNoOfMarkedEvents() {
		return maxNoOfMarkedEvents;
	}
	public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
		this.maxNoOfMarkedEvents = maxNoOfMarkedEvents;
	}
	public int getMaxStorageTime() {
		return maxStorageTime;
	}
	public void setMaxStorageTime(int maxStorageTime) {
		this.maxStorageTime = maxStorageTime;
	}	
	public String getPricePerMonth() {
		return pricePerMonth;
	}
	public void setPricePerMonth(String pricePerMonth) {
		this.pricePerMonth = pricePerMonth;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}	
	
}
