/*
 * JSON-mapped holder for the list of billing transactions returned by GetTransactionHistory. Each
 * Transaction carries a camera id, a date, amounts, a plan name and a billing reason.
 * getAmount_paid scales the stored amount down by 100, while subtotal is returned as stored.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is holding billing events
 */
public class GetTransactionHistoryResponse {
    /**
     * The list starts empty, so getList returns an empty list rather than null when nothing has
     * been set.
     */
    private ArrayList<Transaction> list = new ArrayList<Transaction>();

    public GetTransactionHistoryResponse()
    {

    }

    public List<Transaction> getList() {
        return list;
    }

    public void setList(List<Transaction> list) {
        // The cast requires an ArrayList; any other List implementation throws ClassCastException.
        // A null argument is stored as null.
        this.list = (ArrayList<Transaction>)list;
    }

    public class Transaction
    {
        private String cameraId;

        /**
         * A raw number copied as-is; the class does not convert it to a Date.
         */
        private long date;
        private double amount_paid;
        private double subtotal;

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        String planName;

        /**
         * Stored and returned unscaled, unlike amount_paid.
         */
        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public String getBilling_reason() {
            return billing_reason;
        }


        public void setBilling_reason(String billing_reason) {
            this.billing_reason = billing_reason;
        }


        String billing_reason;

        public Transaction()
        {
        }

        public double getSubtotal() {
            return subtotal;
        }
        public double getAmount_paid() {
            // The stored value is divided by 100 on each read, so 1999 is returned as 19.99. The
            // setter stores its argument undivided, so the value it takes is on the same scale as
            // the stored one.
            return amount_paid/100;
        }

        public void setAmount_paid(double amount_paid) {
            this.amount_paid = amount_paid;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getCameraId() {
            return cameraId;
        }

        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }
    }
}
