package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update prompt: with a newer version of the app published, the main screen offers the update;
 * an optional one can be put off a counted number of times.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	/**
	 * Logs in while an optional update one version above the installed build is published, then
	 * puts it off once with Later.
	 */
	@Test
	public void newerOptionalVersionOffersTheUpdateOrLater() throws Exception {
		String email = Main.email();
		AppScreens.register(email, "Secret123!");
		Activity login = AppScreens.start(ScrSplash.class);
		// The installed build's versionCode; the stub publishes version + 1, e.g. 41 when 40 is
		// installed, so the app sees a newer version.
		int version = login.getPackageManager().getPackageInfo(login.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		AlertDialog update;
		// Published only while this screen opens, as other tests share the stand-in server.
		SdkEvents.stub("/stub/appversion?version=" + (version + 1) + "&requirement=optional");
		try {
			AppScreens.type(login, R.id.et_username, email);
			AppScreens.type(login, R.id.et_password, "Secret123!");
			login.findViewById(R.id.btn_log_in).performClick();
			AppScreens.reach(ScrPerimeterSecurityNew.class);
			update = AppScreens.waitDialog(login.getString(R.string.msg_update_available));
		} finally {
			// Republishing the installed version in finally withdraws the offer even when a step
			// above fails.
			SdkEvents.stub("/stub/appversion?version=" + version + "&requirement=optional");
		}
		assertEquals("Later (5 left)", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(login.getString(R.string.btn_playstore), update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppScreens.idle();
		assertFalse(update.isShowing());
		// Starting from five put-offs, one Later leaves 4.
		assertEquals(4, ApplicationSettings.getInstance().getUpdateCancelledCount());
	}
}
