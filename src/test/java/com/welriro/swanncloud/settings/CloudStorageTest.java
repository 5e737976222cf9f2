/*
 * Walks the first camera's cloud storage settings. The summary opens with the starting resolution
 * and bit rate. Resolution, frame rate and bit rate then each open their own screen, are changed,
 * and are saved back to the summary, which shows the new value. A reloaded camera finally confirms
 * that all three landed on stream 1 and that stream 0's bit rate stayed at 1000. Each save returns
 * a summary fragment, and the variable is reassigned because later taps must go to the fragment
 * now shown.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentCloudStorage;
import com.welriro.swanncloud.ui.FragmentCloudStorageBitRate;
import com.welriro.swanncloud.ui.FragmentCloudStorageFrameRate;
import com.welriro.swanncloud.ui.FragmentCloudStorageResolution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud storage: resolution, frame rate and bit rate of the recorded stream, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

	@Test
	public void eachSettingIsSavedAndShown() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 0, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_cloud_storage);
		FragmentCloudStorage summary = waitShown(main, FragmentCloudStorage.class);
		// These are the camera's values before any edit; the later asserts show each one changing.
		assertEquals("D1", text(summary, R.id.tv_resolution_value));
		assertEquals("512 Kbps", text(summary, R.id.tv_bit_rate_value));

		tap(summary, R.id.rl_resolution);
		FragmentCloudStorageResolution resolution = waitShown(main, FragmentCloudStorageResolution.class);
		tap(resolution, R.id.radio_CIF);
		// Reassigned because the summary shown after a save is the one the next tap has to reach.
		summary = save(main, resolution, FragmentCloudStorage.class);
		assertEquals("CIF", text(summary, R.id.tv_resolution_value));

		tap(summary, R.id.rl_frame_rate);
		FragmentCloudStorageFrameRate frameRate = waitShown(main, FragmentCloudStorageFrameRate.class);
		tap(frameRate, R.id.radio_5);
		summary = save(main, frameRate, FragmentCloudStorage.class);
		assertEquals("5", text(summary, R.id.tv_frame_rate_value));

		tap(summary, R.id.rl_bit_rate);
		FragmentCloudStorageBitRate bitRate = waitShown(main, FragmentCloudStorageBitRate.class);
		// The slider is dragged to 800, which the summary shows as "800 Kbps".
		drag(bitRate, R.id.sb_sensitivity, 800);
		summary = save(main, bitRate, FragmentCloudStorage.class);
		assertEquals("800 Kbps", text(summary, R.id.tv_bit_rate_value));

		// Reading a reloaded camera checks what was saved, not just what the summary displays.
		VCCamera fresh = reloaded(camera);
		assertEquals("CIF", fresh.getStream1Resolution());
		assertEquals(5, fresh.getStream1Framerate());
		assertEquals(800, fresh.getStream1BitrateValue());
		// Stream 0's bit rate is checked to show that editing here leaves it alone.
		assertEquals(1000, fresh.getStream0BitrateValue());
	}
}
