/*
 * Stand-in for the vendor's video cloud servers: the customer requests of the SDK's
 * usermanagement (RegisterCustomer, GetCustomerDetails, UpdateUserDetails, GetCustomerDetailsByEmail,
 * ResendVerificationEmail, ResetPassword, UpdateProfilePicture, DeleteProfileImage, InviteCustomer,
 * UploadAudio), plus the admin endpoints that read the e-mails the server sends:
 *   GET /stub/mail?to=EMAIL     the mails sent to EMAIL, oldest first (verification links,
 *                               temporary passwords, invitations), as plain text;
 *   GET /stub/verify?code=CODE  the verification link a mail carries; marks the e-mail verified.
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class UserArea {

	static void register(CloudServer s) {
		Store st = s.store;

		// RegisterCustomer: needs a session, not a login.
		s.route("POST", "/vcs/customer", r -> {
			r.session();
			String email = need(r.text("email"), "email");
			if (st.customerByEmail(email) != null)
				throw new Fail(409, "Customer already exists with email " + email);
			Store.Customer c = new Store.Customer();
			c.id = st.newCustomerId();
			c.email = email;
			c.password = need(r.text("password"), "password");
			c.name = r.text("name");
			c.lastName = r.text("lastName");
			if (r.text("userType") != null)
				c.userType = r.text("userType");
			c.metadata.putAll(r.leaves("metadata"));
			Map<String, String> client = r.leaves("client");
			c.clientId = client.get("id");
			c.clientName = client.get("name");
			st.customers.put(c.id, c);
			sendVerification(s, c);
			return Reply.xml(details(s, c));
		});

		// GetCustomerDetails
		s.route("GET", "/vcs/customer/{id}", r -> Reply.xml(details(s, r.customer(r.var("id")))));

		// UpdateUserDetails: name, e-mail, password, country and avatar need the current password.
		s.route("PUT", "/vcs/customer/{id}", r -> {
			Store.Customer c = r.customer(r.var("id"));
			String name = r.text("name"), lastName = r.text("lastName"), email = r.text("email"), password = r.text("password");
			Map<String, String> meta = r.leaves("metadata");
			boolean guarded = name != null || lastName != null || email != null || password != null
					|| meta.containsKey("country") || meta.containsKey("avatar");
			if (guarded && !c.passwordMatches(r.text("originalPassword")))
				throw new Fail(400, "Invalid original password");
			if (email != null && !email.equalsIgnoreCase(c.email)) {
				if (st.customerByEmail(email) != null)
					throw new Fail(409, "Customer already exists with email " + email);
				c.email = email;
				c.verified = false;
				sendVerification(s, c);
			}
			if (name != null)
				c.name = name;
			if (lastName != null)
				c.lastName = lastName;
			if (password != null) {
				c.password = password;
				c.tempPassword = null;
			}
			c.metadata.putAll(meta);
			return Reply.xml(details(s, c));
		});

		// GetCustomerDetailsByEmail
		s.route("GET", "/vcs/customer/email/{email}", r -> {
			r.session();
			Store.Customer c = st.customerByEmail(r.var("email"));
			if (c == null)
				throw new Fail(404, "Customer not found");
			return Reply.xml("<customer>" + el("name", c.name) + el("lastName", c.lastName) + el("email", c.email)
					+ el("image", image(s, c)) + "</customer>");
		});

		// ResendVerificationEmail: by e-mail or customer id, before or after login.
		s.route("GET", "/vcs/customer/resendemail", r -> {
			r.session();
			Store.Customer c = r.query("customerId") != null ? st.customers.get(r.query("customerId"))
					: st.customerByEmail(r.query("emailId"));
			if (c == null)
				throw new Fail(400, "Customer not found");
			sendVerification(s, c);
			return Reply.ok();
		});

		// ResetPassword: mails a temporary password that logs in until the password is changed;
		// unless allowUserPassword=true, the old password stops working.
		s.route("GET", "/vcs/customer/forgotPassword/{email}", r -> {
			r.session();
			Store.Customer c = st.customerByEmail(r.var("email"));
			if (c == null)
				throw new Fail(400, "Customer not found");
			c.tempPassword = st.randomHex(4);
			if (!"true".equalsIgnoreCase(r.query("allowUserPassword")))
				c.password = null;
			st.send(c.email, "Password reset", "Your temporary password is " + c.tempPassword);
			return Reply.ok();
		});

		// UpdateProfilePicture (multipart "picture"), DeleteProfileImage, and the picture itself,
		// whose URL GetCustomerDetails gives as "image".
		s.route("POST", "/vcs/customer/{id}/profileImage", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Part p = Part.first(r.body);
			c.picture = p.content;
			c.pictureType = p.type == null ? "image/jpeg" : p.type;
			return Reply.xml(details(s, c));
		});
		s.route("DELETE", "/vcs/customer/{id}/profileImage", r -> {
			Store.Customer c = r.customer(r.var("id"));
			if (c.picture == null)
				throw new Fail(400, "No profile image");
			c.picture = null;
			return Reply.ok();
		});
		s.route("GET", "/vcs/customer/{id}/profileImage", r -> {
			Store.Customer c = st.customers.get(r.var("id"));
			if (c == null || c.picture == null)
				throw new Fail(404, "No profile image");
			return new Reply(200, c.pictureType, c.picture);
		});

		// InviteCustomer: records the invitation and mails the invitee.
		s.route("PUT", "/vcs/customer/{id}/inviteuser", r -> {
			Store.Customer c = r.customer(r.var("id"));
			String email = need(r.text("userEmail"), "userEmail");
			String scope = r.text("userScope");
			c.invitations.put(email, scope);
			st.send(email, "Invitation", "Dear " + r.text("userFirstName") + " " + r.text("userLastName") + ", "
					+ c.name + " " + c.lastName + " (" + c.email + ") invites you as " + scope + ".");
			return Reply.ok();
		});

		// UploadAudio (multipart "file"), and the stored file.
		s.route("POST", "/vcs/customer/{id}/audioFile", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Part p = Part.first(r.body);
			c.audio = p.content;
			return Reply.xml("<result>" + el("status", "success") + el("message", "Audio file uploaded") + el("fileName", p.fileName)
					+ el("size", p.content.length) + el("url", s.base + "/vcs/customer/" + c.id + "/audioFile") + "</result>");
		});
		s.route("GET", "/vcs/customer/{id}/audioFile", r -> {
			Store.Customer c = r.customer(r.var("id"));
			if (c.audio == null)
				throw new Fail(404, "No audio file");
			return new Reply(200, "audio/wav", c.audio);
		});

		s.route("GET", "/stub/mail", r -> {
			String to = need(r.query("to"), "to");
			StringBuilder sb = new StringBuilder();
			for (Store.Mail m : st.outbox)
				if (m.to.equalsIgnoreCase(to))
					sb.append(m.subject).append(": ").append(m.body).append('\n');
			return Reply.text(sb.toString());
		});
		s.route("GET", "/stub/verify", r -> {
			for (Store.Customer c : st.customers.values())
				if (c.verifyCode != null && c.verifyCode.equals(r.query("code"))) {
					c.verified = true;
					c.verifyCode = null;
					return Reply.text("E-mail " + c.email + " verified\n");
				}
			throw new Fail(404, "Unknown verification code");
		});
	}

	private static void sendVerification(CloudServer s, Store.Customer c) {
		c.verifyCode = s.store.randomHex(8);
		s.store.send(c.email, "Verify your e-mail", "Open " + s.base + "/stub/verify?code=" + c.verifyCode);
	}

	private static String image(CloudServer s, Store.Customer c) {
		return c.picture != null ? s.base + "/vcs/customer/" + c.id + "/profileImage" : c.metadata.get("avatar");
	}

	/** The customer as GetCustomerDetailsResponse reads it. */
	static String details(CloudServer s, Store.Customer c) {
		StringBuilder meta = new StringBuilder("<metadata>");
		meta.append(el("isFRCust", c.metadata.getOrDefault("isFRCust", "false")));
		for (Map.Entry<String, String> e : c.metadata.entrySet())
			if (!e.getKey().equals("isFRCust"))
				meta.append(el(e.getKey(), e.getValue()));
		meta.append("</metadata>");
		return "<customer>" + el("id", c.id) + el("name", c.name) + el("lastName", c.lastName) + el("email", c.email)
				+ el("userType", c.userType) + el("verified", c.verified) + el("country", c.metadata.get("country"))
				+ el("image", image(s, c)) + meta + "</customer>";
	}

	/** The first part of a multipart/form-data body as the SDK writes it (VCWebServiceBase.dataParse). */
	static class Part {
		String fileName, type;
		byte[] content;

		static Part first(byte[] body) {
			String head = new String(body, StandardCharsets.ISO_8859_1);
			int start = head.indexOf("\r\n\r\n");
			if (!head.startsWith("--") || start < 0)
				throw new Fail(400, "multipart body expected");
			String boundary = head.substring(0, head.indexOf("\r\n"));
			int end = head.indexOf("\r\n" + boundary, start + 4);
			if (end < 0)
				end = head.indexOf("\r\n--", start + 4);
			if (end < 0)
				throw new Fail(400, "unterminated multipart body");
			Part p = new Part();
			for (String line : head.substring(0, start).split("\r\n")) {
				if (line.regionMatches(true, 0, "Content-Type:", 0, 13))
					p.type = line.substring(13).trim();
				int f = line.indexOf("filename=\"");
				if (f >= 0)
					p.fileName = line.substring(f + 10, line.indexOf('"', f + 10));
			}
			p.content = Arrays.copyOfRange(body, start + 4, end);
			return p;
		}
	}
}
