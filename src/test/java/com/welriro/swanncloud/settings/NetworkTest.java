/*
 * Moves the second camera to another Wi-Fi network. The phone's scan results are seeded with two
 * networks, and the camera's network screen shows its current connection. On the change screen, a
 * network is picked from the spinner and a password entered, and only then is continue enabled.
 * After the update dialog is accepted, the network screen shows the new network's name, and going
 * back shows it on About camera as well.
 */
package com.welriro.swanncloud.settings;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.AppScreens.waitShown;
import static com.welriro.swanncloud.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAboutCamera;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentChangeNetwork;
import com.welriro.swanncloud.ui.FragmentNetworkSetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** Network settings: the camera's network is shown, and it is moved to another Wi-Fi network over the P2P link. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void cameraMovesToAnotherNetwork() throws Exception {
		FragmentActivity main = signInWithCameras();
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Scan results are set before the settings open, so the change screen's spinner can list
		// Home and Garden.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", "[WPA2]", -40, 2412),
				ShadowScanResult.newInstance("Garden", "02:00:00:00:00:02", "[WPA2]", -60, 2437)));
		openSettings(main, 1, FragmentCameraSettings.class);
		tap(shown(main), R.id.rl_about_camera);
		tap(waitShown(main, FragmentAboutCamera.class), R.id.rl_network);
		FragmentNetworkSetings network = waitShown(main, FragmentNetworkSetings.class);
		assertEquals("wireless", text(network, R.id.tv_connection_type_value));
		// The camera's current connection is read before any change.
		assertEquals("127.0.0.1", text(network, R.id.tv_ip_address_value));

		tap(network, R.id.btn_done);
		FragmentChangeNetwork change = waitShown(main, FragmentChangeNetwork.class);
		((Spinner) change.getView().findViewById(R.id.spnr_select_wifi_ssid)).setSelection(2);
		// Continue stays disabled with a network chosen but no password typed.
		assertFalse(change.getView().findViewById(R.id.btn_continue).isEnabled());
		((EditText) change.getView().findViewById(R.id.et_wifi_password)).setText("garden-key");
		assertTrue(change.getView().findViewById(R.id.btn_continue).isEnabled());
		tap(change, R.id.btn_continue);
		// Waits on the dialog's message text, since the update finishes asynchronously.
		waitFor(() -> "The camera's network settings have been updated.".equals(dialogMessage()));
		answer(DialogInterface.BUTTON_POSITIVE);
		// After the dialog, the network screen is shown again, so the variable is reassigned.
		network = waitShown(main, FragmentNetworkSetings.class);
		assertEquals("Garden", text(network, R.id.tv_ssid_value));
		tap(network, R.id.iv_back);
		// Back on About camera, the network row shows the new name too.
		assertEquals("Garden", text(waitShown(main, FragmentAboutCamera.class), R.id.tv_network_value));
	}
}
