/*
 * Drives the account screen: row clicks go to the fragment, while the push and email toggles
 * subscribe or unsubscribe every known camera for all event types through the event-management
 * facade. Results come back asynchronously through eventNotify, which dismisses the progress
 * dialog shown by the toggle handler, records the customer-level subscription flag and shows a
 * toast. Subscription lists fetched from the server are matched against the local camera list to
 * set each camera's per-channel flags and event types. Listening starts in the constructor and
 * lasts until unregisterListener is called.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentAccount;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/** 
 * 
 * 
 *         The @see {@link AccountController} is responsible to handle Account
 *         Screen specific events and change the view.
 * 
 **/
public class AccountController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEventListener
{

	public enum UpdateFields
	{
		Name, Password
	}

	/**
	 * Target of every UI call; also supplies the activity for dialogs and toasts and the app-name
	 * string.
	 */
	private FragmentAccount _accountScreenFragment;

	public AccountController(FragmentAccount accountScreenFragment)
	{
		this._accountScreenFragment = accountScreenFragment;
		// Registers on construction, so results can arrive as soon as the object exists; the owner
		// must call unregisterListener to stop them.
		registerListener();
	}

	public String getCustomerEmailId()
	{
		return UserManagementFacade.getInstance().getUserEmail();
	}

	public String getCustomerFirstName()
	{
		return UserManagementFacade.getInstance().getFirstName();
	}

	public String getCustomerLastName()
	{
		return UserManagementFacade.getInstance().getLastName();
	}

	/**
	 * Only navigation is handled here; the toggles go through onCheckedChanged.
	 */
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

			case R.id.iv_back:
				_accountScreenFragment.gotoPreviousScreen();
				break;

			case R.id.rl_name:
				_accountScreenFragment.startUpdateName();
				break;

			case R.id.rl_password:
				_accountScreenFragment.startUpdatePassword();
				break;

			case R.id.rl_email:
				_accountScreenFragment.startUpdateEmail();
				break;

			default:
				break;
		}
	}

	/**
	 * Builds one subscription entry per camera, each covering every event type, and sends them
	 * with this phone's device id and push token; turning off removes all push subscriptions for
	 * that device id in one call.
	 */
	private void enablePushNotifications(boolean isChecked)
	{
		String deviceToken = ApplicationSettings.getInstance().getFcmRegistrationId();
		CopyOnWriteArrayList<VCCamera> listCameras = VCCameraList.getInstance().getCameraList();
		ArrayList<IVEventSubscriptionDetails> listEventSubscriptionDetails = new ArrayList<IVEventSubscriptionDetails>();
		String mobileId = null;
		// If reading the device id throws, the error is logged and null is passed on as the mobile
		// id.
		try {
			mobileId = new DeviceUtils().getDeviceId();
		} catch (Exception e) {
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
			mobileId = null;
		}
		
		if (isChecked)
		{
			for (VCCamera camera : listCameras)
			{
				IVEventSubscriptionDetails details = new IVEventSubscriptionDetails(
						camera.getCameraId(), VCEventList
								.getInstance().getAllEventTypeList());
				listEventSubscriptionDetails.add(details);
			}
			EventManagementFacade.getInstance().subscribePushNotification(
					mobileId, deviceToken, listEventSubscriptionDetails, true);
		} 
else
		{
			EventManagementFacade.getInstance().unsubscribeAllPushNotification(mobileId);
		}
	}

	/**
	 * Uses the same per-camera, all-event-type list as the push path, but identifies the
	 * subscriber by the app name instead of a device, and the off path drops all email
	 * subscriptions without passing any identifier.
	 */
	private void enableEmailNotifications(boolean isChecked)
	{
		String appName = _accountScreenFragment.getString(R.string.app_name);
		CopyOnWriteArrayList<VCCamera> listCameras = VCCameraList
				.getInstance().getCameraList();
		ArrayList<IVEventSubscriptionDetails> listEventSubscriptionDetails = new ArrayList<IVEventSubscriptionDetails>();

		if (isChecked)
		{
			for (VCCamera camera : listCameras)
			{
				IVEventSubscriptionDetails details = new IVEventSubscriptionDetails(
						camera.getCameraId(), VCEventList
								.getInstance().getAllEventTypeList());
				listEventSubscriptionDetails.add(details);
			}
			EventManagementFacade.getInstance().subscribeEmailNotification(
					appName, listEventSubscriptionDetails);
		}
		else
		{
			EventManagementFacade.getInstance()
					.unsubscribeAllEmailNotification();
		}
	}

	/**
	 * Maps event codes to UI updates: a success for a push or email change dismisses the dialog,
	 * stores the new customer flag, shows a toast and returns 2; the two fetched-subscription
	 * events return 1; failures and unknown codes keep the default 3.
	 */
	@Override
	public int eventNotify(int event, Object object)
	{
		int returnEventValue = 3;

		switch (event)
		{
			case 633:
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				IVCustomer.getInstance().setPushNotificationSubscribed(true);
				CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_notifications_updated_successfully);
				returnEventValue = 2;
				break;
			case 634:
			case 636:
			case 638:
			case 640:
			case 642:
			case 646:
				// Failure path leaves the customer flags untouched and asks the fragment to
				// refresh its toggles after the failed change.
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				CustomToast.showToast(_accountScreenFragment.getActivity(), "Failed to update notification state,Please check your network");
				_accountScreenFragment.updateNotificationStates();
				break;
			case 635:
			case 637:
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				IVCustomer.getInstance().setPushNotificationSubscribed(false);
				CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_notifications_updated_successfully);
				returnEventValue = 2;
				break;
			case 639:
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				IVCustomer.getInstance().setEmailNotificationSubscription(true);
				CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_notifications_updated_successfully);
				returnEventValue = 2;
				break;
			case 641:
			case 645:
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				IVCustomer.getInstance().setEmailNotificationSubscription(false);
				CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_notifications_updated_successfully);
				returnEventValue = 2;
				break;

			case 649:
				VCLog.info("GUI", "AccountController: eventNotify GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_SUCCESS");
				// Unchecked cast: the payload must be an ArrayList of email subscriptions or a
				// ClassCastException is thrown here.
				_handleEmailSubscriptionResponse((ArrayList<IVEmailSubscription>) object);
				// The refresh runs after the camera flags are rewritten, so the toggles show the
				// fetched state.
				_accountScreenFragment.updateNotificationStates();
				returnEventValue = 1;
				break;

			case 647:
				VCLog.info("GUI", "AccountController: eventNotify GET_PUSH_NOTIFICATION_SUBSCRIPTIONS_SUCCESS");
				_handlePushSubscriptionResponse((ArrayList<IVPushSubscription>) object);
				_accountScreenFragment.updateNotificationStates();
				returnEventValue = 1;
				break;

			case 648:
			case 650:
				CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
				CustomToast.showToast(_accountScreenFragment.getActivity(), _accountScreenFragment.getString(R.string.msg_failed_to_get_notification_data));
				break;

			// Only refreshes the email text; the return value stays 3.
			case 205:
				_accountScreenFragment.setTextEmail();
				break;

			default:
				returnEventValue = 3;
				break;
		}

		return returnEventValue;
	}

	/**
	 * Listens on notifiers 4 and 2; the constructor already calls this, so outside callers need it
	 * only after unregisterListener.
	 */
	public void registerListener()
	{
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
	}

	public void unregisterListener()
	{
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
	}

	/**
	 * Both toggles need at least one camera; with none, no request is sent, the fragment refreshes
	 * its toggles and a toast explains why.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
			case R.id.toggle_push_notification:
				if (VCCameraList.getInstance().getCameraList().size() > 0)
				{
					// The dialog stays up until eventNotify receives the matching success or
					// failure event.
					CustomProgressDialog.showProgressDialog(_accountScreenFragment.getActivity(), _accountScreenFragment.getString(R.string.msg_please_wait_loading));
					enablePushNotifications(isChecked);
				} 
				else
				{
					_accountScreenFragment.updateNotificationStates();
					CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_no_device_found_for_subscription);
				}

				break;

			case R.id.toggle_email_notification:
				if (VCCameraList.getInstance().getCameraList().size() > 0)
				{
					CustomProgressDialog.showProgressDialog(_accountScreenFragment.getActivity(), _accountScreenFragment.getString(R.string.msg_please_wait_loading));
					enableEmailNotifications(isChecked);
				} 
				else
				{
					_accountScreenFragment.updateNotificationStates();
					CustomToast.showToast(_accountScreenFragment.getActivity(), R.string.msg_no_device_found_for_subscription);
				}

				break;
				
		}
	}

	/**
	 * Expects a non-null list. For each local camera it scans the subscriptions for the first
	 * entry with the same camera id and a non-empty event-type list; a hit marks the camera
	 * subscribed and stores those types, otherwise both are cleared. Example: cameras A and B with
	 * subscriptions {A:[motion]} and {B:[]} leave A subscribed to [motion] and B unsubscribed with
	 * null types.
	 */
	private void _handleEmailSubscriptionResponse(ArrayList<IVEmailSubscription> subscriptions)
	{
		VCLog.info("CONTROLLER", "AccountController: _handleEmailSubscriptionResponse subscriptions.size()->" + subscriptions.size());
		boolean is_subscribed_to_email = false;
		CopyOnWriteArrayList<VCCamera> listCameras = VCCameraList.getInstance().getCameraList();
		if (subscriptions.size() > 0)
		{
			for (VCCamera camera : listCameras)
			{
				String cameraId = camera.getId();
				// Reset per camera so a match on an earlier camera does not carry over.
				is_subscribed_to_email = false;
				for (IVEmailSubscription details : subscriptions)
				{
					VCLog.info("GENERAL", "AccountController _handleEmailSubscriptionResponse details.getDeviceId()->"+details.getCameraId());
					// An entry with a matching id but no event types does not end the scan, so a
					// later entry for the same camera can still match.
					if (cameraId.equals(details.getCameraId()))
					{
						if (details.getEventTypes().size() > 0)
						{
							is_subscribed_to_email = true;
							VCLog.info("GENERAL", "AccountController getEventTypes().size()->"+details.getEventTypes().size());
							VCLog.info("GUI", "AccountController: _handleEmailSubscriptionResponse details.getEventTypes()->" + details.getEventTypes().toString());
							camera.setSubscribedEmailEventTypes(details.getEventTypes());
							break;
						}
					} 				
				}
				VCLog.info("GENERAL", "AccountController _handleEmailSubscriptionResponse cameraId->"+cameraId+" present->"+is_subscribed_to_email);
				camera.setIsEmailNotificationSubscribed(is_subscribed_to_email);
				if(!is_subscribed_to_email) camera.setSubscribedEmailEventTypes(null);
			}
		} 
		else
		{
			for (VCCamera camera : listCameras)
			{
				camera.setSubscribedEmailEventTypes(null);				
				camera.setIsEmailNotificationSubscribed(false);
			}
		}
		// The dialog is dismissed here because the fetch-success branch in eventNotify does not
		// dismiss it.
		CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());
	}

	/**
	 * Uses only entries whose mobile id equals this device's id, so subscriptions of other phones
	 * are ignored; if no entry matches, camera flags keep their previous values. For a matching
	 * entry each camera becomes subscribed with the listed types when its id appears with at least
	 * one type, unsubscribed with types kept when it appears with none, and unsubscribed with null
	 * types when absent. Example: device X, entry {X: A[motion]}, cameras A and B: A on with
	 * [motion], B off with null.
	 */
	private void _handlePushSubscriptionResponse(ArrayList<IVPushSubscription> subscriptions)
	{
		VCLog.info("CONTROLLER", "AccountController: _handlePushSubscriptionResponse");

		CopyOnWriteArrayList<VCCamera> listCameras = VCCameraList.getInstance().getCameraList();
		String uniqueId = null;

		if (subscriptions.size() > 0)
		{
			for (IVPushSubscription details : subscriptions)
			{
				uniqueId = details.getMobileId();
				// The device id is read again for each entry and compared with that entry's mobile
				// id.
				String mobileId = new DeviceUtils().getDeviceId();
				if (uniqueId.equals(mobileId))
				{
					boolean isSubscribed = false;
					ArrayList<IVPushSubscription.CameraDevices> cameraDevices = details.getCameraDevices();
					for (VCCamera camera : listCameras)
					{
						VCLog.info("CONTROLLER", "AccountController: _handlePushSubscriptionResponse camera id " + camera.getId());
						isSubscribed = false;
						// There is no break on a match, so if a camera id appears twice the last
						// entry decides the flag and event types.
						for (IVPushSubscription.CameraDevices list : cameraDevices)
						{
							VCLog.info("CONTROLLER", "AccountController: _handlePushSubscriptionResponse deviceId " + list.getCameraId());
							if (camera.getId().equals(list.getCameraId()))
							{
								VCLog.info("CONTROLLER", "AccountController: _handlePushSubscriptionResponse deviceId and cameraId matched");
								isSubscribed = true;
								if (list.getEventTypes().size() != 0)
								{
									VCLog.info("CONTROLLER",	"AccountController: _handlePushSubscriptionResponse turning on push notifications");
									camera.setSubscribedPushEventTypes(list.getEventTypes());
									camera.setIsPushNotificationSubscribed(true);
								} 
				else
								{
											VCLog.info("CONTROLLER", "AccountController: _handlePushSubscriptionResponse turning off push notifications");
									camera.setIsPushNotificationSubscribed(false);
								}
							}
						}
						if (!isSubscribed)
						{
							camera.setIsPushNotificationSubscribed(false);
							camera.setSubscribedPushEventTypes(null);
						}
					}
				}
			}
		}
		else
		{
			for (VCCamera camera : listCameras)
			{
				camera.setSubscribedPushEventTypes(null);
				camera.setIsPushNotificationSubscribed(false);
			}
					// Only the empty-list case clears the customer-level push flag; a non-empty
					// list never sets it.
					IVCustomer.getInstance().setPushNotificationSubscribed(false);
				}		
		CustomProgressDialog.dismissProgressDialog(_accountScreenFragment.getActivity());		
			}
	
}
