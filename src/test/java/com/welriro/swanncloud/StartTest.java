package com.welriro.swanncloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welriro.AppScreens;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: VCApplication, then the launcher ScrSplash, against the stand-in cloud
 * server; a first start lands on the login screen. Also the README's start command: it prints
 * where the app lands and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartLandsOnLogin() throws Exception {
		// Launches ScrSplash and returns the activity the start ends on.
		Activity landed = AppScreens.start(ScrSplash.class);
		System.out.println("The app started and landed on " + landed.getClass().getSimpleName());
		// The screenshot is written before the assert, so a wrong landing still leaves the
		// picture.
		AppScreens.screenshot(landed, "target/start-screen.png");
		assertEquals(ScrLogin.class, landed.getClass());
	}
}
