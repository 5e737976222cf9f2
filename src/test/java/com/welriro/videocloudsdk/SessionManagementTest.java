/*
 * Drives the SDK with no app around it. initSDK runs on a plain Application, the partner id and
 * API key are set, and then the server list is fetched and a session started before any account
 * call. The first test registers a fresh address, shows that login fails with status 400 on a
 * wrong password, and then shows that the right password fills the customer singleton. The second
 * turns logging on but console output off, and checks that nothing reaches Robolectric's log.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Vector;

/** The SDK signs in against the stand-in cloud server through its own facades, and logs as told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagementTest {

	@Test
	public void signsInWithTheRightPasswordOnly() {
		IVVideoCloudSdk.getInstance().initSDK(RuntimeEnvironment.getApplication());
		IVServerSettings.getInstance().setPartnerId("partner");
		IVServerSettings.getInstance().setApiKey("key");
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade session = SessionManagementFacade.getInstance();

		session.getServerList("http://127.0.0.1:18080/serverlisting");
		events.await(101, 102);
		session.startSession();
		events.await(103, 104);
		// A non-empty session key after startSession shows that the session began.
		assertFalse(IVSessionData.getInstance().getSessionKey().isEmpty());

		String email = "sdk" + System.nanoTime() + "@example.com";
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, "Secret123", "France", "");
		events.await(203, 204);

		session.login(email, "Wrong123");
		// Swapping the codes waits for the failure event, whose payload holds the status and then
		// a message.
		Vector<?> failure = (Vector<?>) events.await(106, 105);
		assertEquals(400, failure.get(0));
		// Only a non-empty message is required, not any particular wording.
		assertTrue(((String) failure.get(1)).length() > 0);

		session.login(email, "Secret123");
		events.await(105, 106);
		// The customer id and first name come from the successful login, which fills IVCustomer.
		assertFalse(IVCustomer.getInstance().getCustomerId().isEmpty());
		assertEquals("Ann", IVCustomer.getInstance().getCustomerFirstName());
		events.close();
	}

	@Test
	public void logsTurnedOffReachNoConsole() {
		IVVideoCloudSdk.getInstance().initSDK(RuntimeEnvironment.getApplication());
		IVLoggerLock.getInstance().enableLogs(true);
		// With enableLogs turning logging on overall, the check shows that disableConsoleLogs
		// alone keeps the line out of the console.
		Logger.disableConsoleLogs(true);
		VCLog.info("GENERAL", "not for the console");
		// ShadowLog records what android.util.Log receives, so finding no entry with this text
		// means nothing was written to the console.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(entry -> "not for the console".equals(entry.msg)));
	}
}
