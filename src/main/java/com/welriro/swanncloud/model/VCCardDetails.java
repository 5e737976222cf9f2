/*
 * Listens on notifier 7 and, on event 517, converts the Stripe card details it receives into
 * IVCreditCard objects and stores them in IVCreditCardList. That cache is then what
 * IVCreditCardList.getPrimaryCard searches. Registration happens inside getInstance right after
 * the instance is assigned, and again each time init is called.
 */
package com.welriro.swanncloud.model;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;

import java.util.ArrayList;
import java.util.List;

public class VCCardDetails implements IEventListener {

    private static VCCardDetails _instance;

    public static VCCardDetails getInstance() {

        if (_instance == null) {
            _instance = new VCCardDetails();
            _instance.init();
        }
        return _instance;
    }

    public void init(){
        registerListener();
    }

    public void registerListener() {
        // Registers the static _instance rather than this, so it depends on getInstance having
        // assigned _instance before init runs.
        NotifierFactory.getInstance().getNotifier(7).registerListener(_instance, 500);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(_instance);
    }

    @Override
    public int eventNotify(int evtType, Object data) {
        // Returns 3 for event types this listener ignores and 2 once event 517 has been handled.
        int retValue = 3;

        switch (evtType) {
            case 517:
                @SuppressWarnings("unchecked")
                List<GetCustomerCardDetailsFromStripeResponse> getCardDetailsFromStripeResponse = (List<GetCustomerCardDetailsFromStripeResponse>) data;
                parseGetCardDetailsResponse(getCardDetailsFromStripeResponse);
                retValue = 2;
                break;
        }
        return retValue;
    }

    private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> response) {

        ArrayList<IVCreditCard> creditcardList = new ArrayList<>();
        // A null response leaves the cached card list untouched, while an empty response replaces
        // it with an empty list.
        if ((response != null)) {
            for (GetCustomerCardDetailsFromStripeResponse obj : response) {

                creditcardList.add(new IVCreditCard(obj.getExpiryYear(),obj.getExpiryMonth(),obj.getStripe_customer_id(),obj.isDefault_card(),obj.getLast_four(),obj.getCard_id() ));
            }

            IVCreditCardList.getInstance().setCreditCardList(creditcardList);
        }
    }

}
