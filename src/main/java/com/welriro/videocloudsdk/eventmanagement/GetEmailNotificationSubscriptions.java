/*
 * Fetches the customer's email notification subscriptions with a GET to the AMS server. It keeps
 * only entries whose application name equals the requested one, ignoring case. For each match it
 * passes the device id and event types to the service. An unreadable reply becomes a -4 failure.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

class GetEmailNotificationSubscriptions extends VCWebServiceBase {

	/**
	 * Built from the AMS base URL rather than the VCS one used by the event requests.
	 */
	private String _getEmailSubscriptionUrl = IVServerSettings.getInstance().getAmsUrl() + "email/notification/subscription/"
											+ IVCustomer.getInstance().getCustomerId();
	/**
	 * If null, equalsIgnoreCase(null) is false for every entry, so the service receives an empty
	 * list.
	 */
	private String _appName;
	
	public GetEmailNotificationSubscriptions(String  appName) {
		super();
		this._appName = appName;
	}
	
	@Override
	protected String getUrl() {
		return _getEmailSubscriptionUrl;
	}

	@Override
	protected void parseResponse(int status, String response) {
		try {
			ArrayList<IVEmailSubscription> emailSubscriptions = new ArrayList<IVEmailSubscription>();
			GetEmailNotificationSubscriptionsResponse subscription = serializer.read(GetEmailNotificationSubscriptionsResponse.class, response, false);
			for (GetEmailNotificationSubscriptionsResponse.NotificationSubscription sub : subscription.getSubscriptions()) {
				String appName = sub.getApplicationName();
  				// Entries without an application name are skipped.
  				if(!TextUtils.isEmpty(appName) && appName.equalsIgnoreCase(_appName)){
					// The email address is not passed on, only the device id and its event types.
					emailSubscriptions.add(new IVEmailSubscription(sub.getDevice().getId(), sub.getDevice().getEventTypes()));
				}
			}
			EventManagementService.getInstance().handleGetEmailNotificationSubscriptionSuccess(emailSubscriptions);
		} catch (Exception e) {
			// Any exception here, including one thrown by the success handler, becomes this error
			// before the trace is printed.
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyError(int errorCode, String message) {
		EventManagementService.getInstance().handleGetEmailNotificationSubscriptionFailure(errorCode, message);
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetEmailNotificationSubscriptions";
	}

}
