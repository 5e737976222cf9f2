// Stand-in for the Play in-app billing helper's Inventory (outside code no registry serves): the
// product details a query returned. It holds no purchases: nothing has been paid for.
package com.welriro.swanncloud.utilities.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<>();

	Inventory() {
	}

	/** Null when the store does not offer the product. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}
}
