/*
 * Shows the subscription plans for the selected camera, lets the user expand a plan, pick one of
 * its options, apply a coupon and confirm an upgrade or downgrade, and opens a card-entry dialog.
 * A SubscriptionController created in onCreateView is the click and check-change listener for the
 * back icon, the apply button, the plan rows, their option checkboxes and the upgrade image, and
 * it supplies the three products and the current plan name. The plan type strings "basic",
 * "premium" and "pro" select the rows ll_default, ll_premium and ll_pro, and several public
 * methods post their view work through runOnUiThread. The coupon code lives in a static field that
 * onPause and toggleButton clear and that the confirmation dialog sends along with the
 * subscription request. The controller listener is registered in onResume and unregistered in
 * onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.model.IVsubscribedProducts;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.SubscriptionController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

/**
 * Screen fragment whose public methods let the controller refresh or change the plan rows, and
 * read the option the user checked, without touching the layout itself.
 */
public class FragmentSubscription extends BaseFragment {
	private View _view;
	private SubscriptionController _controller;
	/**
	 * Most recently created credit card dialog, kept so closeCreditCardDialog can dismiss it later
	 * from any thread.
	 */
	private Dialog dialog = null;
	private Dialog confirmationDialog = null;
	EditText etCouponCode;
	TextView tvMsg, tvServicePlanMsg;
	Button btnApply;
    /**
     * Static, so one value is shared by every instance of this fragment; setCouponCode stores it,
     * a positive confirmation sends it with the subscription request, and onPause or the remove
     * path of toggleButton set it back to null.
     */
    private static String _couponCode;

	public FragmentSubscription() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be inflated before anything else, because every lookup below, and
		// _setSelectedPlanName, searches inside _view.
		_view = inflater.inflate(R.layout.subscription2, container, false);
		_controller = new SubscriptionController(this);
		// Keeps the soft keyboard hidden when the screen opens and pans the window instead of
		// resizing it when the keyboard does appear.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		_initTitleBar();

		// Needs the selected camera to be present in VCCameraList, since the camera returned by
		// getCameraById is dereferenced without a check.
		_setSelectedPlanName();

		TextView agreement = (TextView) _view.findViewById(R.id.subscriptionLink);
		// LinkMovementMethod makes any links in the agreement text clickable.
		agreement.setMovementMethod(LinkMovementMethod.getInstance());

		// The header row uses the same child ids as the plan rows, so its cells are turned into
		// column titles here and its event-count icon is hidden.
		LinearLayout layoutTitles = (LinearLayout) _view.findViewById(R.id.ll_titles);

		TextView tvPlanNameTitle = (TextView) layoutTitles.findViewById(R.id.tv_plan_name);
		tvPlanNameTitle.setText(R.string.title_plan_name);
		tvPlanNameTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvPlanNameTitle.setTextAppearance(R.style.tv_message_blue_style);

		TextView tvStorageDaysTitle = (TextView) layoutTitles.findViewById(R.id.tv_storage_days);
		tvStorageDaysTitle.setText(R.string.title_storage_days);
		tvStorageDaysTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvStorageDaysTitle.setTextAppearance(R.style.tv_message_blue_style);

		ImageView ivEventCountImage = (ImageView) layoutTitles.findViewById(R.id.iv_event_count);
		ivEventCountImage.setVisibility(View.GONE);

		TextView tvEventCountTitle = (TextView) layoutTitles.findViewById(R.id.tv_event_count);
		tvEventCountTitle.setText(R.string.title_max_archive);
		tvEventCountTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvEventCountTitle.setTextAppearance(R.style.tv_message_blue_style);

		ImageView ivBackButton = (ImageView) _view.findViewById(R.id.iv_back);
		ivBackButton.setVisibility(View.VISIBLE);
		// The back icon, like most clickable views on this screen, reports its clicks to the
		// controller.
		ivBackButton.setOnClickListener(_controller);
		
		etCouponCode = (EditText) _view.findViewById(R.id.et_coupon_code);
		
		btnApply = (Button) _view.findViewById(R.id.btn_apply);	
		btnApply.setOnClickListener(_controller);
		
		tvMsg = (TextView) _view.findViewById(R.id.tv_msg);
		
		tvServicePlanMsg = (TextView) _view.findViewById(R.id.tv_service_plan_msg);
		 
		// The shared bottom bar is hidden while this screen is shown.
		toggleBottomBarVisibility(false);

		return _view;
	}

	/**
	 * Reads the edit field each time it is called, so it returns what is typed now, which can
	 * differ from the stored _couponCode.
	 */
	public String getCouponCode()
	{
		return etCouponCode.getText().toString();
	}
	
	/**
	 * Products are requested on every start; each plan row stays hidden, behind the loading
	 * layout, until initializePlanDetailsUI runs for that plan type.
	 */
	@Override
	public void onStart() {
		super.onStart();
		_controller.getAllProducts();
	}

	private void _initTitleBar() {
		TextView tvTitle = (TextView) _view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_subscription_plans);
	}

	/**
	 * Because the target field is static, the value survives a new instance of this fragment until
	 * onPause or the remove path of toggleButton clears it.
	 */
	public void setCouponCode(String couponCode) {
		_couponCode = couponCode;
	}

	/**
	 * Order matters here: cached plan details are shown first, the controller listener is
	 * registered before the facade is asked for the selected camera's subscription details, and
	 * the keyboard is hidden last.
	 */
	public void onResume() {
		super.onResume();

		VCLog.error("GUI", "check FragmentSubscription: onResume");
		displayCurrentPlanDetails();
		_controller.registerListener();
		SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(VCCameraList.getInstance().getSelectedCameraId());
		hideKeyBoard();
	}

	/**
	 * Runs on the UI thread, so it can be called from callbacks on other threads; any exception
	 * inside hides the whole current-plan block instead of leaving it half filled.
	 */
	public void displayCurrentPlanDetails() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					LinearLayout llCurrentPlanDetails = (LinearLayout) _view
							.findViewById(R.id.ll_current_plan_details);
					try {
						llCurrentPlanDetails.setVisibility(View.VISIBLE);
						
						String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
						IVDeviceSubscription cameraSubscription = VCCameraList.getInstance()
								.getCameraById(selectedCameraId).getCameraSubscription();

						// For a downgraded plan, the message is filled with the plan it drops to
						// and the time it does so.
						if(cameraSubscription.isDowngraded()) {
							tvServicePlanMsg.setText(getString(R.string.msg_service_plan_expiry,cameraSubscription.getDowngradedToPlan(),cameraSubscription.getDowngradesAt()));
							// A visibility value of 0 is View.VISIBLE.
							tvServicePlanMsg.setVisibility(0);
						}
						
						if (cameraSubscription != null) {
							_setSelectedPlanName();
							
							int selectedCameraMarkedEventsCount = 0;
							TextView tvMarkedEventsValue = (TextView) _view
									.findViewById(R.id.tv_marked_events);
							ProgressBar pbMarkedEvents = (ProgressBar) _view
									.findViewById(R.id.pb_marked_events);
							
							// set values dynamically
							String planName = cameraSubscription.getSubscriptionPlan();
							int maxMarkedEvents = 0;
							// The maximum comes from the first of "basic", "premium" or "pro"
							// found in the lowercased plan name; for example "Premium Monthly"
							// picks the premium product, and a name matching none of them leaves
							// the maximum at 0.
							if(planName.toLowerCase().contains("basic")) {
								maxMarkedEvents = _controller.getDefaultProductDetails().getMaxNoOfMarkedEvents();
							} else if(planName.toLowerCase().contains("premium")) {
								maxMarkedEvents = _controller.getPremiumSubscriptionDetails().getMaxNoOfMarkedEvents();
							} else if(planName.toLowerCase().contains("pro")) {
								maxMarkedEvents = _controller.getProSubscriptionDetails().getMaxNoOfMarkedEvents();
							}

							int maxSpaceLimitGbytes = cameraSubscription.getMaxSpaceLimit();
							int usedSpaceLimitInPercentage = (int) ((cameraSubscription.getUsedSpaceLimit() / maxSpaceLimitGbytes) * 100);

							selectedCameraMarkedEventsCount = cameraSubscription.getNoOfMarkedEvents();
							tvMarkedEventsValue.setText(selectedCameraMarkedEventsCount + "");
							// Both counts are cast to float before dividing, so the fraction is
							// not cut to 0 by integer division; for example 5 marked events of a
							// maximum of 25 gives 5 / 25 = 0.2, times 100, so the bar is at 20.
							pbMarkedEvents
									.setSecondaryProgress((int) (((float) selectedCameraMarkedEventsCount / (float) maxMarkedEvents) * 100));
						}
					} catch (Exception ex) {
						VCLog.error("GUI",
								"FragmentSubscription: displayCurrentPlanDetails: run: Exception->"
										+ ex.getMessage());
						llCurrentPlanDetails.setVisibility(View.GONE);
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			VCLog.error("GUI",
					"FragmentSubscription: displayCurrentPlanDetails: Exception->"
							+ ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * The <tt>initializePlanDetailsUI</tt> method used to initialize all
	 * subscription plans with proper details in the UI based on the input type
	 * of the subscription plans.
	 *
	 *
	 */
	public void initializePlanDetailsUI(final String planType) {
		// The body is posted to the UI thread, so the controller can call this once per plan type
		// whenever that product's details are ready.
		try {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					try {
						VCLog.debug("GUI",
								"FragmentSubscription: initializePlanDetailsUI: planType->"
										+ planType);
						// The product lookup decides whether anything happens at all: an unknown
						// plan type, or a product the controller does not have yet, leaves the row
						// hidden.
						IVInAppProduct product = null;
						LinearLayout llPlan = null;
						if ("basic".equals(planType)) {
							product = _controller.getDefaultProductDetails();
						} else if ("premium".equals(planType)) {
							product = _controller.getPremiumSubscriptionDetails();
						} else if ("pro".equals(planType)) {
							product = _controller.getProSubscriptionDetails();
						}

						if (product != null) {
							// Plain substring test on the lowercased current plan name; for
							// example "Pro Yearly" contains "pro", so only the pro row gets the
							// white background and the check mark.
							boolean isCurrentSubscriptionPlanType = _controller.getCurrentSubscriptionPlan().toLowerCase()
									.contains(planType);

							if ("basic".equals(planType)) {
								llPlan = (LinearLayout) _view
										.findViewById(R.id.ll_default);
								TextView tvPlanName = (TextView) llPlan
										.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_basic);
								TextView tvStorageDays = (TextView) llPlan
										.findViewById(R.id.tv_storage_days);
								// Storage days and event counts are fixed text for each row and
								// are not read from the product.
								tvStorageDays.setText("1 day");
								TextView tvEventCount = (TextView) llPlan
										.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("3");

								ImageView ivCheckMark = (ImageView) llPlan
										.findViewById(R.id.iv_check_mark);
								if (isCurrentSubscriptionPlanType) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							} else if ("premium".equals(planType)) {
								llPlan = (LinearLayout) _view
										.findViewById(R.id.ll_premium);
								TextView tvPlanName = (TextView) llPlan
										.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_premium);
								TextView tvStorageDays = (TextView) llPlan
										.findViewById(R.id.tv_storage_days);
								tvStorageDays.setText("30 days");
								TextView tvEventCount = (TextView) llPlan
										.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("100");

								ImageView ivCheckMark = (ImageView) llPlan
										.findViewById(R.id.iv_check_mark);
								if (isCurrentSubscriptionPlanType) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							} else if ("pro".equals(planType)) {
								llPlan = (LinearLayout) _view
										.findViewById(R.id.ll_pro);								
								TextView tvPlanName = (TextView) llPlan
										.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_pro);
								TextView tvStorageDays = (TextView) llPlan
										.findViewById(R.id.tv_storage_days);
								tvStorageDays.setText("7 days");
								TextView tvEventCount = (TextView) llPlan
										.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("25");

								ImageView ivCheckMark = (ImageView) llPlan
										.findViewById(R.id.iv_check_mark);
								if (isCurrentSubscriptionPlanType) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							}

							// When any one row is ready, the loading layout goes away and the
							// column titles appear; each call reveals and wires only its own row.
							LinearLayout llLoadingPlanDetails = (LinearLayout) _view
									.findViewById(R.id.ll_loading_plan_details);
							llLoadingPlanDetails.setVisibility(View.GONE);

							LinearLayout llTitles = (LinearLayout) _view
									.findViewById(R.id.ll_titles);
							llTitles.setVisibility(View.VISIBLE);

							llPlan.setVisibility(View.VISIBLE);
							llPlan.setOnClickListener(_controller);
						}
					} catch (Exception e) {
						VCLog.error("GUI",
								"FragmentSubscription: initializePlanDetailsUI: run: Exception->"
										+ e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI",
					"FragmentSubscription: initializePlanDetailsUI: Exception->"
							+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The <tt>isPlanExtraDetailsVisible</tt> method used to check wheather the
	 * plan extra details fields are visible or invisible.
	 *
	 */
	public boolean isPlanExtraDetailsVisible(String planType) {
		// planType must be one of the three known strings, since otherwise llPlan stays null and
		// the lookup below throws.
		LinearLayout llPlan = null;
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("premium".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_premium);
		} else if ("pro".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_pro);
		}

		LinearLayout llExtraPlanDetails = (LinearLayout) llPlan.findViewById(R.id.ll_plan_extra_details);
		return llExtraPlanDetails.getVisibility() == View.VISIBLE;
	}

	/**
	 * The <tt>expandPlanDetailsUI</tt> method used to expand/collapse the plan
	 * extra details based on the click event on the plan.
	 *
	 */
	public void expandPlanDetailsUI(final String planType,
			final boolean isExpandable) {
		// isExpandable true shows a row's options and sets the state of its upgrade image; false
		// collapses the row and restores its normal border. Runs on the UI thread like the other
		// row methods.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						IVInAppProduct product = null;
						if ("basic".equals(planType)) {
							product = _controller.getDefaultProductDetails();
						} else if ("premium".equals(planType)) {
							product = _controller.getPremiumSubscriptionDetails();
						} else if ("pro".equals(planType)) {
							product = _controller.getProSubscriptionDetails();
						}

						if (product != null) {
							LinearLayout llPlan = null;
							if ("basic".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
							} else if ("premium".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_premium);
							} else if ("pro".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_pro);
							}
							LinearLayout llExtraPlanDetails = (LinearLayout) llPlan
									.findViewById(R.id.ll_plan_extra_details);

							if (isExpandable) {
								llPlan.setBackgroundResource(R.drawable.subscription_plan_border_green);
								llExtraPlanDetails.setVisibility(View.VISIBLE);
								llExtraPlanDetails.setOnClickListener(_controller);

								TextView tvPlanOneDuration = (TextView) llExtraPlanDetails
										.findViewById(R.id.tv_plan_option1_duration);
								TextView tvPlanTwoDuration = (TextView) llExtraPlanDetails
										.findViewById(R.id.tv_plan_option2_duration);
								TextView tvPlanOnePrice = (TextView) llPlan
										.findViewById(R.id.tv_plan_option1_price);
								TextView tvPlanTwoPrice = (TextView) llPlan
										.findViewById(R.id.tv_plan_option2_price);
								TextView tvUpgradePlan = (TextView) llExtraPlanDetails
										.findViewById(R.id.tv_upgrade_plan);

								CheckBox cbPlanOne = (CheckBox) llPlan
										.findViewById(R.id.cb_plan_option_1);
								CheckBox cbPlanTwo = (CheckBox) llPlan
										.findViewById(R.id.cb_plan_option_2);
								// Both options are cleared on each expansion, so a choice made
								// earlier is never kept when a row is opened again.
								cbPlanOne.setChecked(false);
								cbPlanTwo.setChecked(false);
								cbPlanOne.setOnCheckedChangeListener(_controller);
								cbPlanTwo.setOnCheckedChangeListener(_controller);
								cbPlanOne.setOnClickListener(_controller);
								cbPlanTwo.setOnClickListener(_controller);

								ImageView ivUpgradeProduct = (ImageView) llPlan.findViewById(R.id.iv_upgrade_plan);
								ivUpgradeProduct.setOnClickListener(_controller);
								// The row's product rides on the upgrade image as its tag, so a
								// click on the image carries the product it belongs to.
								ivUpgradeProduct.setTag(product);

								String currentSubscriptionPlan = _controller.getCurrentSubscriptionPlan();
								// The basic row has a single free option, checked in advance, so
								// getSelectedPlanId returns the basic product id without the user
								// choosing one.
								if ("basic".equals(planType)) {
									TextView tvPlanOneSeparator = (TextView) llExtraPlanDetails
											.findViewById(R.id.tv_plan_option1_separator);
									cbPlanOne.setTag(product.getId());
									cbPlanOne.setChecked(true);
									tvPlanOneSeparator
											.setVisibility(View.GONE);
									tvPlanOneDuration.setVisibility(View.GONE);
									tvPlanOnePrice
											.setText(R.string.lbl_free);

									LinearLayout llPlanTwo = (LinearLayout) llExtraPlanDetails
											.findViewById(R.id.ll_plan_option_2);
									llPlanTwo.setVisibility(View.GONE);
									
									// Upgrading to basic makes no sense, so the image is disabled
									// when basic is already current and otherwise offered as a
									// downgrade.
									if(currentSubscriptionPlan.toLowerCase().contains("basic")) {
										ivUpgradeProduct.setEnabled(false);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_upgrade);
									} else {
										ivUpgradeProduct.setEnabled(true);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_downgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_downgrade);
									}									
								} else if ("premium".equals(planType)) {
									IVInAppProduct premiumProduct1Month = _controller.getPremiumSubscriptionDetails();
									String productId = premiumProduct1Month.getId();
									// Option 1 is tagged with the row product's id when the
									// premium product is already subscribed, otherwise with the
									// premium product's own id; option 2 always carries the
									// premium product's id.
									if (IVsubscribedProducts.getInstance().isSubscribed(productId)) {
										cbPlanOne.setTag(product.getId());
									} else {		
										cbPlanOne.setTag(productId);
									}
									
									cbPlanTwo.setTag(premiumProduct1Month.getId());									
									tvPlanOnePrice.setText("$29.95");
									tvPlanOneDuration.setText(R.string.lbl_1month);
									
									// Current plan pro offers a downgrade, current plan basic
									// offers an upgrade, and any other plan, including premium
									// itself, gets a disabled upgrade image.
									if(currentSubscriptionPlan.toLowerCase().contains("pro")) {
										ivUpgradeProduct.setEnabled(true);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_downgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_downgrade);
									} else if(currentSubscriptionPlan.toLowerCase().contains("basic")) {
										ivUpgradeProduct.setEnabled(true);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_upgrade);
									}  else {
										ivUpgradeProduct.setEnabled(false);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_upgrade);
									}
								} else if ("pro".equals(planType)) {
									IVInAppProduct proProduct1Month = _controller.getProSubscriptionDetails();
									String productId = proProduct1Month.getId();
									if (IVsubscribedProducts.getInstance().isSubscribed(productId)) {
										cbPlanOne.setTag(product.getId());
									} else {
										cbPlanOne.setTag(productId);
									}
									
									cbPlanTwo.setTag(proProduct1Month.getId());									
									tvPlanOnePrice.setText("$9.95");
									tvPlanOneDuration.setText(R.string.lbl_7days);
									// The image is enabled first and disabled again only when pro
									// is already current; otherwise it keeps whatever background
									// and label it had before.
									ivUpgradeProduct.setEnabled(true);
									
									if(currentSubscriptionPlan.toLowerCase().contains("pro")) {
										ivUpgradeProduct.setEnabled(false);
										ivUpgradeProduct.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgradePlan.setText(R.string.lbl_upgrade);
									} 
								}
							} else {
								// When collapsing, the row gets back the same border rule
								// initializePlanDetailsUI uses: white for the current plan, plain
								// for the others.
								String currentSubscriptionPlan = _controller.getCurrentSubscriptionPlan();

								if (currentSubscriptionPlan.toLowerCase().contains(planType)) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
								}
								llExtraPlanDetails.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						VCLog.error("GUI",
								"FragmentSubscription: expandPlanDetailsUI: run: Exception->"
										+ e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI",
					"FragmentSubscription: expandPlanDetailsUI: Exception->"
							+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The <tt>togglePlanOptionCheckBoxes</tt> method used to update check/uncheck the checkboxes based on the plan option selected.
	 *
	 * @param checkBoxId The check box id.
	 * @param isChecked The isChecked value.
	 * @param planType The plan type.
	 */
	public void togglePlanOptionCheckBoxes(int checkBoxId, boolean isChecked, String planType) {
		// Makes the two options behave like radio buttons: both are cleared, then only the clicked
		// one is set again if it was checked. For example, checking option 2 leaves option 1 off
		// and option 2 on, while unchecking either one leaves both off. Any id other than option
		// 1's counts as option 2.
		LinearLayout llPlan = null;
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("premium".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_premium);
		} else if ("pro".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_pro);
		}

		CheckBox cbPlanOption1 = (CheckBox) llPlan
				.findViewById(R.id.cb_plan_option_1);
		CheckBox cbPlanOption2 = (CheckBox) llPlan
				.findViewById(R.id.cb_plan_option_2);
		cbPlanOption1.setChecked(false);
		cbPlanOption2.setChecked(false);

		if (checkBoxId == cbPlanOption1.getId()) {
			if (isChecked) {
				cbPlanOption1.setChecked(true);
			}
		} else {
			if (isChecked) {
				cbPlanOption2.setChecked(true);
			}
		}
	}

	/**
	 * The <tt>getSelectedPlanId</tt> method used to get the specific plan id based on the checkbox selected and plan type.
	 *
	 * @param planType The plan type.
	 */
	public String getSelectedPlanId(String planType) {
		// Returns the tag of the checked option, with option 1 winning if both are on, and null
		// when neither is checked. planType must be one of the three known strings.
		LinearLayout llPlan = null;
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("premium".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_premium);
		} else if ("pro".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_pro);
		}

		LinearLayout llExtraPlanDetails = (LinearLayout) llPlan
				.findViewById(R.id.ll_plan_extra_details);

		CheckBox cbPlanOne = (CheckBox) llExtraPlanDetails
				.findViewById(R.id.cb_plan_option_1);
		CheckBox cbPlanTwo = (CheckBox) llExtraPlanDetails
				.findViewById(R.id.cb_plan_option_2);

		if (cbPlanOne.isChecked()) {
			return (String) cbPlanOne.getTag();
		} else if (cbPlanTwo.isChecked()) {
			return (String) cbPlanTwo.getTag();
		} else {
			return null;
		}
	}

	/**
	 * The <tt>_setSelectedPlanName</tt> method used to display current plan name of the selected device.
	 * 
	 */
	private void _setSelectedPlanName() {
		// Requires the selected camera to be found; a camera with no subscription leaves the label
		// unchanged.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription cameraSubscription = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription();
		
		if (cameraSubscription != null) {
			String planName = cameraSubscription.getSubscriptionPlan();	
			TextView tvCurrentPlan = (TextView) _view.findViewById(R.id.tv_current_plan);
				
			// Names are tested in the order basic, premium, pro. The basic case passes a literal
			// word, while the other two pass string resources, and a name matching none of them
			// leaves the label as it was.
			if(planName.toLowerCase().contains("basic")) {
				tvCurrentPlan.setText(String.format(getString(R.string.lbl_current_plan),"basic"));
			} else if(planName.toLowerCase().contains("premium")) {
				tvCurrentPlan.setText(String.format(getString(R.string.lbl_current_plan),getString(R.string.lbl_premium)));
			} else if(planName.toLowerCase().contains("pro")) {
				tvCurrentPlan.setText(String.format(getString(R.string.lbl_current_plan),getString(R.string.lbl_pro)));
			}
		}
	}

	/**
	 * The <tt>gotoPreviousScreen</tt> method used to go back to the screen this
	 * fragment was opened from, based on its tag.
	 * 
	 */
	public void gotoPreviousScreen() {
		// The tag this fragment was added with names the screen to return to; the bottom tab is
		// then set to 1 for the camera screens and to 2 for the alert screens, and a tag not
		// listed here does nothing.
		final String from = getTag();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

		if ("Fragment_Subscription".equals(from)) {
			FragmentSelectCameraForSubscription fragmentSelectCameraForSubscription = new FragmentSelectCameraForSubscription();
			((ScrPerimeterSecurityNew) getActivity())
					.switchToFragment(fragmentSelectCameraForSubscription,
							"Select_Camera_For_Subscription", this, true);
		} else if ("Fragment_Subscription_From_CameraList".equals(from)) {
			FragmentCamerasList fragmentCamerasList = new FragmentCamerasList();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(
					fragmentCamerasList, null, this, true);
			setSelectedTab(1);
		} else if ("Fragment_Subscription_From_AlertList".equals(from)) {
			FragmentAlertsList fragmentAlertsList = new FragmentAlertsList();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(
					fragmentAlertsList, null, this, true);
			setSelectedTab(2);
		} else if ("Fragment_Subscription_From_AlertListByCamera".equals(from)) {
			// The per-camera alert list is rebuilt from the events and event count cached in
			// VCCameraList for the selected camera.
			FragmentAlertsListByCamera fragmentAlertsListByCamera = new FragmentAlertsListByCamera(
					selectedCameraId, VCCameraList.getInstance()
							.getEventListForCamera(selectedCameraId),
					VCCameraList.getInstance().getNoOfEventsForCamera(
							selectedCameraId));
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(
					fragmentAlertsListByCamera,
					"Fragment_Alerts_List_By_Camera", this, true);
			setSelectedTab(2);
		} else if ("Fragment_Subscription_From_AlertVideo".equals(from)) {
			// The video and settings screens are rebuilt from static fields their classes keep, so
			// those fields must still hold the values from the earlier visit.
			FragmentAlertVideo fragmentAlertVideo = new FragmentAlertVideo(FragmentAlertVideo.vcEvents, FragmentAlertVideo.from);
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(
					fragmentAlertVideo, "Fragment_Alerts_Video", this, true);
			setSelectedTab(2);
		} else if ("Fragment_Subscription_From_Settings".equals(from)) {
			FragmentCameraSettings fragmentCameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(
					fragmentCameraSettings, "Fragment_Camera_Settings", this,
					true);
			setSelectedTab(1);
		} else if ("Fragment_Subscription_From_CRS_View".equals(from)) {
			FragmentLiveVideoNew fragmentLiveVideo = null;
			
			if(VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription()
			.getSubscriptionPlan().toLowerCase().contains("basic")) {
				fragmentLiveVideo = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
			}
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(fragmentLiveVideo,
							"Fragment_Live_Video", this, true);
		}
	}
	
	/**
	 * The <tt>onBackPress</tt> method used to go back to previous screen when
	 * user clicks on the back button/icon.
	 * 
	 */
	@Override
	public void onBackPress() {
		// The system back action goes through the same tag-based navigation.
		gotoPreviousScreen();
	}

	/**
	 * The <tt>onDestroy</tt> method used to unregister the controller listener
	 * when user come out of this screen.
	 * 
	 */
	@Override
	public void onDestroy() {
		// Undoes the registration done in onResume before the fragment is torn down.
		_controller.unregisterListener();
		super.onDestroy();
	}

	/**
	 * The <tt>showCreditCardDialog</tt> method used to show the credit card
	 * dialog for adding a new card or updating an existing one.
	 *
	 * @param isUpdate Whether an existing card is updated.
	 * @param cardId The id of the card to update.
	 *
	 */
	@SuppressWarnings("deprecation")
	public void showCreditCardDialog(boolean isUpdate ,String cardId) {
		// Each call builds a new dialog and replaces the field, so closeCreditCardDialog dismisses
		// only the latest one.
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.stripe_credit_card_new);
		dialog.setTitle("Credit Card!");

		final CardInputWidget mCardInputWidget = (CardInputWidget) dialog
				.findViewById(R.id.card_input_widget);
		final StripeEditText etZip = (StripeEditText) dialog
				.findViewById(R.id.et_zip_code);
		
		View viCardTitle = dialog.findViewById(R.id.title_bar);
		viCardTitle.setVisibility(View.GONE);
		
		ImageView btnSubmit = (ImageView) dialog.findViewById(R.id.btn_submit);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The Stripe CardInputWidget returns null from getCard when the entered card data
				// is incomplete or invalid, which leads to the toast below instead of a request.
				Card cardToSave = mCardInputWidget.getCard();
				if (cardToSave != null) {
					String cardNumber = cardToSave.getNumber();
					String cvc = cardToSave.getCVC();
					int expMonth = cardToSave.getExpMonth();
					int expYear = cardToSave.getExpYear();
					String postZipCode = etZip.getText().toString();

					if(isUpdate) {
						// The progress text depends on isUpdate; the dialog is not closed here,
						// and the result is handled by StripeSettings.
						CustomProgressDialog.showProgressDialog(getActivity(),"Updating card...");						
					} else {
						CustomProgressDialog.showProgressDialog(getActivity(),"Adding card...");
					}
						
					StripeSettings.getInstance()
							.createOrUpdateCreditCard(isUpdate, cardNumber, cvc, expMonth, expYear, postZipCode, cardId);
				} else {
					CustomToast.showToast(getActivity(),
							getString(R.string.msg_enter_proper_details));
				}
			}
		});

		dialog.show();
	}

	/**
	 * The <tt>closeCreditCardDialog</tt> method used to dismiss the credit card dialog.
	 *
	 */
	public void closeCreditCardDialog() {
		// Posted to the UI thread so a card callback on another thread can close the dialog; the
		// null check covers the case where no dialog was ever shown.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	public void showSubscriptionConfirmationMsg(final IVInAppProduct selectedProduct) {
		// Holds the lowercased product name, not its id; it is matched by substring below and is
		// later passed to expandPlanDetailsUI as a plan type.
		final String selectedProdId = selectedProduct.getName().toLowerCase();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// A primary card must exist, since its last four digits are put into the upgrade messages.
		String cardNum = IVCreditCardList.getInstance().getPrimaryCard().getLastFour();
		IVDeviceSubscription cameraSubscription = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription();		
		String selectedCurrentProdName = cameraSubscription.getSubscriptionPlan().toLowerCase();
		String nextProdName = cameraSubscription.getSubscriptionPlan().toLowerCase();

		String subscriptionMsg = "";

		// The branches set both the message and the upgrade flag on the controller. For example,
		// choosing "Premium" while on "Basic" takes the third branch: isUpgrade true and the
		// premium message with the card digits. Choosing "Basic" while on "Basic" matches no
		// branch, so the message stays empty and the flag keeps its old value.
		if (selectedProdId.contains("basic") && (selectedCurrentProdName.contains("premium") || 
				selectedCurrentProdName.contains("pro"))) {
			subscriptionMsg = getString(R.string.msg_downgrade_camera_alert);
			_controller.setIsUpgrade(false);
		} else if (selectedProdId.contains("pro")) {
			subscriptionMsg = getString(R.string.msg_upgrade_camera_to_pro_alert, cardNum);
			_controller.setIsUpgrade(true);
		} else if (selectedProdId.contains("premium") && (selectedCurrentProdName.contains("basic") || nextProdName.contains("basic"))) {
			_controller.setIsUpgrade(true);
			subscriptionMsg = getString(R.string.msg_upgrade_camera_to_premium_alert, cardNum);
		} else if (selectedProdId.contains("premium") && (selectedCurrentProdName.contains("pro") || nextProdName.contains("pro"))) {
			subscriptionMsg = getString(R.string.msg_downgrade_camera_alert);
			_controller.setIsUpgrade(false);
		}
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The request uses the controller's selected product id rather than the
					// product passed in, together with the static coupon code, which may be null.
					SubscriptionManagementFacade.getInstance().createDeviceSubscriptionOnStripe(selectedCameraId, _controller.getSelectedProduct().getId(), _controller.isUpgrade(), _couponCode);
					dialog.dismiss();
					// The row collapses only when the lowercased name is exactly "basic",
					// "premium" or "pro", because expandPlanDetailsUI compares plan types with
					// equals.
					expandPlanDetailsUI(selectedProdId, false);
					CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_subscribing_please_wait));
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		IVDialog.showConfirmationDialog(getActivity(), subscriptionMsg, dialogClickListener);
	}

	/**
	 * Both buttons only dismiss the error dialog; nothing is retried.
	 */
	public void showSubscriptionFailedMsg(String msg) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		IVDialog.showErrorDialog(getActivity(), msg, dialogClickListener);
	}
	
	/**
	 * The apply button doubles as a remove button, and its label, compared to lbl_apply ignoring
	 * case, picks the action. Apply shows a progress dialog and asks the facade to check the typed
	 * code; the other label clears the stored coupon and message and turns the button back into
	 * Apply.
	 */
	public void toggleButton() {
		if (btnApply.getText().toString().equalsIgnoreCase(getString(R.string.lbl_apply))) {
			CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
			SubscriptionManagementFacade.getInstance().validateCouponCode(getCouponCode());
		} else {
			_couponCode = null;
			tvMsg.setText("");
			btnApply.setText(getString(R.string.lbl_apply));
		}
	}
	
	/**
	 * msg must not be null, since toString is called on it; setButtonText and setMsg let the
	 * button label and the message be changed from outside.
	 */
	public void setButtonText(String msg) {
		btnApply.setText(msg.toString());
	}
	
	public void setMsg(String msg) {
		tvMsg.setText(msg.toString());
	}
	
	/**
	 * Leaving the screen drops any applied coupon and resets the button and message, so a coupon
	 * has to be applied again after coming back.
	 */
	public void onPause() {
		super.onPause();
		_couponCode = null;
		tvMsg.setText("");
		btnApply.setText(getString(R.string.lbl_apply));
		hideKeyBoard();
	}
	
	public void hideKeyBoard() {
		// INPUT_METHOD_SERVICE is the Context constant, reached through the activity here; the
		// apply button's window token identifies the window whose keyboard is hidden.
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(btnApply.getWindowToken(), 0);
	}
}
