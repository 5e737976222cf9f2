/*
 * Stand-in for the vendor's video cloud servers: the cloud recording service (CRS) requests of
 * the SDK's crsmanagement (GetTimeLine, GetPlaybackUrl, GetRecordStatus, MarkCrsEvent), from the
 * continuous recordings the cameras uploaded. Times are UTC "yyyy-MM-dd HH:mm:ss" (also read with
 * 'T' and a trailing 'Z'). A playback URL, whatever the streamType, is an HLS playlist on this
 * server (/mp/recording/...) whose one segment holds the recorded seconds of the span. Marking a
 * span makes a saved "Manual Record" event with record mode "continuous" (no video URL of its
 * own; the app plays it through GetPlaybackUrl). The recording status is "recording" for an
 * online camera whose recordingMode setting is 1, else "stopped". Admin endpoint:
 *   POST /stub/recording?deviceId=ID&start=TIME&end=TIME
 *     the camera ID uploaded a continuous recording from start to end.
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrsArea {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

	static void register(CloudServer s) {
		Store st = s.store;
		// Device id to recorded spans {start, end} in UTC seconds.
		Map<String, List<long[]>> recordings = new LinkedHashMap<>();

		// GetTimeLine: the recorded spans within the window.
		s.route("GET", "/crs/customer/{id}/camera/{dev}/timeline", r -> {
			Store.Device d = DeviceArea.device(r, "shareCRS");
			long[] w = window(r);
			StringBuilder sb = new StringBuilder("<result>").append(el("status", "success"));
			for (long[] span : recordings.getOrDefault(d.id, List.of()))
				if (span[1] > w[0] && span[0] < w[1])
					sb.append("<range>").append(el("startTime", TIME.format(Instant.ofEpochSecond(Math.max(span[0], w[0]))))).append(
							el("endTime", TIME.format(Instant.ofEpochSecond(Math.min(span[1], w[1]))))).append("</range>");
			return Reply.xml(sb.append("</result>").toString());
		});

		// GetPlaybackUrl
		s.route("GET", "/crs/customer/{id}/camera/{dev}/playback", r -> {
			Store.Device d = DeviceArea.device(r, "shareCRS");
			long[] w = window(r);
			if (recorded(recordings, d.id, w) == 0)
				throw new Fail(400, "No recording in the given time range");
			return Reply.xml("<result>" + el("playback_url", s.base + "/mp/recording/" + d.id + "/playlist.m3u8?startTime="
					+ EventArea.ISO.format(Instant.ofEpochSecond(w[0])) + "&endTime=" + EventArea.ISO.format(Instant.ofEpochSecond(w[1])))
					+ "</result>");
		});

		// GetRecordStatus
		s.route("GET", "/crs/customer/{id}/camera/{dev}/record/status", r -> {
			Store.Device d = DeviceArea.device(r, "shareCRS");
			boolean on = "online".equals(d.status) && "1".equals(d.configuration.get("recordingMode"));
			return Reply.xml("<result>" + el("recording_status", on ? "recording" : "stopped") + "</result>");
		});

		// MarkCrsEvent: a recorded span becomes a saved event; failures come back in the body.
		s.route("GET", "/crs/customer/{id}/camera/{dev}/event/mark", r -> {
			Store.Device d = DeviceArea.device(r, "eventSave");
			long[] w = window(r);
			if (recorded(recordings, d.id, w) == 0)
				return Reply.xml("<result>" + el("status", "error") + el("error_message", "No recording in the given time range") + "</result>");
			EventArea.Event e = EventArea.add(st, d.id, "Manual Record", w[0], (int) (w[1] - w[0]));
			e.state = "SAVED";
			e.recordMode = "continuous";
			e.description = "Marked recording";
			return Reply.xml("<result>" + el("status", "success") + "</result>");
		});

		// The playback playlist and its segment (no session: the player opens it as it is).
		s.route("GET", "/mp/recording/{dev}/playlist.m3u8", r -> {
			long[] w = window(r);
			int seconds = (int) recorded(recordings, r.var("dev"), w);
			if (seconds == 0)
				throw new Fail(404, "No recording in the given time range");
			return EventArea.playlist(Collections.singletonList(s.base + "/mp/recording/" + r.var("dev") + "/video.ts?startTime="
					+ r.query("startTime") + "&endTime=" + r.query("endTime")), seconds);
		});
		s.route("GET", "/mp/recording/{dev}/video.ts", r -> {
			int seconds = (int) recorded(recordings, r.var("dev"), window(r));
			if (seconds == 0)
				throw new Fail(404, "No recording in the given time range");
			return new Reply(200, "video/mp2t", EventArea.ts(seconds));
		});

		s.route("POST", "/stub/recording", r -> {
			Store.Device d = st.devices.get(need(r.query("deviceId"), "deviceId"));
			if (d == null)
				throw new Fail(404, "Device not found");
			long start = EventArea.parseTime(need(r.query("start"), "start")), end = EventArea.parseTime(need(r.query("end"), "end"));
			if (end <= start)
				throw new Fail(400, "end must be after start");
			recordings.computeIfAbsent(d.id, k -> new ArrayList<>()).add(new long[] { start, end });
			return Reply.text("ok\n");
		});
	}

	/** The startTime / endTime window of the query, in UTC seconds. */
	private static long[] window(Req r) {
		long from = EventArea.parseTime(need(r.query("startTime"), "startTime")), to = EventArea.parseTime(need(r.query("endTime"), "endTime"));
		if (to <= from)
			throw new Fail(400, "endTime must be after startTime");
		return new long[] { from, to };
	}

	/** Seconds of the window the device recorded. */
	private static long recorded(Map<String, List<long[]>> recordings, String device, long[] w) {
		long n = 0;
		for (long[] span : recordings.getOrDefault(device, List.of()))
			n += Math.max(0, Math.min(span[1], w[1]) - Math.max(span[0], w[0]));
		return n;
	}
}
