package com.welriro.swanncloud.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCamerasList;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the billing tests do on the screens: two cameras in the list, answer dialogs, enter a card. */
class BillingScreens {

	/** Pairs two cameras and shows them in the camera list, as the app learns of new cameras there. */
	static void twoCameras(Activity main) throws Exception {
		SdkEvents.pairCamera();
		SdkEvents.pairCamera();
		AppScreens.tap(main, R.id.navigation_devices, FragmentCamerasList.class);
		// The app learns of new cameras when this list is shown, so the wait is for its own list
		// to hold both.
		AppScreens.waitFor(() -> VCCameraList.getInstance().getCameraList().size() == 2);
	}

	/** Waits for an alert with this message, checks its title, and closes it with its first button. */
	static void answer(String title, String message) {
		// An earlier dialog can still be the latest, so the wait is for this message to show.
		// String.valueOf turns a missing message into "null", which never matches.
		AppScreens.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
		// The first button is the positive one.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppScreens.idle();
	}

	/** The card dialog now open, with the card typed in. */
	static Dialog enterCard(String number, String expiry, String cvc) {
		// Must be called once the card dialog is open, since it takes whatever dialog was shown
		// last.
		Dialog d = ShadowDialog.getLatestDialog();
		// The widget's first three children are number, expiry and CVC, in that order. The dialog
		// is returned so the caller taps submit.
		ViewGroup w = d.findViewById(R.id.card_input_widget);
		((EditText) w.getChildAt(0)).setText(number);
		((EditText) w.getChildAt(1)).setText(expiry);
		((EditText) w.getChildAt(2)).setText(cvc);
		return d;
	}
}
