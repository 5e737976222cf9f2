/*
 * Maps an XML result whose optional events element holds an optional totalEvents integer, which
 * stays 0 when absent.
 */
package com.welriro.videocloudsdk.eventmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result")
class GetEventCountByDeviceResponse {

	@Element(name = "events", required = false)
	private Events events = new Events();

	public Events getEvents() {
		return events;
	}

	static class Events {

		@Element(name = "totalEvents", required = false)
		private int totalEvents;

		public int getTotalEvents() {
			return totalEvents;
		}
	}
}
