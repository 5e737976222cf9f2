/*
 * Sets the second camera's person size limits through video analytics. The maximum size screen
 * shows the camera's picture, which is refetched while the screen is open, and its width slider
 * starts at 80. The minimum size screen's height slider starts at 10. Each slider is dragged, its
 * percent label checked, and the value saved back to the person size screen. A reloaded camera
 * then shows the two changed values along with the two untouched ones.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentMaximumSize;
import com.welriro.swanncloud.ui.FragmentMinimumSize;
import com.welriro.swanncloud.ui.FragmentPersonSize;
import com.welriro.swanncloud.ui.FragmentVideoAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Person size: the maximum and minimum size of a person, each read from the camera and saved,
 * over the camera's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSizeTest {

	@Test
	public void maximumAndMinimumAreSaved() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 1, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_video_analytics);
		tap(waitShown(main, FragmentVideoAnalytics.class), R.id.rl_person_size);

		tap(waitShown(main, FragmentPersonSize.class), R.id.rl_max_size);
		FragmentMaximumSize max = waitShown(main, FragmentMaximumSize.class);
		// the camera's picture is fetched anew every 3 s while the screen shows
		View preview = max.getView().findViewById(R.id.iv_camera_preview);
		// A one-element array holds the last seen background so the lambda, which can only read
		// effectively final locals, sees it updated.
		Drawable[] shown = { preview.getBackground() };
		// Two changes of background in a row show the picture being fetched again, not just loaded
		// once.
		for (int fetch = 0; fetch < 2; fetch++) {
			waitFor(() -> preview.getBackground() != shown[0]);
			shown[0] = preview.getBackground();
		}
		// The width slider starts at the camera's stored value.
		assertEquals(80, ((SeekBar) max.getView().findViewById(R.id.sb_width_tablet)).getProgress());
		drag(max, R.id.sb_width_tablet, 60);
		// The label follows the slider as a percent.
		assertEquals("60%", text(max, R.id.tv_set_value_width_tablet));
		save(main, max, FragmentPersonSize.class);

		// shown(main) is the person size screen that save returned to.
		tap(shown(main), R.id.rl_min_size);
		FragmentMinimumSize min = waitShown(main, FragmentMinimumSize.class);
		assertEquals("10%", text(min, R.id.tv_set_value_height_tablet));
		drag(min, R.id.sb_height_tablet, 25);
		assertEquals("25%", text(min, R.id.tv_set_value_height_tablet));
		save(main, min, FragmentPersonSize.class);

		VCCamera fresh = reloaded(camera);
		assertEquals(60, fresh.getPeopleMaxWidth());
		// Maximum height and minimum width were never dragged and keep 80 and 10.
		assertEquals(80, fresh.getPeopleMaxHeight());
		assertEquals(25, fresh.getPeopleMinHeight());
		assertEquals(10, fresh.getPeopleMinWidth());
	}
}
