/*
 * Sets up in-app billing when the view is created; on success it queries the gold and silver
 * product details, logs both, and then starts the silver purchase flow at once, with no user
 * action. Setup and query failures show a toast, and purchase results are only logged. Every
 * billing call goes through one IabHelper, which is created in onCreateView and disposed in
 * onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.iab.IabHelper;
import com.welriro.swanncloud.utilities.iab.IabResult;
import com.welriro.swanncloud.utilities.iab.Inventory;
import com.welriro.swanncloud.utilities.iab.Purchase;
import com.welriro.swanncloud.utilities.iab.SkuDetails;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

public class FragmentInAppPurchase extends Fragment {
	
	/**
	 * Inflated root view, kept so onStart can pass it to _initUI.
	 */
	private View view;
	/**
	 * Shared by setup, query and purchase; onDestroy disposes it and sets it to null.
	 */
	private IabHelper _iabHelper;
	
	private final String _publicLicenseKey = "YOUR_PLAY_BILLING_PUBLIC_KEY";
	/**
	 * Product ids used for both the details query and the purchase.
	 */
	private final String PRODUCT_SILVER = "vcs.test.silver";
	private final String PRODUCT_GOLD = "vcs.test.gold";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.update_account_info, container, false);

		//Using Roboto font
		FontUtils.setRobotoFont(getActivity(), view);

		View title = view.findViewById(R.id.title_bar);
		TextView headerText = (TextView)title.findViewById(R.id.tv_title);
		headerText.setText(R.string.lbl_account_info);

		_iabHelper = new IabHelper(getActivity(), _publicLicenseKey);
		// Setup finishes asynchronously, so the product query is started only from the success
		// branch of this callback.
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if(result.isSuccess()) {
					_retrieveProductDetails();
				} else {
					CustomToast.showToast(getActivity(), "Problem in setup " + result.getMessage());
				}
			}
		});
		
		return view;
	}

	/**
	 * Asks for the details of both product ids in one asynchronous call; the purchase is chained
	 * from its success callback.
	 */
	private void _retrieveProductDetails() {
		//create ArrayList of items
		ArrayList<String> skus = new ArrayList<String>();
		skus.add( PRODUCT_GOLD );
		skus.add( PRODUCT_SILVER );

		//Call query inventory long process
		_iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				if(result.isSuccess()) {
					// Both ids were in the query list, so their details are read straight from the
					// returned inventory.
					SkuDetails details = inventory.getSkuDetails(PRODUCT_GOLD);
					VCLog.debug("GUI", "FragmentInAppPurchase: _retrieveProductDetails: title->" + details.getTitle() +	" type->" + details.getType() + " sku->" + details.getSku() + " price->" + details.getPrice() + " description->" + details.getDescription());

					details = inventory.getSkuDetails(PRODUCT_SILVER);
					VCLog.debug("GUI", "FragmentInAppPurchase: _retrieveProductDetails: title->" + details.getTitle() +	" type->" + details.getType() + " sku->" + details.getSku() + " price->" + details.getPrice() + " description->" + details.getDescription());

					// Runs right after the details are logged, so opening this screen with working
					// billing always starts a silver purchase.
					_purchaseSubscription(PRODUCT_SILVER);
				} else {
					CustomToast.showToast(getActivity(), "Problem in getting product list " + result.getMessage());
				}
			}
		});
	}
	
	/**
	 * Receives the purchase outcome: a failure is logged as an error and returns; a success logs
	 * the purchase fields.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				VCLog.error("GUI", "FragmentInAppPurchase: onIabPurchaseFinished: Error->" + result);
				return;
			}
			else {
				VCLog.debug("GUI", "FragmentInAppPurchase: onIabPurchaseFinished: purchase details: " + "item->" + purchase.getSku() + " itemType->" + purchase.getItemType() + " purchaseToken->" + purchase.getToken() + " orderId->" + purchase.getOrderId() + " purchaseState->" + purchase.getPurchaseState() + " timestamp->" + purchase.getPurchaseTime());
			}

		}
	};
	
	private void _purchaseSubscription(String productID) {
		// The current customer id from UserManagementFacade is handed to the purchase flow along
		// with the product id.
		String buyerId = UserManagementFacade.getInstance().getCustomerId();
		_iabHelper.launchPurchaseFlow(getActivity(), productID, 10001, mPurchaseFinishedListener, buyerId);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Private function to initialize the UI
		_initUI(view);
		

	}

	// Private function to initialize the UI
	private void _initUI(View view) {
		
	}

	@Override
	public void onDestroy() {
		if (_iabHelper != null) {
			// Releases the helper before the fragment is destroyed; clearing the field makes a
			// later null check skip it.
			_iabHelper.dispose();
			_iabHelper = null;
		}
		super.onDestroy();
	}
}
