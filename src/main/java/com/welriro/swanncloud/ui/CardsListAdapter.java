/*
 * Lists the credit cards held by the IVCreditCardList singleton, one freshly inflated row per
 * card. Each row shows the masked number, the expiry as year/month, and primary, delete and edit
 * icons. All three icons share one click listener and carry the card id as their tag, so the
 * listener can tell them apart by view and find the card by its tag. setCardsListAndNofify
 * re-reads the singleton's list and redraws.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;

import java.util.ArrayList;

public class CardsListAdapter extends BaseAdapter{
	Context context;

	ListView listView;
	ArrayList<IVCreditCard> cardsList;
	View.OnClickListener clickListener;
	private LayoutInflater mInflater;

	public CardsListAdapter(Context c, View.OnClickListener listener){
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener = listener;
		setCardsListAndNofify();
	}

	/**
	 * Keeps the reference the singleton returns; with a null list, getCount stays at 0 and the
	 * notify is skipped.
	 */
	public void setCardsListAndNofify(){
		cardsList = IVCreditCardList.getInstance().getCreditCardList();
		if(cardsList != null)
			notifyDataSetChanged();
	}

	public ArrayList<IVCreditCard> getAdapterList(){
		return cardsList;
	}

	@Override
	public int getCount() {
		if(cardsList != null)
			return cardsList.size();
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public IVCreditCard getItem(int position) {
		return cardsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return updateView(mInflater.inflate(R.layout.card_details_item,null),position,getItem(position));
	}

	/**
	 * Builds four sample cards numbered 1200 to 1203, with the first marked primary; because the
	 * id is set after i++, the card built with 1200 gets an id ending in 1201.
	 */
	private ArrayList<IVCreditCard> populateCardsList(){
		ArrayList<IVCreditCard> cards = new ArrayList<IVCreditCard>();
		int i = 1200;
		boolean makePrimary = true;
		while(i<1204){
			IVCreditCard card = new IVCreditCard("2019","12","asdf",true,"XXXX XXXX XXXX "+i);
			card.setPrimary(makePrimary);
			cards.add(card);
			makePrimary = false;
			i++;
			card.setCardId("XXXX XXXX XXXX "+i);
		}
		return cards;
	}

	public synchronized View updateView(View vi, int position, IVCreditCard card) {
		/* fill in the view with info from the model */
		try {
			TextView cardNoTV = (TextView)vi.findViewById(R.id.tv_card_no);
			TextView expiryDateTV = (TextView)vi.findViewById(R.id.tv_exp_date);
			ImageView primaryIcon = (ImageView)vi.findViewById(R.id.iv_primary);
			primaryIcon.setTag(card.getCardId());
			primaryIcon.setOnClickListener(clickListener);

			if(card.isPrimary()){
				primaryIcon.setBackgroundResource(R.drawable.ic_primary_selected);
			}else{
				primaryIcon.setBackgroundResource(R.drawable.ic_primary_unselected);
			}

			// Only the last four digits are shown, behind a fixed mask.
			cardNoTV.setText("XXXX XXXX XXXX "+card.getLastFour());
			expiryDateTV.setText(card.getExpiryYear()+"/"+card.getExpiryMonth());

			ImageView deleteIcon = (ImageView)vi.findViewById(R.id.iv_delete_card);
			deleteIcon.setTag(card.getCardId());
			deleteIcon.setOnClickListener(clickListener);

			ImageView editIcon = (ImageView)vi.findViewById(R.id.iv_edit_card);
			editIcon.setTag(card.getCardId());
			editIcon.setOnClickListener(clickListener);
			vi.invalidate();
			FontUtils.setRobotoFont(context, vi);
			
		} 
		catch (Exception e)
		{
			try {
				e.printStackTrace();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return vi;
	}
}
