/*
 * Stand-in for the vendor's video cloud servers: the event requests of the SDK's eventmanagement
 * (the event lists of GetEventsBase and its subclasses and of GetEvents, GetEventDetails,
 * GetEventUrl, ChangeEventState, the counts of GetEventCountBase, GetEventCountByDevice,
 * GetEventCountByDateForDevice and GetEventsCountForDateByDevice, GetVideoSummary, and the e-mail
 * and push notification subscriptions), served where the SDK sends them: events under /vcs/
 * (getVcsUrl), subscriptions under /ams/. Also the media server's images and event videos (/mp/):
 * the device preview image.jpg and, for each event, thumb.jpg, video.m3u8 (a playlist, as
 * ShareEventVideo reads it) and its one segment video.ts; the event files need no session, as the
 * app fetches thumbnails and videos with plain connections.
 * Event states: CREATED when made, SAVED / UNSAVED by ChangeEventState; DELETED removes the event.
 * The "month" path segment is not used to find an event. Admin endpoints:
 *   POST /stub/event?deviceId=ID&type=TYPE[&time=yyyy-MM-ddTHH:mm:ssZ][&duration=SECONDS]
 *     the camera ID reports an event of TYPE (e.g. Motion, Intrusion, Camera+Tampered; time:
 *     UTC, default now; duration default 10 s) with a thumbnail and a video on this server. The
 *     customers who see the device and subscribed to TYPE on it get an e-mail (GET /stub/mail)
 *     and, for each active mobile, a push (GET /stub/push). Answers the event id as plain text.
 *   GET /stub/push?token=TOKEN
 *     the pushes sent to the FCM token, oldest first, one a line, as tab-separated key=value
 *     fields: the data FCMIntentService reads (id, cameraName, eventEndpoint, eventTime,
 *     eventType).
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EventArea {

	public static class Event {
		public String id, deviceId, type, state = "CREATED", description, recordMode = "event";
		/** UTC seconds. */
		public long time;
		public int duration;
	}

	/** A mobile's push subscription: its token and the event types per device. */
	static class Mobile {
		String id, token, type;
		boolean active = true;
		final Map<String, List<String>> devices = new LinkedHashMap<>();
	}

	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);

	static void register(CloudServer s) {
		Store st = s.store;
		// E-mail subscriptions: customer id to application name to device to event types.
		Map<String, Map<String, Map<String, List<String>>>> emailSubs = new LinkedHashMap<>();
		// Push subscriptions: customer id to mobile id to mobile.
		Map<String, Map<String, Mobile>> pushSubs = new LinkedHashMap<>();
		List<String[]> pushes = new ArrayList<>();

		// Event lists (every GetEventsBase subclass and GetEvents): filtered, newest first, paged.
		s.route("GET", "/vcs/customer/{id}/event", r -> {
			Store.Customer c = r.customer(r.var("id"));
			List<Event> found = query(r, c);
			int count = number(r.query("count"), 10), page = Math.max(0, number(r.query("pageNo"), 0));
			StringBuilder sb = new StringBuilder("<result><events>").append(el("totalEvents", found.size()));
			for (int i = page * count; i < found.size() && i < (page + 1) * count; i++)
				sb.append(eventXml(s, found.get(i), c));
			return Reply.xml(sb.append("</events></result>").toString());
		});

		// Event counts (GetDatewiseEventCount, GetTodaysEventCount): the total and per UTC day.
		s.route("GET", "/vcs/customer/{id}/event/counts", r -> {
			List<Event> found = query(r, r.customer(r.var("id")));
			Map<String, Integer> perDay = new TreeMap<>();
			for (Event e : found)
				perDay.merge(DAY.format(Instant.ofEpochSecond(e.time)), 1, Integer::sum);
			StringBuilder sb = new StringBuilder("<result><events>").append(el("totalEvents", found.size())).append("<counts>");
			for (Map.Entry<String, Integer> d : perDay.entrySet())
				sb.append("<count>").append(el("date", d.getKey())).append(el("value", d.getValue())).append("</count>");
			return Reply.xml(sb.append("</counts></events></result>").toString());
		});

		// GetEventDetails, GetEventUrl
		s.route("GET", "/vcs/customer/{id}/device/{dev}/month/{month}/event/{eid}", r ->
				Reply.xml(eventXml(s, event(r, "eventView"), r.customer(r.var("id")))));

		// ChangeEventState: <event><state>SAVED|UNSAVED|DELETED</state></event>
		s.route("PUT", "/vcs/customer/{id}/device/{dev}/month/{month}/event/{eid}/state", r -> {
			String state = need(r.text("state"), "state");
			String permission = Map.of("SAVED", "eventSave", "UNSAVED", "eventUnsave", "DELETED", "eventDelete").get(state);
			if (permission == null)
				throw new Fail(400, "Invalid event state: " + state);
			Event e = event(r, permission);
			if (state.equals("DELETED"))
				st.events.remove(e.id);
			else
				e.state = state;
			return Reply.ok();
		});

		// GetVideoSummary: a summary of the device's video between two times is requested.
		s.route("POST", "/vcs/customer/{id}/device/{dev}/summary", r -> {
			DeviceArea.device(r, "eventView");
			long from = parseTime(need(r.text("startTime"), "startTime")), to = parseTime(need(r.text("endTime"), "endTime"));
			if (to < from)
				throw new Fail(400, "endTime is before startTime");
			return Reply.xml("<result>" + el("status", "success") + el("message", "Video summary requested") + "</result>");
		});

		// SubscribeEmailNotification: sets the event types of each device given, for the application.
		s.route("POST", "/ams/email/notification/subscription", r -> {
			Store.Customer c = r.customer(r.text("customerId"));
			Map<String, List<String>> app = emailSubs.computeIfAbsent(c.id, k -> new LinkedHashMap<>())
					.computeIfAbsent(need(r.text("applicationName"), "applicationName"), k -> new LinkedHashMap<>());
			app.putAll(devices(r, c));
			return Reply.ok();
		});

		// GetEmailNotificationSubscriptions: one entry per application and device.
		s.route("GET", "/ams/email/notification/subscription/{id}", r -> {
			Store.Customer c = r.customer(r.var("id"));
			StringBuilder sb = new StringBuilder("<notificationSubscriptions>");
			for (Map.Entry<String, Map<String, List<String>>> app : emailSubs.getOrDefault(c.id, Map.of()).entrySet())
				for (Map.Entry<String, List<String>> d : app.getValue().entrySet())
					sb.append("<notificationSubscription>").append(el("applicationName", app.getKey())).append(el("email", c.email))
							.append(deviceXml(d)).append("</notificationSubscription>");
			return Reply.xml(sb.append("</notificationSubscriptions>").toString());
		});

		// UnsubscribeEmailNotification: the customer's subscriptions, narrowed by deviceId and eventType.
		s.route("DELETE", "/ams/email/notification/subscription/{id}", r -> {
			Store.Customer c = r.customer(r.var("id"));
			for (Map<String, List<String>> app : emailSubs.getOrDefault(c.id, Map.of()).values())
				unsubscribe(app, r);
			return Reply.ok();
		});

		// SubscribePushNotification: registers the mobile's token and sets the event types of each
		// device given. sync (for all apps) is not used.
		s.route("POST", "/ams/notification/subscription", r -> {
			Store.Customer c = r.customer(r.text("customerId"));
			Map<String, String> m = r.leaves("mobile");
			Mobile mobile = pushSubs.computeIfAbsent(c.id, k -> new LinkedHashMap<>())
					.computeIfAbsent(need(m.get("id"), "mobile id"), k -> new Mobile());
			mobile.id = m.get("id");
			mobile.token = need(m.get("token"), "token");
			mobile.type = m.get("type");
			mobile.devices.putAll(devices(r, c));
			return Reply.ok();
		});

		// GetPushNotificationSubscriptions: all the customer's mobiles, or the one of mobileId.
		s.route("GET", "/ams/notification/subscription/{id}", r -> {
			Store.Customer c = r.customer(r.var("id"));
			StringBuilder sb = new StringBuilder("<notificationSubscriptions>");
			for (Mobile m : pushSubs.getOrDefault(c.id, Map.of()).values()) {
				if (r.query("mobileId") != null && !r.query("mobileId").equals(m.id))
					continue;
				sb.append("<mobile>").append(el("mobileId", m.id)).append(el("token", m.token)).append(el("mobileType", m.type));
				for (Map.Entry<String, List<String>> d : m.devices.entrySet())
					sb.append(deviceXml(d));
				sb.append(el("isActive", m.active)).append("</mobile>");
			}
			return Reply.xml(sb.append("</notificationSubscriptions>").toString());
		});

		// UnsubscribePushNotification: with neither deviceId nor eventType the mobile is dropped.
		s.route("DELETE", "/ams/notification/subscription/{id}/{mobile}", r -> {
			Map<String, Mobile> mobiles = pushSubs.getOrDefault(r.customer(r.var("id")).id, new LinkedHashMap<>());
			Mobile m = mobiles.get(r.var("mobile"));
			if (m == null)
				throw new Fail(404, "Mobile not subscribed");
			if (r.query("deviceId") == null && r.query("eventType") == null)
				mobiles.remove(m.id);
			else
				unsubscribe(m.devices, r);
			return Reply.ok();
		});

		// UpdatePushNotificationState
		s.route("POST", "/ams/notification/customer/{id}/mobile/{mobile}/{state}", r -> {
			Mobile m = pushSubs.getOrDefault(r.customer(r.var("id")).id, Map.of()).get(r.var("mobile"));
			if (m == null)
				throw new Fail(404, "Mobile not subscribed");
			if (!r.var("state").equals("active") && !r.var("state").equals("inactive"))
				throw new Fail(400, "state must be active or inactive");
			m.active = r.var("state").equals("active");
			return Reply.ok();
		});

		// Device preview (DeviceManagementService.getDevicePreviewImage)
		s.route("GET", "/mp/customer/{id}/device/{dev}/image.jpg", r -> {
			DeviceArea.device(r, null);
			return jpeg(new Color(40, 90, 140));
		});

		// The event's files: thumbnail, playlist and its segment.
		s.route("GET", "/mp/event/{eid}/thumb.jpg", r -> {
			stored(st, r.var("eid"));
			return jpeg(new Color(140, 60, 40));
		});
		s.route("GET", "/mp/event/{eid}/video.m3u8", r -> {
			Event e = stored(st, r.var("eid"));
			return playlist(Collections.singletonList(s.base + "/mp/event/" + e.id + "/video.ts"), e.duration);
		});
		s.route("GET", "/mp/event/{eid}/video.ts", r -> {
			Event e = stored(st, r.var("eid"));
			return new Reply(200, "video/mp2t", ts(e.duration));
		});

		s.route("POST", "/stub/event", r -> {
			Store.Device d = st.devices.get(need(r.query("deviceId"), "deviceId"));
			if (d == null)
				throw new Fail(404, "Device not found");
			String type = need(r.query("type"), "type").replace('+', ' ');
			Event e = add(st, d.id, type, r.query("time") == null ? Instant.now().getEpochSecond() : parseTime(r.query("time")),
					number(r.query("duration"), 10));
			e.description = type + " detected";
			for (Store.Customer c : st.customers.values()) {
				if (!visible(d, c))
					continue;
				for (Map<String, List<String>> app : emailSubs.getOrDefault(c.id, Map.of()).values())
					if (subscribed(app, e))
						st.send(c.email, "Alert: " + type, type + " on camera " + d.metadata.get("cameraName") + " at "
								+ ISO.format(Instant.ofEpochSecond(e.time)) + ". Video: " + s.base + "/mp/event/" + e.id + "/video.m3u8");
				for (Mobile m : pushSubs.getOrDefault(c.id, Map.of()).values())
					if (m.active && subscribed(m.devices, e))
						pushes.add(new String[] { m.token, "id=" + e.id + "\tcameraName=" + d.metadata.get("cameraName")
								+ "\teventEndpoint=" + endpoint(e, c) + "\teventTime=" + ISO.format(Instant.ofEpochSecond(e.time))
								+ "\teventType=" + type });
			}
			return Reply.text(e.id + "\n");
		});

		s.route("GET", "/stub/push", r -> {
			StringBuilder sb = new StringBuilder();
			for (String[] p : pushes)
				if (p[0].equals(r.query("token")))
					sb.append(p[1]).append('\n');
			return Reply.text(sb.toString());
		});
	}

	/** Stores a new event of the device. */
	static Event add(Store st, String deviceId, String type, long time, int duration) {
		Event e = new Event();
		e.id = st.randomHex(8);
		e.deviceId = deviceId;
		e.type = type;
		e.time = time;
		e.duration = duration;
		st.events.put(e.id, e);
		return e;
	}

	/** The customer sees the device's events. */
	static boolean visible(Store.Device d, Store.Customer c) {
		List<String> perms = DeviceArea.permissions(d, c);
		return perms != null && perms.contains("eventView");
	}

	/**
	 * The customer's events matching the query of GetEventsBase / GetEventCountBase: deviceId,
	 * eventType and eventState (comma lists), fromDate/fromTime, toDate/toTime (UTC), userType;
	 * newest first. meta, tags and isFinalized select nothing more (every event is finalized).
	 */
	static List<Event> query(Req r, Store.Customer c) {
		Store st = r.server().store;
		String dev = r.query("deviceId"), userType = r.query("userType");
		if (dev != null && (st.devices.get(dev) == null || !visible(st.devices.get(dev), c)))
			throw new Fail(404, "Device not found");
		List<String> types = list(r.query("eventType")), states = list(r.query("eventState"));
		long from = r.query("fromDate") == null ? Long.MIN_VALUE
				: parseTime(r.query("fromDate") + " " + (r.query("fromTime") == null ? "00:00:00" : r.query("fromTime")));
		long to = r.query("toDate") == null ? Long.MAX_VALUE
				: parseTime(r.query("toDate") + " " + (r.query("toTime") == null ? "23:59:59" : r.query("toTime")));
		List<Event> found = new ArrayList<>();
		for (Event e : st.events.values()) {
			Store.Device d = st.devices.get(e.deviceId);
			if (d == null || !visible(d, c) || (dev != null && !dev.equals(e.deviceId))
					|| ("OWNER".equals(userType) && !d.ownerId.equals(c.id))
					|| ("SHAREDUSER".equals(userType) && d.ownerId.equals(c.id))
					|| (types != null && !types.contains(e.type.toLowerCase()))
					|| (states != null && !states.contains(e.state.toLowerCase())) || e.time < from || e.time > to)
				continue;
			found.add(e);
		}
		Collections.reverse(found);
		found.sort(Comparator.comparingLong((Event e) -> e.time).reversed());
		return found;
	}

	/** A comma list of the query, lower case, '+' read as a space (the SDK form-encodes these); null if absent. */
	private static List<String> list(String value) {
		if (value == null || value.isEmpty())
			return null;
		return Arrays.asList(value.replace('+', ' ').toLowerCase().split("\\s*,\\s*"));
	}

	static int number(String value, int absent) {
		try {
			return value == null ? absent : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Fail(400, "Not a number: " + value);
		}
	}

	/** UTC seconds of "yyyy-MM-dd HH:mm:ss", also with 'T', a trailing 'Z' or '+' for the space. */
	static long parseTime(String value) {
		try {
			String v = value.replace('+', ' ').replace('T', ' ').replace("Z", "").trim();
			return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toEpochSecond(ZoneOffset.UTC);
		} catch (DateTimeParseException e) {
			throw new Fail(400, "Invalid time: " + value);
		}
	}

	/** The event in the path, on the device in the path, seen with the permission. */
	private static Event event(Req r, String permission) {
		Store.Device d = DeviceArea.device(r, permission);
		Event e = r.server().store.events.get(r.var("eid"));
		if (e == null || !e.deviceId.equals(d.id))
			throw new Fail(404, "Event not found");
		return e;
	}

	private static Event stored(Store st, String id) {
		Event e = st.events.get(id);
		if (e == null)
			throw new Fail(404, "Event not found");
		return e;
	}

	/** The path GetEventDetails(endpoint) appends to the VCS URL, for the customer who reads it. */
	static String endpoint(Event e, Store.Customer c) {
		LocalDateTime t = LocalDateTime.ofEpochSecond(e.time, 0, ZoneOffset.UTC);
		return "/customer/" + c.id + "/device/" + e.deviceId + "/month/" + (t.getMonthValue() * 10000 + t.getYear()) + "/event/" + e.id;
	}

	/** An event as VCEventList and GetEventUrlResponse read it; continuous ones have no video URL. */
	static String eventXml(CloudServer s, Event e, Store.Customer c) {
		Store.Device d = s.store.devices.get(e.deviceId);
		String media = s.base + "/mp/event/" + e.id;
		return "<event>" + el("eventId", e.id) + el("deviceId", e.deviceId) + el("eventType", e.type)
				+ el("eventDate", ISO.format(Instant.ofEpochSecond(e.time))) + el("state", e.state) + el("isFinalized", true)
				+ el("thumbURL", media + "/thumb.jpg") + el("videoURL", e.recordMode.equals("continuous") ? "" : media + "/video.m3u8")
				+ el("eventEndpoint", endpoint(e, c)) + "<eventMetadata>" + el("duration", e.duration)
				+ el("description", e.description) + el("recordMode", e.recordMode)
				+ el("resolution", d.configuration.get("Stream0Resolution")) + "</eventMetadata></event>";
	}

	/** The <device> elements of a subscription request: id to event types, for devices the customer sees. */
	private static Map<String, List<String>> devices(Req r, Store.Customer c) {
		Map<String, List<String>> out = new LinkedHashMap<>();
		NodeList list = r.xml().getElementsByTagName("device");
		for (int i = 0; i < list.getLength(); i++) {
			Element dev = (Element) list.item(i);
			NodeList ids = dev.getElementsByTagName("id"), types = dev.getElementsByTagName("eventType");
			String id = ids.getLength() == 0 ? null : ids.item(0).getTextContent().trim();
			Store.Device d = id == null ? null : r.server().store.devices.get(id);
			if (d == null || !visible(d, c))
				throw new Fail(404, "Device not found: " + id);
			List<String> t = new ArrayList<>();
			for (int j = 0; j < types.getLength(); j++)
				t.add(types.item(j).getTextContent().trim());
			out.put(id, t);
		}
		return out;
	}

	private static String deviceXml(Map.Entry<String, List<String>> d) {
		StringBuilder sb = new StringBuilder("<device>").append(el("id", d.getKey()));
		for (String t : d.getValue())
			sb.append(el("eventType", t));
		return sb.append("</device>").toString();
	}

	/** Drops the event types of the query's eventType (all when absent) from deviceId (all when absent). */
	private static void unsubscribe(Map<String, List<String>> devices, Req r) {
		List<String> types = list(r.query("eventType"));
		for (Map.Entry<String, List<String>> d : devices.entrySet())
			if (r.query("deviceId") == null || r.query("deviceId").equals(d.getKey()))
				d.getValue().removeIf(t -> types == null || types.contains(t.toLowerCase()));
		devices.values().removeIf(List::isEmpty);
	}

	private static boolean subscribed(Map<String, List<String>> devices, Event e) {
		for (String t : devices.getOrDefault(e.deviceId, List.of()))
			if (t.equalsIgnoreCase(e.type))
				return true;
		return false;
	}

	/** A small JPEG of one colour. */
	static Reply jpeg(Color color) throws IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return new Reply(200, "image/jpeg", out.toByteArray());
	}

	/** An HLS playlist of the segments, each of the given seconds. */
	static Reply playlist(List<String> segments, int seconds) {
		StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
		for (String url : segments)
			sb.append("#EXTINF:").append(seconds).append(".0,\n").append(url).append('\n');
		sb.append("#EXT-X-ENDLIST\n");
		return new Reply(200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An MPEG transport stream of null packets (no picture), 16 packets a second. */
	static byte[] ts(int seconds) {
		byte[] b = new byte[188 * 16 * Math.max(1, seconds)];
		for (int i = 0; i < b.length; i += 188) {
			b[i] = 0x47;
			b[i + 1] = 0x1F;
			b[i + 2] = (byte) 0xFF;
			b[i + 3] = 0x10;
			Arrays.fill(b, i + 4, i + 188, (byte) 0xFF);
		}
		return b;
	}
}
