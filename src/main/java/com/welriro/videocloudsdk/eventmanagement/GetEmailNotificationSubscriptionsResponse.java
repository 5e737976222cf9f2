/*
 * Maps the XML reply listing email notification subscriptions. Each entry holds an application
 * name, an email and a device, and each device holds an id and repeated eventType elements. All
 * elements are optional, and the list and device fields start non-null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "notificationSubscriptions")
class GetEmailNotificationSubscriptionsResponse {

	/**
	 * Inline, so each subscription entry sits directly under the root.
	 */
	@ElementList(inline = true, required = false)
	private ArrayList<NotificationSubscription> subscriptions = new ArrayList<NotificationSubscription>();
	
	public ArrayList<NotificationSubscription> getSubscriptions() {
		return subscriptions;
	}

	static class NotificationSubscription {
		
		@Element(name = "applicationName", required = false)
		private String applicationName;
		
		@Element(name = "email", required = false)
		private String email;
		
		@Element(name = "device", required = false)
		private Device device = new Device();
		
		/**
		 * Read by no code in this package; GetEmailNotificationSubscriptions uses only the
		 * application name and device.
		 */
		public String getEmail() {
			return StringUtils.trimValue(email);
		}

		public String getApplicationName() {
			return StringUtils.trimValue(applicationName);
		}
		
		public Device getDevice() {
			return device;
		}
		
		static class Device {
			@Element(name = "id", required = false)
			private String id;
			
			/**
			 * Each eventType element directly under device becomes one string in this list.
			 */
			@ElementList(entry = "eventType", inline = true, required = false)
			private ArrayList<String> eventTypes = new ArrayList<String>();

			public String getId() {
				return StringUtils.trimValue(id);
			}

			public ArrayList<String> getEventTypes() {
				return eventTypes;
			}
		}
		
	}
}
