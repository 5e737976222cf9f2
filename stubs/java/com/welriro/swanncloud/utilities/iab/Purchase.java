// Stand-in for the Play in-app billing helper's Purchase (outside code no registry serves): a
// completed purchase.
package com.welriro.swanncloud.utilities.iab;

/**
 * Keeps a completed purchase's fields exactly as the constructor receives them; nothing is parsed
 * from purchase data and no signature is kept.
 */
public class Purchase {

	private final String mItemType;
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mToken;

	Purchase(String itemType, String orderId, String sku, long purchaseTime, int purchaseState, String token) {
		mItemType = itemType;
		mOrderId = orderId;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mPurchaseState = purchaseState;
		mToken = token;
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	/** 0 purchased. */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}
}
