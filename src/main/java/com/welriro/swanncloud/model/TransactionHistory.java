/*
 * Holds a transaction list set by callers. clear empties that same list object, which belongs to
 * whoever passed it in, and discards the instance, so the next getInstance returns a fresh one
 * whose list is null.
 */
package com.welriro.swanncloud.model;

import java.util.ArrayList;

public class TransactionHistory {

        private static TransactionHistory instance;
        ArrayList<Transaction> transactionList;

        private TransactionHistory(){ }
        public static TransactionHistory getInstance() {
            if(instance==null)
                instance = new TransactionHistory();


            return instance;
        }

    public ArrayList<Transaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(ArrayList<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public void clear(){
        if (transactionList!=null)
            transactionList.clear();
        instance=null;
    }
}
