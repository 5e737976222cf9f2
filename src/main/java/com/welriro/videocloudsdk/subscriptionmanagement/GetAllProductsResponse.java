/*
 * Simple XML binds the vendor's subscription listing into three nested classes. The root holds the
 * subscriptions. Each subscription holds an id, a name and a productids wrapper, and that wrapper
 * holds the type/value pairs. Every element is optional. An absent text element leaves its field
 * null, while an absent entry list keeps its initialized empty list.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Deserializes the vendor subscription list:
 * subscriptions/subscription(subscription_id, name, productids/productid(type, value)).
 */
@Root(name = "subscriptions")
class GetAllProductsResponse
{
    /**
     * Inline list, so subscription elements sit directly under subscriptions; none gives an empty
     * list.
     */
    @ElementList(inline = true, entry = "subscription", required = false)
    private ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();

    /**
     * Returns the field's own list, not a copy, so changes made by a caller stay in this response.
     */
    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    @Root(name = "subscription")
    static class Subscription
    {
        @Element(name = "subscription_id", required = false)
        private String subscription_id;

        @Element(name = "name", required = false)
        private String name;

        /**
         * This field has no default, so a subscription without a productids element returns null
         * from getProductids, and callers must check for that first.
         */
        @Element(name = "productids", required = false)
        private ProductIds productids;

        public String getSubscription_id() {
            return subscription_id;
        }

        public String getName() {
            return name;
        }

        public ProductIds getProductids() {
            return productids;
        }

        /**
         * The store product ids of one subscription; value names the store, type the product type.
         */
        @Root(name = "productids")
        static class ProductIds
        {
            /**
             * Inline, so the productid elements sit directly under productids with no extra
             * wrapper. None of them gives an empty list.
             */
            @ElementList(inline = true, entry = "productid", required = false)
            private ArrayList<Productid> productids = new ArrayList<Productid>();

            public ArrayList<Productid> getProductids() {
                return productids;
            }

            @Root(name = "productid")
            static class Productid
            {
                @Element(name = "type", required = false)
                private String type;

                @Element(name = "value", required = false)
                private String value;

                public String getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
