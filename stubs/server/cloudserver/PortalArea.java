/*
 * Stand-in for the vendor's subscription portal (the settings asset's PORTAL_URL,
 * http://127.0.0.1:18080/portal/) and the Stripe account behind it: the portal requests of the
 * SDK's subscriptionmanagement (CreateDeviceSubscriptionOnStripe, GetSubscriptionStatus,
 * GetSubscriptionDetailsForDeviceFromPortal, CheckSubscriptionStatusForCameraOnStripe,
 * GetCustomerCardDetailsFromStripe, AddNewCardEntryOnStripe, UpdateNewCardEntryOnStripe,
 * ChangePrimaryCard, DeleteCard, GetTransactionHistory, ValidateCouponCode), under /portal/api/.
 * Portal calls sign with the "sessionDate" header.
 *
 * Card tokens: no card processor is reachable, so the only tokens are Stripe's fixed test tokens,
 * which a test hands to the Stripe stand-in (Stripe.setTestTokenId):
 *   tok_visa (4242, charges succeed), tok_mastercard (4444, charges succeed),
 *   tok_chargeDeclined (0002, the card is saved but every charge is declined).
 * Any other token answers 400 "No such token".
 * Coupons: WELCOME20 (20% off the first payment) and FIVEOFF ($5.00 off the first payment);
 * an unknown code answers 404.
 * Paying (CreateDeviceSubscriptionOnStripe) answers a log id at once; the log's result, polled
 * with GetSubscriptionStatus, is "success" or the reason the payment failed, e.g. with no card on
 * file "This customer has no attached payment source or default payment method.". Moving a paid
 * device to basic cancels at the end of the paid period (cancel_at_period_end). Periods are not
 * renewed.
 */
package cloudserver;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;
import cloudserver.SubscriptionArea.Log;
import cloudserver.SubscriptionArea.Plan;
import cloudserver.SubscriptionArea.State;
import cloudserver.SubscriptionArea.Sub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalArea {

	static class Card {
		String id, number, brand;
		int expMonth, expYear;
		boolean declines;
	}

	static class Coupon {
		String id, name, currency;
		int percentOff, amountOff, maxRedemptions, timesRedeemed;

		boolean valid() {
			return maxRedemptions == 0 || timesRedeemed < maxRedemptions;
		}
	}

	static final String NO_CARD = "This customer has no attached payment source or default payment method.";

	static void register(CloudServer s, State state) {
		Store st = s.store;
		/** Each customer's cards, the default first. */
		Map<String, List<Card>> cards = new LinkedHashMap<>();
		Map<String, List<Map<String, Object>>> transactions = new LinkedHashMap<>();
		Map<String, Coupon> coupons = new LinkedHashMap<>();
		coupon(coupons, "WELCOME20", "20% off", 20, 0);
		coupon(coupons, "FIVEOFF", "$5 off", 0, 500);

		// CreateDeviceSubscriptionOnStripe: {"upgrade","subscriptionId"[,"coupon"]}; answers the
		// log id whose result GetSubscriptionStatus reports.
		s.route("POST", "/portal/api/customer/{id}/device/{dev}/subscription", r -> {
			Store.Customer c = r.customer(r.var("id"));
			String dev = r.var("dev");
			owned(r, state, c);
			Map<String, Object> body = Json.object(r.bodyText());
			Plan plan = SubscriptionArea.plan((String) body.get("subscriptionId"));
			if (plan == null)
				throw new Fail(400, "No such plan: '" + body.get("subscriptionId") + "'");
			boolean upgrade = "true".equals(body.get("upgrade"));
			String code = (String) body.get("coupon");
			Sub sub = state.current(dev);
			String result = "success";
			if (plan.price == 0) {
				// Cancels a paid subscription at its period end.
				if (sub != null) {
					sub.cancelAtPeriodEnd = true;
					sub.target = plan;
					sub.upgrade = upgrade;
				}
			} else if (sub != null && sub.plan == plan) {
				sub.cancelAtPeriodEnd = false;
				sub.target = plan;
			} else {
				Coupon coupon = code == null || code.isEmpty() ? null : coupons.get(code);
				List<Card> own = cards.getOrDefault(c.id, new ArrayList<>());
				if (code != null && !code.isEmpty() && coupon == null)
					result = "No such coupon: '" + code + "'";
				else if (coupon != null && !coupon.valid())
					result = "Coupon " + code + " is no longer valid";
				else if (own.isEmpty())
					result = NO_CARD;
				else if (own.get(0).declines)
					result = "Your card was declined.";
				else {
					int discount = coupon == null ? 0 : coupon.amountOff + plan.price * coupon.percentOff / 100;
					if (coupon != null)
						coupon.timesRedeemed++;
					Sub paid = new Sub();
					paid.deviceId = dev;
					paid.customerId = c.id;
					paid.store = "WEBSTORE";
					paid.plan = paid.target = plan;
					paid.upgrade = upgrade;
					paid.activated = SubscriptionArea.now();
					paid.periodEnd = SubscriptionArea.periodEnd(plan);
					paid.stripeId = sub != null && sub.stripeId != null ? sub.stripeId : "sub_" + st.randomHex(8);
					state.subs.put(dev, paid);
					transactions.computeIfAbsent(c.id, k -> new ArrayList<>()).add(0, Json.obj("cameraId", dev,
							"date", paid.activated, "amount_paid", Math.max(0, plan.price - discount), "subtotal", plan.price,
							"planName", plan.name, "billing_reason", upgrade ? "manual" : "subscription_update"));
				}
			}
			Log log = new Log();
			log.id = "log_" + st.randomHex(8);
			log.customerId = c.id;
			log.deviceId = dev;
			log.planId = plan.id;
			log.result = result;
			state.logs.put(log.id, log);
			return Reply.json(Json.write(Json.obj("log_id", log.id)));
		});

		// GetSubscriptionStatus: the payments are made at once, so every log is complete.
		s.route("GET", "/portal/api/log/{log}/subscription", r -> {
			Log log = state.logs.get(r.var("log"));
			if (log == null || !log.customerId.equals(r.session().customerId))
				throw new Fail(404, "No such log: '" + r.var("log") + "'");
			return Reply.json(Json.write(Json.obj("result", log.result, "status", "complete", "closeConfirmBox", "true")));
		});

		// GetSubscriptionDetailsForDeviceFromPortal / CheckSubscriptionStatusForCameraOnStripe
		s.route("GET", "/portal/api/customer/{id}/device/{dev}/subscription", r -> {
			owned(r, state, r.customer(r.var("id")));
			Sub sub = state.current(r.var("dev"));
			if (sub == null || sub.stripeId == null)
				return Reply.json(Json.write(Json.obj("result", "failed", "message", "No subscription found for the device",
						"subscription", null)));
			return Reply.json(Json.write(Json.obj("subscription", Json.obj("id", sub.stripeId, "object", "subscription",
					"status", "active", "current_period_start", sub.activated, "current_period_end", sub.periodEnd,
					"cancel_at_period_end", sub.cancelAtPeriodEnd,
					"plan", Json.obj("id", sub.plan.id, "amount", sub.plan.price, "currency", "usd", "interval", sub.plan.interval),
					"metadata", Json.obj("plan_name", sub.target.id, "upgrade", sub.upgrade)))));
		});

		// GetCustomerCardDetailsFromStripe: 404 when no card is on file.
		s.route("GET", "/portal/api/customer/{id}/card", r -> {
			Store.Customer c = r.customer(r.var("id"));
			List<Card> own = cards.get(c.id);
			if (own == null || own.isEmpty())
				throw new Fail(404, "No card found for the customer");
			List<Object> list = new ArrayList<>();
			for (Card card : own)
				list.add(Json.obj("card_id", card.id, "last_four", last4(card), "expiryMonth", String.valueOf(card.expMonth),
						"expiryYear", String.valueOf(card.expYear), "default_card", card == own.get(0),
						"stripe_customer_id", c.metadata.get("stripe_id")));
			return Reply.json(Json.write(list));
		});

		// AddNewCardEntryOnStripe: {"tokenCard"}; the first card becomes the default, and a card
		// already on file is not added again (same_card).
		s.route("POST", "/portal/api/customer/{id}/card", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Card card = token(st, (String) Json.object(r.bodyText()).get("tokenCard"));
			c.metadata.putIfAbsent("stripe_id", "cus_" + st.randomHex(7));
			List<Card> own = cards.computeIfAbsent(c.id, k -> new ArrayList<>());
			boolean same = false;
			for (Card other : own)
				same |= other.number.equals(card.number);
			if (!same)
				own.add(card);
			return Reply.json(Json.write(Json.obj("exp_year", String.valueOf(card.expYear), "exp_month",
					String.valueOf(card.expMonth), "customer", c.metadata.get("stripe_id"), "last4", last4(card), "same_card", same)));
		});

		// UpdateNewCardEntryOnStripe: {"tokenCard"[,"cardId"]}; replaces the card (the default one
		// when no id is given) with the token's card, in its place.
		s.route("PUT", "/portal/api/customer/{id}/card", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Map<String, Object> body = Json.object(r.bodyText());
			List<Card> own = cards.getOrDefault(c.id, new ArrayList<>());
			int i = body.get("cardId") == null ? (own.isEmpty() ? -1 : 0) : indexOf(own, (String) body.get("cardId"));
			if (i < 0)
				throw new Fail(404, "No such card: '" + body.get("cardId") + "'");
			Card card = token(st, (String) body.get("tokenCard"));
			own.set(i, card);
			return Reply.json(Json.write(Json.obj("card_id", card.id, "last_four", last4(card), "default_card", i == 0)));
		});

		// ChangePrimaryCard: {"cardId"}
		s.route("POST", "/portal/api/customer/{id}/card/default", r -> {
			Store.Customer c = r.customer(r.var("id"));
			String cardId = (String) Json.object(r.bodyText()).get("cardId");
			List<Card> own = cards.getOrDefault(c.id, new ArrayList<>());
			int i = indexOf(own, cardId);
			if (i < 0)
				throw new Fail(404, "No such card: '" + cardId + "'");
			own.add(0, own.remove(i));
			return Reply.json(Json.write(Json.obj("result", "success", "default_card", cardId)));
		});

		// DeleteCard: the next card, if any, becomes the default.
		s.route("DELETE", "/portal/api/customer/{id}/card/{card}", r -> {
			Store.Customer c = r.customer(r.var("id"));
			List<Card> own = cards.getOrDefault(c.id, new ArrayList<>());
			int i = indexOf(own, r.var("card"));
			if (i < 0)
				throw new Fail(404, "No such card: '" + r.var("card") + "'");
			own.remove(i);
			return Reply.json(Json.write(Json.obj("id", r.var("card"), "deleted", true)));
		});

		// GetTransactionHistory: newest first, amounts in cents, dates in epoch seconds.
		s.route("GET", "/portal/api/customer/{id}/transaction", r -> {
			Store.Customer c = r.customer(r.var("id"));
			return Reply.json(Json.write(Json.obj("list", transactions.getOrDefault(c.id, new ArrayList<>()))));
		});

		// ValidateCouponCode: the coupon as Stripe describes it.
		s.route("GET", "/portal/api/customer/{id}/coupon/{code}", r -> {
			r.customer(r.var("id"));
			Coupon k = coupons.get(r.var("code"));
			if (k == null)
				throw new Fail(404, "No such coupon: '" + r.var("code") + "'");
			return Reply.json(Json.write(Json.obj("id", k.id, "object", "coupon", "name", k.name,
					"percent_off", k.percentOff == 0 ? null : k.percentOff, "percent_off_precise", k.percentOff == 0 ? null : k.percentOff,
					"amount_off", k.amountOff == 0 ? null : k.amountOff, "currency", k.currency, "duration", "once",
					"duration_in_months", null, "livemode", false, "max_redemptions", k.maxRedemptions == 0 ? null : k.maxRedemptions,
					"times_redeemed", k.timesRedeemed, "redeem_by", null, "valid", k.valid())));
		});
	}

	private static void coupon(Map<String, Coupon> coupons, String id, String name, int percentOff, int amountOff) {
		Coupon k = new Coupon();
		k.id = id;
		k.name = name;
		k.percentOff = percentOff;
		k.amountOff = amountOff;
		k.currency = amountOff == 0 ? null : "usd";
		coupons.put(id, k);
	}

	/** The device in the path is the customer's, or was and still has the customer's subscription. */
	private static void owned(Req r, State state, Store.Customer c) {
		Store.Device d = r.server().store.devices.get(r.var("dev"));
		Sub sub = state.subs.get(r.var("dev"));
		if (d != null ? !d.ownerId.equals(c.id) : sub == null || !sub.customerId.equals(c.id))
			throw new Fail(404, "Device not found");
	}

	/** A new card entry from one of Stripe's test tokens. */
	private static Card token(Store st, String token) {
		// Every call builds a new card with a new id, so the same token can be used any number of
		// times here, unlike Stripe, where a token can be used only once.
		Card card = new Card();
		if ("tok_visa".equals(token) || "tok_chargeDeclined".equals(token)) {
			card.number = token.equals("tok_visa") ? "4242424242424242" : "4000000000000002";
			card.brand = "Visa";
			card.declines = token.equals("tok_chargeDeclined");
		} else if ("tok_mastercard".equals(token)) {
			card.number = "5555555555554444";
			card.brand = "MasterCard";
		} else {
			throw new Fail(400, "No such token: '" + token + "'");
		}
		card.id = "card_" + st.randomHex(8);
		card.expMonth = 12;
		card.expYear = LocalDate.now().getYear() + 3;
		return card;
	}

	private static String last4(Card card) {
		return card.number.substring(card.number.length() - 4);
	}

	private static int indexOf(List<Card> own, String cardId) {
		for (int i = 0; i < own.size(); i++)
			if (own.get(i).id.equals(cardId))
				return i;
		return -1;
	}

	/** Minimal JSON for the portal and FR bodies: objects, arrays, strings, numbers, booleans, null. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		/** The body as a JSON object; anything else answers 400. */
		@SuppressWarnings("unchecked")
		static Map<String, Object> object(String text) {
			try {
				Json p = new Json(text);
				Object v = p.value();
				p.space();
				if (v instanceof Map && p.i == p.s.length())
					return (Map<String, Object>) v;
			} catch (RuntimeException e) {
				// falls through to the 400 below
			}
			throw new Fail(400, "invalid JSON body");
		}

		static Map<String, Object> obj(Object... keysAndValues) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (int k = 0; k < keysAndValues.length; k += 2)
				m.put((String) keysAndValues[k], keysAndValues[k + 1]);
			return m;
		}

		/** Written with ": " and ", " between items, as Stripe's replies are. */
		static String write(Object v) {
			if (v == null)
				return "null";
			if (v instanceof Boolean || v instanceof Number)
				return v.toString();
			StringBuilder sb = new StringBuilder();
			if (v instanceof Map) {
				sb.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
					sb.append(sb.length() > 1 ? ", " : "").append(write(e.getKey())).append(": ").append(write(e.getValue()));
				return sb.append('}').toString();
			}
			if (v instanceof List) {
				sb.append('[');
				for (Object o : (List<?>) v)
					sb.append(sb.length() > 1 ? ", " : "").append(write(o));
				return sb.append(']').toString();
			}
			sb.append('"');
			for (char ch : v.toString().toCharArray())
				if (ch == '"' || ch == '\\')
					sb.append('\\').append(ch);
				else if (ch < 0x20)
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			return sb.append('"').toString();
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private boolean take(char ch) {
			space();
			if (i < s.length() && s.charAt(i) == ch) {
				i++;
				return true;
			}
			return false;
		}

		private Object value() {
			space();
			char ch = s.charAt(i);
			if (take('{')) {
				Map<String, Object> m = new LinkedHashMap<>();
				if (!take('}')) {
					do {
						space();
						String key = string();
						if (!take(':'))
							throw new IllegalArgumentException();
						m.put(key, value());
					} while (take(','));
					if (!take('}'))
						throw new IllegalArgumentException();
				}
				return m;
			}
			if (take('[')) {
				List<Object> l = new ArrayList<>();
				if (!take(']')) {
					do
						l.add(value());
					while (take(','));
					if (!take(']'))
						throw new IllegalArgumentException();
				}
				return l;
			}
			if (ch == '"')
				return string();
			for (String word : new String[] { "true", "false", "null" })
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			return Double.valueOf(s.substring(start, i));
		}

		private String string() {
			if (s.charAt(i++) != '"')
				throw new IllegalArgumentException();
			StringBuilder sb = new StringBuilder();
			for (char ch; (ch = s.charAt(i++)) != '"';) {
				if (ch == '\\') {
					ch = s.charAt(i++);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if ("bfnrt".indexOf(ch) >= 0)
						ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
				}
				sb.append(ch);
			}
			return sb.toString();
		}
	}
}
