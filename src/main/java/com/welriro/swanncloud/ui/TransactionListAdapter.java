/*
 * Lists billing transactions from the TransactionHistory singleton, one row each. The constructor
 * loads the list and notifies. setTransactionListAndNotify must be called again to pick up later
 * changes. Each row shows the camera's name when the camera list has a non-empty one, otherwise
 * the raw camera id, plus detail, date and amount.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.Transaction;
import com.welriro.swanncloud.model.TransactionHistory;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.utilities.FontUtils;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private ArrayList<Transaction> transactionList;
	Context context;
	public TransactionListAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		setTransactionListAndNotify();
	}
	public void setTransactionListAndNotify(){
		transactionList = TransactionHistory.getInstance().getTransactionList();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before history is loaded.
		int size = 0;
		if (transactionList != null) {
			size = transactionList.size();
		}
		return size;
	}

	@Override
	public Transaction getItem(int position) {
		return transactionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Transaction trans = getItem(position);		
		
		// A fresh row is inflated each time; convertView is not reused.
		view = inflater.inflate(R.layout.billing_history_item, null);
		view = updateView(view, position, trans);
		
		return view;
	}
	
	/**
	 * The amount is shown in its string form after a dollar sign: an amount that prints as 12.50
	 * becomes $12.50.
	 */
	public synchronized View updateView(View view, int position, Transaction trans) {
		
		TextView tvCameraId = (TextView) view.findViewById(R.id.tv_camera_id);
		
		// get cameraName from deviceList
		VCCamera cam = VCCameraList.getInstance().getCameraById(trans.getCameraId());
		
		if (cam != null && (!TextUtils.isEmpty(cam.getName())))
			tvCameraId.setText(cam.getName());
		else
			tvCameraId.setText(trans.getCameraId());
		((TextView) view.findViewById(R.id.tv_billing_detail)).setText(trans.getBillingsDetail());
		((TextView) view.findViewById(R.id.tv_billing_date)).setText(trans.getDate());
		((TextView) view.findViewById(R.id.tv_billing_amount)).setText(String.valueOf("$" + trans.getTransactionAmount()));
		view.invalidate();
		FontUtils.setRobotoFont(context, view);
		return view;		
	}

}
