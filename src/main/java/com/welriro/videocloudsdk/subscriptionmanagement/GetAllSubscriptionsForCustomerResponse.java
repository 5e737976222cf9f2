/*
 * Maps a deviceSubscriptions XML root, whose IVDeviceSubscription children sit directly under it
 * as an inline list, into one list. Because the list is not required, a root with no children
 * leaves subscriptions null rather than empty.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "deviceSubscriptions")
class GetAllSubscriptionsForCustomerResponse {

    @ElementList(inline = true, required = false)
    private ArrayList<IVDeviceSubscription> subscriptions;

    public ArrayList<IVDeviceSubscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(ArrayList<IVDeviceSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
