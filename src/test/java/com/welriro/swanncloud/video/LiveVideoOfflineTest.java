/*
 * The test opens a live view and waits for LIVE. It then switches the camera's status through the
 * stub server: offline must show the notice, hide LIVE and leave no P2P session, and online must
 * bring LIVE back, hide the notice and report a connected session.
 */
package com.welriro.swanncloud.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera that goes offline while its live view shows: the view says so and the P2P session is
 * closed; back online, it plays again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoOfflineTest {

	/**
	 * Status values of the P2P facade compared below.
	 */
	private static final int P2P_CONNECTED = 2, P2P_NO_SESSION = 6;

	@Test
	public void cameraGoingOfflineShowsItAndComingBackPlaysAgain() throws Exception {
		String[] cams = new String[1];
		Activity main = Video.signInWithCameras(cams);
		View view = Video.openLive(main, cams[0]).getView();
		TextView offline = view.findViewById(R.id.tv_camera_offline);
		Video.waitFor("LIVE", () -> view.findViewById(R.id.tv_live).getVisibility() == View.VISIBLE);

		// Only the status changes; the open live view must react without any tap.
		SdkEvents.stub("/stub/status?deviceId=" + cams[0] + "&status=offline");
		Video.waitFor("the offline message", () -> offline.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.findViewById(R.id.tv_live).getVisibility());
		// Going offline leaves no P2P session.
		assertEquals(P2P_NO_SESSION, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cams[0]));

		SdkEvents.stub("/stub/status?deviceId=" + cams[0] + "&status=online");
		Video.waitFor("LIVE again", () -> view.findViewById(R.id.tv_live).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, offline.getVisibility());
		assertEquals(P2P_CONNECTED, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cams[0]));
	}
}
