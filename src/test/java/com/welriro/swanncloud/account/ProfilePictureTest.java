package com.welriro.swanncloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		IVVideoCloudSdk.getInstance().initSDK(RuntimeEnvironment.getApplication());
		IVServerSettings.getInstance().setPartnerId("partner");
		IVServerSettings.getInstance().setApiKey("key");
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().getServerList("http://127.0.0.1:18080/serverlisting");
		events.await(101, 102);
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		String email = "pic" + System.nanoTime() + "@example.com";
		UserManagementFacade users = UserManagementFacade.getInstance();
		users.registerCustomer("Ann", "Lee", email, "Secret12", "France", "");
		events.await(203, 204);
		SessionManagementFacade.getInstance().login(email, "Secret12");
		events.await(105, 106);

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
		assertEquals(400, ((Vector<?>) events.await(222, 221)).get(0));
		events.close();
	}
}
