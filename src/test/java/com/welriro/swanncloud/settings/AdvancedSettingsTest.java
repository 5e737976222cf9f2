/*
 * Signs in with cameras, opens the More tab and holds the logo down until the advanced settings
 * screen appears, then edits the NTP address and saves it. Saving asks for confirmation first.
 * Once that is accepted, the test polls the first two cameras in the list until each reloaded copy
 * reports the new address. Last, it checks that the SDK's server settings singleton holds the
 * address as well.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAdvancedSettings;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Advanced settings (a long press on the More screen's logo): a changed server address goes to every camera. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

	@Test
	public void changedAddressReachesEveryCamera() throws Exception {
		FragmentActivity main = signInWithCameras();
		main.findViewById(R.id.navigation_more).performClick();
		FragmentMore more = waitShown(main, FragmentMore.class);
		// Only ACTION_DOWN is sent, with no ACTION_UP, so the touch stays pressed and the
		// five-second idle that follows lets the long press fire.
		more.getView().findViewById(R.id.iv_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		FragmentAdvancedSettings advanced = waitShown(main, FragmentAdvancedSettings.class);
		// Reading a filled field first shows the screen has loaded its current values before the
		// NTP field is edited.
		assertEquals("127.0.0.1", text(advanced, R.id.tv_p2p_url_value));
		((EditText) advanced.getView().findViewById(R.id.tv_ntp_url_value)).setText("time.example");
		tap(advanced, R.id.btn_save);
		assertEquals(main.getString(R.string.msg_confirm_adv_settings), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Each camera is polled on its own because the address must reach both cameras, not only
		// the selected one.
		waitFor(() -> "time.example".equals(reloaded(VCCameraList.getInstance().getCameraAt(0)).getNtpUrl()));
		waitFor(() -> "time.example".equals(reloaded(VCCameraList.getInstance().getCameraAt(1)).getNtpUrl()));
		// the app keeps the saved address too, so the screen shows it when opened again
		assertEquals("time.example", IVServerSettings.getInstance().getNtpUrl());
	}
}
