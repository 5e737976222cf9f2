/*
 * Holds one billing history row as four plain fields with getters and setters; nothing is checked
 * or derived, so an unset string stays null and an unset amount stays 0.0.
 */
package com.welriro.swanncloud.model;

/**
 * One billing history row: the camera, a formatted date, a readable detail and the amount paid.
 */
public class Transaction {
    private String cameraId;
    private String date;
    private String billingsDetail;
    /**
     * Kept as a double, so sums of several amounts can carry binary rounding and should be
     * formatted before they are shown.
     */
    private double transactionAmount;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBillingsDetail() {
        return billingsDetail;
    }

    public void setBillingsDetail(String billingsDetail) {
        this.billingsDetail = billingsDetail;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
