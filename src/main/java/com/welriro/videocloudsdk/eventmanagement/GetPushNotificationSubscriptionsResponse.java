/*
 * Maps the subscription XML reply with Simple XML annotations: the notificationSubscriptions root
 * holds Mobile entries, and each of those holds its own Device entries. Every element is optional,
 * so absent strings and lists stay null and an absent isActive stays false. getMobileById searches
 * the parsed list.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *
 * Class for parsing Get subscription details response body
 *
 */

@Root(name="notificationSubscriptions")
class GetPushNotificationSubscriptionsResponse
{
    /**
     * inline means the Mobile entries sit directly under the root, with no wrapping list element.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<Mobile> mobiles;

    static class Mobile
    {
        @Element(name="mobileId", required = false)
        private String mobileId;

        @Element(name="token", required = false)
        private String token;

        @Element(name="mobileType", required = false)
        private String type;

        @ElementList(inline = true, required = false)
        private ArrayList<Device> devices;

        @Element(name="isActive", required = false)
        private boolean isActive;

        public String getMobileId() {
            return mobileId;
        }

        public String getType() {
            return type;
        }

        public String getToken() {
            return token;
        }

        public ArrayList<Device> getDevices() {
            return devices;
        }

        public boolean isActive() {
            return isActive;
        }

        static class Device
        {
            @Element(name="id", required = false)
            private String id;

            /**
             * Each event type is a repeated eventType element placed directly inside its device
             * element.
             */
            @ElementList(entry = "eventType", inline = true, required = false)
            private ArrayList<String> eventTypes;

            public String getId() {
                return id;
            }

            public ArrayList<String> getEventTypes() {
                return eventTypes;
            }
        }
    }

    public ArrayList<Mobile> getMobiles() {
        return mobiles;
    }

    /**
     * Returns the first mobile in document order whose id equals id. It returns null when the list
     * is absent or nothing matches, and a null id never matches.
     */
    public Mobile getMobileById(String id)
    {
        if(mobiles != null)
        {
            for(Mobile mobile : mobiles)
            {
                // A mobile without a mobileId element is skipped because getMobileId returns
                // null.
                if(mobile.getMobileId() != null && mobile.getMobileId().equals(id))
                {
                    return mobile;
                }
            }
        }

        return null;
    }
}
