/*
 * Drives the About camera screen of the first camera end to end. The time zone is picked from a
 * list dialog, saved with daylight saving on, opened again and saved with it off, and then read
 * back from a reloaded camera. After that, the SD card screen is waited on until it shows the
 * card's space, and the card is formatted through a confirmation dialog and a timed status check.
 * Last, local storage is switched on. pickZone serves only the first pick; the second visit checks
 * that the saved zone comes back prefilled.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.idle;
import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentAboutCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentSdCardSettings;
import com.welriro.swanncloud.ui.FragmentSetTimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** About camera: the time zone is picked and saved; the SD card's space is read and the card formatted. */
@RunWith(RobolectricTestRunner.class)
public class AboutCameraTest {

	@Test
	public void timeZoneAndSdCard() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 0, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_about_camera);
		FragmentAboutCamera about = waitShown(main, FragmentAboutCamera.class);

		tap(about, R.id.rl_timezone);
		// The helper expects position 3 of the list dialog to read as Pacific Time, and it asserts
		// this before returning.
		FragmentSetTimeZone zone = pickZone(main, 3);
		((CheckBox) zone.getView().findViewById(R.id.cb_daylight_saving)).setChecked(true);
		about = save(main, zone, FragmentAboutCamera.class);
		// The About screen shows only the zone id, not the longer label that the picker field
		// shows.
		assertEquals("America/Los_Angeles", text(about, R.id.tv_timezone_value));
		// opened again, the zone the camera keeps is shown and can be saved again
		tap(about, R.id.rl_timezone);
		zone = waitShown(main, FragmentSetTimeZone.class);
		// Reopening the picker shows the zone the camera now keeps, as an id with no label.
		assertEquals("America/Los_Angeles", text(zone, R.id.et_timezone));
		((CheckBox) zone.getView().findViewById(R.id.cb_daylight_saving)).setChecked(false);
		// Saving again changes only the daylight saving flag; the reloaded camera below confirms
		// that the zone stayed and the flag went off.
		about = save(main, zone, FragmentAboutCamera.class);
		// Checked on a reloaded copy of the camera, so these assertions cover what the save stored
		// rather than what the screens display.
		VCCamera fresh = reloaded(camera);
		assertEquals("America/Los_Angeles", fresh.getTimeZone());
		assertEquals(false, fresh.isDstEnabled());

		tap(about, R.id.rl_sd_card);
		FragmentSdCardSettings card = waitShown(main, FragmentSdCardSettings.class);
		// The space is filled in once the card's details arrive, so the test waits on the total
		// instead of reading it at once.
		waitFor(() -> text(card, R.id.tv_total_available_space).equals("32 GB"));
		assertEquals("0 GB", text(card, R.id.tv_used_space));
		tap(card, R.id.btn_format);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Once isFormatting is true, idling the clock 11 s moves it past one ten-second status
		// check.
		waitFor(() -> card.isFormatting());
		// the app asks the camera how formatting goes every ten seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitFor(() -> main.getString(R.string.msg_format_successful).equals(dialogMessage()));
		answer(DialogInterface.BUTTON_POSITIVE);

		// The toggle first shows a confirmation dialog. After it is accepted, the wait re-reads
		// the camera until its local storage flag is 1.
		card.getView().findViewById(R.id.toggle_local_storage).performClick();
		assertEquals(main.getString(R.string.msg_enable_local_storage), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> reloaded(camera).getLocalStorageEnabled() == 1);
	}

	/** Opens the time zone list from the field and picks the zone at the position. */
	private static FragmentSetTimeZone pickZone(FragmentActivity main, int position) {
		FragmentSetTimeZone zone = waitShown(main, FragmentSetTimeZone.class);
		// The field opens its list on a touch-down, so an ACTION_DOWN is dispatched to it, and the
		// newest dialog is taken to be that list.
		zone.getView().findViewById(R.id.et_timezone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(position);
		// Idling lets the item click reach the field before its text is asserted.
		idle();
		assertEquals("Pacific Time (America/Los_Angeles)", text(zone, R.id.et_timezone));
		return zone;
	}
}
