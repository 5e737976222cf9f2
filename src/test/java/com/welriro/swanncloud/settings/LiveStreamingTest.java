/*
 * Walks through each live streaming sub-screen of camera 1. From the summary it opens one setting,
 * changes it, saves, and then checks the matching row on the summary it returns to. Adaptive bit
 * rate is turned off first, because the bit rate screen cannot be opened while it is on. At the
 * end the camera is reloaded and every saved value is compared on the model, including the video
 * standard, which the model reports as the power line frequency mode.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.ui.FragmentAdaptiveBitRate;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentLiveStreaming;
import com.welriro.swanncloud.ui.FragmentLiveStreamingBitRate;
import com.welriro.swanncloud.ui.FragmentLiveStreamingFrameRate;
import com.welriro.swanncloud.ui.FragmentLiveStreamingImageFlip;
import com.welriro.swanncloud.ui.FragmentLiveStreamingResolution;
import com.welriro.swanncloud.ui.FragmentVideoStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Live streaming: resolution, adaptive bit rate, bit rate, frame rate, image flip and video
 * standard, each read from the camera, saved to the server and shown on the summary.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {

	@Test
	public void eachSettingIsSavedAndShown() throws Exception {
		FragmentActivity main = signInWithCameras();
		// openSettings returns the camera at index 1 whose settings it opened, and that same
		// object is reloaded at the end.
		VCCamera camera = openSettings(main, 1, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_live_streaming);
		FragmentLiveStreaming summary = waitShown(main, FragmentLiveStreaming.class);
		assertEquals("720P", text(summary, R.id.tv_resolution_value));
		assertEquals(main.getString(R.string.none), text(summary, R.id.tv_image_flip_value));

		// the bit rate is set by the camera while adaptive bit rate is on
		tap(summary, R.id.rl_bit_rate);
		// With adaptive bit rate on, tapping the bit rate row only shows this toast and opens no
		// screen, which is why ABR is disabled next.
		assertEquals("Please disable ABR to set bitrate", ShadowToast.getTextOfLatestToast());
		tap(summary, R.id.rl_abr);
		FragmentAdaptiveBitRate abr = waitShown(main, FragmentAdaptiveBitRate.class);
		tap(abr, R.id.radio_disable);
		// save returns the summary screen shown once saving finishes, and each later step reads
		// from that returned screen.
		summary = save(main, abr, FragmentLiveStreaming.class);
		assertEquals(main.getString(R.string.lbl_disable), text(summary, R.id.tv_abr_value));

		tap(summary, R.id.rl_bit_rate);
		FragmentLiveStreamingBitRate bitRate = waitShown(main, FragmentLiveStreamingBitRate.class);
		// 1000 is the bit rate the camera starts with.
		assertEquals("1000", text(bitRate, R.id.tv_set_value));
		// a key press moves the bar off the default without a drag; the value shown is the one saved
		((SeekBar) bitRate.getView().findViewById(R.id.sb_sensitivity)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// One right key press raises the value by 200, from 1000 to 1200, and the label updates
		// before anything is saved.
		assertEquals("1200", text(bitRate, R.id.tv_set_value));
		summary = save(main, bitRate, FragmentLiveStreaming.class);
		assertEquals("1200 Kbps", text(summary, R.id.tv_bit_rate_value));
		tap(summary, R.id.rl_bit_rate);
		bitRate = waitShown(main, FragmentLiveStreamingBitRate.class);
		// drag sets the bar to an exact value, 1504, which steps of 200 from 1000 would never
		// reach.
		drag(bitRate, R.id.sb_sensitivity, 1504);
		summary = save(main, bitRate, FragmentLiveStreaming.class);
		// The summary shows the saved number followed by Kbps.
		assertEquals("1504 Kbps", text(summary, R.id.tv_bit_rate_value));

		tap(summary, R.id.rl_resolution);
		FragmentLiveStreamingResolution resolution = waitShown(main, FragmentLiveStreamingResolution.class);
		tap(resolution, R.id.radio_cif);
		summary = save(main, resolution, FragmentLiveStreaming.class);
		assertEquals("CIF", text(summary, R.id.tv_resolution_value));

		tap(summary, R.id.rl_frame_rate);
		FragmentLiveStreamingFrameRate frameRate = waitShown(main, FragmentLiveStreamingFrameRate.class);
		tap(frameRate, R.id.radio_10);
		summary = save(main, frameRate, FragmentLiveStreaming.class);
		assertEquals("10", text(summary, R.id.tv_frame_rate_value));

		tap(summary, R.id.rl_image_flip);
		FragmentLiveStreamingImageFlip flip = waitShown(main, FragmentLiveStreamingImageFlip.class);
		tap(flip, R.id.radio_2);
		summary = save(main, flip, FragmentLiveStreaming.class);
		// radio_2 gives the vertical flip label here and flip value 2 in the checks below.
		assertEquals(main.getString(R.string.vertical_flip), text(summary, R.id.tv_image_flip_value));

		tap(summary, R.id.rl_video_standard);
		FragmentVideoStandard standard = waitShown(main, FragmentVideoStandard.class);
		tap(standard, R.id.radio_ntsc);
		summary = save(main, standard, FragmentLiveStreaming.class);
		assertEquals(main.getString(R.string.lbl_ntsc), text(summary, R.id.tv_video_standard_value));

		VCCamera fresh = reloaded(camera);
		// The reloaded camera must hold the last value saved for each setting, for example 1504
		// rather than the earlier 1200.
		assertEquals("CIF", fresh.getStream0Resolution());
		assertEquals(1504, fresh.getStream0BitrateValue());
		assertEquals(10, fresh.getStream0Framerate());
		assertEquals(2, fresh.getStream0Flip());
		// False because ABR was disabled at the start.
		assertEquals(false, fresh.isAdaptiveBitRateEnabled());
		// Choosing NTSC is stored as power line frequency mode 1, so that is how the video
		// standard is checked on the model.
		assertEquals(1, fresh.getPowerLineFrequencyMode());
	}
}
