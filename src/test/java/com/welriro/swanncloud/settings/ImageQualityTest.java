/*
 * Edits the second camera's image quality. Brightness and noise filter both open the same settings
 * fragment, whose title names the value being edited, and a slider sets the level. Saving returns
 * to the summary, which shows the new value. Values left alone keep 50, both contrast on the
 * summary and saturation on the reloaded camera, which shows that one edit does not change
 * another.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentImageQuality;
import com.welriro.swanncloud.ui.FragmentImageQualitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image quality: each value opens its own setting screen, is saved and shown on the summary. */
@RunWith(RobolectricTestRunner.class)
public class ImageQualityTest {

	@Test
	public void valuesAreSavedAndShown() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 1, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_image_quality);
		FragmentImageQuality summary = waitShown(main, FragmentImageQuality.class);
		// Brightness starts at 50 on the summary.
		assertEquals("50", text(summary, R.id.tv_brightness_value));

		tap(summary, R.id.rl_brightness);
		FragmentImageQualitySettings brightness = waitShown(main, FragmentImageQualitySettings.class);
		// The shared screen's title is how the test tells which value it is editing.
		assertEquals(main.getString(R.string.brightness), text(brightness, R.id.tv_title_image_quality_settings));
		drag(brightness, R.id.sb_image_quality, 70);
		// Moving the slider leaves the default checkbox unchecked.
		assertEquals(false, ((CheckBox) brightness.getView().findViewById(R.id.cb_set_default_set)).isChecked());
		summary = save(main, brightness, FragmentImageQuality.class);
		assertEquals("70", text(summary, R.id.tv_brightness_value));

		tap(summary, R.id.rl_noise_filter);
		FragmentImageQualitySettings noise = waitShown(main, FragmentImageQualitySettings.class);
		// Noise filter opens at 32 before the drag, so the move to 12 is a real change.
		assertEquals("32", text(noise, R.id.tv_set_value_set));
		drag(noise, R.id.sb_image_quality, 12);
		summary = save(main, noise, FragmentImageQuality.class);
		assertEquals("12", text(summary, R.id.tv_noise_filter_value));
		assertEquals("50", text(summary, R.id.tv_contrast_value));

		// The reloaded camera shows the two edits stored and saturation untouched.
		VCCamera fresh = reloaded(camera);
		assertEquals(70, fresh.getImgBrightness());
		assertEquals(12, fresh.getImgNoiseFilter());
		assertEquals(50, fresh.getImgSaturation());
	}
}
