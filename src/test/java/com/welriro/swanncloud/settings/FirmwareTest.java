package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.waitUntilRequestsDone;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAboutCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentFirmwareVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * About camera and its firmware: a newer firmware is offered on the hub, the update goes to the
 * camera over the P2P link, and after the camera restarts the new version is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

	@Test
	public void updateInstallsTheNewVersion() throws Exception {
		FragmentActivity main = signInWithCameras();
		String id = VCCameraList.getInstance().getCameraAt(1).getId();
		// Details still in flight from the list's load would open the settings with the old firmware.
		waitUntilRequestsDone();
		SdkEvents.stub("/stub/firmware?deviceId=" + id + "&version=2.0.0");
		VCCamera camera = openSettings(main, 1, FragmentCameraSettings.class);
		assertEquals(main.getString(R.string.lbl_update), text(shown(main), R.id.tv_about_camera_value));

		tap(shown(main), R.id.rl_about_camera);
		FragmentAboutCamera about = waitShown(main, FragmentAboutCamera.class);
		assertEquals("1.0.0", text(about, R.id.tv_firmware_version_value));
		assertEquals("SWADS-456CAM", text(about, R.id.tv_model_value));
		tap(about, R.id.rl_firmware_version);
		FragmentFirmwareVersion firmware = waitShown(main, FragmentFirmwareVersion.class);
		assertEquals("2.0.0", text(firmware, R.id.tv_latest_fw_version_value));
		assertEquals(main.getString(R.string.msg_firmware_out_of_date), text(firmware, R.id.tv_firmware_msg));

		tap(firmware, R.id.btn_update);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(firmware, R.id.tv_update_status).equals(main.getString(R.string.msg_rebooting)));
		// the app looks for the new version a minute after the camera restarts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> firmware.getView().findViewById(R.id.iv_process_complete).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.msg_upgrade_successful), ShadowToast.getTextOfLatestToast());
		tap(firmware, R.id.iv_process_complete);
		assertEquals("2.0.0", text(firmware, R.id.tv_curr_fw_version_value));
		assertEquals(main.getString(R.string.msg_firmware_up_to_date), text(firmware, R.id.tv_firmware_msg));
		assertTrue(!firmware.getView().findViewById(R.id.btn_update).isEnabled());
		assertEquals("2.0.0", reloaded(camera).getCurrentFWVersion());
	}
}
