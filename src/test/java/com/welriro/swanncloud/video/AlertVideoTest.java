/*
 * Two six-second alerts are stubbed for one camera, five minutes apart, and both are selected in
 * the alert list and played in turn. For each alert the test waits until it is current, checks its
 * loading dialog, and waits for the pause icon that shows it playing. After the last one ends, the
 * play icon returns and the second alert is still current. Sharing then starts a chooser whose
 * inner send intent carries a single file, and its bytes are compared with the server's video for
 * that alert. The icon helper tells play from pause by the resource each drawable was created
 * from.
 */
package com.welriro.swanncloud.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertListBase;
import com.welriro.swanncloud.ui.FragmentAlertVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * An alert's recorded video: the selected alerts play one after another through the
 * player stand-in, and the one playing is shared as a file through Android's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlertVideoTest {

	@Test
	public void selectedAlertsPlayOneAfterAnotherAndOneIsShared() throws Exception {
		String[] cams = new String[1];
		Activity main = Video.signInWithCameras(cams);
		String first = SdkEvents.stub("/stub/event?deviceId=" + cams[0] + "&type=Motion&duration=6&time=2026-01-05T10:00:00Z");
		String second = SdkEvents.stub("/stub/event?deviceId=" + cams[0] + "&type=Intrusion&duration=6&time=2026-01-05T10:05:00Z");
		// The list holds two alert rows under a date row.
		ListView list = Video.alerts(main, 2);
		// A long press on the second row puts the list into selection mode, and idling the looper
		// lets the checkboxes appear.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox select = list.getChildAt(i).findViewById(R.id.cb_select);
			// Only unchecked boxes are clicked, because clicking a box that the long press already
			// ticked would clear it again. Rows without a box are skipped.
			if (select != null && !select.isChecked())
				select.performClick();
		}
		// Both alert ids must be selected; this catches a row that was left out or toggled twice.
		assertEquals(2, ((FragmentAlertListBase) AppScreens.shown(main)).getSelectedEventIds().size());
		main.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Play shows a dialog that must be confirmed before the video screen opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		FragmentAlertVideo video = Video.waitShown(main, FragmentAlertVideo.class);
		ImageView playPause = video.getView().findViewById(R.id.iv_play_pause);
		assertEquals(first, video.getEventId());
		for (String id : new String[] { first, second }) {
			Video.waitFor("alert " + id, () -> id.equals(video.getEventId()));
			// The loading dialog is captured now, so the next wait checks that same dialog is
			// dismissed and not a later one.
			Dialog loading = ShadowDialog.getLatestDialog();
			assertEquals(video.getString(R.string.msg_please_wait_loading), shadowOf((AlertDialog) loading).getMessage().toString());
			Video.waitFor("playing", () -> !loading.isShowing() && icon(playPause) == android.R.drawable.ic_media_pause);
		}
		// Once the last alert ends, the icon turns back to play.
		Video.waitFor("the end", () -> icon(playPause) == android.R.drawable.ic_media_play);
		assertEquals(second, video.getEventId());

		video.getView().findViewById(R.id.iv_share).performClick();
		Video.waitFor("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
		// The chooser intent wraps the actual send intent in its EXTRA_INTENT extra.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("video/*", share.getType());
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only the alert playing is shared, even though two were selected.
		assertEquals(1, files.size());
		// left open: closing a provider's stream needs java.io opened to Robolectric on JDK 17
		InputStream shared = main.getContentResolver().openInputStream(files.get(0));
		// The server's file for the second alert must match the shared bytes exactly.
		try (InputStream served = new URL("http://127.0.0.1:18080/mp/event/" + second + "/video.ts").openStream()) {
			assertArrayEquals(served.readAllBytes(), shared.readAllBytes());
		}
	}

	/**
	 * Drawables cannot be compared directly, so the resource id recorded when each was created is
	 * compared with the platform's play and pause ids.
	 */
	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
