package com.welriro.swanncloud.login;

import static org.junit.Assert.assertEquals;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Auto sign-in: a start with the credentials a sign-in saved goes on signed in by itself; when the
 * saved sign-in fails on the server, the app goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	/**
	 * Runs after each test, also when the test fails.
	 */
	@After
	public void close() {
		AppScreens.close();
	}

	@Test
	public void startWithSavedSignInOpensMainScreenSignedIn() throws Exception {
		String email = "auto" + System.nanoTime() + "@example.com";
		AppScreens.signIn(email, "secret1");
		// Only the screens close. The saved sign-in stays for the next start.
		AppScreens.closeScreens();

		// Created before the launch, so the camera list request made on start is caught.
		SdkEvents events = new SdkEvents(3);
		AppScreens.launch(ScrSplash.class);
		AppScreens.reach(ScrPerimeterSecurityNew.class);
		// The main screen's camera list comes with the saved session.
		events.await(301, 302);
		events.close();
		// The saved session belongs to the account signed in above.
		assertEquals(email, UserManagementFacade.getInstance().getUserEmail());
	}

	@Test
	public void savedSignInThatFailsGoesToLogin() throws Exception {
		AppScreens.signIn("auto" + System.nanoTime() + "@example.com", "secret1");
		AppScreens.closeScreens();
		// The server forgets the saved session, as when it expires.
		SdkEvents events = new SdkEvents(1);
		// Ends the session on the server only. The app still holds the saved sign-in.
		SessionManagementFacade.getInstance().stopSession();
		// Waits for the server's reply before the app starts again.
		events.await(109, 110);
		events.close();

		AppScreens.launch(ScrSplash.class);
		ScrPerimeterSecurityNew main = AppScreens.reach(ScrPerimeterSecurityNew.class);
		// The session can't be renewed: the main screen says so and forgets the saved sign-in (its
		// OK opens the login screen, but later errors of the requests in flight may cover it).
		AppScreens.followUntil("session error", () -> Screens.wasShown(main.getString(R.string.msg_problem_in_starting_session)));
		AppScreens.followUntil("saved sign-in cleared", () -> "".equals(UserManagementFacade.getInstance().getCustomerId()));
		// A fresh start after the sign-in was cleared must reach the login screen.
		AppScreens.closeScreens();
		AppScreens.launch(ScrSplash.class);
		AppScreens.reach(ScrLogin.class);
	}
}
