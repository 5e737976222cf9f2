/*
 * Holds one device's subscription details: plan, dates, storage and event limits, price and
 * feature flags, exposed through getters and setters. Only deviceId and subscriptionPlan carry
 * Simple XML annotations under the deviceSubscription root, and both are optional, so either may
 * be missing from the XML. The other fields are plain Java state set through the setters. Dates
 * and price are kept as unparsed strings.
 */
package com.welriro.videocloudsdk.datamodels;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "deviceSubscription")
public class IVDeviceSubscription {
    /**
     * required=false lets a deviceSubscription element without deviceId still map, leaving this
     * field null.
     */
    @Element(name = "deviceId", required = false)
    private String deviceId;
    /**
     * The date fields are stored as given, with no parsing or format check.
     */
    private String activationDate;
    private String expiryDate;
    private String billingCycleEndDate;
    /**
     * Primitive fields default to false or 0 until a setter runs, so an unset limit reads as 0,
     * not as unknown.
     */
    private boolean isDowngraded;
    private String downgradesAt;
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    private String downgradedToPlan;
    private String store;
    /**
     * Optional like deviceId; a missing element leaves the plan null.
     */
    @Element(name = "subscriptionPlan", required = false)
    private String subscriptionPlan;
    /**
     * Stored as a float while maxSpaceLimit is an int, so fractional used space can be compared
     * against a whole-number limit.
     */
    private float usedSpaceLimit;
    private int noOfMarkedEvents;
    private int maxStorageDays;
    private int maxSpaceLimit;
    private String pricePerMonth;
    private boolean faceRecognition;
    private boolean continuousRecording;
    private int maxNoOfMarkedEvents;

    public int getMaxSpaceLimit() {
        return maxSpaceLimit;
    }

    public void setMaxSpaceLimit(int maxSpaceLimit) {
        this.maxSpaceLimit = maxSpaceLimit;
    }

    public String getPricePerMonth() {
        return pricePerMonth;
    }

    public void setPricePerMonth(String pricePerMonth) {
        this.pricePerMonth = pricePerMonth;
    }

    public int getMaxNoOfMarkedEvents() {
        return maxNoOfMarkedEvents;
    }

    public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
        this.maxNoOfMarkedEvents = maxNoOfMarkedEvents;
    }

    public String getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setSubscriptionPlan(String subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    public float getUsedSpaceLimit() {
        return usedSpaceLimit;
    }

    public void setUsedSpaceLimit(float _usedSpaceLimit) {
        this.usedSpaceLimit = _usedSpaceLimit;
    }

    public int getNoOfMarkedEvents() {
        return noOfMarkedEvents;
    }

    public void setNoOfMarkedEvents(int noOfMarkedEvents) {
        this.noOfMarkedEvents = noOfMarkedEvents;
    }

    public int getMaxStorageDays() {
        return maxStorageDays;
    }

    public void setMaxStorageDays(int _maxStorageDays) {
        this.maxStorageDays = _maxStorageDays;
    }

    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    /**
     * Writes the same field as setFaceRecognition, so either setter name has the same effect.
     */
    public void setIsFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public boolean isContinuousRecording() {
        return continuousRecording;
    }

    /**
     * Writes the same field as setContinuousRecording; the two setters are interchangeable.
     */
    public void setIsContinuousRecording(boolean _continuousRecording) {
        this.continuousRecording = _continuousRecording;
    }

    public boolean isDowngraded() {
        return isDowngraded;
    }

    public void setDowngraded(boolean isDowngraded) {
        this.isDowngraded = isDowngraded;
    }

    public String getDowngradesAt() {
        return downgradesAt;
    }

    public void setDowngradesAt(String downgradesAt) {
        this.downgradesAt = downgradesAt;
    }

    public String getDowngradedToPlan() {
        return downgradedToPlan;
    }

    public void setDowngradedToPlan(String downgradedToPlan) {
        this.downgradedToPlan = downgradedToPlan;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setContinuousRecording(boolean continuousRecording) {
        this.continuousRecording = continuousRecording;
    }

    public String getBillingCycleEndDate() {
        return billingCycleEndDate;
    }

    public void setBillingCycleEndDate(String billingCycleEndDate) {
        this.billingCycleEndDate = billingCycleEndDate;
    }
}
