/*
 * Renames the second camera from its settings and checks the new name in three places: the
 * settings hub, a reloaded camera and the camera list row. The name field starts out holding the
 * camera's id, and the untouched first camera's row still shows its own id afterwards. The list
 * rows are built after the fragment appears, so the test waits for both rows before it reads them.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.AppScreens.reloaded;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCameraName;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentCamerasList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Renaming a camera from its settings: the hub and the camera list show the new name. */
@RunWith(RobolectricTestRunner.class)
public class CameraNameTest {

	@Test
	public void renameShowsInHubAndList() throws Exception {
		FragmentActivity main = signInWithCameras();
		VCCamera camera = openSettings(main, 1, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_camera_name);
		FragmentCameraName name = waitShown(main, FragmentCameraName.class);
		// Before any rename, the name field holds the camera's id.
		assertEquals(camera.getId(), ((EditText) name.getView().findViewById(R.id.et_camera_name_value)).getText().toString());
		((EditText) name.getView().findViewById(R.id.et_camera_name_value)).setText("Front door & gate");
		// save returns the hub fragment it goes back to, and that fragment is used for the next
		// checks.
		FragmentCameraSettings hub = save(main, name, FragmentCameraSettings.class);
		assertEquals("Front door & gate", text(hub, R.id.tv_camera_name_value));
		assertEquals("Front door & gate", reloaded(camera).getName());
		tap(hub, R.id.iv_back);
		FragmentCamerasList list = waitShown(main, FragmentCamerasList.class);
		// Waits until both rows exist. Row 1 is the renamed camera, matching index 1 passed to
		// openSettings.
		waitFor(() -> ((ListView) list.getView().findViewById(R.id.lv_contentsList)).getChildCount() == 2);
		ListView rows = list.getView().findViewById(R.id.lv_contentsList);
		assertEquals("Front door & gate", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_camera_name)).getText().toString());
		// The other camera is unchanged and is still labelled with its id.
		assertEquals(VCCameraList.getInstance().getCameraAt(0).getId(), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_camera_name)).getText().toString());
	}
}
