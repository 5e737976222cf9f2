/*
 * A single test opens one camera's live view and waits for LIVE before touching any control. A
 * synthetic two-finger pinch must raise the view's scale above 1.2. A held touch on push-to-talk
 * must start recording, select the button and show the talk icons, and lifting the finger must
 * undo all three. A tapped recording must survive ten simulated seconds, and a speaker volume of
 * 80 on the slider must reach the server as 8. Opening settings must leave the P2P stream status
 * at P2P_DISCONNECTED. The touch and twoFingers helpers build MotionEvents with explicit times and
 * pointers, and pinchOut chains them into a complete gesture.
 */
package com.welriro.swanncloud.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.AppScreens;
import com.welriro.IVVideoPlayer.IVZoomTextureView;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;
import com.welriro.swanncloud.utilities.PushToTalkController;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The live view's controls: pinching zooms the video, holding push-to-talk talks to the camera
 * (shown on the picture) until released, a tapped recording goes on, a dragged speaker volume
 * reaches the camera, and settings opens the camera settings, leaving the stream stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoControlsTest {

	/**
	 * Status value of the P2P facade checked once the settings screen has replaced the live view.
	 */
	private static final int P2P_DISCONNECTED = 4;

	@Test
	public void zoomPushToTalkAndSettingsAct() throws Exception {
		String[] cams = new String[1];
		Activity main = Video.signInWithCameras(cams);
		View view = Video.openLive(main, cams[0]).getView();
		// Controls are exercised only once the stream plays, since LIVE marks that point.
		Video.waitFor("LIVE", () -> view.findViewById(R.id.tv_live).getVisibility() == View.VISIBLE);

		IVZoomTextureView video = view.findViewById(R.id.svMain);
		pinchOut(video);
		// The pinch widens the gap between the fingers from 120 to 320 pixels, so a scale above
		// 1.2 shows that it zoomed.
		assertTrue("zoomed in: " + video.getScaleLevel(), video.getScaleLevel() > 1.2f);

		// Robolectric's MediaRecorder writes no file, so the recorder's output file is made here
		new File(IVFile.getSdCardFilePath(IVFile.RECORDINGS), "temp.aac").createNewFile();
		View talk = view.findViewById(R.id.iv_push_to_talk);
		// Only a down event is sent, so the finger counts as held until the up event.
		touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(PushToTalkController.getInstance().isRecording());
		assertTrue(talk.isSelected());
		assertEquals(View.VISIBLE, view.findViewById(R.id.iv_ptt_icon).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.fl_top_right_corner).getVisibility());
		touch(talk, MotionEvent.ACTION_UP, 10, 10);
		assertFalse(PushToTalkController.getInstance().isRecording());
		assertFalse(talk.isSelected());
		assertEquals(View.GONE, view.findViewById(R.id.iv_ptt_icon).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.fl_top_right_corner).getVisibility());

		// A recording started with a tap goes on (it stops on its own after two minutes).
		FragmentLiveVideoNew live = (FragmentLiveVideoNew) AppScreens.shown(main);
		view.findViewById(R.id.iv_record).performClick();
		Video.waitFor("recording", live::isRecording);
		// Ten seconds of looper time pass, then half a second of real time for background work,
		// then an idle to deliver its results. A recording that had stopped early would fail the
		// next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppScreens.sleep(500);
		AppScreens.idle();
		assertTrue("still recording", live.isRecording());

		// The speaker volume dragged in the audio controls reaches the camera, on the model's scale.
		view.findViewById(R.id.iv_audio).performClick();
		// The slider is set to 80 and the server is expected to hold 8, one tenth of the slider
		// value.
		AppScreens.drag(live, R.id.sb_speaker_volume, 80);
		Video.waitFor("the new speaker volume on the server", () -> AppScreens.reloaded(live.getCameraObject()).getSpeakerVolume() == 8);

		view.findViewById(R.id.iv_settings).performClick();
		Video.waitShown(main, FragmentCameraSettings.class);
		// Leaving for settings stops the stream, as the status shows.
		assertEquals(P2P_DISCONNECTED, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cams[0]));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now, at the given point
		// in the view.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once it has been dispatched.
		event.recycle();
	}

	/** Two fingers on the video move apart. */
	private static void pinchOut(View view) {
		long down = SystemClock.uptimeMillis();
		// Both fingers move along the view's middle row, around its horizontal centre.
		float y = view.getHeight() / 2f, mid = view.getWidth() / 2f;
		// The first finger goes down alone, so only x0 is used.
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1, mid, mid, y));
		// The second pointer goes down at index 1, encoded in the action's pointer-index bits, 120
		// pixels from the first.
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, mid - 60, mid + 60, y));
		for (int step = 1; step <= 10; step++)
			view.dispatchTouchEvent(twoFingers(down + step * 20, MotionEvent.ACTION_MOVE, 2, mid - 60 - step * 10, mid + 60 + step * 10, y));
		// The second finger lifts at 240 ms, at its last position.
		view.dispatchTouchEvent(twoFingers(down + 240, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, mid - 160, mid + 160, y));
		// The first finger leaves last, at mid - 160, which ends the gesture.
		view.dispatchTouchEvent(twoFingers(down + 260, MotionEvent.ACTION_UP, 1, mid - 160, mid - 160, y));
	}

	/**
	 * The count must be 1 or 2, since x values exist for only two pointers. Pointer ids are 0 and
	 * 1, every pointer is a finger at full pressure, and all other obtain arguments are zero or
	 * one.
	 */
	private static MotionEvent twoFingers(long time, int action, int count, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		float[] xs = { x0, x1 };
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
