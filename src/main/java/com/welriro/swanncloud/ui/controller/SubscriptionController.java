/*
 * Drives the subscription screen for the selected camera. It keeps one product entry for each tier
 * (basic, premium and pro), reacts to taps on the fragment, and handles replies from the
 * subscription facade that arrive through eventNotify. The constructor fills the tier fields from
 * the camera's stored subscription and then registers with two notifiers, so unregisterListener
 * must be called when the screen goes away. The product catalog comes either from the
 * IVInAppProducts cache or from a facade request whose reply (event 501) fills that cache and runs
 * the same tier setup. A purchase is chained through events: a log id (515) starts status polling
 * (519), and a success fetches portal details (507), which update the camera object and redraw the
 * screen.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.model.IVsubscribedProducts;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.FragmentSubscription;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.subscriptionmanagement.ValidateCouponCodeResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SubscriptionController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEventListener {

	/**
	 * The fragment this controller drives. Every dialog, string lookup and activity reference goes
	 * through it.
	 */
	private FragmentSubscription _screen;
	
	/**
	 * The basic tier entry. It is first built from the camera's own subscription and later
	 * replaced by a catalog product once the product list is known. It may stay null when neither
	 * source has a basic plan.
	 */
	private IVInAppProduct _defaultProduct;
	private IVInAppProduct _premiumSubscription;
	private IVInAppProduct _proSubscription;
	
	/**
	 * The product catalog last received, from the cache or from event 501. The three tier setup
	 * methods iterate over it, so it must be set before _initializeProductDetails runs.
	 */
	private ArrayList<IVInAppProduct> _productList;
	/**
	 * Read by _displayCancelPrevisousSubscriptionDialog for its store and plan name. It must be
	 * non-null before that method is called.
	 */
	private IVDeviceSubscription _previousSubscription;
	/**
	 * The plan name of the selected camera. It is rewritten by each tier setup, by event 509 when
	 * the device matches, and by event 507. It stays null until one of these has run.
	 */
	private String _currentSubscriptionLevel = null;
	/**
	 * Checked by event 511. A non-null value without "basic" sends the user on to payment; any
	 * other value reloads the subscription details.
	 */
	private String _upgradeToPlan;
	/**
	 * The identifier taken from event 515. It is sent back with each repeated status request in
	 * event 519.
	 */
	private String logId;
	
	/**
	 * The product the user tapped to buy, read from the upgrade button's tag. When it is non-null,
	 * event 537 also shows the completion dialog.
	 */
	private IVInAppProduct selectedProduct = null;
	/**
	 * Starts true, and a tap on the upgrade button sets it false. When true, event 507 rebuilds
	 * all tiers and showSubscriptionComplete uses the upgraded wording for premium.
	 */
	private boolean isUpgrade = true;
	private VCCamera camera = null;
	/**
	 * The last subscription object delivered by event 507, whichever device it belongs to.
	 */
	private IVDeviceSubscription currentPlan;

	/**
	 * The selected camera id must resolve to a camera in VCCameraList, because its subscription is
	 * read without a null check. The tier fields are filled before the listeners are registered.
	 */
	public SubscriptionController(FragmentSubscription subscriptionFragment) {
		
		_screen = subscriptionFragment;
		_initializeCurrentProduct();
		registerListener();
	}

	/**
	 * Subscribes to two notifiers with the same priority argument. Each of their events is
	 * delivered to eventNotify.
	 */
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(7)
				.registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(10006)
		.registerListener(this, 500);
	}

	/**
	 * Undoes both registrations made by registerListener. Call it when the fragment is torn down
	 * so no further events reach eventNotify.
	 */
	public void unregisterListener() {

		NotifierFactory.getInstance().getNotifier(7)
				.unRegisterListener(this);
		
		NotifierFactory.getInstance().getNotifier(10006)
		.unRegisterListener(this);
	}

	/**
	 * A cache with at least one product sets up the tiers at once. A null or empty cache triggers
	 * a facade request instead, and the tiers are then set up when event 501 delivers the list.
	 */
	public void getAllProducts() {
		
		ArrayList<IVInAppProduct> productList = IVInAppProducts.getInstance().getInAppProductList();
		if(productList == null || productList.size() == 0) {
		
			SubscriptionManagementFacade.getInstance().getAllProducts();
		} else {
			
			_productList = productList;
			_initializeProductDetails();
			
			ArrayList<String> vector = new ArrayList<String>(); 
			for(IVInAppProduct product : _productList) {
				
				vector.add(product.getId());
			}
		}
	}

	/**
	 * Returns null until a plan name has been read from the camera or from an event.
	 */
	public String getCurrentSubscriptionPlan() {
		
		return _currentSubscriptionLevel;
	}
	
	public IVInAppProduct getDefaultProductDetails() {

		return _defaultProduct;
	}

	public IVInAppProduct getPremiumSubscriptionDetails() {

		return _premiumSubscription;
	}
	
	public IVInAppProduct getProSubscriptionDetails() {

		return _proSubscription;
	}

	/**
	 * Lets the current plan show before the catalog loads by building a tier entry from the
	 * camera's own subscription. The plan name is matched in lowercase, in the order basic,
	 * premium, pro. For example, "Premium_Monthly" becomes "premium_monthly" and fills only
	 * _premiumSubscription, with that id, limits and price. A subscription with a null plan name
	 * throws at toLowerCase.
	 */
	private void _initializeCurrentProduct() {

		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
		IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();
		
		if(deviceSubscription != null) {

			_currentSubscriptionLevel = deviceSubscription.getSubscriptionPlan();
			if (_currentSubscriptionLevel.toLowerCase().contains("basic")) {

				_defaultProduct = new IVInAppProduct();
				_defaultProduct.setId(_currentSubscriptionLevel);
				_defaultProduct.setMaxNoOfMarkedEvents(deviceSubscription.getMaxNoOfMarkedEvents());
				_defaultProduct.setMaxSpaceLimit(deviceSubscription.getMaxSpaceLimit());
				_defaultProduct.setName("basic");
				_defaultProduct.setPricePerMonth(deviceSubscription.getPricePerMonth());

			} else if (_currentSubscriptionLevel.toLowerCase().contains("premium")) {

				_premiumSubscription = new IVInAppProduct();
				_premiumSubscription.setId(_currentSubscriptionLevel);
				_premiumSubscription.setMaxNoOfMarkedEvents(deviceSubscription.getMaxNoOfMarkedEvents());
				_premiumSubscription.setMaxSpaceLimit(deviceSubscription.getMaxSpaceLimit());
				_premiumSubscription.setName("premium");
				_premiumSubscription.setPricePerMonth(deviceSubscription.getPricePerMonth());
			} else if (_currentSubscriptionLevel.toLowerCase().contains("pro")) {

				_proSubscription = new IVInAppProduct();
				_proSubscription.setId(_currentSubscriptionLevel);
				_proSubscription.setMaxNoOfMarkedEvents(deviceSubscription.getMaxNoOfMarkedEvents());
				_proSubscription.setMaxSpaceLimit(deviceSubscription.getMaxSpaceLimit());
				_proSubscription.setName("pro");
				_proSubscription.setPricePerMonth(deviceSubscription.getPricePerMonth());
			}
		}
	}
	
	/**
	 * Sets up the three tiers in a fixed order, then asks the screen to redraw the current plan.
	 * _productList must already be non-null.
	 */
	private void _initializeProductDetails() {
		
		_initializeBasicProductDetails();
		_initializePremiumProductDetails();
		_initializeProProductDetails();
		_screen.displayCurrentPlanDetails();
	}
	
	/**
	 * Takes the first catalog product whose name contains "basic". If no such product exists,
	 * _defaultProduct keeps whatever value it already had, which may be null.
	 */
	private void _initializeBasicProductDetails() {
		
		for (IVInAppProduct inAppProduct : _productList) {

			if (inAppProduct.getName().toLowerCase().contains("basic")) {

				_defaultProduct = inAppProduct;
				break;
			}
		}
		
		// Each tier setup re-reads the selected camera, so a camera switch between calls changes
		// which subscription is updated.
		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
		IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();
		
		if(deviceSubscription != null) {

			_currentSubscriptionLevel = deviceSubscription.getSubscriptionPlan();
			// When the camera is on a basic plan, the catalog's marked-event limit is copied onto
			// the camera's subscription object. Unlike the premium and pro variants, an empty plan
			// name is tolerated here.
			if (!TextUtils.isEmpty(_currentSubscriptionLevel) && _currentSubscriptionLevel.toLowerCase().contains("basic")) {

				deviceSubscription.setMaxNoOfMarkedEvents(_defaultProduct.getMaxNoOfMarkedEvents());
			}
		}
		_screen.initializePlanDetailsUI("basic");
	}

	/**
	 * Prefers a premium product the user is not already subscribed to, checking the catalog in
	 * list order. If _premiumSubscription already holds a value from an earlier call, the fallback
	 * loop below is skipped even when the first loop found nothing.
	 */
	private void _initializePremiumProductDetails() {

		for (IVInAppProduct inAppProduct : _productList) {

			if (inAppProduct.getName().toLowerCase().contains("premium") &&
					!(IVsubscribedProducts.getInstance().isSubscribed(inAppProduct.getId()))) {

				_premiumSubscription = inAppProduct;
				break;
			}
		}
		
		// If no unsubscribed Premium Plan was found then take any Premium Plan from productList.
		if(_premiumSubscription == null) {
			
			// Fallback: takes the first premium product regardless of whether it is subscribed.
			for (IVInAppProduct inAppProduct : _productList) {

				if (inAppProduct.getName().toLowerCase().contains("premium")) {

					_premiumSubscription = inAppProduct;
					break;
				}
			}
		}

		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
		IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();

		if(deviceSubscription != null) {

			_currentSubscriptionLevel = deviceSubscription.getSubscriptionPlan();
			// A null plan name throws here, because no empty check precedes toLowerCase.
			if (_currentSubscriptionLevel.toLowerCase().contains("premium")) {

				deviceSubscription.setMaxNoOfMarkedEvents(_premiumSubscription.getMaxNoOfMarkedEvents());
			}
		}
		_screen.initializePlanDetailsUI("premium");
	}

	/**
	 * Same selection as the premium setup, applied to names containing "pro". For example, with
	 * "Pro Monthly" already subscribed and "Pro Yearly" not, the result is "Pro Yearly". If both
	 * are subscribed, "Pro Monthly" is kept by the fallback.
	 */
	private void _initializeProProductDetails() {

		for (IVInAppProduct inAppProduct : _productList) {

			if (inAppProduct.getName().toLowerCase().contains("pro") &&
					!(IVsubscribedProducts.getInstance().isSubscribed(inAppProduct.getId()))) {

				_proSubscription = inAppProduct;
				break;
			}
		}
		
		// If no unsubscribed Pro Plan was found then take any Pro Plan from productList.
		if(_proSubscription == null) {
			
			for (IVInAppProduct inAppProduct : _productList) {

				if (inAppProduct.getName().toLowerCase().contains("pro")) {

					_proSubscription = inAppProduct;
					break;
				}
			}
		}

		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
		IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();

		if(deviceSubscription != null) {

			_currentSubscriptionLevel = deviceSubscription.getSubscriptionPlan();
			if (_currentSubscriptionLevel.toLowerCase().contains("pro")) {

				deviceSubscription.setMaxNoOfMarkedEvents(_proSubscription.getMaxNoOfMarkedEvents());
			}
		}
		_screen.initializePlanDetailsUI("pro");
	}

	/**
	 * Dispatches taps by view id. The saved card list is read before the switch because the
	 * upgrade case uses it to choose between adding a card and confirming the purchase.
	 */
	@Override
	public void onClick(View v) {

		VCCameraList.getInstance().getSelectedCameraId();

		ArrayList<IVCreditCard> cardArrayList = IVCreditCardList.getInstance().getCreditCardList();

		String planType = "basic";

		switch (v.getId()) {

		case R.id.iv_back:

			// Back is forwarded to the hosting activity, which is cast to ScrPerimeterSecurityNew.
			// Hosting this fragment in any other activity would throw ClassCastException.
			_screen.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					((ScrPerimeterSecurityNew) _screen.getActivity()).onBackPressed();
				}
			});

			break;

		// Records the product from the button's tag and marks the flow as not an upgrade. With no
		// saved card, the card entry dialog opens first; otherwise the confirmation message is
		// shown.
		case R.id.iv_upgrade_plan:
			
			isUpgrade = false;
			selectedProduct = (IVInAppProduct) v.getTag();
			if (cardArrayList == null || cardArrayList.isEmpty()) {

				_screen.showCreditCardDialog(false, null);
			} else {

				_screen.showSubscriptionConfirmationMsg(selectedProduct);
			}

			break;

		case R.id.btn_apply:
			
			_screen.toggleButton();
			break;
			
		// The three plan rows behave as an accordion. Tapping an open row collapses it; tapping a
		// closed row collapses the other two and expands the tapped one.
		case R.id.ll_default:
			
			if(_screen.isPlanExtraDetailsVisible("basic")) {
				
				_screen.expandPlanDetailsUI("basic", false);
			} else {
				
				if(_screen.isPlanExtraDetailsVisible("premium")) {

					_screen.expandPlanDetailsUI("premium", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("pro")) {

					_screen.expandPlanDetailsUI("pro", false);
				}

				_screen.expandPlanDetailsUI("basic", true);
			}

			break;

		case R.id.ll_premium:

			if(_screen.isPlanExtraDetailsVisible("premium")) {
				
				_screen.expandPlanDetailsUI("premium", false);
			} else {
				
				if(_screen.isPlanExtraDetailsVisible("basic")) {

					_screen.expandPlanDetailsUI("basic", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("pro")) {

					_screen.expandPlanDetailsUI("pro", false);
				}

				_screen.expandPlanDetailsUI("premium", true);
			}

			break;

		case R.id.ll_pro:

			if(_screen.isPlanExtraDetailsVisible("pro")) {
				
				_screen.expandPlanDetailsUI("pro", false);
			} else {
				
				if(_screen.isPlanExtraDetailsVisible("basic")) {

					_screen.expandPlanDetailsUI("basic", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("premium")) {

					_screen.expandPlanDetailsUI("premium", false);
				}

				_screen.expandPlanDetailsUI("pro", true);
			}

			break;
			
		// Both option checkboxes carry a string tag naming their tier. A tag containing neither
		// "premium" nor "pro" leaves planType at "basic". The box's new checked state is passed on
		// to the screen unchanged.
		case R.id.cb_plan_option_1:
		case R.id.cb_plan_option_2:

			String btnTag = (String)v.getTag();
			
			if(btnTag.contains("premium")) {
				
				planType = "premium";
			} else if(btnTag.contains("pro")) {
				
				planType = "pro";
			}
			
			if (((CheckBox) v).isChecked()) {
				_screen.togglePlanOptionCheckBoxes(v.getId(), true, planType);
			} else {
				_screen.togglePlanOptionCheckBoxes(v.getId(), false, planType);
			}
			
			break;

		default:

			break;
		}
	}

	public IVInAppProduct getSelectedProduct() {
		return selectedProduct;
	}

	public boolean isUpgrade() {
		return isUpgrade;
	}
	
	public void setIsUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	
	private boolean _isAvailable(String planType) {
		
		boolean isAvailable = false;
		
		if(planType.toLowerCase().contains("basic")) {
			
		}
		else if(planType.toLowerCase().contains("premium")) {
			
			
		}
		else if(planType.toLowerCase().contains("pro")) {
			
			
		}
		
		
		return isAvailable;
	}
	
	/**
	 * Builds a message saying the new plan succeeded, followed by instructions to cancel the
	 * previous plan in the store where it was bought. On the positive button it opens that store.
	 * _previousSubscription and _currentSubscriptionLevel must both be non-null.
	 */
	public void _displayCancelPrevisousSubscriptionDialog() {

		String subscriptionType = _previousSubscription.getStore();
		String subType = null;
		final String storeType = subscriptionType;

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Tries the market URI for this package first. If no app handles it,
					// ActivityNotFoundException falls back to the web page for the same package.
					if ("playstore".equalsIgnoreCase(storeType) || "android".equalsIgnoreCase(storeType)) {

						String packageName = VCApplication.getAppContext().getPackageName();
						try {
							_screen.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
						} catch (ActivityNotFoundException anfe) {
							_screen.getActivity().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
						}
					} else if ("APPSTORE".equalsIgnoreCase(storeType)) {

						// Open Itunes store
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ITUNES_URL));
						_screen.getActivity().startActivity(i);
					} else if ("WEBSTORE".equalsIgnoreCase(storeType)) {
						// Open web store
						
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSTORE_URL));
						_screen.getActivity().startActivity(i);
					}
				}
			}

		};

		String title = _screen.getString(R.string.title_info);
		String positiveText = null;
		String basicPlyan = _screen.getString(R.string.msg_subscription_successful);

		// Derives the tier name inserted into the success text. For example, "pro_yearly" gives
		// "pro", and any name containing neither "premium" nor "pro" gives "basic".
		if (_currentSubscriptionLevel.toLowerCase().contains("premium")) {

			subType = "premium";
		} else if (_currentSubscriptionLevel.toLowerCase().contains("pro")) {

			subType = "pro";
		} else {

			subType = "basic";
		}

		String message = null;
		String paymentType = _previousSubscription.getSubscriptionPlan();

		// Store names are compared ignoring case. Any store other than the two named ones,
		// including null, gets the web store text and button.
		if ("playstore".equalsIgnoreCase(subscriptionType) || "android".equalsIgnoreCase(subscriptionType)) {
			basicPlyan = String.format(basicPlyan, subType);
			message = basicPlyan + "\n" + String.format(_screen.getString(R.string.msg_cancel_playstore_subscription), paymentType);
			positiveText = _screen.getString(R.string.btn_playstore);
		} else if ("APPSTORE".equalsIgnoreCase(subscriptionType)) {
			basicPlyan = String.format(basicPlyan, subType);
			message = basicPlyan + "\n" + String.format(_screen.getString(R.string.msg_cancel_appstore_subscription), paymentType);
			positiveText = _screen.getString(R.string.btn_appstore);
		} else {
			basicPlyan = String.format(basicPlyan, subType);
			message = basicPlyan + "\n" + String.format(_screen.getString(R.string.msg_cancel_webstore_subscription), paymentType);
			positiveText = _screen.getString(R.string.btn_webstore);
		}

		final String subscriptionTypeMsg = message;
		final String btnText = positiveText;

		// paymentType is the previous plan name compared case-sensitively. Exactly "basic" gets a
		// single OK button; any other value gets the store button plus cancel.
		_screen.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				DialogCreator dialogCreator = new DialogCreator();
				// A previous basic plan has nothing to cancel, so only an OK button is offered.
				if (paymentType.equals("basic"))
					dialogCreator.showDialog(_screen.getActivity(), title, subscriptionTypeMsg, _screen.getString(R.string.btn_ok),
							onClickListener);
				else {
					dialogCreator.showDialog(_screen.getActivity(), title, subscriptionTypeMsg, btnText, _screen.getString(R.string.btn_cancel),
							onClickListener);
				}
			}
		});
	}
	
	/**
	 * The fixed addresses opened by the cancel dialog for the two non-Android stores.
	 */
	private static final String ITUNES_URL = "https://itunes.apple.com/us/app/example-app/id000000000?mt=8";
	private static final String WEBSTORE_URL = "http://www.vendor.example";

	/**
	 * Handles facade replies by event type. Event 517 returns 2; every other case either returns 3
	 * or leaves the switch and reaches the final return of 3.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObj) {

		VCLog.debug("CONTROLLER","SubscriptionController: eventNotify: eventType->"+eventType+" eventObj->"+eventObj);

		switch (eventType) {

		// Product details retrieved
		case 501: {
			// Storing the list in the singleton lets a later getAllProducts skip the network
			// request.
			_productList = (ArrayList<IVInAppProduct>) eventObj;
			IVInAppProducts.getInstance().setInAppProductList(_productList);
			_initializeProductDetails();
			
			ArrayList<String> vector = new ArrayList<String>(); 
			vector.add(_premiumSubscription.getId());
			vector.add(_premiumSubscription.getId());
			
			return 3;
		}

		// Billing cycle end date received for a device
		case 537: {

			// The payload is a Vector holding the device id and then the end date string. The date
			// is stored on that camera's subscription, and fresh details are requested for the
			// device.
			Vector object = (Vector) eventObj;
			String deviceId = (String) object.get(0);
			
			VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
			
			IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();
			deviceSubscription.setBillingCycleEndDate((String)object.get(1));
			
			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(deviceId);
			
			if(selectedProduct != null) {

				showSubscriptionComplete();
			}
		}

			return 3;

		// Error retrieving product details
		case 502: {

			Vector responseVector = (Vector) eventObj;
			int errorCode = (Integer)responseVector.get(0);

			// Error codes that IVDialog handles itself show nothing more here. Other codes lead to
			// an error dialog whose OK button returns to the previous screen.
			if (!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				String errMessage = (String)responseVector.get(1);
				String errMsg = _screen.getString(R.string.err_getting_product_details);
				if(!TextUtils.isEmpty(errMessage)) {
					
					errMsg += " " + errMessage;
				}
				showErrorDialog(_screen.getString(R.string.err_getting_product_details));
			}
			break;
		}
		// Error validating purchase details
		case 510: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			Vector vector1 = (Vector) eventObj;
			int errCode = (Integer) vector1.get(0);

			if (!IVDialog.handleCommonError(_screen.getActivity(), errCode)) {

				String message = (String)vector1.get(1);
				String errMsg = _screen.getString(R.string.err_validating_purchase_details);
				if(!TextUtils.isEmpty(message)) {
				
					errMsg += " " + message;
				}
				showErrorDialog(errMsg);
			}
		}

			return 3;

		// Subscription details received from server
		case 509: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			// Only a payload for the selected camera updates _currentSubscriptionLevel. Details
			// are still requested for the selected camera in every case, behind a progress dialog
			// that the details or error events dismiss.
			Vector object = (Vector) eventObj;
			String deviceId = (String) object.get(0);
			String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
			
			// Only the selected camera's level is tracked.
			if(currentCameraId.equals(deviceId)) {
				_currentSubscriptionLevel = (String) object.get(1);
			}
			
			CustomProgressDialog.showProgressDialog(_screen.getActivity(),
					_screen.getString(R.string.msg_getting_subscription_details));
			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(currentCameraId);
			
		}
			return 3;

		// Error getting subscription details
		case 504:
		case 508: {

			// Shared handler for both error events. The server text is appended after two spaces
			// when it is present.
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			Vector vector1 = (Vector) eventObj;
			int errorCode = (Integer)vector1.get(0);
			String errMessage = (String)vector1.get(1);
			if (!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {

				String errMsg = _screen.getString(R.string.err_getting_subscription_details);
				if(!TextUtils.isEmpty(errMessage)) {
					
					errMsg += "  "+errMessage;
				}
				showErrorDialog(errMsg);
			}
			break;
		}
		// Subscription details received from portal
		case 507: {

			// Runs on the UI thread. For the selected camera, the screen is redrawn and the tier
			// fields are rebuilt. _initializeCurrentProduct runs before the camera receives
			// subscriptionObj, so it reads the subscription that was stored earlier.
			final IVDeviceSubscription subscriptionObj = (IVDeviceSubscription)eventObj;
			_screen.getActivity().runOnUiThread(new Runnable() {
		
				@Override
				public void run() {

					CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
					
					currentPlan = subscriptionObj;
									
					String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
					String deviceId = subscriptionObj.getDeviceId();
					if(deviceId.equals(currentCameraId)) {

						_currentSubscriptionLevel = subscriptionObj.getSubscriptionPlan();
						_screen.displayCurrentPlanDetails();
						_initializeCurrentProduct();
						
						if(isUpgrade) {
							_initializeProductDetails();
						}
					}
					
					// Update the subscription information to the global camera object.
					deviceId = subscriptionObj.getDeviceId();
					VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
					// Every delivered subscription is stored on its camera, whether selected or
					// not. A device id with no matching camera throws here.
					camera.setCameraSubscription(subscriptionObj);
				}
			});
			break;
		}
		// Error cancelling the current subscription
		case 512: {
			
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			Vector vector2 = (Vector) eventObj;
			int errCode = (Integer) vector2.get(0);
			if (!IVDialog.handleCommonError(_screen.getActivity(), errCode)) {

				String errMsg= _screen.getString(R.string.err_cancelling_current_subs);
				String message = (String)vector2.get(1);
				if(!TextUtils.isEmpty(message)) {
					
					errMsg += " "+message;
				}
				showErrorDialog(errMsg);
			}
			break;
		}
			
		// Billing cycle updated
		case 511: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			// A non-null target plan without "basic" continues to payment: the card dialog when no
			// card is saved, otherwise the confirmation. Any other target reloads the details for
			// the selected camera.
			if (_upgradeToPlan != null && !_upgradeToPlan.toLowerCase().contains("basic")) {
				
				
				ArrayList<IVCreditCard> creditCardList = IVCreditCardList.getInstance().getCreditCardList();
				if(creditCardList == null || creditCardList.isEmpty()) {
					
					_screen.showCreditCardDialog(false, null);
				} else {
				
					_screen.showSubscriptionConfirmationMsg(selectedProduct);
				}

			} else {
				
				String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
				CustomProgressDialog.showProgressDialog(_screen.getActivity(),
						_screen.getString(R.string.msg_getting_subscription_details));
				SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(currentCameraId);
			}

		}
			break;

		// Error updating billing cycle
		case 538: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());

			Vector vector = (Vector) eventObj;
			int errorCode = (Integer)vector.get(0);
           
            String message = null;
			if (!IVDialog.handleCommonError(_screen.getActivity(), errorCode)){
                
	            // After common handling, code -3 shows no dialog; every other code shows the
	            // subscription details error.
	            if(errorCode != -3) {
	            	
	            	message = _screen.getString(R.string.err_getting_subscription_details);
	            	IVDialog.showErrorDialog(_screen.getActivity(), message);
	            }
			}
		}
			break;

		// Card details retrieved
		case 517: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			// Replaces the cached card list with the delivered cards.
			parseGetCardDetailsResponse((List<GetCustomerCardDetailsFromStripeResponse>) eventObj);
			return 2;
		}
		// Error getting card details
		case 518:
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_card_details_failed));
			break;
			
		// Card token created
		case 521: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			_screen.closeCreditCardDialog();
			IVDialog.showSuccessDialog(_screen.getActivity(), _screen.getString(R.string.msg_add_card_success));
			// Requests the card list again so the cache includes the new card. The reply arrives
			// as event 517.
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();

		}
			break;

		// Card token creation failed
		case 522: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			_screen.closeCreditCardDialog();
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_add_card_failed));
			break;
		}

		// Error with a ready message
		case 10039:

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			IVDialog.showErrorDialog(_screen.getActivity(), (String) eventObj);
			break;
		
		// Coupon code validated
		case 535: {

			Vector vector1 = (Vector) eventObj;
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			// A coupon counts as valid when its name is non-null. Any other response shows the
			// invalid coupon error.
			final ValidateCouponCodeResponse couponCodeResponse = (ValidateCouponCodeResponse) vector1.get(0);
			if (couponCodeResponse.getName() != null) {

				_screen.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						_screen.setCouponCode(couponCodeResponse.getId());
						_screen.setButtonText(_screen.getString(R.string.lbl_remove));
						String message = "";
						// A positive percentage wins. Otherwise amount_off is parsed as an integer
						// and divided by 100 with integer division, so "1999" becomes 19, shown
						// with the currency in upper case.
						if (couponCodeResponse.getPercent_off() > 0) {

							message = String.format(_screen.getString(R.string.msg_coupon_code_off), couponCodeResponse.getPercent_off());
						} else {

							int amount = Integer.parseInt(couponCodeResponse.getAmount_off()) / 100;
							message = String.format(_screen.getString(R.string.msg_coupon_code_flat_off), amount, couponCodeResponse.getCurrency().toUpperCase());
						}
						_screen.setMsg(message);
						IVDialog.showSuccessDialog(_screen.getActivity(), _screen.getString(R.string.msg_coupon_applied_successfully));

					}
				});
			} else {
				IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_coupon_invalid));
			}
		}
			break;
		// Coupon code validation failed
		case 536: {

			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_coupon_invalid));
		}
			break;
			
		// Subscription status received; poll again until complete
		case 519: {

			// A result of "success" ends polling and fetches details from the portal, which arrive
			// as event 507. A status of "complete" with any other result shows the failure
			// message. Anything else polls again.
			IVSubscriptionStatus subscriptionStatus = (IVSubscriptionStatus) eventObj;
			if (subscriptionStatus.getResult().equalsIgnoreCase("success")) {
				
				CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
				String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
				SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDeviceFromPortal(currentCameraId);
			} else if (subscriptionStatus.getStatus().equalsIgnoreCase("complete")) {
								
				CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
				_screen.showSubscriptionFailedMsg(subscriptionStatus.getResult());
			} else {

				// Repeats the status request with the id from event 515. Each reply re-enters this
				// case until one of the two ending conditions is met.
				SubscriptionManagementFacade.getInstance().getSubscriptionStatus(logId);

			}
		}
			break;
		// Subscription log id received
		case 515:

			Vector vector4 = (Vector) eventObj;
			// The log id is the third element of the payload. It is requested at once, and the
			// reply arrives as event 519.
			logId = (String) vector4.get(2);
			SubscriptionManagementFacade.getInstance().getSubscriptionStatus(logId);
			break;
		}
		return 3;
	}
	
	/**
	 * Shows an error whose positive button leaves this screen. The other dialog paths in
	 * eventNotify use IVDialog directly and stay on the screen.
	 */
	public void showErrorDialog(String errorMessage) {
		
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(which == DialogInterface.BUTTON_POSITIVE) {
				
					_screen.gotoPreviousScreen();
				}
			}
			
		};
		IVDialog.showErrorDialog(_screen.getActivity(), errorMessage, onClickListener);
	}
	
	/**
	 * Picks the completion text from selectedProduct's type. "basic" gives the expiry message;
	 * "premium" gives the upgraded text when isUpgrade is true and the expiry message otherwise.
	 * Any other type, or a null product, gives the pro upgraded text. The tiers are then rebuilt
	 * before the dialog opens.
	 */
	private void showSubscriptionComplete() {

		_screen.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
				VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
				IVDeviceSubscription deviceSubscription = camera.getCameraSubscription();
				
				deviceSubscription.getProductId();
				
				String message;
				
				if(selectedProduct != null && selectedProduct.getType().toLowerCase().contains("basic")) {
				
					String expiryDate = "";
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			        try {
			           
			        	// Parsing and formatting with the same pattern only normalizes a date
			        	// already in day/month/year form. Any other string throws, is caught, and
			        	// leaves expiryDate empty in the message.
			        	expiryDate = sdf.format(sdf.parse(deviceSubscription.getBillingCycleEndDate()));
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
					message = String.format(_screen.getString(R.string.msg_service_plan_expiry), 
							selectedProduct.getName(), expiryDate);
				
				} else if(selectedProduct != null && selectedProduct.getType().toLowerCase().contains("premium")) {
					
					if(isUpgrade) {
						
						message = _screen.getString(R.string.msg_plan_upgraded_to_premium_successfully);
					} else {
						
						String expiryDate = "";
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				        try {
				           
				        	expiryDate = sdf.format(sdf.parse(deviceSubscription.getBillingCycleEndDate()));
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
						
						message = String.format(_screen.getString(R.string.msg_service_plan_expiry), 
								selectedProduct.getName(), expiryDate);
					} 
				} else { 
					
					message = _screen.getString(R.string.msg_plan_upgraded_to_pro_successfully);
				}
				_initializeProductDetails();
				_displaySubscriptionCompleteDialog(message);
			}
		});
	}

	/**
	 * Posts an information dialog with a single OK button and no click listener. An exception
	 * while posting is logged instead of propagating to the caller.
	 */
	private void _displaySubscriptionCompleteDialog(final String message) {

		try {
			_screen.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					DialogCreator dialogCreator = new DialogCreator();
					String title = _screen.getString(R.string.title_info);
					String btnOk = _screen.getString(R.string.btn_ok);
					dialogCreator.showDialog(_screen.getActivity(), title, message, btnOk, null);
				}
			});

		} catch (Exception ex) {

			VCLog.error("CONTROLLER","CameraListController: _displayOfflineCameraDialog: Exception->"+ex.getMessage());
		}
	}
	
	/**
	 * Converts each response entry into an IVCreditCard and replaces the cached list. An empty
	 * response stores an empty list, and a null response leaves the cache untouched.
	 */
	private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> cardDetailsResponse) {

	    IVCreditCard cardDetails;

		ArrayList<IVCreditCard> creditCardList = new ArrayList<IVCreditCard>();

	    if(cardDetailsResponse != null && cardDetailsResponse != null) {
	    	
	    	Iterator pollRuleIterator = cardDetailsResponse.iterator();
	    	while(pollRuleIterator.hasNext()) {
	    		
	    		GetCustomerCardDetailsFromStripeResponse cardResponse = (GetCustomerCardDetailsFromStripeResponse) pollRuleIterator.next();
	    		cardDetails = new IVCreditCard(cardResponse.getExpiryYear(), cardResponse.getExpiryMonth(), cardResponse.getStripe_customer_id(),
	    				cardResponse.isDefault_card(), cardResponse.getLast_four(), cardResponse.getCard_id());
	    		creditCardList.add(cardDetails);
	    	}
	    	IVCreditCardList.getInstance().setCreditCardList(creditCardList);
	    }
	}
}
