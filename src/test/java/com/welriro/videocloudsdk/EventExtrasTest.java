/*
 * Checks the event queries beyond a plain list: counts per day for all cameras and for one camera,
 * the count on a single day, searches by date, camera and type, an event's video address, a video
 * summary, and e-mail subscriptions. Each test signs in, pairs cameras and seeds events with fixed
 * times on the local test server. It then compares the answers, read through SdkEvents by event-id
 * pairs, with counts worked out from those seeds. Failures are awaited with the ids swapped, and
 * their answers begin with the code and message.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVDatewiseEventCount;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Event counts per day, events by options, an event's video URL and video summaries through EventManagementFacade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventExtrasTest {

	private final EventManagementFacade vcs = EventManagementFacade.getInstance();

	/** "date=count" of each day of a count event's list. */
	@SuppressWarnings("unchecked")
	private static List<String> days(Object counts) {
		// Keeps the list order, so the assertions check that days come back oldest first as well
		// as their counts.
		List<String> out = new ArrayList<>();
		for (IVDatewiseEventCount c : (List<IVDatewiseEventCount>) counts)
			out.add(c.getDate() + "=" + c.getCount());
		return out;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eventsAreCountedPerDayAndFoundByOptions() throws Exception {
		SdkEvents.signIn();
		String a = SdkEvents.pairCamera(), b = SdkEvents.pairCamera();
		// Seeds three events: Motion on a on May 1, then Intrusion on a and Motion on b on May 2.
		// The variable first keeps the id of the first event.
		String first = SdkEvents.cameraEvent(a, "Motion", "2024-05-01T10:00:00Z");
		SdkEvents.cameraEvent(a, "Intrusion", "2024-05-02T11:00:00Z");
		SdkEvents.cameraEvent(b, "Motion", "2024-05-02T12:00:00Z");
		SdkEvents events = new SdkEvents(4);

		vcs.getDatewiseEventCount("2024-05-01", "00:00:00", "2024-05-03", "23:59:59", null, false);
		// Over all cameras, May 1 has one event and May 2 has two, the Intrusion on a and the
		// Motion on b. The per-day list sits at element 6 of the answer.
		assertEquals(Arrays.asList("2024-05-01=1", "2024-05-02=2"), days(((Vector<Object>) events.await(611, 612)).get(6)));
		vcs.getDatewiseEventCountForDevice(a, "2024-05-01", "00:00:00", "2024-05-03", "23:59:59", "Motion", false);
		Vector<Object> perDevice = (Vector<Object>) events.await(613, 614);
		assertEquals(a, perDevice.get(0));
		// For camera a and type Motion only May 1 counts, so May 2 drops out. Here the list is
		// element 7, with the device id first in the answer.
		assertEquals(Arrays.asList("2024-05-01=1"), days(perDevice.get(7)));
		vcs.getEventCountByDateForDevice(a, "2024-05-02");
		// On May 2 camera a has only its Intrusion event, and this count takes no type, so the
		// answer is 1.
		assertEquals(Arrays.asList(a, "2024-05-02", 1), events.await(655, 656));

		vcs.getEventsByOptions(0, 10, "2024-05-01", "00:00:00", "2024-05-03", "23:59:59", a, "Motion", null, null, null);
		String found = (String) ((Vector<Object>) events.await(661, 662)).get(1);
		// Camera a with type Motion matches exactly one event, the one seeded first.
		assertTrue(found.contains("<totalEvents>1</totalEvents>") && found.contains(first));
		// The shorter overload passes no camera or type, and all of May 2 holds both cameras'
		// events, so the total is 2.
		vcs.getEventsByOptions(0, 10, "2024-05-02", "00:00:00", "2024-05-02", null, null);
		assertTrue(((String) ((Vector<Object>) events.await(661, 662)).get(1)).contains("<totalEvents>2</totalEvents>"));

		vcs.getEventUrl(first, a, 5);
		// The address is the local server base, then mp/event, the event id and video.m3u8.
		assertEquals(Arrays.asList(first, "http://127.0.0.1:18080/mp/event/" + first + "/video.m3u8"), events.await(657, 658));
		vcs.getVideoSummary(a, "2024-05-01 10:00:00", "2024-05-01 11:00:00");
		assertEquals(a, ((Vector<Object>) events.await(659, 660)).get(0));
		events.close();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eMailSubscriptionsAreDroppedByCameraAndType() throws Exception {
		SdkEvents.signIn();
		String a = SdkEvents.pairCamera(), b = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(4);
		// Subscribes camera a to Motion and Camera Tampered, and camera b to Motion.
		vcs.subscribeEmailNotification("app", new ArrayList<>(Arrays.asList(
				new IVEventSubscriptionDetails(a, new ArrayList<>(Arrays.asList("Motion", "Camera Tampered"))),
				new IVEventSubscriptionDetails(b, new ArrayList<>(Arrays.asList("Motion"))))));
		events.await(639, 640);

		// Dropping one type from camera a leaves its Motion subscription in place.
		vcs.unsubscribeEmailNotification(a, "Camera Tampered");
		events.await(641, 642);
		vcs.getEmailNotificationSubscriptions("app");
		List<String> left = new ArrayList<>();
		for (IVEmailSubscription sub : (List<IVEmailSubscription>) events.await(649, 650))
			left.add(sub.getCameraId() + "=" + sub.getEventTypes());
		// Each subscription prints as cameraId=[types], using the list's toString form.
		assertEquals(Arrays.asList(a + "=[Motion]", b + "=[Motion]"), left);
		// The single-argument form drops every type of camera b, so only a remains.
		vcs.unsubscribeEmailNotification(b);
		events.await(641, 642);
		vcs.getEmailNotificationSubscriptions("app");
		assertEquals(a, ((List<IVEmailSubscription>) events.await(649, 650)).get(0).getCameraId());
		events.close();
	}

	@Test
	public void mistakesAreReported() throws Exception {
		SdkEvents.signIn();
		String a = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(4);
		vcs.getVideoSummary(a, "2024-05-01 11:00:00", "2024-05-01 10:00:00");
		// An end time before the start time is refused with 400, the message and the camera id.
		assertEquals(Arrays.asList(400, "endTime is before startTime", a), events.await(660, 659));
		vcs.getEventUrl("nosuchevent", a, 5);
		assertEquals(Arrays.asList(404, "request url not exist", "nosuchevent"), events.await(658, 657));
		vcs.getDatewiseEventCountForDevice("STANDIN-OTHER", "2024-05-01", "00:00:00", "2024-05-03", "23:59:59", null, false);
		// The failure answer carries more than these three elements, so only the first three are
		// compared.
		assertEquals(Arrays.asList(404, "request url not exist", "STANDIN-OTHER"), ((Vector<?>) events.await(614, 613)).subList(0, 3));
		events.close();
	}
}
