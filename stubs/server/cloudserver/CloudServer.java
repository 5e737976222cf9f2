/*
 * Stand-in for the vendor's video cloud servers (server listing, VCS, DMS, MP, AMS, CRS, portal,
 * FR), answering the SDK's requests (com.welriro.videocloudsdk) from in-memory state.
 *
 * Design:
 * - One JDK HttpServer on 127.0.0.1:PORT. The server listing (GET /serverlisting) points every
 *   service at this server under its own prefix: /vcs/, /dms/, /mp/, /ams/, /crs/, so paths that
 *   the services share ("customer/{id}/...") do not clash. URLs the listing does not carry (the
 *   settings asset's PORTAL_URL, the FR URL) should likewise take a prefix of their own, e.g.
 *   /portal/ and /fr/.
 * - Routes live in one registry: route(method, pattern, handler). A pattern is a path whose
 *   "{name}" segments capture values (r.var("name")); a trailing slash is ignored. When several
 *   routes match, the one with the most literal segments wins. Unmatched paths answer 404.
 * - Each area registers its routes in its own file with a static register(CloudServer) method,
 *   called from main: SessionArea, UserArea, DeviceArea. A new area (events, subscriptions and
 *   portal, FR, CRS) adds a file and one line in main.
 * - State lives in Store (shared accounts, sessions, devices); an area may keep further state of
 *   its own in its file. The default executor handles one request at a time, so state needs no
 *   locking.
 * - Handlers return a Reply or throw Fail(status, message); errors go out in the format
 *   VCWebServiceBase.onErrorResponse parses: <result><status/><message/></result>, or
 *   {"result":{"status":..,"message":..}} when the request accepts JSON.
 * - Session checks (Req.session()): the "sessionKey" header must name a live session and the
 *   "sessionSecret" header carry its secret hashed with the date as the SDK signs it, else 403,
 *   on which the SDK reloads the session; a reload of an unknown session answers 401, which the
 *   SDK reports as the session lost. Customer paths also need the session logged in as that
 *   customer (else 401).
 * - /stub/... are plain admin endpoints for tests, standing in for what happens outside the app
 *   (a camera pairing, reading the e-mails the server sends).
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CloudServer {

	public interface Handler {
		Reply handle(Req r) throws Exception;
	}

	/** Thrown by handlers to answer an error status with a message. */
	public static class Fail extends RuntimeException {
		final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply xml(String xml) {
			return new Reply(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** A plain success for requests whose answer the SDK does not read. */
		public static Reply ok() {
			return xml("<result><status>success</status><message>OK</message></result>");
		}
	}

	/** One request: method, path variables, query, headers and body. */
	public class Req {
		final HttpExchange ex;
		final Map<String, String> vars = new HashMap<>();
		final Map<String, String> query;
		final byte[] body;
		private Document doc;

		Req(HttpExchange ex, byte[] body) {
			this.ex = ex;
			this.body = body;
			this.query = parseQuery(ex.getRequestURI().getRawQuery());
		}

		public CloudServer server() {
			return CloudServer.this;
		}

		public String var(String name) {
			return vars.get(name);
		}

		public String query(String name) {
			return query.get(name);
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The body as XML; a body that does not parse answers 400. */
		public Document xml() {
			if (doc == null) {
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
				} catch (Exception e) {
					throw new Fail(400, "invalid request body");
				}
			}
			return doc;
		}

		/** Text of the first element of this name in the XML body, trimmed; null if absent. */
		public String text(String tag) {
			NodeList list = xml().getElementsByTagName(tag);
			return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
		}

		/** Leaf elements (name to text) under the first element of this name in the body. */
		public Map<String, String> leaves(String tag) {
			Map<String, String> out = new java.util.LinkedHashMap<>();
			NodeList list = xml().getElementsByTagName(tag);
			if (list.getLength() > 0)
				collectLeaves((Element) list.item(0), out);
			return out;
		}

		private void collectLeaves(Element parent, Map<String, String> out) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element e = (Element) n;
				if (e.getElementsByTagName("*").getLength() > 0)
					collectLeaves(e, out);
				else
					out.put(e.getTagName(), e.getTextContent().trim());
			}
		}

		/**
		 * The live session named by the sessionKey header, signed as VCWebServiceBase signs it:
		 * sessionSecret = SHA-256 hex of the session secret followed by the date header ("date",
		 * or "sessionDate" for portal calls). Else 403, on which the SDK reloads the session.
		 */
		public Store.Session session() {
			Store.Session s = store.sessions.get(header("sessionKey"));
			String date = header("date") != null ? header("date") : header("sessionDate");
			if (s == null || !sha256Hex(s.secret + date).equals(header("sessionSecret")))
				throw new Fail(403, "authentication error");
			return s;
		}

		/** The customer the session is logged in as, which must be the one in the path. */
		public Store.Customer customer(String pathId) {
			Store.Session s = session();
			Store.Customer c = s.customerId == null ? null : store.customers.get(s.customerId);
			if (c == null || !c.id.equals(pathId))
				throw new Fail(401, "Unauthorized");
			return c;
		}

		boolean wantsJson() {
			String accept = header("Accept");
			return accept != null && accept.contains("json");
		}
	}

	private static class Route {
		final String method;
		final String[] parts;
		final Handler handler;
		final int literals;

		Route(String method, String pattern, Handler handler) {
			this.method = method;
			this.parts = split(pattern);
			this.handler = handler;
			int n = 0;
			for (String p : parts)
				if (!p.startsWith("{"))
					n++;
			this.literals = n;
		}
	}

	public final int port;
	public final String base;
	public final Store store = new Store();
	private final List<Route> routes = new ArrayList<>();

	public CloudServer(int port) {
		this.port = port;
		this.base = "http://127.0.0.1:" + port;
	}

	public void route(String method, String pattern, Handler handler) {
		routes.add(new Route(method, pattern, handler));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		CloudServer server = new CloudServer(port);
		SessionArea.register(server);
		UserArea.register(server);
		DeviceArea.register(server);
		SubscriptionArea.register(server); FrArea.register(server);
		EventArea.register(server); CrsArea.register(server);
		server.start();
	}

	void start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		System.out.println("cloud server stand-in listening on " + base + ", listing at " + base + "/serverlisting");
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = null;
		try {
			req = new Req(ex, ex.getRequestBody().readAllBytes());
			reply = dispatch(req);
		} catch (Fail f) {
			reply = error(req, f.status, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = error(req, 500, "internal server error");
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply dispatch(Req req) throws Exception {
		String[] path = split(req.ex.getRequestURI().getPath());
		Route best = null;
		boolean pathKnown = false;
		for (Route r : routes) {
			if (!matches(r.parts, path))
				continue;
			pathKnown = true;
			if (r.method.equals(req.ex.getRequestMethod()) && (best == null || r.literals > best.literals))
				best = r;
		}
		if (best == null)
			throw new Fail(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "request url not exist");
		for (int i = 0; i < path.length; i++)
			if (best.parts[i].startsWith("{"))
				req.vars.put(best.parts[i].substring(1, best.parts[i].length() - 1), path[i]);
		return best.handler.handle(req);
	}

	private static boolean matches(String[] pattern, String[] path) {
		if (pattern.length != path.length)
			return false;
		for (int i = 0; i < path.length; i++)
			if (!pattern[i].startsWith("{") && !pattern[i].equals(path[i]))
				return false;
		return true;
	}

	private static String[] split(String path) {
		String p = path.replaceAll("^/+|/+$", "");
		return p.isEmpty() ? new String[0] : p.split("/+");
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			// The SDK does not encode its query values, so a '+' is a plus (as in e-mail addresses).
			q.put(decode(k), decode(v));
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private Reply error(Req req, int status, String message) {
		String body;
		String type;
		if (req != null && req.wantsJson()) {
			body = "{\"result\":{\"status\":\"error\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
			type = "application/json; charset=utf-8";
		} else {
			body = "<result><status>error</status><message>" + esc(message) + "</message></result>";
			type = "application/xml; charset=utf-8";
		}
		return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	public static String sha256Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Escapes text for XML; null gives "". */
	public static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** One element with escaped text; an absent value gives an empty element. */
	public static String el(String name, Object value) {
		return "<" + name + ">" + esc(value == null ? null : value.toString()) + "</" + name + ">";
	}

	/** Required, non-empty value, else 400 with the name of what is missing. */
	public static String need(String value, String what) {
		if (value == null || value.isEmpty())
			throw new Fail(400, what + " is required");
		return value;
	}
}
