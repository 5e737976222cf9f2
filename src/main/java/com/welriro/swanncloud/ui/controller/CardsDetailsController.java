/*
 * Handles the saved payment cards screen. Clicks on card rows start add, edit, delete or
 * make-primary actions, and their results come back later through eventNotify. registerListener
 * must attach the controller to notifiers 7 and 10006 before results can arrive, and
 * unregisterListener detaches it. A successful fetch (event 517) rebuilds the IVCreditCardList
 * singleton, which isPrimarCard reads and the adapter shows. Other successful changes request a
 * new fetch from SubscriptionManagementFacade so the list is refreshed, and failures show an error
 * dialog.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.ui.CardsListAdapter;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentCardDetails;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.List;

public class CardsDetailsController implements View.OnClickListener, AbsListView.OnScrollListener, IEventListener {
	/**
	 * Source of the activity, strings, dialogs and adapter. Every event handler dereferences it,
	 * so it must stay attached while listeners are registered.
	 */
	private FragmentCardDetails fragment;

	public CardsDetailsController(FragmentCardDetails fragment) {
		this.fragment = fragment;
	}

	/**
	 * Both notifiers receive this controller with the same argument 500. This must be paired with
	 * unregisterListener, which removes the controller from the same two notifiers.
	 */
	public void registerListener(){
		NotifierFactory.getInstance().getNotifier(7).registerListener(
				this, 500);
		NotifierFactory.getInstance().getNotifier(10006).registerListener(
				this, 500);
	}

	public void unregisterListener(){
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(
				this);
		NotifierFactory.getInstance().getNotifier(10006).unRegisterListener(
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_billing_history:
			fragment.gotoBillingHistoryScreen();
			break;
		case R.id.iv_back:
			fragment.gotoPreviousScreen();
			break;
		case R.id.btn_add_new_card:
			fragment.showCreditCardDialog(false,null);
			break;
		case R.id.iv_edit_card:
			// The edit, delete and primary icons carry the card id as their view tag, and each
			// cast assumes that tag is a String.
			fragment.showCreditCardDialog(true,(String)v.getTag());
			VCLog.debug("CONTROLLER","CardsDetailsController onClick editCard "+v.getTag());
			break;
		case R.id.iv_delete_card:
			fragment.checkDeleteCard((String)v.getTag());
			VCLog.debug("CONTROLLER","CardsDetailsController onClick deleteCard "+v.getTag());
			break;
		case R.id.iv_primary:
			// A card already marked primary is not sent again. Otherwise the request goes out and
			// a progress dialog stays up until eventNotify dismisses it.
			if(!isPrimarCard((String)v.getTag())){
				SubscriptionManagementFacade.getInstance().changePrimaryCard((String)v.getTag());
				CustomProgressDialog.showProgressDialog(fragment.getActivity(), fragment.getString(R.string.msg_loading));
				VCLog.debug("CONTROLLER", "CardsDetailsController onClick primaryCard"+v.getTag());
			}else{
				Toast.makeText(fragment.getActivity(), "Please select another card", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the adapter refresh to the UI thread, so the adapter is touched only there, whatever
	 * thread calls this method. A null activity throws inside the try and is only logged.
	 */
	public void notifyToAdapter(){
		try{
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseAdapter adapter = fragment.getCardsListAdapter();
					if(adapter != null){
						((CardsListAdapter)adapter).setCardsListAndNofify();
					}
				}
			});
		}catch(Exception e){
			VCLog.error("CONTROLLER", "PersonListController: notifyToAdapter: Exception->"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public int eventNotify(int eventCode, Object value) {

		// Runs for every event code, unlisted ones included, so any notification ends the loading
		// dialog started by a primary-card click.
		CustomProgressDialog.dismissProgressDialog(fragment.getActivity());

		switch (eventCode) {

		// For this code the value itself is taken as the error message text.
		case 10039: {
			IVDialog.showErrorDialog(fragment.getActivity(), (String)value);
		}
		break;

		// The only case that returns 2. The list is rebuilt in the singleton before the adapter is
		// told to redraw.
		case 517: {
			parseGetCardDetailsResponse((List<GetCustomerCardDetailsFromStripeResponse>)value);
			notifyToAdapter();
			return 2;
		}

		case 518: {
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_card_details_failed));
		}
		break;

		case 521: {
			IVCreditCard card = (IVCreditCard)value;
			fragment.closeCreditCardDialog();
			// isSameCard on the returned card separates a duplicate from a new card. Only a new
			// card triggers a refetch.
			if(card.isSameCard()){
				IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_card_already_exists));
			}else{
				IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_add_card_success));
				SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			}
		}
		break;

		case 522: {
			fragment.closeCreditCardDialog();
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_add_card_failed));
		}
		break;

		case 523: {
			fragment.closeCreditCardDialog();
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_update_card_success));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
		}
		break;

		case 524: {
			fragment.closeCreditCardDialog();
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_update_card_failed));
		}
		break;

		case 525: {
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_delete_card_success));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			// This redraws from the current list at once. The refreshed list appears when the
			// fetch answers with event 517.
			notifyToAdapter();
		}
		break;

		case 526: {
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_delete_card_failed));
		}
		break;

		case 533: {
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_set_primary_card_succesful));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			notifyToAdapter();
		}
		break;

		case 534: {
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_set_primary_card_failed));
		}
		break;

		default:
			// Unhandled codes, and every handled code except 517, return 3.
			return 3;
		}
		return 3;
	}

	/**
	 * Converts each response entry into an IVCreditCard and replaces the whole singleton list. A
	 * null response leaves the existing list untouched, while an empty one clears it.
	 */
	private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> cardsListResponse){
		ArrayList<IVCreditCard> cardsList = new ArrayList<IVCreditCard>();
		if(cardsListResponse != null){
			if(cardsListResponse != null){
				for(GetCustomerCardDetailsFromStripeResponse card : cardsListResponse){
					cardsList.add(new IVCreditCard(card.getExpiryYear(), card.getExpiryMonth(), 
							card.getStripe_customer_id(), card.isDefault_card(), card.getLast_four(), card.getCard_id()));
				}
				IVCreditCardList.getInstance().setCreditCardList(cardsList);
			}
		}
	}

	/**
	 * Returns true only when a card with this id exists and is marked primary. An unknown id
	 * yields false.
	 */
	private boolean isPrimarCard(String cardId){
		List<IVCreditCard> cards = IVCreditCardList.getInstance().getCreditCardList();
		for(IVCreditCard card : cards){
			if(card.getCardId().equals(cardId)){
				if(card.isPrimary())
					return true;
			}
		}
		return false;
	}

}
