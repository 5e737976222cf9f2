/*
 * Stand-in for the vendor's video cloud servers: the device requests of the SDK's
 * devicemanagement (GetDevices, GetDeviceDetails, GetDeviceMetaData, UpdateDeviceSettings,
 * GetAddDeviceToken, UpdatePairInfo, DeleteDevice, UpdateImageStreamInterval, DeleteImageStream,
 * ShareDevice, GetSharedUsers, DeleteSharedUser, GetSharedDevicePermissionList), plus the admin
 * endpoint that plays the camera's part in adding a camera:
 *   POST /stub/pair?token=TOKEN[&deviceId=ID][&deviceType=MODEL]
 *     a camera that read TOKEN (from GetAddDeviceToken, shown in the app's QR code) pairs with
 *     the server: the device is created for the customer who asked for the token, online, with
 *     default settings, and the token is used up. Answers the device id as plain text.
 *   POST /stub/status?deviceId=ID&status=online|offline
 *     the camera's link to the server comes up or drops: GetDevices and GetDeviceDetails report it.
 *   POST /stub/firmware?deviceId=ID&version=V
 *     the maker publishes firmware V for the camera: GetDeviceDetails reports an update to V while
 *     the camera runs another version.
 *   GET /firmware/ID/V
 *     the firmware file GetDeviceDetails names for the update (its url); the camera that downloads
 *     it (told to upgrade over the P2P link) installs it and from then on reports version V.
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DeviceArea {

	static final List<String> ALL_PERMISSIONS = Arrays.asList("liveViewAndControl", "getConfig", "updateConfig",
			"getMetadata", "updateMetadata", "getDeviceDetails", "removeDevice", "shareDevice", "eventView",
			"eventSave", "eventUnsave", "eventDelete", "shareCRS");

	static void register(CloudServer s) {
		Store st = s.store;

		// GetDevices: owned devices and those shared with the customer's e-mail.
		s.route("GET", "/dms/customer/{id}/device", r -> {
			Store.Customer c = r.customer(r.var("id"));
			StringBuilder sb = new StringBuilder("<devices>");
			for (Store.Device d : st.devices.values())
				if (permissions(d, c) != null)
					sb.append("<device>").append(el("deviceId", d.id)).append(el("status", d.status))
							.append(el("deviceType", d.deviceType)).append(el("owner", d.ownerId.equals(c.id)))
							.append(block("metadata", d.metadata)).append("</device>");
			return Reply.xml(sb.append("</devices>").toString());
		});

		// GetDeviceDetails
		s.route("GET", "/dms/customer/{id}/device/{dev}", r -> {
			Store.Device d = device(r, "getDeviceDetails");
			boolean update = d.latestFirmware != null && !d.latestFirmware.equals(d.firmwareVersion);
			return Reply.xml("<device>" + el("deviceId", d.id) + el("status", d.status) + el("deviceType", d.deviceType)
					+ el("manufacturer", d.manufacturer) + el("firmwareVersion", d.firmwareVersion)
					+ "<firmwareUpdate>" + el("hasFirmwareUpdate", update) + el("version", update ? d.latestFirmware : d.firmwareVersion)
					+ (update ? el("url", s.base + "/firmware/" + d.id + "/" + d.latestFirmware) : "") + "</firmwareUpdate>"
					+ el("connectionType", "wireless") + el("ipAddr", "127.0.0.1") + el("macAddr", d.macAddr)
					+ el("imageStreamInterval", d.imageStreamInterval)
					// a new proxy session for the live stream (VCCamera.getP2PStream), the proxy and the camera's stream
					+ el("proxysession", st.randomHex(8)) + el("proxyip", "127.0.0.1") + el("rtspUrl", "rtsp://127.0.0.1:8554/live/" + d.id)
					+ block("configuration", d.configuration) + block("metadata", d.metadata) + "</device>");
		});

		// GetDeviceMetaData
		s.route("GET", "/dms/customer/{id}/device/{dev}/metadata", r -> Reply.xml(block("metadata", device(r, "getMetadata").metadata)));

		// UpdateDeviceSettings: a <configuration> or <metadata> body, merged into the stored one.
		s.route("POST", "/dms/customer/{id}/device/{dev}/configuration", r -> {
			Store.Device d = updatable(r, "updateConfig");
			Map<String, String> values = r.leaves("configuration");
			if (values.isEmpty())
				throw new Fail(400, "No configuration values");
			d.configuration.putAll(values);
			return Reply.ok();
		});
		s.route("POST", "/dms/customer/{id}/device/{dev}/metadata", r -> {
			Store.Device d = updatable(r, "updateMetadata");
			Map<String, String> values = r.leaves("metadata");
			if (values.isEmpty())
				throw new Fail(400, "No metadata values");
			d.metadata.putAll(values);
			return Reply.ok();
		});

		// UpdateImageStreamInterval / DeleteImageStream
		s.route("POST", "/dms/customer/{id}/device/{dev}/imagestream", r -> {
			Store.Device d = device(r, "liveViewAndControl");
			try {
				d.imageStreamInterval = Integer.parseInt(need(r.text("interval"), "interval"));
			} catch (NumberFormatException e) {
				throw new Fail(400, "interval must be a number");
			}
			return Reply.ok();
		});
		s.route("DELETE", "/dms/customer/{id}/device/{dev}/imagestream", r -> {
			device(r, "liveViewAndControl").imageStreamInterval = 0;
			return Reply.ok();
		});

		// DeleteDevice: the owner removes the device; someone it is shared with drops the share.
		s.route("DELETE", "/dms/customer/{id}/device/{dev}", r -> {
			Store.Device d = device(r, null);
			Store.Customer c = r.customer(r.var("id"));
			if (d.ownerId.equals(c.id))
				st.devices.remove(d.id);
			else
				d.shares.remove(c.email.toLowerCase());
			return Reply.ok();
		});

		// GetAddDeviceToken
		s.route("GET", "/dms/customer/{id}/token", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Store.Session asker = new Store.Session();
			asker.customerId = c.id;
			asker.partnerId = r.session().partnerId;
			asker.apiKey = r.session().apiKey;
			String token = st.randomHex(6);
			st.addDeviceTokens.put(token, asker);
			return Reply.xml("<response>" + el("token", token) + "</response>");
		});

		// UpdatePairInfo: the app pairs a camera it knows by id with one of its add-device tokens.
		s.route("POST", "/dms/device/{dev}/pair/info", r -> {
			Store.Customer c = r.customer(r.text("customerId"));
			Store.Session asker = st.addDeviceTokens.get(r.text("deviceToken"));
			if (asker == null || !asker.customerId.equals(c.id))
				throw new Fail(400, "Invalid device token");
			Store.Device d = pair(s, r.text("deviceToken"), r.var("dev"), null);
			d.locale = r.text("locale");
			return Reply.ok();
		});

		s.route("POST", "/stub/pair", r -> Reply.text(pair(s, need(r.query("token"), "token"), r.query("deviceId"), r.query("deviceType")).id + "\n"));
		s.route("POST", "/stub/status", r -> {
			Store.Device d = st.devices.get(need(r.query("deviceId"), "deviceId"));
			String status = need(r.query("status"), "status");
			if (d == null)
				throw new Fail(404, "Device not found");
			if (!status.equals("online") && !status.equals("offline"))
				throw new Fail(400, "status must be online or offline");
			d.status = status;
			return Reply.ok();
		});
		s.route("POST", "/stub/firmware", r -> {
			Store.Device d = st.devices.get(need(r.query("deviceId"), "deviceId"));
			if (d == null)
				throw new Fail(404, "Device not found");
			d.latestFirmware = need(r.query("version"), "version");
			return Reply.ok();
		});
		s.route("GET", "/firmware/{dev}/{version}", r -> {
			Store.Device d = st.devices.get(r.var("dev"));
			if (d == null || !r.var("version").equals(d.latestFirmware))
				throw new Fail(404, "No such firmware");
			d.firmwareVersion = d.latestFirmware;
			d.metadata.put("firmwareVersion", d.firmwareVersion);
			return Reply.text("firmware " + d.firmwareVersion + " for " + d.deviceType + "\n");
		});

		// ShareDevice
		s.route("POST", "/dms/customer/{id}/device/{dev}/share", r -> {
			Store.Device d = device(r, "shareDevice");
			Store.Customer c = r.customer(r.var("id"));
			String email = need(r.text("email"), "email").toLowerCase();
			if (email.equalsIgnoreCase(c.email) || st.customers.get(d.ownerId).email.equalsIgnoreCase(email))
				throw new Fail(400, "A device cannot be shared with its owner");
			List<String> perms = new ArrayList<>();
			org.w3c.dom.NodeList list = r.xml().getElementsByTagName("permission");
			for (int i = 0; i < list.getLength(); i++)
				perms.add(list.item(i).getTextContent().trim());
			d.shares.put(email, perms);
			st.send(email, "Camera shared", "Dear " + r.text("firstName") + " " + r.text("lastName") + ", " + c.email
					+ " shares the camera " + d.id + " with you.");
			return Reply.ok();
		});

		// GetSharedUsers
		s.route("GET", "/dms/customer/{id}/device/{dev}/share", r -> {
			Store.Device d = device(r, "shareDevice");
			StringBuilder sb = new StringBuilder("<response>");
			for (String email : d.shares.keySet())
				sb.append(el("shared-with-id", email));
			return Reply.xml(sb.append("</response>").toString());
		});

		// DeleteSharedUser: one e-mail (customerEmail), or every share when none is given.
		s.route("DELETE", "/dms/customer/{id}/device/{dev}/share", r -> {
			Store.Device d = device(r, "shareDevice");
			String email = r.query("customerEmail");
			if (email == null || email.isEmpty() || email.equals("null"))
				d.shares.clear();
			else if (d.shares.remove(email.toLowerCase()) == null)
				throw new Fail(400, "Device is not shared with " + email);
			return Reply.ok();
		});

		// GetSharedDevicePermissionList: the caller's own permissions on the device.
		s.route("GET", "/dms/customer/{id}/device/{dev}/permissions", r -> {
			Store.Device d = device(r, null);
			return Reply.xml("<response>" + el("permissions", String.join(", ", permissions(d, r.customer(r.var("id")))))
					+ "</response>");
		});
	}

	/** The customer's permissions on the device: all for the owner, the shared ones, or null. */
	static List<String> permissions(Store.Device d, Store.Customer c) {
		if (d.ownerId.equals(c.id))
			return ALL_PERMISSIONS;
		return d.shares.get(c.email.toLowerCase());
	}

	/** The device in the path, seen by the logged-in customer with the permission (null: any). */
	static Store.Device device(Req r, String permission) {
		Store.Customer c = r.customer(r.var("id"));
		Store.Device d = r.server().store.devices.get(r.var("dev"));
		List<String> perms = d == null ? null : permissions(d, c);
		if (perms == null)
			throw new Fail(404, "Device not found");
		if (permission != null && !perms.contains(permission))
			throw new Fail(400, "Permission denied: " + permission);
		return d;
	}

	/** The device to update; one that is gone answers 400, which the app takes as deleted from the account. */
	static Store.Device updatable(Req r, String permission) {
		r.customer(r.var("id"));
		if (r.server().store.devices.get(r.var("dev")) == null)
			throw new Fail(400, "Device not found");
		return device(r, permission);
	}

	/** A camera pairs with an add-device token: the device joins the token's customer. */
	static Store.Device pair(CloudServer s, String token, String deviceId, String deviceType) {
		Store st = s.store;
		Store.Session asker = st.addDeviceTokens.get(token);
		if (asker == null)
			throw new Fail(400, "Invalid device token");
		Store.Device d = deviceId == null ? null : st.devices.get(deviceId);
		if (d != null && !d.ownerId.equals(asker.customerId))
			throw new Fail(409, "Device already paired with another customer");
		st.addDeviceTokens.remove(token);
		if (d == null) {
			d = new Store.Device();
			d.id = deviceId != null ? deviceId : st.newDeviceId();
			d.ownerId = asker.customerId;
			if (deviceType != null)
				d.deviceType = deviceType;
			d.macAddr = String.format("02:00:00:%s:%s:%s", st.randomHex(1), st.randomHex(1), st.randomHex(1));
			defaults(s, d, asker);
			st.devices.put(d.id, d);
		}
		d.status = "online";
		return d;
	}

	private static void defaults(CloudServer s, Store.Device d, Store.Session asker) {
		String[] conf = { "Sensitivity", "80", "AudioAlertSensitivity", "3", "AudioAlertEnable", "0",
				"CameraTamperEnable", "0", "IntrusionEnable", "0", "IntrusionArea", "", "alertOffline", "0",
				"IMGBrightness", "50", "IMGContrast", "50", "IMGSaturation", "50", "IMGSharpness", "50",
				"IMGNoiseFilter", "32", "IMGDayNightMode", "2", "PeopleMinHeight", "10", "PeopleMaxHeight", "80",
				"PeopleMinWidth", "10", "PeopleMaxWidth", "80", "Stream0BitrateValue", "1000", "Stream0Framerate", "15",
				"Stream0Resolution", "720P", "Stream0Flip", "1", "Stream1BitrateValue", "512", "Stream1Framerate", "15",
				"Stream1Resolution", "D1", "Stream1Flip", "1", "EnableABR", "1", "EventDelay", "0", "PIREnable", "1",
				"AlarmInEnable", "0", "FaceDetectorEnable", "0", "MotionDetectorEnable", "1", "MotionDirection", "0",
				"MICEnable", "1", "MICvolume", "5", "SPKREnable", "1", "SPKRvolume", "5", "IRledBrightness", "50",
				"PWLED", "0", "MARMEnable", "1", "DSTEnable", "0", "Timezone", "UTC", "recordingMode", "0",
				"powerLineFrequencyMode", "0", "localStorageEnable", "0", "OSDEnable", "1", "panSpeed", "4",
				"PID", asker.partnerId, "APIKey", asker.apiKey, "NTPURL", "127.0.0.1",
				"VCSURL", s.base + "/vcs/", "DMSURL", s.base + "/dms/", "MPURL", s.base + "/mp/",
				"P2PURL", "127.0.0.1", "P2PPort", String.valueOf(SessionArea.P2P_PORT),
				"P2PUsername", SessionArea.P2P_USER, "P2PPassword", SessionArea.P2P_PASSWORD };
		for (int i = 0; i < conf.length; i += 2)
			d.configuration.put(conf[i], conf[i + 1]);
		d.metadata.put("cameraName", d.id);
		d.metadata.put("cameraType", d.deviceType);
		d.metadata.put("manufacturer", d.manufacturer);
		d.metadata.put("firmwareVersion", d.firmwareVersion);
	}

	static String block(String name, Map<String, String> values) {
		StringBuilder sb = new StringBuilder("<" + name + ">");
		for (Map.Entry<String, String> e : values.entrySet())
			sb.append(el(e.getKey(), e.getValue()));
		return sb.append("</").append(name).append(">").toString();
	}
}
