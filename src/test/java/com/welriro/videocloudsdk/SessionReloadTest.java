package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** SessionManagementFacade.reloadSession and setSessionParams, and the session rules every call rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionReloadTest {

	private final SessionManagementFacade session = SessionManagementFacade.getInstance();

	@Test
	public void aReloadedSessionKeepsTheCustomerSignedIn() {
		SdkEvents.signIn();
		IVSessionData data = IVSessionData.getInstance();
		SdkEvents events = new SdkEvents(1, 2);
		String oldKey = data.getSessionKey();
		// A caller that asks again as soon as the session is back is answered.
		IEventListener askAgain = (id, obj) -> {
			if (id == 113)
				UserManagementFacade.getInstance().getCustomerDetailsByEmail(IVCustomer.getInstance().getEmailId());
			return EventState.EVENT_PROCESSED;
		};
		// The listener is registered at low priority and removed after its one use, so later 113
		// events fire no extra calls.
		NotifierFactory.getInstance().getNotifier(1).registerListener(askAgain, ListenerPriority.PRIORITY_LOW);
		session.reloadSession();
		events.await(113, 114);
		assertNotEquals(oldKey, data.getSessionKey());
		events.await(223, 224);
		NotifierFactory.getInstance().getNotifier(1).unRegisterListener(askAgain);

		// A call signed with a stale secret is answered 403: the SDK reloads the session and sends it again.
		oldKey = data.getSessionKey();
		// Only the secret is spoiled while the key and customer stay, so the 403 causes one reload
		// (113) before the call's answer (205).
		data.setSessionSecret("stale");
		UserManagementFacade.getInstance().getCustomerDetails();
		events.await(113, 114);
		events.await(205, 206);
		assertNotEquals(oldKey, data.getSessionKey());

		// The old session is gone, so reloading it again is refused as the session lost.
		String refresh = data.getRefreshToken();
		data.setSessionKey(oldKey);
		data.setRefreshToken(refresh);
		session.reloadSession();
		assertEquals(Arrays.asList(401, "user session lost"), events.await(114, 113));
		events.close();
	}

	@Test
	public void aSessionMadeElsewhereIsUsedAsGiven() {
		SdkEvents.signIn();
		IVSessionData data = IVSessionData.getInstance();
		String customerId = IVCustomer.getInstance().getCustomerId(), key = data.getSessionKey(), secret = data.getSessionSecret();
		SdkEvents events = new SdkEvents(2);
		// The sign-in's own key and secret are passed in as if made outside, and the customer
		// details still load.
		session.setSessionParams(customerId, key, secret, "phone-1");
		UserManagementFacade.getInstance().getCustomerDetails();
		events.await(205, 206);
		assertEquals("Ann", IVCustomer.getInstance().getCustomerFirstName());

		// An outside session cannot be renewed here, so a refused one is reported lost.
		session.setSessionParams(customerId, key, "wrong", "phone-1");
		UserManagementFacade.getInstance().getCustomerDetailsByEmail(IVCustomer.getInstance().getEmailId());
		// Here the failure code is -3, not the 401 of a failed reload.
		assertEquals(Arrays.asList(-3, "user session lost"), events.await(224, 223));
		events.close();
	}
}
