/*
 * Drives a camera's sharing cycle against the local test server: an owner signs in and pairs a
 * camera, registers two more customers, shares the camera with both, reads the shared users,
 * permissions and metadata, then takes the shares back one at a time and all at once. In between,
 * one shared user signs in to check what a shared user may do and which events the owner and
 * shared-user views count. Each SDK call answers through an event that SdkEvents awaits by a pair
 * of ids. Where the pair is swapped, the error answer is awaited, and its list starts with the
 * code and message.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVShareDeviceDetails;
import com.welriro.videocloudsdk.datamodels.IVUserType;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Device sharing, metadata and pairing through DeviceManagementFacade; a shared user's events by user type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSharingTest {

	private final DeviceManagementFacade dms = DeviceManagementFacade.getInstance();

	/**
	 * Builds the share request for one customer with fixed first and last names, copying the
	 * permission strings into a new mutable list; share(tom, "eventView") asks for that one
	 * permission.
	 */
	private static IVShareDeviceDetails share(String email, String... permissions) {
		return new IVShareDeviceDetails(email, "Tom", "Ray", new ArrayList<>(Arrays.asList(permissions)));
	}

	/** Registers a customer with the password "Secret123" while signed in as another. */
	private static String register(SdkEvents events) {
		// System.nanoTime makes every address differ, so the two calls in one test and repeated
		// runs register distinct customers.
		String email = "share" + System.nanoTime() + "@example.com";
		UserManagementFacade.getInstance().registerCustomer("Tom", "Ray", email, "Secret123", "France", "");
		// Registration must have answered, through 203 or 204, before the address is returned,
		// since the next step shares a camera with it.
		events.await(203, 204);
		return email;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ownerSharesACameraAndTakesTheSharesBack() throws Exception {
		String owner = SdkEvents.signIn();
		String cam = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(1, 2, 3, 4);
		String tom = register(events), sue = register(events);

		dms.shareDevice(cam, share(tom, "liveViewAndControl", "eventView"));
		// A successful share answers 322 with the camera id as its payload.
		assertEquals(cam, events.await(322, 323));
		dms.shareDevice(cam, share(sue, "eventView"));
		events.await(322, 323);
		// Reads, through a GET on the test server's mail path, what was sent to tom, and checks
		// that it names the shared camera.
		assertTrue(SdkEvents.stub("GET", "/stub/mail?to=" + tom).contains("shares the camera " + cam));
		dms.getSharedUsers(cam);
		// Element 1 of the answer holds all shared users as one string, so membership is checked
		// with contains.
		String users = (String) ((Vector<Object>) events.await(326, 327)).get(1);
		assertTrue(users.contains(tom) && users.contains(sue));
		dms.getSharedDevicePermissionList(cam);
		// The owner's permission list holds 13 entries, against the two that tom was granted and
		// reads later.
		assertEquals(13, ((List<String>) ((Vector<Object>) events.await(330, 331)).get(1)).size());
		dms.getDeviceMetaData(cam);
		assertTrue(((String) ((Vector<Object>) events.await(305, 306)).get(1)).contains("<cameraName>" + cam + "</cameraName>"));

		dms.deleteSharedUserForDevice(cam, sue);
		// Removing one user answers with that user's address followed by the camera id.
		assertEquals(Arrays.asList(sue, cam), events.await(324, 325));
		dms.getSharedUsers(cam);
		users = (String) ((Vector<Object>) events.await(326, 327)).get(1);
		assertTrue(users.contains(tom) && !users.contains(sue));

		// Seeds one Motion event for the camera on the test server before tom signs in, so the
		// event counts below have one event to find.
		SdkEvents.stub("/stub/event?deviceId=" + cam + "&type=Motion");
		SessionManagementFacade.getInstance().login(tom, "Secret123");
		events.await(105, 106);
		dms.getSharedDevicePermissionList(cam);
		// Signed in as tom, the list holds only the two permissions he was granted, in the order
		// given.
		assertEquals(Arrays.asList(cam, Arrays.asList("liveViewAndControl", "eventView")), events.await(330, 331));
		dms.getSharedUsers(cam);
		// tom lacks the shareDevice permission, so reading the shared users is refused with 400,
		// the message and the camera id.
		assertEquals(Arrays.asList(400, "Permission denied: shareDevice", cam), events.await(327, 326));
		// In the OWNER view tom sees 0 events, because he owns no camera. The SHAREDUSER view then
		// finds the one Motion event on the shared camera.
		EventManagementFacade.getInstance().switchUser(IVUserType.OWNER);
		EventManagementFacade.getInstance().getEvents(0, 10);
		assertTrue(((String) ((Vector<Object>) events.await(601, 602)).get(1)).contains("<totalEvents>0</totalEvents>"));
		EventManagementFacade.getInstance().switchUser(IVUserType.SHAREDUSER);
		EventManagementFacade.getInstance().getEvents(0, 10);
		assertTrue(((String) ((Vector<Object>) events.await(601, 602)).get(1)).contains("<totalEvents>1</totalEvents>"));
		// Set back to ALL before the owner signs in again, so later event calls are not limited to
		// one view.
		EventManagementFacade.getInstance().switchUser(IVUserType.ALL);

		SessionManagementFacade.getInstance().login(owner, "Secret123");
		events.await(105, 106);
		// Without an address, the call removes every share of the camera and answers 328 with the
		// camera id. The list afterwards holds no address, which is checked by the absence of '@'.
		dms.deleteSharedUserForDevice(cam);
		assertEquals(cam, events.await(328, 329));
		dms.getSharedUsers(cam);
		assertFalse(((String) ((Vector<Object>) events.await(326, 327)).get(1)).contains("@"));
		events.close();
	}

	@Test
	public void sharingMistakesAreReported() throws Exception {
		String owner = SdkEvents.signIn();
		String cam = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(3);

		// Sharing with the owner's own address is refused with 400, the message and the camera id.
		dms.shareDevice(cam, share(owner, "eventView"));
		assertEquals(Arrays.asList(400, "A device cannot be shared with its owner", cam), events.await(323, 322));
		dms.deleteSharedUserForDevice(cam, "nobody@example.com");
		// Removing an address the camera was never shared with reports 400 and then the address
		// before the camera id, the same order as a successful removal.
		assertEquals(Arrays.asList(400, "Device is not shared with nobody@example.com", "nobody@example.com", cam), events.await(325, 324));
		dms.getDeviceMetaData("STANDIN-OTHER");
		// A device id the server does not know gives 404 and echoes that id.
		assertEquals(Arrays.asList(404, "request url not exist", "STANDIN-OTHER"), events.await(306, 305));
		events.close();
	}

	@Test
	public void aCameraPairsWithTheCustomersToken() throws Exception {
		SdkEvents.signIn();
		SdkEvents events = new SdkEvents(3);
		dms.getAddDeviceToken();
		// The token arrives on 307 as a plain string.
		String token = (String) events.await(307, 308);
		String cam = "CAM" + System.nanoTime();

		// A token altered by a prefix is refused before the valid one is tried.
		dms.updatePairInfo(cam, "bad" + token, "en_US");
		assertEquals(Arrays.asList(400, "Invalid device token", cam), events.await(310, 309));
		dms.updatePairInfo(cam, token, "en_US");
		assertEquals(cam, events.await(309, 310));
		dms.getDevices();
		assertTrue(((String) events.await(301, 302)).contains("<deviceId>" + cam + "</deviceId>"));
		// Sending the same token again after a successful pairing is refused as invalid, so a
		// token pairs one camera only.
		dms.updatePairInfo(cam, token, "en_US");
		assertEquals(Arrays.asList(400, "Invalid device token", cam), events.await(310, 309));
		events.close();
	}
}
