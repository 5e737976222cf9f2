package com.welriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the events that the SDK's notifiers deliver, and waits for one while the main looper
 * runs (Volley answers on it) and the SDK's background parsing goes on. Its static steps do
 * through the SDK what a caller of it does (sign a customer in, pair a camera), and play what
 * happens outside the app on the stand-in server.
 */
public class SdkEvents implements IEventListener {

	/** The stand-in server the tests run against. */
	public static final String SERVER = "http://127.0.0.1:18080";

	/**
	 * Each entry is {event id, data}. eventNotify and await both lock this object, so an entry
	 * added from another thread is seen whole.
	 */
	private final List<Object[]> _events = new ArrayList<>();
	private final int[] _notifiers;

	/**
	 * The listener stays on every given notifier until close(), so each construction needs a
	 * matching close().
	 */
	public SdkEvents(int... notifiers) {
		_notifiers = notifiers;
		for (int notifier : notifiers)
			NotifierFactory.getInstance().getNotifier(notifier).registerListener(this, ListenerPriority.PRIORITY_LOW);
	}

	@Override
	public synchronized int eventNotify(int eventId, Object obj) {
		// Every event is kept, even with no await running, so an answer that comes before await is
		// called is still found.
		_events.add(new Object[]{eventId, obj});
		return EventState.EVENT_PROCESSED;
	}

	/** Waits for the first of the given events that has not been taken yet; fails on another one of them. */
	public Object await(int eventId, int... others) {
		// One deadline for the whole wait: 60 000 ms after the call.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Runs the work queued on the main looper before each scan, so answers posted there
			// are delivered first.
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (this) {
				// Scans oldest first. Ids not asked for stay for a later await; a failure id seen
				// before the wanted one fails the test at once.
				for (int i = 0; i < _events.size(); i++) {
					int id = (Integer) _events.get(i)[0];
					Object obj = _events.get(i)[1];
					if (id == eventId) {
						// The taken entry is removed, so awaiting the same id again needs a second
						// event.
						_events.remove(i);
						return obj;
					}
					for (int other : others)
						if (id == other)
							fail("expected event " + eventId + " but got " + id + ": " + obj);
				}
			}
			try {
				// Sleeps outside the lock, so eventNotify from other threads is not held up.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop still polls until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("no event " + eventId + " within 60 s; seen " + ids());
		// Never reached, since fail throws; Java requires a return here.
		return null;
	}

	/** The events seen and not taken yet. */
	public synchronized List<Integer> ids() {
		List<Integer> ids = new ArrayList<>();
		for (Object[] event : _events)
			ids.add((Integer) event[0]);
		return ids;
	}

	/**
	 * Unregisters from exactly the notifiers the constructor registered on.
	 */
	public void close() {
		for (int notifier : _notifiers)
			NotifierFactory.getInstance().getNotifier(notifier).unRegisterListener(this);
	}

	/** Starts a session with the server and registers a new customer, Ann Lee of France, through the SDK. */
	public static void registerCustomer(String email, String password) {
		// Listens before starting the session, so neither answer can arrive unheard.
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, password, "France", "");
		events.await(203, 204);
		events.close();
	}

	/** Starts the SDK, registers a new customer with the password "Secret123" and signs in, as a library caller does; returns the e-mail. */
	public static String signIn() {
		// The partner id and API key are set before the first request goes out.
		IVVideoCloudSdk.getInstance().initSDK(RuntimeEnvironment.getApplication());
		IVServerSettings.getInstance().setPartnerId("partner");
		IVServerSettings.getInstance().setApiKey("key");
		// Registered before the request, as in every step here.
		SdkEvents events = new SdkEvents(1);
		SessionManagementFacade.getInstance().getServerList(SERVER + "/serverlisting");
		events.await(101, 102);
		// nanoTime gives a new address on each run, so a server that keeps earlier customers still
		// registers a new one.
		String email = "sdk" + System.nanoTime() + "@example.com";
		registerCustomer(email, "Secret123");
		SessionManagementFacade.getInstance().login(email, "Secret123");
		events.await(105, 106);
		events.close();
		return email;
	}

	/** A camera pairs with an add-device token that the signed-in customer asked for; returns its id. */
	public static String pairCamera() throws Exception {
		return pairCamera(null);
	}

	/** A camera with the id (null: one the server gives) pairs with an add-device token of the signed-in customer; returns its id. */
	public static String pairCamera(String deviceId) throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		// The token is the event's data, a String.
		String token = (String) events.await(307, 308);
		events.close();
		// deviceId and token go into the query as they are, not URL-encoded.
		return stub("/stub/pair?token=" + token + (deviceId == null ? "" : "&deviceId=" + deviceId));
	}

	/** The camera reports an event of the type ('+' for spaces) at the UTC time (yyyy-MM-ddTHH:mm:ssZ; null: now); returns the event id. */
	public static String cameraEvent(String cameraId, String type, String time) throws Exception {
		// type and time are not encoded either; hence '+' for spaces.
		return stub("/stub/event?deviceId=" + cameraId + "&type=" + type + (time == null ? "" : "&time=" + time));
	}

	/** POSTs to an admin endpoint of the stand-in server (what happens outside the app: a camera, another phone); returns its answer. */
	public static String stub(String pathAndQuery) throws Exception {
		return stub("POST", pathAndQuery);
	}

	/** Calls a plain (unsigned) path of the stand-in server with the method (GET reads its mail box, pushes, files); returns its answer. */
	public static String stub(String method, String pathAndQuery) throws Exception {
		return new String(bytes(method, pathAndQuery), StandardCharsets.UTF_8).trim();
	}

	/** The stand-in server's answer to the request, as it came; fails on a status other than 200, with the server's message. */
	public static byte[] bytes(String method, String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + pathAndQuery).openConnection();
		c.setRequestMethod(method);
		// A POST goes out with an empty body: the output stream is opened and closed at once.
		if (method.equals("POST")) {
			c.setDoOutput(true);
			c.getOutputStream().close();
		}
		int status = c.getResponseCode();
		// From 400 up the body is on the error stream, which can be null; null gives an empty
		// body.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			// The status is checked after reading, so the failure message carries the server's
			// answer; any status but 200 fails.
			assertEquals(method + " " + pathAndQuery + " -> " + new String(body, StandardCharsets.UTF_8), 200, status);
			return body;
		}
	}
}
