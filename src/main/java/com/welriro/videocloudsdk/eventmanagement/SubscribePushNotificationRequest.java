/*
 * Describes the XML body for a push subscription: a required customer id, one device element per
 * camera with its event types, and a mobiles element listing the phones to notify. The constructor
 * creates the device list and the mobiles holder empty. Callers fill them through getDevices and
 * getMobiles().addMobile without null checks.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="notificationSubscription")
class SubscribePushNotificationRequest {

    @Element(name = "customerId", required = true)
    private String customerId;

    /**
     * Inline, so device elements appear directly under the root with no wrapper element.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<Device> devices;

    /**
     * Optional, but it stays non-null unless setMobiles is given null, because the constructor
     * creates it.
     */
    @Element(name = "mobiles", required = false)
    private Mobiles mobiles;

    public SubscribePushNotificationRequest(){
        devices = new ArrayList<Device>();
        mobiles = new Mobiles();
    }

    static class Device{

        @Element(name= "id", required = false)
        private String id;

        @ElementList(entry = "eventType", inline = true)
        private ArrayList<String> eventType;

        public Device(){
            eventType = new ArrayList<String>();
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setEventType(ArrayList<String> eventType) {
            this.eventType = eventType;
        }
    }

    static class Mobiles{

        /**
         * Inline, so each mobile element sits directly inside the mobiles element.
         */
        @ElementList(inline = true, required = false)
        private ArrayList<Mobile> mobiles;

        public Mobiles(){
            mobiles = new ArrayList<Mobile>();
        }

        static class Mobile{

            @Element(name = "id", required = false)
            private String id;

            @Element(name = "token", required = false)
            private String token;

            @Element(name = "type", required = false)
            private String type;

            /**
             * The only element in Mobile without required set to false, so it must hold a value
             * when written; the constructor supplies one.
             */
            @Element(name = "tokenType")
            private String tokenType;

            /**
             * These defaults hold unless setType or setTokenType changes them.
             */
            public Mobile(){
                type = "android";
                tokenType = "FCM";
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTokenType(String tokenType) {
                this.tokenType = tokenType;
            }
        }

        /**
         * Replaces the list that addMobile appends to.
         */
        public void setMobiles(ArrayList<Mobile> mobiles) {
            this.mobiles = mobiles;
        }

        public ArrayList<Mobile> getMobiles() {
            return mobiles;
        }

        public void addMobile(Mobile mobile) {
            this.mobiles.add(mobile);
        }
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    public void setMobiles(Mobiles mobiles) {
        this.mobiles = mobiles;
    }

    public Mobiles getMobiles() {
        return mobiles;
    }
}
