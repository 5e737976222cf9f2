/*
 * Shows the service-plan screen: a list of cameras fed by SelectCameraForSubscriptionAdapter, plus
 * the masked number and expiry of the first stored credit card with change and delete/add buttons.
 * onCreateView creates the controller, asks the subscription facade for each camera's plan details
 * and for the card details, then wires the views with the controller as click listener. The public
 * update methods post their view changes to the UI thread, so they can be called from any thread.
 * Forward navigation swaps this fragment out of ll_fragments_container, while back navigation uses
 * the static from field to pick the screen to return to.
 */
package com.welriro.swanncloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.SelectCameraForSubscriptionController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.ui.utilities.PlanConstants;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The lint suppression covers the constructor that takes an argument, since the framework
 * recreates fragments only through the empty one.
 */
@SuppressLint("ValidFragment")
public class FragmentSelectCameraForSubscription extends BaseFragment {
    private SelectCameraForSubscriptionAdapter selectCameraForSubscriptionAdapter;
    private ListView _listView = null;
    public SelectCameraForSubscriptionController _controller = null;
    private View _view = null;
    private TextView tvCardNo;
    private TextView tvExprDate;
    private Button btnChange;
    private Button btnDelete;
    public boolean isFragmentActive;
    private LinearLayout llCameraPanel;
    private Dialog dialog = null;
    public LayoutInflater layoutInflater;
    /**
     * Origin codes for the static from field; FROM_ALERT_VIDEO has no case in gotoPreviousScreen,
     * so it falls to the default and returns to FragmentMore.
     */
    public static final int FROM_MORE = 101;
    public static final int FROM_ALERTS_LIST = 102;
    public static final int FROM_ALERTS_BY_CAMERA = 103;
    public static final int FROM_ALERT_VIDEO = 104;
    /**
     * Static, so it is shared by every instance and outlives any one of them; the empty
     * constructor leaves whatever value the last argument constructor stored.
     */
    public static int from;

    public FragmentSelectCameraForSubscription() {
    }

    /**
     * Writes the caller's origin code into the shared static field through this.
     */
    public FragmentSelectCameraForSubscription(int from) {
        super();
        this.from = from;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The controller must exist before _initUI, which registers it as click listener on back,
        // change and delete.
        _controller = new SelectCameraForSubscriptionController(this);
        this.layoutInflater = inflater;
        _view = inflater.inflate(R.layout.select_camera_for_subscription, container, false);

        selectCameraForSubscriptionAdapter = new SelectCameraForSubscriptionAdapter(FragmentSelectCameraForSubscription.this);

        FontUtils.setRobotoFont(getActivity(), _view);
        // The bottom bar is hidden for this screen's lifetime; onDestroy shows it again.
        toggleBottomBarVisibility(false);
        // Both requests are fired before the UI exists and return nothing used here.
        callSubscriptionDetails();
        SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
        _initUI();
        return _view;
    }
    
    /**
     * Needs _view inflated and _controller created, as onCreateView does just before calling it.
     */
    private void _initUI(){

        // Initialize titlebar
	    View titleLayout = _view.findViewById(R.id.title_bar);
	    TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_title);
	    tvTitle.setText(R.string.title_service_plans);

	    ImageView ivBack = (ImageView) titleLayout.findViewById(R.id.iv_back);
	    ivBack.setVisibility(View.VISIBLE);
	    ivBack.setOnClickListener(_controller);

        _listView = (ListView) _view.findViewById(R.id.lv_contentsList);
        _listView.setVisibility(View.VISIBLE);
        _listView.setAdapter(selectCameraForSubscriptionAdapter);

        tvCardNo = (TextView) _view.findViewById(R.id.tv_card_no);
        tvExprDate = (TextView) _view.findViewById(R.id.tv_expr_date);

        btnChange = (Button) _view.findViewById(R.id.btn_change);
        btnChange.setOnClickListener(_controller);

        btnDelete = (Button) _view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(_controller);

    }
    
    /**
     * Posts updateListAndNotify, which posts again and only refreshes while isFragmentActive; any
     * exception, such as a null activity after detaching, is only printed.
     */
    public void setListAdapterAndNotify() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateListAndNotify();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The card list is read on the calling thread and only its first card is displayed, on the UI
     * thread.
     */
    public void setCardDetails(){
    	final ArrayList<IVCreditCard> cardDetails = IVCreditCardList.getInstance().
                getCreditCardList();
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(cardDetails!=null && cardDetails.size()>0){
					// Delete is offered only while no camera holds a plan other than the basic
					// one.
					if(canDeleteCreditCard()){
		                btnDelete.setEnabled(true);
		            }else{
		                btnDelete.setEnabled(false);
		            }

					String exprDate = cardDetails.get(0).getExpiryMonth() + "/"
                            + cardDetails.get(0).getExpiryYear();
					tvExprDate.setText(exprDate);

					// Only the last four digits are shown behind a fixed mask, e.g. 4242 becomes
					// xxxx4242.
					String cardNo = "xxxx" + cardDetails.get(0).getLastFour();
					tvCardNo.setText(cardNo);
					btnChange.setEnabled(true);
				}else{
				    // With no stored card the delete button is reused as an enabled Add button,
				    // and change is disabled.
				    btnChange.setEnabled(false);
                    btnDelete.setEnabled(true);
                    btnDelete.setText("Add");
				}
			}
		});
    }
    
    public void enableUpdateButton(final boolean isEnabled){
    	getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btnChange.setEnabled(isEnabled);				
			}
		});
    }
    
    /**
     * Returns false at the first camera whose lowercased plan name lacks PLAN_BASIC, and true when
     * every camera passes or the list is empty. A camera with no subscription is tested as an
     * empty plan name.
     */
    private boolean canDeleteCreditCard() {
    	boolean canDelete = true;
    	Collection<VCCamera> deviceList = VCCameraList.getInstance().getCameraList();
    	for (VCCamera vcCamera : deviceList) {
    		IVDeviceSubscription cameraSubscription = vcCamera.getCameraSubscription();
    		String planName = cameraSubscription != null ? cameraSubscription.getSubscriptionPlan().toLowerCase() : "";
    		if (!planName.contains(PlanConstants.PLAN_BASIC))
    			return false;
		}
		return canDelete;
	}
    
    /**
     * Blanks both card fields and disables both buttons.
     */
    public void clearCardDetails(){
    	getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btnChange.setEnabled(false);
				btnDelete.setEnabled(false);
				tvExprDate.setText("");
				tvCardNo.setText("");				
			}
		});
    }

    @Override
    public void onResume() {
        // The flag is set before refreshing, because updateListAndNotify drops requests while it
        // is false.
        isFragmentActive = true;
        setListAdapterAndNotify();
        super.onResume();
    }

    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentSelectCameraForSubscription: onPause");
        // From here until onResume, list refresh requests are ignored.
        isFragmentActive = false;
        super.onPause();
    }

    /**
     * Redraws one row in place, and only if it is on screen. Child views are indexed from the
     * first visible row, e.g. first visible 5 and pos 7 give child 2.
     */
    public void updateList(final int pos) {
        if (_listView != null) {
            int firstPosition = _listView.getFirstVisiblePosition();
            int lastPosition = _listView.getLastVisiblePosition();

            if ((pos < firstPosition) || (pos > lastPosition)) {
                return;
            }

            View v = _listView.getChildAt(pos - firstPosition);
            if (v != null) {
                selectCameraForSubscriptionAdapter.updateView(v, pos);
            }
        }
    }

    /**
     * Records the chosen camera in the shared camera list, then removes this fragment and adds the
     * subscription screen in one transaction.
     */
    public void gotoSubscriptionScreen(String cameraId){
    	VCCameraList.getInstance().setSelectedCameraId(cameraId);
    	FragmentSubscription subscriptionFragment = new FragmentSubscription();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(FragmentSelectCameraForSubscription.this);
        transaction.add(R.id.ll_fragments_container,
        		subscriptionFragment, "Fragment_Subscription");
        transaction.commit();
    }

    /**
     * Yes shows a progress dialog and closes the dialog, and No only closes it. The dialog is
     * shown with an empty title.
     */
    public void displayCardAlertDialog(String msg, String alertTitle) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
                    dialog.dismiss();
                }
            }
        };
        new DialogCreator().showDialog(getActivity(), "", msg, getString(R.string.btn_yes),
                getString(R.string.btn_no), listener);
    }

    public void startUpdateCard(){
    	FragmentUpdateCard editSubscriptionFragment = new FragmentUpdateCard();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(FragmentSelectCameraForSubscription.this);
        transaction.add(R.id.ll_fragments_container, editSubscriptionFragment,
                "Fragment_Update_Card");
        transaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();

    }

    @Override
    public void onDestroy() {
        // Releases the controller's listener and restores the bottom bar that onCreateView hid.
        _controller.unregisterListener();
        toggleBottomBarVisibility(true);
        super.onDestroy();
    }

    public void updateListAndNotify() {
        if (isFragmentActive) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (selectCameraForSubscriptionAdapter != null) {
                    	// The adapter rebuilds its data before notifyDataSetChanged, so the redraw
                    	// sees the new rows.
                    	selectCameraForSubscriptionAdapter.prepareList();
                    	selectCameraForSubscriptionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Sends one portal request per camera in the shared list.
     */
    public void callSubscriptionDetails(){
        Collection<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
        for(VCCamera vcCamera : cameraList) {
            String cameraId = vcCamera.getCameraId();
            SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDeviceFromPortal(cameraId);
        }
    }

    /**
     * Uses replace rather than remove and add. Any code without a case, including
     * FROM_ALERT_VIDEO, goes to FragmentMore tagged Fragment_More.
     */
    public void gotoPreviousScreen() {
        BaseFragment newFragment = null;
        String fragmentTag = "Fragment_More";
        switch (from) {
            case FROM_MORE:
                newFragment = new FragmentMore();
                fragmentTag = "Fragment_More";
                break;

            case FROM_ALERTS_LIST:
                newFragment = new FragmentAlertsList();
                fragmentTag = "Fragment_Alerts_List";
                break;

            case FROM_ALERTS_BY_CAMERA:
                newFragment = new FragmentCamerasList();
                fragmentTag = "Fragment_Camera_List";
                break;

            default:
                newFragment = new FragmentMore();
                break;

        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_fragments_container, newFragment, fragmentTag);
        transaction.commit();
    }
    
    /**
     * With a card, only the label changes to Delete and the enabled state is left as it was;
     * without one, the button is enabled and relabelled Add.
     */
    public void changeDeleteButtonState(final boolean isCardAvailable) {
    	getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isCardAvailable){
					btnDelete.setText("Delete");
				}else{					
					btnDelete.setEnabled(true);
					btnDelete.setText("Add");
				}	
			}
		});
    	
    	
	}

    /**
     * Builds a dialog around a Stripe card widget and a zip field, with the layout's title bar
     * hidden.
     */
    public void showCreditCardDialog(){
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.stripe_credit_card_new);
        dialog.setTitle("Credit Card!");

        final CardInputWidget widget = (CardInputWidget) dialog.findViewById(R.id.card_input_widget);
        final StripeEditText etZip = (StripeEditText)dialog.findViewById(R.id.et_zip_code);

        View view1 = dialog.findViewById(R.id.title_bar);
	    view1.setVisibility(View.GONE);

        ImageView btnSubmit = (ImageView)dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // CardInputWidget.getCard returns null when the entered card is incomplete or
                // invalid, which leads to the toast branch.
                Card cd = widget.getCard();
                if (cd != null) {
                    String cardNumber = cd.getNumber();
                    String cvc = cd.getCVC();
                    int expMonth = cd.getExpMonth();
                    int expYear = cd.getExpYear();
                    String zip = etZip.getText().toString();
                    StripeSettings.getInstance().createOrUpdateCreditCard(false, cardNumber, cvc,
                            expMonth, expYear, zip, null);
                    // The progress dialog is shown after the request is sent, and the card dialog
                    // stays open.
                    CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.msg_enter_proper_details));
                }
            }
        });
        dialog.show();
    }

}
