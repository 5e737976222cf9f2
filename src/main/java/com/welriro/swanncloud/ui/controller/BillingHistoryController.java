/*
 * Runs the billing history screen: it sends back and card-details clicks to the fragment, and it
 * receives transaction-history results from notifier 7 once registerListener has been called. On a
 * result with service type 531, each SDK transaction becomes an app Transaction with a formatted
 * date and a text label. The whole list is stored in the TransactionHistory singleton, and the
 * fragment's adapter is then told, on the UI thread, to refresh. The scroll callbacks do nothing.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.Transaction;
import com.welriro.swanncloud.model.TransactionHistory;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentBillingHistory;
import com.welriro.swanncloud.ui.TransactionListAdapter;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetTransactionHistoryResponse;

import java.util.ArrayList;
import java.util.Vector;

public class BillingHistoryController implements View.OnClickListener, IEventListener, AbsListView.OnScrollListener {
    /**
     * The screen this controller drives. Every click, adapter lookup and activity lookup goes
     * through it, so it must be set before any callback fires.
     */
    FragmentBillingHistory fragment;

    public BillingHistoryController(FragmentBillingHistory fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    //register listeners
    public void registerListener() {
        // Adds this controller to notifier 7 so that eventNotify gets that notifier's events;
        // unregisterListener takes it off the same notifier.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    //unregister listeners
    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back: {
                fragment.gotoPreviousScreen();
                break;
            }

            case R.id.rl_card_details: {
                fragment.gotoCardsListScreen();
                break;
            }
        }
    }

    @Override
    public int eventNotify(int serviceType, Object response) {
        // The method returns 2 for the two service types handled below and 3 for any other.
        int result = 2;
        switch (serviceType) {
            case 531: {
                // The response is expected to be a Vector whose first element is the
                // GetTransactionHistoryResponse; any other shape throws a ClassCastException here.
                Vector<Object> info = (Vector<Object>) response;
                GetTransactionHistoryResponse getTransactionHistoryResponse = (GetTransactionHistoryResponse) info.get(0);
                parseGetTransactionHistoryResponse(getTransactionHistoryResponse);

                // The refresh is queued only after the singleton list has been replaced, so the
                // adapter picks up the new transactions; the progress dialog is closed after that.
                notifyToAdapter();

                CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
                break;
            }

            case 532: {
                CustomToast.showToast(fragment.getActivity(), R.string.msg_failed_to_get_transaction_details);
                break;
            }

            default:
                result = 3;
                break;
        }

        return result;
    }

    private void parseGetTransactionHistoryResponse(GetTransactionHistoryResponse getTransactionHistoryResponse) {
        ArrayList<Transaction> tempTransactionList = new ArrayList<>();
        // When the response or its list is null, nothing is stored and the previous
        // TransactionHistory list stays in place; an empty list still replaces it with an empty
        // one.
        if (getTransactionHistoryResponse != null) {
            if (getTransactionHistoryResponse.getList() != null) {
                for (GetTransactionHistoryResponse.Transaction transaction : getTransactionHistoryResponse.getList()) {
                    Transaction tempTransaction = new Transaction();
                    tempTransaction.setCameraId(transaction.getCameraId());
                    // The date is multiplied by 1000 to get milliseconds, for example 90 becomes
                    // 90000, and the L suffix makes the product a long.
                    String date = DateTimeUtils.getFormattedTime("MM/dd/yyyy hh:mm:ss aa", (transaction.getDate() * 1000L));
                    String billingsDetail = "";
                    // Any billing reason not listed here leaves the detail as an empty string.
                    switch (transaction.getBilling_reason()) {
                        case "subscription_update":
                            if (transaction.getPlanName() != null) {
                                billingsDetail = "Purchased for" + " " + transaction.getPlanName();
                            }
                            else {
                                billingsDetail = "Upgraded to" + " " + transaction.getPlanName();
                            }
                            break;
                        case "subscription_cycle":
                            billingsDetail = "Recurring Payment";
                            break;
                        case "manual":
                            billingsDetail = "Upgraded to" + " " + transaction.getPlanName();
                            break;
                    }

                    tempTransaction.setDate(date);
                    tempTransaction.setBillingsDetail(billingsDetail);
                    tempTransaction.setTransactionAmount(transaction.getAmount_paid());

                    tempTransactionList.add(tempTransaction);
                }
                // The list is replaced as a whole, not appended, so a repeated result does not
                // produce duplicate rows.
                TransactionHistory.getInstance().setTransactionList(tempTransactionList);
            }
        }
    }

    public void notifyToAdapter() {
        try {
            // The refresh is posted to the UI thread because adapters and views may only be
            // touched there, and eventNotify may be called from another thread.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseAdapter adapter = fragment.getTransactionListAdapter();
                    // If the fragment has no adapter yet, the refresh is skipped; otherwise the
                    // adapter is assumed to be a TransactionListAdapter.
                    if (adapter != null) {
                        ((TransactionListAdapter) adapter).setTransactionListAndNotify();
                    }
                }
            });
        }
        catch (Exception e) {
            // Any exception raised while posting, such as getActivity() returning null after the
            // fragment is detached, is logged and printed instead of being thrown.
            VCLog.error("CONTROLLER", "PersonListController: notifyToAdapter: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }
}
