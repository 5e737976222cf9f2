/*
 * Stand-in for the vendor's video cloud servers: the server listing and the session requests of
 * the SDK's sessionmanagement (GetServerListing, StartSession, ReloadSession, StopSession, Login,
 * Logout), and the app's published version (GetAppVersion).
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;

public class SessionArea {

	/** P2P relay values handed out in the listing; the native P2P stand-in takes any. */
	static final int P2P_PORT = 3478;
	static final String P2P_USER = "standin", P2P_PASSWORD = "standin";

	static void register(CloudServer s) {
		Store st = s.store;

		// GetServerListing: the app's settings asset names this URL as GET_SERVER_LISTING_URL.
		s.route("GET", "/serverlisting", r -> Reply.xml("<servers><US>"
				+ el("vcs", s.base + "/vcs/") + el("dms", s.base + "/dms/") + el("mp", s.base + "/mp/")
				+ el("ams", s.base + "/ams/") + el("crs", s.base + "/crs/")
				// The app appends ":" + wsPort to the ws URL, less its last character.
				+ el("ws", "ws://127.0.0.1/") + el("wsPort", s.port)
				+ el("p2p", "127.0.0.1") + el("p2pPort", P2P_PORT)
				+ el("p2pUsername", P2P_USER) + el("p2pPassword", P2P_PASSWORD)
				+ "</US></servers>"));

		// GetAppVersion: the settings asset's APP_VERSION_URL. The published version is the app's
		// own (start.sh hands in the manifest's versionCode) until /stub/appversion publishes
		// another, as a release would.
		String[] published = {System.getProperty("app.versionCode", "1"), "optional"};
		s.route("GET", "/appconfig/app_version_android.xml", r -> Reply.xml("<app>"
				+ el("packageName", "com.welriro.swanncloud") + el("version", published[0])
				+ el("requirement", published[1]) + "</app>"));
		s.route("POST", "/stub/appversion", r -> {
			published[0] = need(r.query("version"), "version");
			published[1] = need(r.query("requirement"), "requirement");
			return Reply.ok();
		});

		// StartSession
		s.route("POST", "/vcs/session", r -> {
			Store.Session ses = new Store.Session();
			ses.partnerId = need(r.text("partnerId"), "partnerId");
			ses.apiKey = need(r.text("apiKey"), "apiKey");
			ses.localId = r.text("localId");
			return openSession(st, ses);
		});

		// ReloadSession: the old key in the path, its refresh token in the body.
		s.route("POST", "/vcs/session/{key}/reload", r -> {
			Store.Session old = st.sessions.get(r.var("key"));
			if (old == null || !old.refreshToken.equals(r.text("refreshToken")))
				throw new Fail(401, "user session lost");
			st.sessions.remove(old.key);
			Store.Session ses = new Store.Session();
			ses.partnerId = old.partnerId;
			ses.apiKey = old.apiKey;
			ses.localId = r.text("localId");
			ses.customerId = old.customerId;
			return openSession(st, ses);
		});

		// StopSession
		s.route("DELETE", "/vcs/session", r -> {
			st.sessions.remove(r.session().key);
			return Reply.ok();
		});

		// Login: binds the session to the customer.
		s.route("POST", "/vcs/customer/login", r -> {
			Store.Session ses = r.session();
			Store.Customer c = st.customerByEmail(r.text("email"));
			if (c == null || !c.passwordMatches(r.text("password")))
				throw new Fail(400, "Invalid email or password");
			ses.customerId = c.id;
			c.clientId = r.text("clientId");
			c.clientName = r.text("clientName");
			return Reply.xml("<result>" + el("status", "success") + el("message", "Login successful")
					+ el("id", c.id) + el("name", c.name) + "</result>");
		});

		// Logout: the session stays, logged out.
		s.route("GET", "/vcs/customer/{id}/logout", r -> {
			r.customer(r.var("id"));
			r.session().customerId = null;
			return Reply.ok();
		});
	}

	private static Reply openSession(Store st, Store.Session ses) {
		ses.key = st.randomHex(16);
		ses.secret = st.randomHex(16);
		ses.refreshToken = st.randomHex(16);
		st.sessions.put(ses.key, ses);
		return Reply.xml("<session>" + el("sessionKey", ses.key) + el("sessionSecret", ses.secret)
				+ el("refreshToken", ses.refreshToken) + "</session>");
	}
}
