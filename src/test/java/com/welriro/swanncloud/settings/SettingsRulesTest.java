/*
 * A single test walks one camera through several settings screens in a fixed order, each step
 * relying on the state the previous one left. A direction change is declined at the save prompt
 * and then redone and accepted. A sensitivity drag shows the floor value. The maximum size is
 * saved unchanged, then saved with a change after deletedElsewhere has removed the camera on the
 * server, which leads back to the camera list. The camera list and the toast record are shared
 * across these steps, so the toast is reset before each save whose message is checked.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.drag;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentMaximumSize;
import com.welriro.swanncloud.ui.FragmentMotionDirection;
import com.welriro.swanncloud.ui.FragmentPersonSize;
import com.welriro.swanncloud.ui.FragmentSensitivity;
import com.welriro.swanncloud.ui.FragmentVideoAnalytics;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the setting screens share: leaving with unsaved changes asks to save them, a value
 * below its minimum is raised to it, saving nothing says so, and a camera deleted meanwhile is
 * reported and dropped from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

	@Test
	public void savePromptMinimumNoChangeAndDeletedCamera() throws Exception {
		// Two cameras are paired here, so the count of one at the end shows that exactly the
		// deleted camera was dropped.
		FragmentActivity main = signInWithCameras();
		// The camera returned here is the one later reloaded and deleted, so it must stay the
		// camera at position 0.
		VCCamera camera = openSettings(main, 0, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_video_analytics);

		tap(waitShown(main, FragmentVideoAnalytics.class), R.id.rl_direction);
		tap(waitShown(main, FragmentMotionDirection.class), R.id.radio_up);
		tap(shown(main), R.id.iv_back);
		assertEquals(main.getString(R.string.lbl_save_changes), dialogMessage());
		// Answering No discards the "up" choice, so the direction screen is opened again to make a
		// change that is kept.
		answer(DialogInterface.BUTTON_NEGATIVE);
		tap(waitShown(main, FragmentVideoAnalytics.class), R.id.rl_direction);
		tap(waitShown(main, FragmentMotionDirection.class), R.id.radio_down);
		tap(shown(main), R.id.iv_back);
		// The toast record is cleared before answering Yes, so the toast checked next can only
		// come from this save.
		ShadowToast.reset();
		answer(DialogInterface.BUTTON_POSITIVE);
		FragmentVideoAnalytics analytics = waitShown(main, FragmentVideoAnalytics.class);
		assertEquals(main.getString(R.string.msg_camera_settings_updated), ShadowToast.getTextOfLatestToast());
		// After picking "down" and saving, the value reloaded for the camera is 2.
		assertEquals(2, reloaded(camera).getMotionDirection());

		tap(analytics, R.id.rl_sensitivity);
		FragmentSensitivity sensitivity = waitShown(main, FragmentSensitivity.class);
		// Dragging to 10 shows 30%, so a value under 30 is raised to 30 before it is shown.
		drag(sensitivity, R.id.sb_sensitivity, 10);
		assertEquals("30%", text(sensitivity, R.id.tv_set_value));
		analytics = save(main, sensitivity, FragmentVideoAnalytics.class);
		// The hub shows the saved value without the percent sign.
		assertEquals("30", text(analytics, R.id.tv_sensitivity_value));

		tap(analytics, R.id.rl_person_size);
		tap(waitShown(main, FragmentPersonSize.class), R.id.rl_max_size);
		FragmentMaximumSize max = waitShown(main, FragmentMaximumSize.class);
		tap(max, R.id.iv_save);
		// Nothing was touched on this screen, and the last toast was the "updated" one from the
		// sensitivity save, so this message can only come from saving with no change.
		assertEquals(main.getString(R.string.lbl_settings_not_changed), ShadowToast.getTextOfLatestToast());

		deletedElsewhere(camera);
		// A real change is made, so this save is not the unchanged case checked above.
		drag(max, R.id.sb_height_tablet, 70);
		tap(max, R.id.iv_save);
		// The deleted-camera dialog appears only once the save gets its answer, so the test waits
		// for it rather than reading it at once.
		waitFor(() -> main.getString(R.string.msg_device_deleted).equals(dialogMessage()));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitShown(main, FragmentCamerasList.class);
		assertEquals(1, VCCameraList.getInstance().getCamerasCount());
	}

	/** The camera's owner deletes it from another phone: the server forgets it, this app does not know yet. */
	private static void deletedElsewhere(VCCamera camera) {
		// The camera list stops listening to this notifier while the delete runs, so the app is
		// not told of the deletion.
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(VCCameraList.getInstance());
		// The event listener is opened before the delete call so that the events the delete sends
		// cannot be missed.
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().deleteDevice(camera.getId());
		events.await(317, 318);
		// The listener is closed before the camera list registers again, so later events reach the
		// list.
		events.close();
		VCCameraList.getInstance().registerListener();
	}
}
