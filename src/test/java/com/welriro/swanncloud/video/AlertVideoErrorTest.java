package com.welriro.swanncloud.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.ui.FragmentAlertListBase;
import com.welriro.swanncloud.ui.FragmentAlertVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An alert deleted from another phone while this one still lists it: its video is gone from the
 * server, and the alert screen shows the player's error message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlertVideoErrorTest {

	@Test
	public void anAlertDeletedElsewhereShowsThePlayerError() throws Exception {
		// This is an array so that the sign-in helper can fill in the camera id.
		String[] cams = new String[1];
		Activity main = Video.signInWithCameras(cams);
		// Adds a motion event for the first camera on the server and returns its id.
		String id = SdkEvents.stub("/stub/event?deviceId=" + cams[0] + "&type=Motion&time=2026-01-05T10:00:00Z");
		ListView list = Video.alerts(main, 1);
		// The stubbed event is at position 1 of the list.
		VCEvent event = ((FragmentAlertListBase) AppScreens.shown(main)).getEventAt(1);
		assertEquals(id, event.getEventId());
		// The alert is deleted after the list has loaded, so the list still shows it.
		deleteFromAnotherPhone(cams[0], id);

		list.performItemClick(list.getChildAt(1), 1, 1);
		Video.waitShown(main, FragmentAlertVideo.class);
		String message = main.getString(R.string.msg_error_playing_stream);
		// Playback fails in the background, so poll until the error dialog shows.
		Video.waitFor("the error", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
		});
	}

	/** Another phone starts a session with the server, signs in as the customer and deletes the alert. */
	private static void deleteFromAnotherPhone(String cameraId, String eventId) throws Exception {
		// This is a separate session, so the app's own session knows nothing of the deletion.
		String[] session = Video.session();
		String customerId = Video.tag(Video.call("POST", "/vcs/customer/login", session, "<login><email>" + Video.email
				+ "</email><password>" + Video.PASSWORD + "</password></login>"), "id");
		Video.call("PUT", "/vcs/customer/" + customerId + "/device/" + cameraId + "/month/12026/event/" + eventId + "/state",
				session, "<event><state>DELETED</state></event>");
	}
}
