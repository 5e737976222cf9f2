/*
 * Stand-in for the vendor's video cloud servers: the in-memory state shared by the areas
 * (accounts, sessions, add-device tokens, devices, events and the e-mails the server "sends").
 */
package cloudserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class Customer {
		public String id, email, password, name, lastName, userType = "OWNER";
		/** Set by a password reset; accepted at login until the password is changed. */
		public String tempPassword;
		public boolean verified;
		public String verifyCode;
		public String clientId, clientName;
		/** The metadata block: country, avatar, stripe_id, isFRCust. */
		public final Map<String, String> metadata = new LinkedHashMap<>();
		public byte[] picture;
		public String pictureType;
		public byte[] audio;
		/** Invitations sent by this customer: e-mail to scope. */
		public final Map<String, String> invitations = new LinkedHashMap<>();

		public boolean passwordMatches(String given) {
			return given != null && (given.equals(password) || given.equals(tempPassword));
		}
	}

	public static class Session {
		public String key, secret, refreshToken, partnerId, apiKey, localId;
		/** Set by a login, cleared by a logout. */
		public String customerId;
	}

	public static class Device {
		public String id, ownerId, status = "online";
		public String deviceType = "SWADS-456CAM", manufacturer = "Stand-in", firmwareVersion = "1.0.0";
		public String macAddr, locale;
		/** Firmware the maker published for the device (/stub/firmware), or null. */
		public String latestFirmware;
		public int imageStreamInterval;
		/** Camera settings (the "configuration" elements) and "metadata" elements, by name. */
		public final Map<String, String> configuration = new LinkedHashMap<>();
		public final Map<String, String> metadata = new LinkedHashMap<>();
		/** Shared with: e-mail to permission names. */
		public final Map<String, List<String>> shares = new LinkedHashMap<>();
	}

	public static class Mail {
		public final String to, subject, body;

		Mail(String to, String subject, String body) {
			this.to = to;
			this.subject = subject;
			this.body = body;
		}
	}

	public final Map<String, Customer> customers = new LinkedHashMap<>();
	public final Map<String, Session> sessions = new LinkedHashMap<>();
	/** Add-device tokens not yet used by a camera, to the session that asked for them. */
	public final Map<String, Session> addDeviceTokens = new LinkedHashMap<>();
	public final Map<String, Device> devices = new LinkedHashMap<>();
	/** Events by id (EventArea; CrsArea adds marked recordings). */
	public final Map<String, EventArea.Event> events = new LinkedHashMap<>();
	public final List<Mail> outbox = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();
	private int nextCustomer = 1000;
	private int nextDevice = 1;

	public String newCustomerId() {
		return String.valueOf(++nextCustomer);
	}

	public String newDeviceId() {
		return String.format("STANDIN%06d", nextDevice++);
	}

	/** A random hex string of n bytes. */
	public String randomHex(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	public Customer customerByEmail(String email) {
		if (email == null)
			return null;
		for (Customer c : customers.values())
			if (c.email.equalsIgnoreCase(email))
				return c;
		return null;
	}

	/**
	 * The mail is only kept in the outbox, for /stub/mail to read, and its subject printed to
	 * standard output; nothing leaves the process, while the real servers deliver it to the
	 * address.
	 */
	public void send(String to, String subject, String body) {
		outbox.add(new Mail(to, subject, body));
		System.out.println("mail to " + to + ": " + subject);
	}
}
