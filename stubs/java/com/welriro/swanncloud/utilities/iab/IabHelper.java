// Stand-in for the Play in-app billing helper IabHelper (outside code no registry serves). There
// is no Play store on this host, so by default setup answers "billing unavailable". A test may put
// a stand-in store in place with setTestStore: setup then succeeds, queries return the store's
// products and no purchases, and a purchase fails as unpaid unless the test gave a paid order id.
// Results reach the listeners on the main thread, after the call returns, as the real helper's do.
package com.welriro.swanncloud.utilities.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.UUID;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final String ITEM_TYPE_INAPP = "inapp";

	/** The stand-in store's products; null while there is no store. */
	private static List<SkuDetails> sTestProducts;
	/** The order id a paid purchase gets; null while purchases are unpaid. */
	private static String sTestPaidOrderId;

	private final Handler mHandler;
	private boolean mSetupDone;
	private boolean mDisposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** No signature is checked with the key: the stand-in store signs nothing. */
	public IabHelper(Context context, String base64PublicKey) {
		mHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Tests only: puts a store offering products in place (null removes it); paidOrderId, when not
	 * null, makes purchases succeed with that order id.
	 */
	public static void setTestStore(List<SkuDetails> products, String paidOrderId) {
		sTestProducts = products;
		sTestPaidOrderId = paidOrderId;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		final boolean storePresent = sTestProducts != null;
		post(new Runnable() {
			@Override
			public void run() {
				mSetupDone = storePresent;
				listener.onIabSetupFinished(storePresent ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
						: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			}
		});
	}

	/**
	 * No check for another async operation in progress here; the real helper throws
	 * IllegalStateException then.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		final Inventory inventory = new Inventory();
		if (querySkuDetails && moreSkus != null) {
			SkuDetails details;
			for (String sku : moreSkus) {
				if ((details = findProduct(sku)) != null) {
					inventory.addSkuDetails(details);
				}
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * activity, requestCode and extraData go unused: no purchase screen opens, so the result
	 * reaches the listener alone, where the real helper needs handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		final IabResult result;
		final Purchase purchase;
		if (findProduct(sku) == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item is not available for purchase: " + sku);
			purchase = null;
		} else if (sTestPaidOrderId == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed: payment was not made for " + sku);
			purchase = null;
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			purchase = new Purchase(ITEM_TYPE_INAPP, sTestPaidOrderId, sku, System.currentTimeMillis(), 0, UUID.randomUUID().toString());
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/** After this no pending result reaches its listener. */
	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
	}

	private SkuDetails findProduct(String sku) {
		if (sTestProducts != null) {
			for (SkuDetails details : sTestProducts) {
				if (details.getSku().equals(sku)) {
					return details;
				}
			}
		}
		return null;
	}

	private void post(final Runnable result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					result.run();
				}
			}
		});
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}
}
