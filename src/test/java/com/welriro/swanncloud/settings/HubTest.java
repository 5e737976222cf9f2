/*
 * Checks the first camera's settings hub. Its motion detector, monitor light and noise detector
 * switches are clicked with no save step, and a reloaded camera is then read for their stored
 * values. The audio sensitivity screen opened from the hub saves a new level, which the hub then
 * shows. After returning from that screen, the switch states are checked on the hub again.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentAudioSensitivity;
import com.welriro.swanncloud.ui.FragmentCameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub itself: its detector and monitor light switches save at once, and the audio
 * sensitivity it opens is saved and shown on the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Test
	public void switchesAndAudioSensitivityAreSaved() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 0, FragmentCameraSettings.class);
		FragmentCameraSettings hub = (FragmentCameraSettings) shown(main);
		// The hub shows 60 as the starting audio sensitivity.
		assertEquals("60", text(hub, R.id.tv_audio_sensitivity_value));
		SwitchCompat motion = hub.getView().findViewById(R.id.toggle_motion_detector);
		// Motion detection starts on, so one click turns it off.
		assertTrue(motion.isChecked());
		motion.performClick();
		hub.getView().findViewById(R.id.toggle_monitor_light).performClick();
		hub.getView().findViewById(R.id.toggle_noise_detector).performClick();
		// Waits until a reloaded camera's monitor light value reads 1, then checks the other two
		// switches on a fresh reload.
		waitFor(() -> reloaded(camera).getPwled() == 1);
		VCCamera fresh = reloaded(camera);
		assertEquals(false, fresh.isMotionDetectorEnabled());
		assertEquals(true, fresh.isNoiseDetectorEnable());

		tap(hub, R.id.rl_audio_sensitivity);
		FragmentAudioSensitivity audio = waitShown(main, FragmentAudioSensitivity.class);
		// Per the asserts below, slider position 4 shows as "100" on the hub and is stored on the
		// camera as 5.
		drag(audio, R.id.sb_audio_sensitivity, 4);
		hub = save(main, audio, FragmentCameraSettings.class);
		assertEquals("100", text(hub, R.id.tv_audio_sensitivity_value));
		// Coming back from the sensitivity screen must keep the switch states saved earlier.
		assertEquals(false, ((SwitchCompat) hub.getView().findViewById(R.id.toggle_motion_detector)).isChecked());
		assertEquals(true, ((SwitchCompat) hub.getView().findViewById(R.id.toggle_monitor_light)).isChecked());
		assertEquals(5, reloaded(camera).getAudioAlertSensitivity());
	}
}
