package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Helpers of the camera list and add-camera tests. */
class Cams {

	/** A camera pairs with an add-device token that the signed-in customer asked for; returns its id. */
	static String pairCamera() throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		String token = (String) events.await(307, 308);
		events.close();
		return stub("/stub/pair?token=" + token);
	}

	/** Calls an admin endpoint of the stand-in server (the camera's side); returns its answer. */
	static String stub(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes()).trim();
		}
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			AppScreens.sleep(20);
		}
	}

	/** The fragment shown in the main screen's container. */
	static Fragment shown(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	/** Waits for the container to show a fragment of the type; returns it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T waitShown(Activity main, Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(shown(main)) && shown(main).getView() != null);
		return (T) shown(main);
	}

	/** The dialog on screen that shows the message, or null. */
	static AlertDialog showing(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()) {
				TextView tv = d.findViewById(android.R.id.message);
				if (tv != null && message.equals(String.valueOf(tv.getText())))
					return (AlertDialog) d;
			}
		return null;
	}

	/** Waits for a dialog showing the message; returns it. */
	static AlertDialog waitDialog(String message) {
		waitFor("dialog \"" + message + "\"", () -> showing(message) != null);
		return showing(message);
	}

	/** Reads the QR code that the image view shows, as a camera would. */
	static String readQrCode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** The value of a KEY=value line of a QR code's text. */
	static String field(String qr, String key) {
		for (String line : qr.split("\n"))
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1);
		return null;
	}
}
