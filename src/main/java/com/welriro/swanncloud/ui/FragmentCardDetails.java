/*
 * Lists the saved payment cards and lets the user add, replace or delete one, or leave for the
 * billing history. CardsDetailsController takes every click and scroll event and hands card data
 * to the adapter, but only while its listener is registered between onResume and onPause. The card
 * entry dialog is kept in a field so that closeCreditCardDialog can dismiss it later from any
 * thread. Each navigation method removes this fragment and adds the next screen to
 * ll_fragments_container in a single transaction.
 */
package com.welriro.swanncloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.ui.controller.CardsDetailsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

/**
 * The customer's saved cards: add, edit, delete and pick the primary card, with a link to the
 * billing history. The card list is fetched through the subscription facade and reaches the
 * adapter through the controller's listener.
 */
public class FragmentCardDetails extends BaseFragment {
	View view;
	CardsDetailsController controller;
	CardsListAdapter adapter;
	ListView listView;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The controller is built first because the adapter and every listener set in initUI take
		// it.
		controller = new CardsDetailsController(FragmentCardDetails.this);
		adapter = new CardsListAdapter(getActivity(), controller);
		view = inflater.inflate(R.layout.fragment_card_details, container, false);

		// The fetch starts here, before onResume registers the controller's listener, which is the
		// only route from its result to the adapter.
		SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
		initUI();
		FontUtils.setRobotoFont(getActivity(), view);
		return view;
	}

	@Override
	public void onStart() {
		// The loading dialog shows only when no cards are cached yet.
		if (IVCreditCardList.getInstance().getCreditCardList() == null || IVCreditCardList.getInstance().getCreditCardList().isEmpty()) {
			CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so card updates reach the screen only while it is in the
		// foreground.
		controller.registerListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregisterListener();
	}

	private void initUI() {
		RelativeLayout rlBillingHistory = (RelativeLayout) view.findViewById(R.id.rl_billing_history);
		rlBillingHistory.setOnClickListener(controller);

		Button btnAddNewCard = (Button) view.findViewById(R.id.btn_add_new_card);
		btnAddNewCard.setOnClickListener(controller);

		listView = (ListView) view.findViewById(R.id.lv_cards_list);
		listView.setAdapter(adapter);
		// The controller also watches scrolling, as well as the clicks on the rows and buttons
		// below.
		listView.setOnScrollListener(controller);

		View titleBar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText("Card Details");
		ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(controller);
	}

	/**
	 * Lets the controller refresh the list when new card details arrive.
	 */
	public BaseAdapter getCardsListAdapter() {
		return adapter;
	}

	/**
	 * Shows the card entry dialog, for a new card or to replace the card with the given id. The
	 * result arrives through the controller, which closes the dialog.
	 */
	@SuppressWarnings("deprecation")
	public void showCreditCardDialog(final boolean isUpdate, final String cardId) {
		// Each call builds a new Dialog and overwrites the field, so closeCreditCardDialog
		// dismisses only the most recent one.
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.stripe_credit_card_new);
		dialog.setTitle("Credit Card!");

		final CardInputWidget mCardInputWidget = (CardInputWidget) dialog.findViewById(R.id.card_input_widget);
		// The postal code is entered apart from the card widget and sent as plain text, which may
		// be empty.
		final StripeEditText etZip = (StripeEditText) dialog.findViewById(R.id.et_zip_code);

		View viCardTitle = dialog.findViewById(R.id.title_bar);
		viCardTitle.setVisibility(View.GONE);

		ImageView btnSubmit = (ImageView) dialog.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Card cardToSave = mCardInputWidget.getCard();
				// getCard returns null while the entered details are incomplete or invalid.
				if (cardToSave != null) {
					// The progress message is the only thing isUpdate changes here. The same
					// request call serves both add and update.
					if (isUpdate) {
						CustomProgressDialog.showProgressDialog(getActivity(), "Updating card...");
					} else {
						CustomProgressDialog.showProgressDialog(getActivity(), "Adding card...");
					}
					// cardId is forwarded unchanged in both cases, together with the number, CVC,
					// expiry month and year read from the widget.
					StripeSettings.getInstance().createOrUpdateCreditCard(isUpdate, cardToSave.getNumber(), cardToSave.getCVC(),
							cardToSave.getExpMonth(), cardToSave.getExpYear(), etZip.getText().toString(), cardId);
				} else {
					CustomToast.showToast(getActivity(), getString(R.string.msg_enter_proper_details));
				}
			}
		});

		dialog.show();
	}

	public void closeCreditCardDialog() {
		// Results can arrive off the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check covers a call made before any card dialog has been shown.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Asks the user to confirm before the card is deleted.
	 */
	public void checkDeleteCard(final String cardId) {
		IVDialog.showConfirmationDialog(getActivity(), "Do you want to delete this card?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This dialog is the callback parameter, which shadows the field, so the
						// confirmation closes and any card dialog stays open.
						dialog.dismiss();
						// Only the positive button deletes. Any other button just closes the
						// prompt.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
							SubscriptionManagementFacade.getInstance().deleteCardEntry(cardId);
						}
					}
				});
	}

	public void gotoBillingHistoryScreen() {
		// Nothing is added to the back stack, so the way back is gotoPreviousScreen, which builds
		// a new screen.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(FragmentCardDetails.this);
		fragmentTransaction.add(R.id.ll_fragments_container, new FragmentBillingHistory(), "Fragment_Billing_History");
		fragmentTransaction.commit();
	}

	public void gotoPreviousScreen() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(FragmentCardDetails.this);
		// FragmentMore is added without a tag, unlike the billing history screen.
		fragmentTransaction.add(R.id.ll_fragments_container, new FragmentMore());
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		// Back always leads to FragmentMore, whether or not a dialog is still open.
		gotoPreviousScreen();
	}
}
