package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentHome;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: after sign-in it shows Home for the new, empty account, and the bottom
 * bar switches between Home, Cameras, Alerts and More.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void signInShowsHomeAndTheBottomBarSwitchesTabs() throws Exception {
		String email = Main.email();
		Activity main = Main.signIn(email);
		assertEquals(ScrPerimeterSecurityNew.class, main.getClass());
		// The customer loaded after sign-in has not verified the e-mail: the main screen says so and
		// can send the verification mail again.
		AppScreens.waitDialog(main.getString(R.string.msg_email_not_verified)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Counted as lines of the mail box: the first from sign-up, the second from the tap above.
		AppScreens.waitFor("a second verification mail", () -> mails(email) == 2);
		FragmentHome home = AppScreens.waitShown(main, FragmentHome.class);
		assertEquals("0", ((TextView) home.getView().findViewById(R.id.tv_cameras_count)).getText().toString());
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_no_events).getVisibility());

		AppScreens.tap(main, R.id.navigation_devices, FragmentCamerasList.class);
		// prevSelectedItemId is static on the screen class and follows each tab switch.
		assertEquals(ScrPerimeterSecurityNew.DEVICE_ITEM_ID, ScrPerimeterSecurityNew.prevSelectedItemId);
		AppScreens.tap(main, R.id.navigation_events, FragmentAlertsList.class);
		assertEquals(ScrPerimeterSecurityNew.EVENT_ITEM_ID, ScrPerimeterSecurityNew.prevSelectedItemId);
		FragmentMore more = AppScreens.tap(main, R.id.navigation_more, FragmentMore.class);
		// Tapping the tab that is showing keeps its screen.
		main.findViewById(R.id.navigation_more).performClick();
		// Runs the work the click posted before comparing the shown screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more == AppScreens.shown(main));
		AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		assertEquals(ScrPerimeterSecurityNew.HOME_ITEM_ID, ScrPerimeterSecurityNew.prevSelectedItemId);
		assertEquals(R.id.navigation_home, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
	}

	/**
	 * Lines of the mail box for that e-mail. A failure becomes an AssertionError, so this can be
	 * called from a lambda.
	 */
	private static long mails(String email) {
		try {
			return SdkEvents.stub("GET", "/stub/mail?to=" + email).lines().count();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
