/*
 * Shows the billing screen: a transaction list backed by TransactionListAdapter, a card details
 * row and a title bar with a back button. onCreateView builds BillingHistoryController first, asks
 * SubscriptionManagementFacade for the transaction history, then wires the views, handing the
 * controller to them as click and scroll listener. The controller's listener is registered in
 * onResume and unregistered in onPause. Leaving the screen removes this fragment and adds the next
 * one to ll_fragments_container in a single transaction.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.TransactionHistory;
import com.welriro.swanncloud.ui.controller.BillingHistoryController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

public class FragmentBillingHistory extends BaseFragment {
	View view;
	BillingHistoryController controller;
	TransactionListAdapter adapter;
	ImageView ivBack;
	ListView listView;
	RelativeLayout rlCardsDetalisText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before initUI, which passes the controller to views as their listener; built
		// later, those listeners would be null.
		controller = new BillingHistoryController(FragmentBillingHistory.this);

		adapter = new TransactionListAdapter(getActivity());

		view = inflater.inflate(R.layout.fragment_billing_history, container, false);

		// Sent on every view creation, even when TransactionHistory already holds transactions.
		SubscriptionManagementFacade.getInstance().getTransactionHistory();
		initUI();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed; onPause unregisters it, so events do not reach a paused
		// screen.
		controller.registerListener();
	}

	@Override
	public void onStart() {
		// Show progress dialog only if we don't have data to
		// display
		if (TransactionHistory.getInstance().getTransactionList() == null || TransactionHistory.getInstance().getTransactionList().isEmpty()) {
			CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregisterListener();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initUI() {
		rlCardsDetalisText = (RelativeLayout) view.findViewById(R.id.rl_card_details);
		rlCardsDetalisText.setOnClickListener(controller);

		listView = (ListView) view.findViewById(R.id.lv_transaction_list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(controller);

		initTitleBar();
	}

	public void gotoCardsListScreen() {


		final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		FragmentCardDetails newFragment = new FragmentCardDetails();

		// Remove and add share one transaction, so the container holds one screen at a time; the
		// tag lets the card screen be found later by name.
		fragmentTransaction.remove(FragmentBillingHistory.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Card_Details");
		fragmentTransaction.commit();

	}

	public void gotoPreviousScreen() {
		FragmentMore more = new FragmentMore();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(FragmentBillingHistory.this);
		fragmentTransaction.add(R.id.ll_fragments_container, more);
		fragmentTransaction.commit();

	}

	/**
	 * Returns the same instance set on the ListView, so notifying it refreshes the visible rows.
	 */
	public BaseAdapter getTransactionListAdapter() {
		return adapter;
	}

	private void initTitleBar() {

		View titleBar = view.findViewById(R.id.title_bar);

		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_billing);

		ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(controller);
	}

	@Override
	public void onBackPress() {
		// Back goes to FragmentMore by building it anew, since these transactions are not added to
		// a back stack.
		gotoPreviousScreen();
	}
}
