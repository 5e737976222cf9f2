/*
 * Signs in with an extra-large landscape configuration, pairs two cameras and posts four alerts.
 * It then checks that Home's first row fills all three tiles, newest alert first, and that the
 * second row stays hidden.
 */
package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home on a tablet in landscape: the tablet layout shows the latest three alerts in one row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomeTabletTest {

	@Test
	public void tabletHomeShowsTheLatestThreeAlerts() throws Exception {
		Activity main = Main.signIn(Main.email());
		String first = SdkEvents.pairCamera("HALL" + System.nanoTime()), second = SdkEvents.pairCamera("YARD" + System.nanoTime());
		SdkEvents.cameraEvent(first, "Motion", null);
		SdkEvents.cameraEvent(second, "Motion", null);
		SdkEvents.cameraEvent(first, "Intrusion", null);
		SdkEvents.cameraEvent(second, "Audio+Alert", null);
		// Home is reached again by way of Alerts after the four events are posted, so the Home
		// checked is opened after them.
		AppScreens.tap(main, R.id.navigation_events, FragmentAlertsList.class);
		FragmentHome home = AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		View v = home.getView();
		View third = v.findViewById(R.id.ll_event_details_row1_3);
		// The counts and the third tile fill in after the fragment opens, so the test polls until
		// all three agree.
		AppScreens.waitFor("4 alerts on Home", () -> HomeTest.text(v, R.id.tv_events_count).equals("4") && HomeTest.text(v, R.id.tv_cameras_count).equals("2") && third.getVisibility() == View.VISIBLE);
		// The events went first, second, first, second, so the three latest, newest first, are
		// second, first, second.
		assertEquals(second, HomeTest.text(v.findViewById(R.id.ll_event_details_row1_1), R.id.tv_camera_name));
		assertEquals(first, HomeTest.text(v.findViewById(R.id.ll_event_details_row1_2), R.id.tv_camera_name));
		assertEquals(second, HomeTest.text(third, R.id.tv_camera_name));
		// The first row's three tiles hold the alerts Home shows, so the second row stays gone
		// even though there is a fourth alert.
		assertEquals(View.GONE, v.findViewById(R.id.ll_event_details_row2).getVisibility());
	}
}
