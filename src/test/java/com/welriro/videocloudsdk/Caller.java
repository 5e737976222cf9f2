package com.welriro.videocloudsdk;

import org.robolectric.RuntimeEnvironment;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A library caller of the SDK: signs a new customer in through the facades, as an app would. */
public class Caller {

	/** Starts the SDK, registers a new customer with the password "Secret123" and signs in; returns the e-mail. */
	public static String signIn() {
		IVVideoCloudSdk.getInstance().initSDK(RuntimeEnvironment.getApplication());
		IVServerSettings.getInstance().setPartnerId("partner");
		IVServerSettings.getInstance().setApiKey("key");
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().getServerList("http://127.0.0.1:18080/serverlisting");
		events.await(101, 102);
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		String email = "sdk" + System.nanoTime() + "@example.com";
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, "Secret123", "France", "");
		events.await(203, 204);
		SessionManagementFacade.getInstance().login(email, "Secret123");
		events.await(105, 106);
		events.close();
		return email;
	}

	/** A camera pairs with an add-device token that the signed-in customer asked for; returns its id. */
	static String pairCamera() throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		String token = (String) events.await(307, 308);
		events.close();
		return stub("/stub/pair?token=" + token, null);
	}

	/** POSTs to an admin endpoint of the stand-in server (what happens outside the app); returns its answer. */
	static String stub(String pathAndQuery, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes()).trim();
		}
	}

	/** GETs a plain (unsigned) path of the stand-in server; returns its answer. */
	static String read(String pathAndQuery) throws Exception {
		return new String(bytes(pathAndQuery));
	}

	static byte[] bytes(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18080" + pathAndQuery).openStream()) {
			return in.readAllBytes();
		}
	}
}
