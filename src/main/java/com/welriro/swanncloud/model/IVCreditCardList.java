/*
 * Caches the user's credit cards for the whole app; VCCardDetails fills it from Stripe card
 * details. getPrimaryCard returns the first card flagged primary, or null if none is. clear
 * empties the stored list object itself, which is the same list passed to setCreditCardList. It
 * then drops the instance, so the next getInstance starts with a null list.
 */
package com.welriro.swanncloud.model;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;

import java.util.ArrayList;

public class IVCreditCardList {

    private static IVCreditCardList instance;
    ArrayList<IVCreditCard> creditCardList;

    private IVCreditCardList(){ }
    public static IVCreditCardList getInstance() {
        if(instance==null)
            instance = new IVCreditCardList();

        return instance;
    }

    public ArrayList<IVCreditCard> getCreditCardList() {
        return creditCardList;
    }

    public void setCreditCardList(ArrayList<IVCreditCard> creditCardList) {
        this.creditCardList = creditCardList;
    }
    public IVCreditCard getPrimaryCard(){
        for (IVCreditCard card : creditCardList){
            if (card.isPrimary())
                return card;
        }
        return null;

    }

    public void clear(){
        if (creditCardList!=null)
            creditCardList.clear();
        instance=null;
    }
}
