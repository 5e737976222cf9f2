/*
 * Holds one in-memory catalogue of IVInAppProduct entries and answers lookups over it. add drops a
 * product whose id already exists, ignoring case. Most lookups treat the argument as a substring
 * of the lower-cased product id and take the first hit in list order; getInAppProductDetailsById
 * instead compares subscription ids exactly, ignoring case. setInAppProductList replaces the whole
 * list, and getInAppProductList returns that live list itself.
 */
package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

public class IVInAppProducts {
	private static IVInAppProducts _instance;
	private ArrayList<IVInAppProduct> _inAppProductList;
	private IVInAppProducts() {
		_inAppProductList = new ArrayList<IVInAppProduct>();
	}
	public static IVInAppProducts getInstance() {
		if (_instance == null) {
			_instance = new IVInAppProducts();
		}
		return _instance;
	}
	
	/**
	 * The first product goes in without a duplicate check. Later ones are compared by id with
	 * equalsIgnoreCase, so adding "Gold" after "gold" leaves the list unchanged.
	 */
	public void add(IVInAppProduct inApp) {
		if (_inAppProductList == null) {
			_inAppProductList = new ArrayList<IVInAppProduct>();
		}
		if (_inAppProductList.size() == 0) {			
			_inAppProductList.add(inApp);
		} else {
			if (!_isPresent(inApp.getId())) {
				_inAppProductList.add(inApp);
			}
		}
	}
	
	private boolean _isPresent(String productId) {
		for (IVInAppProduct inApp : _inAppProductList) {
			if (productId.equalsIgnoreCase(inApp.getId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches when the lower-cased stored id contains productId, e.g. "gold" finds "Premium_Gold".
	 * Only the first match in insertion order is returned, and null when there is none.
	 */
	public IVInAppProduct getInAppProductDetails(String productId) {
		if (_inAppProductList != null && _inAppProductList.size() != 0) {
			for (IVInAppProduct inAppProduct : _inAppProductList) {
				if (inAppProduct.getId().toLowerCase().contains(productId)) {
					return inAppProduct;
				}
			}
		}
		return null;
	}
	
	/**
	 * Both sides are lower-cased, so "GOLD" finds a product named "Gold Plan"; the first match
	 * wins.
	 */
	public IVInAppProduct getInAppProductDetailsByName(String productName) {
		if (_inAppProductList != null && _inAppProductList.size() != 0) {
			for (IVInAppProduct inAppProduct : _inAppProductList) {
				if (inAppProduct.getName().toLowerCase().contains(productName.toLowerCase())) {
					return inAppProduct;
				}
			}
		}
		return null;
	}
	
	public ArrayList<IVInAppProduct> getInAppProductList() {
		return _inAppProductList;
	}
	
	/**
	 * Unlike the lookups, this updates every product whose id matches, not just the first.
	 */
	public void setProductPrice(String productId, String price) {
		if (_inAppProductList != null && _inAppProductList.size() > 0) {
			for(IVInAppProduct inApp : _inAppProductList) {
				if (inApp.getId().toLowerCase().contains(productId)) {
					inApp.setPricePerMonth(price);
				}
			}
		}
	}
	
	/**
	 * Gives the empty string when no id matches.
	 */
	public String getProductPrice(String productId) {
		if (_inAppProductList != null && _inAppProductList.size() > 0) {
			for(IVInAppProduct inApp : _inAppProductList) {
				if (inApp.getId().toLowerCase().contains(productId)) {
					return inApp.getPricePerMonth();
				}
			}
		}
		return "";
	}
	
	/**
	 * Counts every substring match with both sides lower-cased; for ids "gold_m", "gold_y" and
	 * "silver", the argument "GOLD" gives 2.
	 */
	public int getProductCount(String productId) {
		int prodCount = 0;
		if (_inAppProductList != null && _inAppProductList.size() > 0) {
			for(IVInAppProduct inApp : _inAppProductList) {
				String id = inApp.getId().toLowerCase();
				if (id.contains(productId.toLowerCase())) {
					prodCount++;
				}
			}
		}
		return prodCount;
	}
	
	/**
	 * Removes only the first product that getInAppProductDetails matches, even if other ids also
	 * contain productId.
	 */
	public void remove(String productId) {
		if (_inAppProductList != null) {
			IVInAppProduct inAppProduct = getInAppProductDetails(productId);
			if (inAppProduct != null) {
				_inAppProductList.remove(inAppProduct);
			}
		}
	}
	
	public void setInAppProductList(ArrayList<IVInAppProduct> productList) {
		_inAppProductList = productList;
	}
	
	/**
	 * Gives -1 when no product id contains productId.
	 */
	public int getMaxNoOfMarkedEvents(String productId) {
		if (_inAppProductList != null && _inAppProductList.size() > 0) {
			for(IVInAppProduct inApp : _inAppProductList) {
				if (inApp.getId().toLowerCase().contains(productId.toLowerCase())) {
					return inApp.getMaxNoOfMarkedEvents();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Compares the stored subscription id with equalsIgnoreCase and returns the first equal
	 * product, or null.
	 */
	public IVInAppProduct getInAppProductDetailsById(String subscriptionId) {
		if (_inAppProductList != null && _inAppProductList.size() != 0) {
			for (IVInAppProduct inAppProduct : _inAppProductList) {
				if (inAppProduct.getSubscriptionId().equalsIgnoreCase(subscriptionId)) {
					return inAppProduct;
				}
			}
		}
		return null;
	}
}
