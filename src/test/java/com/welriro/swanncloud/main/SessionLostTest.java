package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The main screen when the server has dropped the session: the next request cannot renew
 * it, the screen says so, and OK clears the signed-in state and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLostTest {

	@Test
	public void aLostSessionIsShownAndLeadsToLogin() throws Exception {
		Activity main = Main.signIn(Main.email());
		// The camera list has loaded (its first load comes from a thread a moment after it opens).
		AppScreens.tap(main, R.id.navigation_devices, FragmentCamerasList.class);
		AppScreens.waitUntilRequestsDone();
		SdkEvents stop = new SdkEvents(1);
		// The session is ended directly through the SDK, as a server drop would leave it.
		SessionManagementFacade.getInstance().stopSession();
		stop.await(109, 110);
		stop.close();

		// The list's next refresh, 20 s on, cannot renew the session.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AlertDialog lost = AppScreens.waitDialog(main.getString(R.string.msg_problem_in_starting_session));
		// No screen opens until OK is tapped.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The login screen opens as a new activity start, read from the recorded starts.
		AppScreens.waitFor("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScrLogin.class.getName(), next.getComponent().getClassName());
	}
}
