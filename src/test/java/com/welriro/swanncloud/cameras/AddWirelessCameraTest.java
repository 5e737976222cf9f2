/*
 * Fakes a phone on Wi-Fi with two scanned networks, signs in, pairs one camera and takes the
 * second option of the wired/wireless choice in the add-camera flow. On the network screen it
 * picks Office and checks that Continue follows the password field. It reads the QR code twice:
 * first with long keys, then, after the help dialog picks the new format, with short keys carrying
 * the same values and token.
 */
package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAddCamera;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.videocloudsdk.datamodels.IVCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/**
 * Adding a Wi-Fi camera: the phone on Wi-Fi picks a network and types its password; the
 * QR code carries them with the server's add-device token, in the old or, from the help dialog,
 * the new format.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWirelessCameraTest {

	@Test
	public void wifiDetailsGoIntoQrCode() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marks Wi-Fi as the connected active network, so the flow sees the phone on Wi-Fi.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// These two scan results feed the network spinner, and Home at -40 dBm is the stronger
		// signal of the two.
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Office", "02:00:00:00:00:02", "[WPA2-PSK]", -60, 2437)));
		Activity main = AppScreens.signIn("wifi" + System.nanoTime() + "@example.com", "Secret123");
		// The returned camera id is not needed in this test.
		SdkEvents.pairCamera();
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		AppScreens.waitUntilRequestsDone(); // as in AddCameraTest
		main.findViewById(R.id.iv_add_camera).performClick();
		AppScreens.waitShown(main, FragmentAddCameraSelectOption.class);
		// The option group is found as the wired button's parent, and child 1, the second option,
		// picks the wireless setup.
		RadioGroup options = (RadioGroup) main.findViewById(R.id.rb_wired).getParent();
		options.getChildAt(1).performClick();
		main.findViewById(R.id.btn_continue).performClick();

		AppScreens.waitShown(main, FragmentAddCamera.class);
		Spinner networks = main.findViewById(R.id.spnr_select_wifi_ssid);
		// The spinner has three entries for two scans, with Home selected at first, and index 2 is
		// Office, as the SSID field read below confirms.
		assertEquals(3, networks.getCount());
		assertEquals("Home", networks.getSelectedItem());
		networks.setSelection(2);
		EditText password = main.findViewById(R.id.et_wifi_password);
		// Continue follows the password: disabled while it is empty, enabled once text is typed,
		// and disabled again when it is cleared.
		assertFalse(main.findViewById(R.id.btn_continue).isEnabled());
		password.setText("s3cret pass");
		assertTrue(main.findViewById(R.id.btn_continue).isEnabled());
		password.setText("");
		assertFalse(main.findViewById(R.id.btn_continue).isEnabled());
		password.setText("s3cret pass");
		main.findViewById(R.id.btn_continue).performClick();

		// Waiting for the long CAMERA_TOKEN key pins the old format, which is used before the help
		// dialog changes it.
		String qr = AppScreens.waitQrCode(main, "CAMERA_TOKEN");
		assertEquals("Office", AppScreens.qrField(qr, "SSID"));
		assertEquals("s3cret pass", AppScreens.qrField(qr, "KEY"));
		assertEquals(IVCustomer.getInstance().getCustomerId(), AppScreens.qrField(qr, "CUSTOMER_ID"));
		String token = AppScreens.qrField(qr, "CAMERA_TOKEN");

		// The help dialog switches to the new format (short keys) for the same token.
		main.findViewById(R.id.btn_qrcode_help).performClick();
		// The help dialog is the newest alert dialog the shadow has recorded.
		android.app.AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		help.findViewById(R.id.radio_qrcode_new).performClick();
		help.findViewById(R.id.btn_close).performClick();
		// The new code is read only after the dialog has gone.
		AppScreens.waitFor("help closed", () -> !help.isShowing());
		qr = AppScreens.waitQrCode(main, "CT");
		assertEquals("Office", AppScreens.qrField(qr, "SS"));
		assertEquals("s3cret pass", AppScreens.qrField(qr, "KI"));
		// The token is unchanged, so the format switch reuses the token already fetched.
		assertEquals(token, AppScreens.qrField(qr, "CT"));
	}
}
