package com.welriro.swanncloud.cameras;

import static com.welriro.swanncloud.cameras.CameraListTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentCamerasList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera list keeps the cameras that are online ahead of those that are not. */
@RunWith(RobolectricTestRunner.class)
public class CameraListOrderTest {

	@Test
	public void aCameraThatGoesOfflineMovesBehindTheOnlineOne() throws Exception {
		Activity main = AppScreens.signIn("order" + System.nanoTime() + "@example.com", "Secret123");
		SdkEvents.pairCamera();
		SdkEvents.pairCamera();
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView list = main.findViewById(R.id.lv_contentsList);
		AppScreens.waitFor("two rows", () -> list.getChildCount() == 2);
		// The rows are in the order the list had while both cameras were online.
		String first = name(list.getChildAt(0)), second = name(list.getChildAt(1));

		// The first camera drops; the list loaded again puts the one still online first.
		SdkEvents.stub("/stub/status?deviceId=" + first + "&status=offline");
		// Leaving and coming back loads the list again with the new status.
		main.findViewById(R.id.navigation_home).performClick();
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView again = main.findViewById(R.id.lv_contentsList);
		// The label can show before the list is sorted again, so the wait takes in the order too.
		AppScreens.waitFor("the offline camera marked and last", () -> again.getChildCount() == 2
				&& row(again, first).findViewById(R.id.tv_offline).getVisibility() == View.VISIBLE
				&& second.equals(name(again.getChildAt(0))));
		assertEquals(second, name(again.getChildAt(0)));
		assertEquals(first, name(again.getChildAt(1)));
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_camera_name)).getText().toString();
	}
}
