package com.welriro.swanncloud.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Live video: a camera's live view shows its still image while connecting, then plays
 * over the P2P link of the native stand-ins with push-to-talk open; leaving it stops the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

	/**
	 * Stream statuses as returned by getP2PStreamStatusForCamID.
	 */
	private static final int P2P_CONNECTED = 2, P2P_DISCONNECTED = 4;
	/**
	 * Player states as returned by getPlayerState.
	 */
	private static final int PLAYER_PLAY = 3, PLAYER_STOP = 5;

	@Test
	public void liveViewConnectsPlaysAndLeavingStopsTheStream() throws Exception {
		String[] cams = new String[2];
		Activity main = Video.signInWithCameras(cams);
		// what the screen shows when it first appears: the camera's still image, not yet LIVE
		List<Integer> atFirst = new ArrayList<>();
		((FragmentActivity) main).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
				if (f instanceof FragmentLiveVideoNew) {
					atFirst.add(f.getView().findViewById(R.id.ivMain).getVisibility());
					atFirst.add(f.getView().findViewById(R.id.tv_live).getVisibility());
				}
			}
		}, false);
		// the second camera, the first, then the second again (its stream is asked for anew)
		for (String cam : new String[] { cams[1], cams[0], cams[1] }) {
			// Cleared each round so the assert sees only this opening, and exactly one resume of
			// the live view.
			atFirst.clear();
			View view = Video.openLive(main, cam).getView();
			assertEquals(List.of(View.VISIBLE, View.GONE), atFirst);
			assertEquals(cam, ((TextView) view.findViewById(R.id.tv_camera_name)).getText().toString());
			Video.waitFor("LIVE", () -> view.findViewById(R.id.tv_live).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, view.findViewById(R.id.ivMain).getVisibility());
			assertEquals(P2P_CONNECTED, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cam));
			assertEquals(PLAYER_PLAY, VCCameraList.getInstance().getCameraById(cam).getPlayer().getPlayerState());
			// Push-to-talk opens some time after the stream plays, so it is waited for.
			Video.waitFor("push-to-talk open", () -> P2PManagementFacade.getInstance().canSendAudioData(cam));

			view.findViewById(R.id.iv_back).performClick();
			Video.waitShown(main, FragmentCamerasList.class);
			// Going back must stop the stream and the player and close the audio channel.
			assertEquals(P2P_DISCONNECTED, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cam));
			assertEquals(PLAYER_STOP, VCCameraList.getInstance().getCameraById(cam).getPlayer().getPlayerState());
			assertFalse(P2PManagementFacade.getInstance().canSendAudioData(cam));
		}
	}
}
