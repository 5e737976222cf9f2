/*
 * Signs in on a phone, pairs two cameras, posts three alerts, and checks Home's counts and its two
 * latest-alert tiles. It then checks that the camera and alert count buttons open their tabs and
 * move the bottom bar's selection with them. Last, it checks that tapping the first tile opens
 * that alert's video. HomeTabletTest uses the text helper too.
 */
package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertVideo;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home on a phone: the account's cameras and latest alerts as the stand-in server holds
 * them, and Home's links to the camera list, the alerts list and an alert's video.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheServersCamerasAndAlertsAndOpensThem() throws Exception {
		Activity main = Main.signIn(Main.email());
		String front = SdkEvents.pairCamera("FRONT" + System.nanoTime()), back = SdkEvents.pairCamera("BACK" + System.nanoTime());
		SdkEvents.cameraEvent(front, "Motion", null);
		SdkEvents.cameraEvent(back, "Intrusion", null);
		// The events went front, back, front, so newest first the two tiles show front and then
		// back.
		SdkEvents.cameraEvent(front, "Camera+Tampered", null);
		AppScreens.tap(main, R.id.navigation_events, FragmentAlertsList.class);
		FragmentHome home = AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		View v = home.getView();
		// The counts and the second tile fill in after Home opens, so the test polls until all of
		// them agree.
		AppScreens.waitFor("2 cameras and 3 alerts on Home", () -> text(v, R.id.tv_cameras_count).equals("2") && text(v, R.id.tv_events_count).equals("3")
				&& text(v, R.id.tv_recent_events_count).equals("3") && v.findViewById(R.id.ll_event_details_row1_2).getVisibility() == View.VISIBLE);
		// Neither paired camera counts as offline.
		assertEquals("0", text(v, R.id.tv_offline_cameras_count));
		assertEquals(View.GONE, v.findViewById(R.id.iv_no_events).getVisibility());
		// The latest two alerts, newest first.
		assertEquals(front, text(v.findViewById(R.id.ll_event_details_row1_1), R.id.tv_camera_name));
		assertEquals(back, text(v.findViewById(R.id.ll_event_details_row1_2), R.id.tv_camera_name));

		BottomNavigationView bar = main.findViewById(R.id.navigation);
		// Each count button opens its tab's screen and also changes the bar's selected item to
		// that tab.
		AppScreens.tap(main, R.id.btn_cameras_count, FragmentCamerasList.class);
		assertEquals(R.id.navigation_devices, bar.getSelectedItemId());
		AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		AppScreens.tap(main, R.id.btn_events_count, FragmentAlertsList.class);
		assertEquals(R.id.navigation_events, bar.getSelectedItemId());
		home = AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		View tile = home.getView().findViewById(R.id.ll_event_details_row1_1);
		// Home was opened again, so the test waits on the new fragment's first tile until it has a
		// tag before tapping it and expecting the alert video.
		AppScreens.waitFor("the latest alert on Home", () -> tile.getTag() != null);
		AppScreens.tap(main, R.id.ll_event_details_row1_1, FragmentAlertVideo.class);
	}

	/**
	 * Reads the text of the TextView with this id under v; a missing id gives a
	 * NullPointerException, and a view of another type gives a ClassCastException.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
