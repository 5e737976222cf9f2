/*
 * Fetches the vendor's subscription catalogue from the VCS server as XML. It keeps only the
 * products offered through the web store and hands them to SubscriptionManagementService as
 * IVInAppProduct objects.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

class GetAllProducts extends VCWebServiceBase {

    private String _getAllProductsUrl;

    public GetAllProducts() {
        _getAllProductsUrl = IVServerSettings.getInstance().getVcsUrl() + "vendor/subscription";
    }

    @Override
    protected String getUrl() {
        return _getAllProductsUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try {
            GetAllProductsResponse allProductsResponse = serializer.read(GetAllProductsResponse.class, response, false);
            ArrayList<IVInAppProduct> products = new ArrayList<>();
            // Each subscription can list several product ids, and every entry whose value is
            // webstore, in any case, yields one product with the subscription's id and name and
            // the entry's type. Entries WEBSTORE and google give one product; two webstore entries
            // give two products with the same id.
            for (GetAllProductsResponse.Subscription subs : allProductsResponse.getSubscriptions()) {
                for (GetAllProductsResponse.Subscription.ProductIds.Productid prod : subs.getProductids().getProductids()) {
                    try {
                        if (prod.getValue().equalsIgnoreCase("webstore")) {
                            IVInAppProduct product = new IVInAppProduct();
                            product.setId(subs.getSubscription_id());
                            product.setName(subs.getName());
                            product.setType(prod.getType());

                            products.add(product);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            SubscriptionManagementService.getInstance().handleGetAllProductsSuccess(products);
        } catch (Exception e) {
            // The success handler is called inside this try, so an exception it throws also ends
            // up here and is reported as error -4.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleGetAllProductsFailure(statusCode, response);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetAllProducts";
    }

}
