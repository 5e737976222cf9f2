/*
 * Turns entered card details into a Stripe token and hands the token id to
 * SubscriptionManagementFacade, which either adds a new card or updates an existing one. Problems
 * such as a missing public key, invalid fields or a Stripe error are reported as event 10039 on
 * notifier 10006 rather than thrown. The class also listens on notifier 7, registered from
 * Core.init, and drops the stored card when event 525 arrives.
 */
package com.welriro.swanncloud.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripeSettings  implements IEventListener {

    private final String SHARED_PREFERENCE_NAME = "StripeSettings";

    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;
    private static StripeSettings _instance;
    private IVCreditCard creditCard;

    private StripeSettings() {
        super();
    }

    public static StripeSettings getInstance() {

        if (_instance == null) {
            _instance = new StripeSettings();
            _instance._initSharedPreferences();
        }
        return _instance;
    }

    private void _initSharedPreferences() {
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    public void registerListener() {
        // Registers with 1000 on notifier 7, the same notifier where VCCardDetails registers with
        // 500.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 1000);
    }
    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    private SharedPreferences _getSharedPref() {

        if (_sharedPreferences == null) {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    private SharedPreferences.Editor _getSharedPrefEditor() {

        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    public IVCreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(IVCreditCard value) {
        this.creditCard = value;
    }


    private void notifyError(String msg){
        NotifierFactory.getInstance().getNotifier(10006).eventNotify(10039, msg);
    }

    public void createOrUpdateCreditCard(final boolean isUpdate, String cardNumber, String cvc, int expMonth,  int expYear, String postalCode, final String cardId){

        // STRIPE_PK_KEY is set only once a server listing has been parsed, so any call made before
        // that ends here with an error event.
        if(TextUtils.isEmpty(AppConstants.STRIPE_PK_KEY)){
            notifyError("Stripe's public key is not defined");
            return;
        }

        Card card;
        // Without a postal code, the four-argument constructor is used. Otherwise the long
        // constructor receives postalCode and leaves its other optional fields null.
        if(TextUtils.isEmpty(postalCode))
            card = new Card(cardNumber,expMonth,expYear,cvc);
        else{
            card = new Card(
                    cardNumber,
                    expMonth,
                    expYear,
                    cvc,
                    null,
                    null,
                    null,
                    null,
                    null,
                    postalCode,
                    null,
                    null
            );

        }

        // validateCard checks number, expiry and CVC together. When it fails, the branches below
        // test each part in turn so the message names the first bad field: a valid number with a
        // past expiry reports the expiration date.
        if (card.validateCard()) {
            Stripe stripe = new Stripe(VCApplication.getAppContext());
            // Token creation is asynchronous, so this method returns before either callback runs.
            // The add or update reaches the facade only from onSuccess.
            stripe.createToken(
                    card,
                    AppConstants.STRIPE_PK_KEY,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            //Send token
                            if(isUpdate)
                                SubscriptionManagementFacade.getInstance().updateNewCardEntryOnStripe(token.getId(), cardId);
                            else
                                SubscriptionManagementFacade.getInstance().addNewCardEntryOnStripe(token.getId());
                        }
                        public void onError(Exception error) {
                            //Show error
                            notifyError(error.getLocalizedMessage());
                        }
                    });
        } else if (!card.validateNumber()) {
            notifyError("The card number that you entered is invalid");
        } else if (!card.validateExpiryDate()) {
            notifyError("The expiration date that you entered is invalid");
        } else if (!card.validateCVC()) {
            notifyError("The CVC code that you entered is invalid");
        } else {
            notifyError("The card details that you entered are invalid");
        }

    }


    public void clearStripeData(){
        setCreditCard(null);
    }

    @Override
    public int eventNotify(int evtType, Object data) {

        VCLog.debug("CONTROLLER", "StripeSettings: eventNotify: eventType->" + evtType);
        switch (evtType) {
            // Event 517 carries card details that VCCardDetails handles, so it is a no-op here.
            case 517:
                break;

            case 525:// Clear the stored card
                setCreditCard(null);
                break;

        }
        // Returns 2 for every event, including ones it ignores, whereas VCCardDetails returns 2
        // only for the event it handles and 3 otherwise.
        return 2;
    }


}
