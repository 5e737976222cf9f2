/*
 * Simple XML mapping for the deviceSubscription reply read by GetSubscriptionDetailsForDevice.
 * Every element is optional: a missing string stays null, a missing number stays 0 and a missing
 * boolean stays false. The nested Subscriptionrules and Rule classes hold the key/value rule list,
 * which the caller turns into feature flags. Only the getters are public; the serializer fills the
 * private fields directly.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This class is used to deserialize a getSubscriptionDetailsForDevice API response
 *
 */
@Root(name = "deviceSubscription")
class GetSubscriptionDetailsForDeviceResponse
{
    @Element(required = false, name = "activationDate")
    private String activationDate;

    @Element(required = false, name = "deviceId")
    private String deviceId;

    @Element(required = false, name = "expiryDate")
    private String expiryDate;

    /**
     * The caller does not read this element: max storage days come from the MAX-STORAGE-DAYS rule
     * instead.
     */
    @Element(required = false, name = "maxStorageDays")
    private int maxStorageDays;

    @Element(required = false, name = "markToSave")
    private int markToSave;

    @Element(required = false, name = "markToSaveUsed")
    private int markToSaveUsed;

    @Element(required = false, name = "maxDataToStore")
    private int maxDataToStore;

    @Element(required = false, name = "continuousRecording")
    private boolean continuousRecording;

    @Element(required = false, name = "subscriptionPlan")
    private String subscriptionPlan;

    @Element(required = false, name = "viewPeriod")
    private String viewPeriod;

    @Element(required = false, name = "totalDataLimitUsed")
    private int totalDataLimitUsed;

    @Element(required = false, name = "subscriptionId")
    private String subscriptionId;

    @Element(required = false, name = "productId")
    private String productId;

    @Element(required = false, name = "receiptData")
    private String receiptData;

    @Element(required = false, name = "store")
    private String store;

    @Element(required = false, name = "deviceCustomerId")
    private String deviceCustomerId;

    /**
     * The element name is matched case-sensitively, so the capital S must appear in the XML as
     * well. The field shares its name with its type.
     */
    @Element(required = false, name = "Subscriptionrules")
    private Subscriptionrules Subscriptionrules;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public int getMaxDataToStore() {
        return maxDataToStore;
    }

    public int getMaxStorageDays() {
        return maxStorageDays;
    }

    public int getMarkToSave() {
        return markToSave;
    }

    public int getMarkToSaveUsed() {
        return markToSaveUsed;
    }

    public String getViewPeriod() {
        return viewPeriod;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeviceCustomerId() {
        return deviceCustomerId;
    }

    public String getStore() {
        return store;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public Subscriptionrules getSubscriptionrules() {
        return Subscriptionrules;
    }

    /**
     * Because the list is inline, the rule elements sit directly inside Subscriptionrules with no
     * wrapper element. When there are none, rules stays null.
     */
    static class Subscriptionrules {
        @ElementList(required = false, inline = true)
        private ArrayList<Rule> rules;

        public ArrayList<Rule> getRules() {
            return rules;
        }

        @Element(required = false, name = "rule")
        static class Rule {
            /**
             * Both rule fields are optional and stay null when absent.
             * GetSubscriptionDetailsForDevice calls equalsIgnoreCase on them, so a null key ends
             * that parse with error -4.
             */
            @Element(required = false, name = "rulekey")
            private String rulekey;

            @Element(required = false, name = "rulevalue")
            private String rulevalue;

            public String getRulekey() {
                return rulekey;
            }

            public String getRulevalue() {
                return rulevalue;
            }
        }
    }
}
