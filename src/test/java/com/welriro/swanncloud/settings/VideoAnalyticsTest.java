/*
 * Opens camera 0's video analytics summary and changes sensitivity, event delay, motion direction
 * and intrusion area one after another. Each is saved, and the summary is checked where it shows
 * the value. The test then selects every intrusion cell but leaves without saving, declining the
 * prompt, and checks the selected camera still has the saved cells. Finally the reloaded camera
 * must hold all four saved values.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentEventDelay;
import com.welriro.swanncloud.ui.FragmentIntrusionArea;
import com.welriro.swanncloud.ui.FragmentMotionDirection;
import com.welriro.swanncloud.ui.FragmentSensitivity;
import com.welriro.swanncloud.ui.FragmentVideoAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video analytics: motion sensitivity, event delay, motion direction and intrusion area. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnalyticsTest {

	@Test
	public void eachSettingIsSavedAndShown() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 0, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_video_analytics);
		FragmentVideoAnalytics summary = waitShown(main, FragmentVideoAnalytics.class);
		assertEquals("80", text(summary, R.id.tv_sensitivity_value));

		tap(summary, R.id.rl_sensitivity);
		FragmentSensitivity sensitivity = waitShown(main, FragmentSensitivity.class);
		// Sensitivity maps one to one, so bar position 60 shows as 60%.
		drag(sensitivity, R.id.sb_sensitivity, 60);
		assertEquals("60%", text(sensitivity, R.id.tv_set_value));
		summary = save(main, sensitivity, FragmentVideoAnalytics.class);
		assertEquals("60", text(summary, R.id.tv_sensitivity_value));

		tap(summary, R.id.rl_event_delay);
		FragmentEventDelay delay = waitShown(main, FragmentEventDelay.class);
		// Event delay is scaled: bar position 30 shows as 3 seconds and is saved as 3.
		drag(delay, R.id.sb_event_delay, 30);
		assertEquals("3 seconds", text(delay, R.id.tv_set_value));
		summary = save(main, delay, FragmentVideoAnalytics.class);
		assertEquals("3", text(summary, R.id.tv_event_delay_value));

		tap(summary, R.id.rl_direction);
		FragmentMotionDirection direction = waitShown(main, FragmentMotionDirection.class);
		tap(direction, R.id.radio_left);
		// The summary is not checked for direction; radio_left is verified at the end as motion
		// direction 3.
		summary = save(main, direction, FragmentVideoAnalytics.class);

		tap(summary, R.id.rl_intrusion_area);
		FragmentIntrusionArea area = waitShown(main, FragmentIntrusionArea.class);
		// The cells are tapped as 5 and then 0 and are stored as "0,5".
		tap(area, R.id.img_btn_5);
		tap(area, R.id.img_btn_0);
		summary = save(main, area, FragmentVideoAnalytics.class);

		// select all, then back without saving: the camera keeps the saved cells
		tap(summary, R.id.rl_intrusion_area);
		area = waitShown(main, FragmentIntrusionArea.class);
		tap(area, R.id.btn_select_all);
		tap(area, R.id.iv_back);
		// BUTTON_NEGATIVE answers the dialog shown on leaving, after which the select-all is not
		// saved, as the next check shows.
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitShown(main, FragmentVideoAnalytics.class);
		VCCameraList cameras = VCCameraList.getInstance();
		// This checks the in-memory selected camera, separately from the reloaded copy checked
		// below.
		assertEquals("0,5", cameras.getCameraById(cameras.getSelectedCameraId()).getIntrusionArea());

		VCCamera fresh = reloaded(camera);
		assertEquals(60, fresh.getSensitivity());
		assertEquals(3, fresh.getEventDelay());
		assertEquals(3, fresh.getMotionDirection());
		assertEquals("0,5", fresh.getIntrusionArea());
	}
}
