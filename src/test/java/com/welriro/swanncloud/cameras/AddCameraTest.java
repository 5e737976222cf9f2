package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.videocloudsdk.datamodels.IVCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Adding a wired camera: the options screen, the add-device token from the server in the
 * QR code, and the camera that pairs with it showing in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	@Test
	public void wiredCameraPairsAndShowsInList() throws Exception {
		Activity main = AppScreens.signIn("add" + System.nanoTime() + "@example.com", "Secret123");
		String first = SdkEvents.pairCamera();
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		// The list's answers reach the SDK's listeners on another thread; the next screen registers its own after them.
		AppScreens.waitUntilRequestsDone();
		main.findViewById(R.id.iv_add_camera).performClick();
		AppScreens.waitShown(main, FragmentAddCameraSelectOption.class);
		main.findViewById(R.id.btn_continue).performClick();

		String qr = AppScreens.waitQrCode(main, "CAMERA_TOKEN");
		assertEquals(IVCustomer.getInstance().getCustomerId(), AppScreens.qrField(qr, "CUSTOMER_ID"));
		String added = SdkEvents.stub("/stub/pair?token=" + AppScreens.qrField(qr, "CAMERA_TOKEN"));

		main.findViewById(R.id.btn_qrcode_done).performClick();
		// The screen asks the server for the cameras 20 s after Done.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AppScreens.waitDialog(main.getString(R.string.msg_camera_added)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView list = main.findViewById(R.id.lv_contentsList);
		AppScreens.waitFor("two rows", () -> list.getChildCount() == 2);
		CameraListTest.row(list, first);
		CameraListTest.row(list, added);
	}
}
