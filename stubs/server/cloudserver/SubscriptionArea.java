/*
 * Stand-in for the vendor's video cloud servers: the VCS side of the SDK's subscriptionmanagement
 * (GetAllProducts, GetProductDetails, GetProductRule, GetAllRulesForSubscription,
 * GetAllSubscriptions, GetAllSubscriptionsForCustomer, GetSubscriptionDetailsForDevice,
 * GetSubscriptionsDetailsForDevice, ChangeDeviceSubscrption, CancelDeviceSubscrption), holding
 * the catalogue of service plans and each device's subscription. The portal side (payments,
 * cards, coupons) is PortalArea, registered from here as it shares this state.
 *
 * Catalogue (plan id = subscription_id = the device's subscriptionPlan; the app tells the tiers
 * apart by "basic", "premium" and "pro" in the names):
 *   basic           free            1 day storage,   3 marked events,   1 GB
 *   premium         $29.95 a month  30 days, 100 marked events, 50 GB, continuous recording, FR
 *   premium-annual  $299.50 a year  as premium
 *   pro             $9.95 a month   7 days,   25 marked events, 10 GB
 *   pro-annual      $99.50 a year   as pro
 * A device without a subscription is on basic. A paid plan is bought through the portal
 * (PortalArea); its log id is the WEBSTORE receipt that ChangeDeviceSubscrption accepts.
 * markToSaveUsed and totalDataLimitUsed are answered as 0 (the events live in another area).
 */
package cloudserver;

import static cloudserver.CloudServer.el;
import static cloudserver.CloudServer.need;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionArea {

	static class Plan {
		final String id, name, tier, interval;
		/** Price in cents for one interval ("month" or "year"). */
		final int price, storageDays, markToKeep, spaceGb;
		final boolean continuous, fr;

		Plan(String id, String name, String tier, String interval, int price, int storageDays, int markToKeep, int spaceGb,
				boolean continuous, boolean fr) {
			this.id = id;
			this.name = name;
			this.tier = tier;
			this.interval = interval;
			this.price = price;
			this.storageDays = storageDays;
			this.markToKeep = markToKeep;
			this.spaceGb = spaceGb;
			this.continuous = continuous;
			this.fr = fr;
		}

		String pricePerMonth() {
			return String.format(java.util.Locale.ROOT, "%.2f", (interval.equals("year") ? price / 12.0 : price) / 100.0);
		}

		Map<String, String> rules() {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("MAX-STORAGE-DAYS", String.valueOf(storageDays));
			m.put("MARK-TO-KEEP", String.valueOf(markToKeep));
			m.put("CONTINUOUS_RECORDING", String.valueOf(continuous));
			m.put("FACE-RECOGNITION", String.valueOf(fr));
			return m;
		}
	}

	static final List<Plan> PLANS = Arrays.asList(
			new Plan("basic", "Basic", "basic", "month", 0, 1, 3, 1, false, false),
			new Plan("premium", "Premium", "premium", "month", 2995, 30, 100, 50, true, true),
			new Plan("premium-annual", "Premium Annual", "premium", "year", 29950, 30, 100, 50, true, true),
			new Plan("pro", "Pro", "pro", "month", 995, 7, 25, 10, false, false),
			new Plan("pro-annual", "Pro Annual", "pro", "year", 9950, 7, 25, 10, false, false));

	static Plan plan(String id) {
		for (Plan p : PLANS)
			if (p.id.equalsIgnoreCase(id))
				return p;
		return null;
	}

	/** A device's paid subscription; it outlives the device's removal, as the app lists those. */
	static class Sub {
		String deviceId, customerId, store;
		Plan plan;
		long activated, periodEnd;
		/** Portal (Stripe) side: subscription id, a pending cancellation and the plan it goes to. */
		String stripeId;
		boolean cancelAtPeriodEnd, upgrade;
		Plan target;
	}

	/** A portal payment's outcome, polled by GetSubscriptionStatus. */
	static class Log {
		String id, customerId, deviceId, planId, result;
	}

	static class State {
		final Map<String, Sub> subs = new LinkedHashMap<>();
		final Map<String, Log> logs = new LinkedHashMap<>();

		/** The device's subscription, or null for basic; a cancellation takes effect at period end. */
		Sub current(String deviceId) {
			Sub sub = subs.get(deviceId);
			if (sub != null && sub.cancelAtPeriodEnd && now() >= sub.periodEnd) {
				subs.remove(deviceId);
				return null;
			}
			return sub;
		}
	}

	static void register(CloudServer s) {
		Store st = s.store;
		State state = new State();

		// GetAllProducts: the catalogue; the SDK keeps the product ids whose value is webstore.
		s.route("GET", "/vcs/vendor/subscription", r -> {
			r.session();
			StringBuilder sb = new StringBuilder("<subscriptions>");
			for (Plan p : PLANS)
				sb.append("<subscription>").append(el("subscription_id", p.id)).append(el("name", p.name))
						.append("<productids><productid>").append(el("type", p.tier)).append(el("value", "webstore"))
						.append("</productid></productids></subscription>");
			return Reply.xml(sb.append("</subscriptions>").toString());
		});

		// GetAllRulesForSubscription, or GetProductRule with ?rulekey=KEY for one rule.
		s.route("GET", "/vcs/vendor/subscription/{plan}/rule", r -> {
			r.session();
			Plan p = known(r.var("plan"));
			String key = r.query("rulekey");
			StringBuilder sb = new StringBuilder("<rules>");
			for (Map.Entry<String, String> e : p.rules().entrySet())
				if (key == null || key.equalsIgnoreCase(e.getKey()))
					sb.append(rule(e.getKey(), e.getValue()));
			if (key != null && !p.rules().containsKey(key.toUpperCase()))
				throw new Fail(400, "Invalid rule key " + key);
			return Reply.xml(sb.append("</rules>").toString());
		});

		// GetProductDetails
		s.route("GET", "/vcs/subscription/{plan}", r -> {
			r.session();
			Plan p = known(r.var("plan"));
			return Reply.xml("<subscription>" + el("id", p.id) + el("name", p.name) + el("maxSpaceLimit", p.spaceGb)
					+ el("pricePerMonth", p.pricePerMonth()) + el("viewPeriod", p.storageDays)
					+ el("maxNoOfMarkedEvents", p.markToKeep) + "</subscription>");
		});

		// GetAllSubscriptions / GetAllSubscriptionsForCustomer: every owned device (basic unless
		// subscribed), then paid subscriptions of devices the customer no longer has.
		s.route("GET", "/vcs/customer/{id}/subscription", r -> {
			Store.Customer c = r.customer(r.var("id"));
			StringBuilder sb = new StringBuilder("<deviceSubscriptions>");
			for (Store.Device d : st.devices.values())
				if (d.ownerId.equals(c.id))
					sb.append(xml(state.current(d.id), d.id, c.id));
			for (Sub sub : state.subs.values().toArray(new Sub[0]))
				if (sub.customerId.equals(c.id) && !st.devices.containsKey(sub.deviceId) && state.current(sub.deviceId) != null)
					sb.append(xml(sub, sub.deviceId, c.id));
			return Reply.xml(sb.append("</deviceSubscriptions>").toString());
		});

		// GetSubscriptionDetailsForDevice / GetSubscriptionsDetailsForDevice
		s.route("GET", "/vcs/customer/{id}/device/{dev}/subscription", r -> {
			Sub sub = state.current(r.var("dev"));
			Store.Device d = st.devices.get(r.var("dev"));
			Store.Customer c = r.customer(r.var("id"));
			if (d != null && DeviceArea.permissions(d, c) != null)
				return Reply.xml(xml(sub, d.id, d.ownerId));
			if (d == null && sub != null && sub.customerId.equals(c.id))
				return Reply.xml(xml(sub, sub.deviceId, c.id));
			throw new Fail(404, "Device not found");
		});

		// ChangeDeviceSubscrption: basic needs no receipt; a paid plan needs a WEBSTORE receipt, the
		// log id of a successful portal payment for this device and plan.
		s.route("POST", "/vcs/customer/{id}/device/{dev}/subscription", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Store.Device d = DeviceArea.device(r, null);
			if (!d.ownerId.equals(c.id))
				throw new Fail(400, "Only the owner can change the device's subscription");
			Plan p = plan(need(r.text("productId"), "productId"));
			if (p == null)
				throw new Fail(400, "Invalid productId " + r.text("productId"));
			if (p.price == 0) {
				state.subs.remove(d.id);
				return Reply.ok();
			}
			Log log = state.logs.get(r.text("receiptData"));
			if (!"WEBSTORE".equalsIgnoreCase(r.text("receiptFrom")) || log == null || !log.customerId.equals(c.id)
					|| !log.deviceId.equals(d.id) || !log.planId.equals(p.id) || !"success".equals(log.result))
				throw new Fail(400, "Invalid receipt");
			Sub sub = state.current(d.id);
			if (sub == null || sub.plan != p)
				throw new Fail(400, "Receipt does not match the device's subscription");
			sub.store = "WEBSTORE";
			return Reply.ok();
		});

		// CancelDeviceSubscrption: the device goes back to basic at once.
		s.route("DELETE", "/vcs/customer/{id}/camera/{dev}/subscription", r -> {
			Store.Customer c = r.customer(r.var("id"));
			Sub sub = state.subs.get(r.var("dev"));
			Store.Device d = st.devices.get(r.var("dev"));
			if (d != null ? !d.ownerId.equals(c.id) : sub == null || !sub.customerId.equals(c.id))
				throw new Fail(400, "Device not found");
			state.subs.remove(r.var("dev"));
			return Reply.ok();
		});

		PortalArea.register(s, state);
	}

	static Plan known(String id) {
		Plan p = plan(id);
		if (p == null)
			throw new Fail(400, "Invalid subscription id " + id);
		return p;
	}

	static String rule(String key, String value) {
		return "<rule>" + el("rulekey", key) + el("rulevalue", value) + "</rule>";
	}

	/** One deviceSubscription element as the SDK's subscription readers parse it. */
	static String xml(Sub sub, String deviceId, String customerId) {
		Plan p = sub == null ? PLANS.get(0) : sub.plan;
		StringBuilder rules = new StringBuilder("<Subscriptionrules>");
		for (Map.Entry<String, String> e : p.rules().entrySet())
			rules.append(rule(e.getKey(), e.getValue()));
		return "<deviceSubscription>" + el("deviceId", deviceId) + el("deviceCustomerId", customerId)
				+ el("subscriptionPlan", p.id) + el("productId", p.id)
				+ el("subscriptionId", sub == null ? null : sub.stripeId) + el("store", sub == null ? null : sub.store)
				+ el("activationDate", sub == null ? null : date(sub.activated))
				+ el("expiryDate", sub == null ? null : date(sub.periodEnd))
				+ el("maxStorageDays", p.storageDays) + el("viewPeriod", p.storageDays)
				+ el("markToSave", p.markToKeep) + el("markToSaveUsed", 0)
				+ el("maxDataToStore", p.spaceGb) + el("totalDataLimitUsed", 0)
				+ el("pricePerMonth", p.pricePerMonth()) + el("continuousRecording", p.continuous)
				+ rules.append("</Subscriptionrules>") + "</deviceSubscription>";
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The end of a new period of the plan's interval, from now. */
	static long periodEnd(Plan p) {
		ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC);
		return (p.interval.equals("year") ? t.plusYears(1) : t.plusMonths(1)).toEpochSecond();
	}

	static String date(long epochSeconds) {
		return Instant.ofEpochSecond(epochSeconds).toString();
	}
}
