/*
 * Seeds recordings on the local test server and reads them back through the cloud recording calls:
 * the timeline of a window, a playback playlist, the record status and an event mark, then a P2P
 * playback session. The second test asks about a window with no recording, and about a device the
 * server does not know, to check how each call reports that nothing was found. Times are passed as
 * "yyyy-MM-dd HH:mm:ss", while the seeds use ISO form with Z. Answers are awaited through
 * SdkEvents by event-id pairs.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Cloud recordings through CRSManagementFacade: timeline, playback, record status, marking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingsTest {

	private final CRSManagementFacade crs = CRSManagementFacade.getInstance();

	@Test
	@SuppressWarnings("unchecked")
	public void theRecordingsACameraUploadedArePlayedAndMarked() throws Exception {
		SdkEvents.signIn();
		String cam = SdkEvents.pairCamera();
		// Two ten-minute recordings with a ten-minute gap between them: 10:00 to 10:10 and 10:20
		// to 10:30.
		SdkEvents.stub("/stub/recording?deviceId=" + cam + "&start=2024-05-01T10:00:00Z&end=2024-05-01T10:10:00Z");
		SdkEvents.stub("/stub/recording?deviceId=" + cam + "&start=2024-05-01T10:20:00Z&end=2024-05-01T10:30:00Z");
		SdkEvents events = new SdkEvents(9, 5);

		crs.getTimeline(cam, "2024-05-01 09:00:00", "2024-05-01 11:00:00");
		Vector<Object> timeline = (Vector<Object>) events.await(705, 706);
		List<IVTimelineRecord> ranges = (List<IVTimelineRecord>) timeline.get(3);
		// The 09:00 to 11:00 window covers both recordings, so there are two ranges and the second
		// starts at 10:20. The list is element 3 of the answer.
		assertEquals(2, ranges.size());
		assertEquals("2024-05-01 10:20:00", ranges.get(1).getStartTime());

		crs.getPlaybackUrl(cam, "2024-05-01 10:05:00", "2024-05-01 10:25:00", "ev1", "hls");
		Vector<Object> playback = (Vector<Object>) events.await(701, 702);
		assertEquals(Arrays.asList(cam, "ev1"), playback.subList(0, 2));
		// Fetches the playback address from the test server by its path. The playlist entry of 600
		// seconds matches one ten-minute recording.
		assertTrue(SdkEvents.stub("GET", ((String) playback.get(2)).substring("http://127.0.0.1:18080".length())).contains("#EXTINF:600"));

		crs.getRecordStatus(cam);
		// Nothing is recording at this moment, so the status is stopped.
		assertEquals(Arrays.asList(cam, "stopped"), events.await(703, 704));
		crs.markCrsEvent(cam, "2024-05-01 10:00:00", "2024-05-01 10:05:00");
		assertEquals(cam, ((Vector<Object>) events.await(707, 708)).get(0));

		assertEquals(0, crs.startSession(cam));
		// Plays 600 seconds from 10:00 over the session, and the P2P address ends with the camera
		// id and that length.
		assertEquals(0, crs.startPlaybackStreaming(cam, "2024-05-01 10:00:00", "600"));
		events.await(484, 486);
		assertEquals("rtsp://127.0.0.1:8554/playback/" + cam + "/600", crs.getP2PPlaybackUrl(cam));
		assertEquals(0, crs.stopPlaybackStreaming(cam));
		events.await(485, 486);
		events.close();
	}

	@Test
	public void aWindowWithoutRecordingsIsRefused() throws Exception {
		SdkEvents.signIn();
		String cam = SdkEvents.pairCamera();
		SdkEvents.stub("/stub/recording?deviceId=" + cam + "&start=2024-05-01T10:00:00Z&end=2024-05-01T10:10:00Z");
		SdkEvents events = new SdkEvents(9);

		crs.getTimeline(cam, "2024-05-01 11:00:00", "2024-05-01 12:00:00");
		// For an empty window the timeline gives 200 and a message through its failure event, not
		// an error code.
		assertEquals(Arrays.asList(200, "No video in the given time range"), ((Vector<?>) events.await(706, 705)).subList(0, 2));
		crs.getPlaybackUrl(cam, "2024-05-01 11:00:00", "2024-05-01 12:00:00", "ev1", "hls");
		// Playback in the same window is refused with 400 and echoes the camera and event ids.
		assertEquals(Arrays.asList(400, "No recording in the given time range", cam, "ev1"), events.await(702, 701));
		crs.markCrsEvent(cam, "2024-05-01 11:00:00", "2024-05-01 12:00:00");
		assertEquals(Arrays.asList(200, "No recording in the given time range"), ((Vector<?>) events.await(708, 707)).subList(0, 2));
		crs.getRecordStatus("STANDIN-OTHER");
		assertEquals(Arrays.asList(404, "request url not exist", "STANDIN-OTHER"), events.await(704, 703));
		events.close();
	}
}
