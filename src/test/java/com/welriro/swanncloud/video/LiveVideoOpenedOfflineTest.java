/*
 * The camera is marked offline through the stub server before the camera list is opened. Tapping
 * its row brings up a dialog, and answering No still leads to the live view. The view must show
 * the offline notice, hide LIVE and the player controls, and report no P2P session.
 */
package com.welriro.swanncloud.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera that is offline when it is opened from the camera list (its dialog answered "No"): the
 * live view shows the offline notice instead of LIVE and the controls.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoOpenedOfflineTest {

	/**
	 * Status value of the P2P facade expected when no session was started.
	 */
	private static final int P2P_NO_SESSION = 6;

	@Test
	public void cameraOpenedWhileOfflineShowsItsOfflineState() throws Exception {
		String[] cams = new String[1];
		Activity main = Video.signInWithCameras(cams);
		// The status is set before the list opens, so the camera is already offline when it is
		// tapped.
		SdkEvents.stub("/stub/status?deviceId=" + cams[0] + "&status=offline");
		main.findViewById(R.id.navigation_devices).performClick();
		// The row is tapped only once the list model has the camera as offline, so the dialog is
		// the offline one.
		Video.waitFor("the camera offline in the list", () -> VCCameraList.getInstance().getCamerasCount() == 1
				&& VCCameraList.getInstance().getCameraById(cams[0]).getStatus() == VCCamera.CameraStatus.Offline);
		ListView list = main.findViewById(R.id.lv_contentsList);
		Video.waitFor("the camera's row", () -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// This dialog's message must match, and answering No goes on to the live view.
		AppScreens.answerDialog(main.getString(R.string.msg_camera_offline_change_settings), DialogInterface.BUTTON_NEGATIVE);

		View view = Video.waitShown(main, FragmentLiveVideoNew.class).getView();
		Video.waitFor("the offline notice", () -> view.findViewById(R.id.tv_camera_offline).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.findViewById(R.id.tv_live).getVisibility());
		// The controls are INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.ll_player_controls).getVisibility());
		assertEquals(P2P_NO_SESSION, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cams[0]));
	}
}
