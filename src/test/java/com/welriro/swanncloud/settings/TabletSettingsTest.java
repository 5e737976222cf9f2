/*
 * Runs the camera settings flow under an xlarge landscape configuration. There, the settings
 * screen keeps a left pane of rows and switches and puts each chosen setting screen into the
 * settings_container pane. beside waits until that pane holds the expected screen class and then
 * returns it. Every change goes through saved, which waits for the settings-updated toast before
 * the next step starts. The camera is reloaded at the end and each field set along the way is
 * compared.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettingsTablet;
import com.welriro.swanncloud.ui.FragmentGeneralCameraSettingsTablet;
import com.welriro.swanncloud.ui.FragmentLiveStreamingTablet;
import com.welriro.swanncloud.ui.FragmentMinimumSize;
import com.welriro.swanncloud.ui.FragmentMotionSettingsTablet;
import com.welriro.swanncloud.ui.FragmentVideoAnalyticsTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tablet settings screen: its left pane of rows and switches, and the setting screens it
 * opens beside them (general, live streaming, motion, video analytics and person size).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletSettingsTest {

	@Test
	public void settingsAreSavedFromTheTabletScreens() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 1, FragmentCameraSettingsTablet.class);
		FragmentCameraSettingsTablet hub = (FragmentCameraSettingsTablet) shown(main);
		// Before the rename, the name row shows the camera id.
		assertEquals(camera.getId(), text(hub, R.id.tv_camera_name_value));

		// The general screen is expected in the right pane without tapping a row first.
		FragmentGeneralCameraSettingsTablet general = beside(main, FragmentGeneralCameraSettingsTablet.class);
		((EditText) general.getView().findViewById(R.id.et_camera_name_value)).setText("Porch");
		saved(general, R.id.iv_save_name_led);
		// The left pane's name row shows the new name once the save has been reported.
		assertEquals("Porch", text(hub, R.id.tv_camera_name_value));
		// Each switch saves as soon as it is tapped, and the final checks read the results as
		// pwled 1, PIR off and alarm on.
		saved(general, R.id.toggle_monitor_light);
		saved(hub, R.id.toggle_pir);
		saved(hub, R.id.toggle_alarm_in);

		tap(hub, R.id.rl_live_streaming);
		FragmentLiveStreamingTablet streaming = beside(main, FragmentLiveStreamingTablet.class);
		tap(streaming, R.id.radio_wvga);
		tap(streaming, R.id.radio_img_flip_3);
		// radio_disable turns adaptive bit rate off so the bit rate bar takes effect; the model
		// later reads 0 for it.
		tap(streaming, R.id.radio_disable);
		// a key press moves the bit rate off the default without a drag
		((SeekBar) streaming.getView().findViewById(R.id.sb_bit_rate_tablet)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// This single save covers resolution, flip, ABR and bit rate together.
		saved(streaming, R.id.iv_save_live_stream_tablet);

		tap(hub, R.id.rl_motion_setting);
		FragmentMotionSettingsTablet motion = beside(main, FragmentMotionSettingsTablet.class);
		saved(motion, R.id.toggle_intrusion_detector);

		tap(hub, R.id.rl_video_analytics);
		// The video analytics screen is only a step on the way to its minimum size row, so it is
		// not kept.
		tap(beside(main, FragmentVideoAnalyticsTablet.class), R.id.rl_min_size);
		FragmentMinimumSize min = beside(main, FragmentMinimumSize.class);
		// drag sets the person width to 30, which is read back later as getPeopleMinWidth.
		drag(min, R.id.sb_width_tablet, 30);
		saved(min, R.id.iv_save);

		VCCamera fresh = reloaded(camera);
		assertEquals("Porch", fresh.getName());
		assertEquals(1, fresh.getPwled());
		assertEquals(false, fresh.isPirEnabled());
		assertEquals(true, fresh.isAlarmEnabled());
		assertEquals("WVGA", fresh.getStream0Resolution());
		assertEquals(3, fresh.getStream0Flip());
		assertEquals(0, fresh.getAdaptiveBitRate());
		// 1200 comes from the single key step taken on the bit rate bar above.
		assertEquals(1200, fresh.getStream0BitrateValue());
		assertEquals(30, fresh.getPeopleMinWidth());
		assertEquals(true, fresh.isIntrusionEnable());
	}

	/** The screen shown in the right pane of the tablet settings screen. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T beside(FragmentActivity main, Class<T> screen) {
		// findFragmentById returns whatever the pane holds right now, which can still be the
		// previous screen, so the class is polled until it matches.
		waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.settings_container)));
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.settings_container);
	}

	/** Taps the view (a save button or a switch) and waits for the app to report the saved settings. */
	private static void saved(Fragment screen, int id) {
		// Clearing old toasts first stops an earlier settings-updated message from ending the wait
		// before this save is reported.
		ShadowToast.reset();
		tap(screen, id);
		// The message is read once before the wait, so the polled lambda compares against a fixed
		// string.
		String updated = screen.getString(R.string.msg_camera_settings_updated);
		waitFor(() -> updated.equals(ShadowToast.getTextOfLatestToast()));
	}
}
