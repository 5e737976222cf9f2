/*
 * Exercises UserManagementFacade for a signed-in account. Each call is followed by events.await
 * with a pair of event codes, the first being the outcome the test expects, and the payload of
 * that event is returned. A pair is swapped whenever a failure is expected. Results are checked
 * through the returned objects, through the IVCustomer singleton after getCustomerDetails
 * refreshes it, or through mail and file contents read back via SdkEvents.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVCustomerDetailsByEmail;
import com.welriro.videocloudsdk.usermanagement.UploadAudioResponse;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/** E-mail lookups, invitations, verification mails and profile fields through UserManagementFacade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerCallsTest {

	/**
	 * One facade instance is shared, and every test drives its calls through it.
	 */
	private final UserManagementFacade users = UserManagementFacade.getInstance();

	@Test
	public void aCustomerIsLookedUpInvitesAndUpdatesTheProfile() throws Exception {
		String email = SdkEvents.signIn();
		SdkEvents events = new SdkEvents(2);

		users.getCustomerDetailsByEmail(email);
		IVCustomerDetailsByEmail found = (IVCustomerDetailsByEmail) events.await(223, 224);
		// Comparing the three fields as one list reports every mismatch in a single failure
		// message.
		assertEquals(Arrays.asList("Ann", "Lee", email), Arrays.asList(found.getName(), found.getLastName(), found.getEmail()));

		// nanoTime makes the invited address differ on each run.
		String friend = "friend" + System.nanoTime() + "@example.com";
		users.inviteCustomer(friend, "Joe", "Doe", "VIEWER");
		events.await(208, 207);
		// The invitation mail must name the invitee, the inviter with their address, and the role
		// that was passed in.
		assertTrue(SdkEvents.stub("GET", "/stub/mail?to=" + friend).contains("Dear Joe Doe, Ann Lee (" + email + ") invites you as VIEWER."));
		users.resendVerificationEmailToEmail(email);
		events.await(211, 212);
		users.resendVerificationEmailToCustomerId(IVCustomer.getInstance().getCustomerId());
		events.await(211, 212);
		// Splitting on the phrase yields one piece more than the number of times it occurs, so
		// subtracting one counts how often it appears across the mails, expected 3.
		assertEquals(3, SdkEvents.stub("GET", "/stub/mail?to=" + email).split("Verify your e-mail").length - 1);

		// The second argument is the account password; the third test shows that a wrong one is
		// rejected with the server's message.
		users.updateCountry("Spain", "Secret123");
		events.await(213, 214);
		users.updateAvatar("http://127.0.0.1:18080/avatar.png", "Secret123");
		events.await(213, 214);
		users.updateStripeId("cus_42");
		events.await(213, 214);
		users.updateFRCustomerFlag("true");
		events.await(213, 214);
		// The four updates are only checked after getCustomerDetails reloads the IVCustomer
		// singleton.
		users.getCustomerDetails();
		events.await(205, 206);
		IVCustomer me = IVCustomer.getInstance();
		assertEquals(Arrays.asList("Spain", "http://127.0.0.1:18080/avatar.png", "cus_42", true),
				Arrays.asList(me.getCountry(), me.getAvatar(), me.getStripeId(), me.isFRCustomer()));

		// an address with an ampersand reaches the server whole
		String other = "ann&lee" + System.nanoTime() + "@example.com";
		// The address is registered first so the resend finds a customer; a success shows the
		// whole address, ampersand included, reached the server.
		SdkEvents.registerCustomer(other, "Secret123");
		users.resendVerificationEmailToEmail(other);
		events.await(211, 212);
		events.close();
	}

	@Test
	public void aProfilePictureAndAnAudioFileAreUploaded() throws Exception {
		SdkEvents.signIn();
		SdkEvents events = new SdkEvents(2);
		// A small fixed byte array; all the test needs is for it to come back unchanged.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		users.updateProfilePicture(jpeg);
		events.await(219, 220);
		users.getCustomerDetails();
		events.await(205, 206);
		String picture = IVCustomer.getInstance().getAvatar();
		// The avatar URL becomes a server path once its host prefix is dropped, and the bytes read
		// from that path must match the upload.
		assertEquals(Arrays.toString(jpeg), Arrays.toString(SdkEvents.bytes("GET", picture.substring("http://127.0.0.1:18080".length()))));
		users.deleteProfilePicture();
		events.await(221, 222);

		File wav = File.createTempFile("message", ".wav");
		Files.write(wav.toPath(), "RIFF....WAVE".getBytes());
		users.uploadAudio(wav);
		// The upload payload is a Vector whose first item is the response.
		UploadAudioResponse uploaded = (UploadAudioResponse) ((Vector<?>) events.await(225, 226)).get(0);
		assertEquals("Audio file uploaded", uploaded.getMessage());
		wav.delete();
		users.deleteProfilePicture();
		// Deleting again once the picture is gone expects the failure event, with status 400 and
		// the server's message.
		assertEquals(Arrays.asList(400, "No profile image"), events.await(222, 221));
		events.close();
	}

	@Test
	public void mistakesAreReportedWithTheServersMessage() {
		SdkEvents.signIn();
		SdkEvents events = new SdkEvents(2);
		users.getCustomerDetailsByEmail("nobody" + System.nanoTime() + "@example.com");
		// An unknown address gives status 404 along with the server's text.
		assertEquals(Arrays.asList(404, "request url not exist"), events.await(224, 223));
		users.resendVerificationEmailToEmail("nobody@example.com");
		assertEquals(Arrays.asList(400, "Customer not found"), events.await(212, 211));
		users.updateCountry("Spain", "Wrong123");
		assertEquals(Arrays.asList(400, "Invalid original password"), events.await(214, 213));
		events.close();
	}
}
