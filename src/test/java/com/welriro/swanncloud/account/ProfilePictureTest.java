package com.welriro.swanncloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/** The customer's profile picture through the SDK (no account screen sets it): upload, replace, read back, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfilePictureTest {

	@Test
	public void pictureIsStoredReplacedAndDeleted() throws Exception {
		SdkEvents.signIn();
		SdkEvents events = new SdkEvents(2);
		UserManagementFacade users = UserManagementFacade.getInstance();

		// The two byte arrays differ in content and length, so a read that still returned the
		// first picture after the second upload fails the comparison.
		for (byte[] picture : new byte[][] { { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 }, { (byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6 } }) {
			users.updateProfilePicture(picture);
			events.await(219, 220);
			users.getCustomerDetails();
			events.await(205, 206);
			try (InputStream in = new URL(IVCustomer.getInstance().getAvatar()).openStream()) {
				assertArrayEquals(picture, in.readAllBytes());
			}
		}

		users.deleteProfilePicture();
		events.await(221, 222);
		users.getCustomerDetails();
		events.await(205, 206);
		assertTrue(IVCustomer.getInstance().getAvatar() == null || IVCustomer.getInstance().getAvatar().isEmpty());
		users.deleteProfilePicture();
		// With no picture left, deleting must raise event 222 rather than 221, and the Vector it
		// carries must hold 400 first.
		assertEquals(400, ((Vector<?>) events.await(222, 221)).get(0));
		events.close();
	}
}
