/*
 * Maps the XML reply for datewise counts: a result root holding events, which holds totalEvents
 * and a counts element. Inside counts sit repeated entries, each with a date and a value. Every
 * element is optional, and the nested objects start non-null, so an absent element can leave the
 * empty initial value in place.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "result")
class GetDatewiseEventCountResponse {

	@Element(name = "events", required = false)
	private Events events = new Events();

	public Events getEvents() {
		return events;
	}

	static class Events {

		@Element(name = "totalEvents", required = false)
		private int totalEvents;

		@Element(name = "counts", required = false)
		private Counts counts = new Counts();

		public int getTotalEvents() {
			return totalEvents;
		}

		public Counts getCounts() {
			return counts;
		}

		static class Counts {
			/**
			 * Inline, so the count entries sit directly under counts with no extra wrapper.
			 */
			@ElementList(inline = true, required = false)
			private ArrayList<Count> counts = new ArrayList<Count>();

			public ArrayList<Count> getCounts() {
				return counts;
			}

			static class Count {
				@Element(name = "date", required = false)
				private String date;

				@Element(name = "value", required = false)
				private String value;

				public String getDate() {
					return StringUtils.trimValue(date);
				}

				/**
				 * Kept as text; GetDatewiseEventCount converts it with Integer.parseInt.
				 */
				public String getValue() {
					return StringUtils.trimValue(value);
				}
			}
		}
	}
}
