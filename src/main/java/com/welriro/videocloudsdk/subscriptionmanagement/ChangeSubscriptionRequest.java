/*
 * Models the XML body that ChangeDeviceSubscrption sends, with root element subscription; the
 * Simple XML annotations map each field to a named child element. Every value is a String, so
 * callers convert booleans and numbers before setting them.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "subscription")
class ChangeSubscriptionRequest {

    /**
     * Optional elements such as this one may stay null and are then left out of the XML.
     */
    @Element(name = "useSandbox", required = false)
    private String useSandbox;

    @Element(name = "addonperiod", required = false)
    private String addonperiod;

    @Element(name = "consumable", required = false)
    private String consumable;

    /**
     * customerId, receiptData, receiptFrom and productId are marked required, so each needs a
     * value before the object is serialized.
     */
    @Element(name = "customerId", required = true)
    private String customerId;

    @Element(name = "receiptMetaData", required = false)
    private String receiptMetaData;

    @Element(name = "receiptData", required = true)
    private String receiptData;

    /**
     * Starts as the fixed value WEBSTORE, so it is sent even when no setter is called;
     * setReceiptFrom replaces it.
     */
    @Element(name = "receiptFrom", required = true)
    private String receiptFrom = "WEBSTORE";

    @Element(name = "productId", required = true)
    private String productId;

    public String getUseSandbox() {
        return useSandbox;
    }

    public void setUseSandbox(String useSandbox) {
        this.useSandbox = useSandbox;
    }

    public String getAddonperiod() {
        return addonperiod;
    }

    public void setAddonperiod(String addonperiod) {
        this.addonperiod = addonperiod;
    }

    public String getConsumable() {
        return consumable;
    }

    public void setConsumable(String consumable) {
        this.consumable = consumable;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getReceiptMetaData() {
        return receiptMetaData;
    }

    public void setReceiptMetaData(String receiptMetaData) {
        this.receiptMetaData = receiptMetaData;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public String getReceiptFrom() {
        return receiptFrom;
    }

    public void setReceiptFrom(String receiptFrom) {
        this.receiptFrom = receiptFrom;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
