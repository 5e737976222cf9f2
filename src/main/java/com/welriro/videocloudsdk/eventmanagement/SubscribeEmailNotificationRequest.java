/*
 * Describes the XML body for an email subscription: the application name and customer id, both
 * required, followed by one device element per camera. Each device holds its id and one eventType
 * element per event type. Devices are collected by adding to the list returned by getDevices,
 * which the constructor creates empty.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="notificationSubscription")
class SubscribeEmailNotificationRequest {

    @Element(name= "applicationName", required = true)
    private String applicationName;

    @Element(name = "customerId", required = true)
    private String customerId;

    /**
     * Inline, so device elements sit directly under the root with no wrapping list element.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<Device> devices;

    public SubscribeEmailNotificationRequest(){
        devices = new ArrayList<Device>();
    }

    static class Device{

        @Element(name= "id", required = false)
        private String id;

        /**
         * Inline with entry name eventType, so a list of two types yields two sibling eventType
         * elements inside the device.
         */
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

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }
}
