/*
 * Tracks the user's subscriptions from two sources: in-app product objects and Play Store product
 * ids. add and addPlaystoreSubscriptionIds both skip duplicates. isSubscribed checks the product
 * objects first and falls back to the Play Store ids. The lookups by type match ids by substring
 * rather than by equality.
 */
package com.welriro.swanncloud.model;

import com.welriro.videocloudsdk.datamodels.IVInAppProduct;

import java.util.ArrayList;

public class IVsubscribedProducts {

    private  ArrayList<IVInAppProduct> _inAppProductList = new ArrayList<>();
    private ArrayList<String> _playstoreSubscribedProductIds = new ArrayList<>();
    private static IVsubscribedProducts _instance;

    private IVsubscribedProducts() {
        super();
    }

    public static IVsubscribedProducts getInstance(){

        if(_instance == null){
            _instance = new IVsubscribedProducts();
        }
        return _instance;
    }

    public void add(IVInAppProduct inAppProduct){

        // The list is re-created here because setSubscribedProductList can store null.
        if(_inAppProductList == null){
            _inAppProductList = new ArrayList<>();
        }
        // The first product goes in without a duplicate scan. Each later one is added only if no
        // stored id matches it, ignoring case.
        if (_inAppProductList.size() == 0){
            _inAppProductList.add(inAppProduct);
        }else {
            if (!_isPresent(inAppProduct.getId())) {
                _inAppProductList.add(inAppProduct);
            }
        }
    }

    private boolean _isPresent(String id) {

        boolean _isContains = false;
        for (IVInAppProduct productObj : _inAppProductList) {
            // The match ignores case, so "Plan_A" and "plan_a" count as one product here, whereas
            // isSubscribed compares ids exactly.
            if (id.equalsIgnoreCase(productObj.getId())) {
                _isContains = true;
                break;
            }
        }
        return _isContains;
    }

    public IVInAppProduct getInAppProductDetails(String type) {


        IVInAppProduct inAppProduct = null;
        if(_inAppProductList != null && _inAppProductList.size() != 0){
            for(IVInAppProduct obj : _inAppProductList){
                // Only the id is lowercased, so type must already be lower case to match. The
                // first product in insertion order whose id contains it is returned.
                if(obj.getId().toLowerCase().contains(type)){
                    inAppProduct = obj;
                    break;
                }
            }
        }
        return inAppProduct;
    }

    public ArrayList<IVInAppProduct> getSubscribedProductList() {
        return _inAppProductList;
    }

    public void setSubscribedProductList(ArrayList<IVInAppProduct> value) {
        this._inAppProductList = value;
    }

    public boolean isSubscribed(String productId) {

        boolean isSub = false;
        if (_inAppProductList != null && _inAppProductList.size() > 0) {
            for (IVInAppProduct obj : _inAppProductList) {
                if (obj.getId().equals(productId)) {
                    isSub = true;
                    break;
                }
            }
        }
        // Play Store ids are consulted only when no product object had an exactly matching id.
        if(!isSub){
            if(_playstoreSubscribedProductIds != null && _playstoreSubscribedProductIds.contains(productId)){
                isSub = true;
            }
        }
        return isSub;
    }

    public void addPlaystoreSubscriptionIds(String productId) {

        if(_playstoreSubscribedProductIds == null){
            _playstoreSubscribedProductIds = new ArrayList<>();
            _playstoreSubscribedProductIds.add(productId);
        }else {
            if(!_playstoreSubscribedProductIds.contains(productId)){
                _playstoreSubscribedProductIds.add(productId);
            }
        }
    }

    public int getProductCount(String type) {
        int count = 0;
        if (_inAppProductList != null && _inAppProductList.size() > 0) {
            for (IVInAppProduct inAppProduct : _inAppProductList) {
                // Both sides are lowercased, so a type of "Cam" counts the ids "cam_plan" and
                // "extraCAM", giving 2.
                if (inAppProduct.getId().toLowerCase().contains(type.toLowerCase()))
                    count++;
            }
        }
        return count;
    }

}
