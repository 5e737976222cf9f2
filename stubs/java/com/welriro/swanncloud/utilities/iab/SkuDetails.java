// Stand-in for the Play in-app billing helper's SkuDetails (outside code no registry serves): a
// product the store offers.
package com.welriro.swanncloud.utilities.iab;

public class SkuDetails {

	private final String mSku;
	private final String mType;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	/** type is "inapp" or "subs". */
	public SkuDetails(String sku, String type, String price, String title, String description) {
		mSku = sku;
		mType = type;
		mPrice = price;
		mTitle = title;
		mDescription = description;
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
