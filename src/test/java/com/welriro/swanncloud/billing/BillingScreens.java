package com.welriro.swanncloud.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** What the billing tests do on the screens: sign in, pair cameras, wait, read and answer dialogs, enter a card. */
class BillingScreens {

	/** Plays a camera that pairs with the token the app asked for; returns its device id. */
	static String pair() throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		String token = (String) events.await(307, 308);
		events.close();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/stub/pair?token=" + token).openConnection();
		c.setRequestMethod("POST");
		return new String(c.getInputStream().readAllBytes()).trim();
	}

	/** Pairs two cameras and shows them in the camera list, as the app learns of new cameras there. */
	static void twoCameras(Activity main) throws Exception {
		pair();
		pair();
		tapTo(main, main.findViewById(R.id.navigation_devices), FragmentCamerasList.class);
		waitFor(() -> VCCameraList.getInstance().getCameraList().size() == 2);
	}

	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			AppScreens.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment current(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	/** Taps the view and waits until the screen of the given class is shown. */
	static Fragment tapTo(Activity a, View v, Class<?> screen) {
		v.performClick();
		try {
			waitFor(() -> screen.isInstance(current(a)));
		} catch (AssertionError e) {
			throw new AssertionError("not on " + screen.getSimpleName() + " but " + current(a));
		}
		return current(a);
	}

	/** Waits for an alert with this message, checks its title, and closes it with its first button. */
	static void answer(String title, String message) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card dialog now open, with the card typed in. */
	static Dialog enterCard(String number, String expiry, String cvc) {
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup w = d.findViewById(R.id.card_input_widget);
		((EditText) w.getChildAt(0)).setText(number);
		((EditText) w.getChildAt(1)).setText(expiry);
		((EditText) w.getChildAt(2)).setText(cvc);
		return d;
	}
}
