/*
 * Screen for replacing the saved payment card. A Stripe CardInputWidget collects number, CVC and
 * expiry, a separate field collects the ZIP, and UpdateCardController handles the submit and back
 * clicks. Submitting reads the card, passes it with the customer id to the StripeSettings
 * singleton and shows a progress dialog. The result arrives later through onPostExecute, which
 * shows a toast and, on success, returns to camera selection for subscription. The controller's
 * listener is registered when the view is created and unregistered in onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.ui.controller.UpdateCardController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

public class FragmentUpdateCard extends BaseFragment {
    private View view;
    private UpdateCardController controller;
    private CardInputWidget widget;
    private StripeEditText etZip;
    private ImageView btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stripe_credit_card, container, false);
        // Created before initUI because the submit and back buttons take the controller as their
        // click listener.
        controller = new UpdateCardController(this);
        FontUtils.setRobotoFont(getActivity(), view);

        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = titleBar.findViewById(R.id.tv_title);
        // The title is a literal string, not a resource.
        tvTitle.setText("update card");
        initUI();

        if (!DeviceUtils.isTabletDevice()) {
            ImageView ivBack = titleBar.findViewById(R.id.iv_back);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(controller);
        }
        // Paired with unregisterListener in onDestroy.
        controller.registerListener();
        return view;
    }

    private void initUI() {
        widget = view.findViewById(R.id.card_input_widget);
        etZip = view.findViewById(R.id.et_zip_code);
        btnSubmit = view.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(controller);

    }

    public void updateCard(String customerId) {
        // getCard returns null when the widget's entry is incomplete or invalid. That case shows a
        // toast and sends nothing.
        Card card = widget.getCard();
        if (card != null) {
            String cardNumber = card.getNumber();
            String cvc = card.getCVC();
            int expMontn = card.getExpMonth();
            int expYear = card.getExpYear();
            // The ZIP is passed exactly as typed, with no check here.
            String zip = etZip.getText().toString();
            // The first argument is fixed at true on this screen.
            StripeSettings.getInstance().createOrUpdateCreditCard(true, cardNumber, cvc, expMontn, expYear, zip, customerId);
            // The progress dialog opens only after the request has been handed to StripeSettings.
            CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
        } else {
            CustomToast.showToast(getActivity(), getString(R.string.msg_enter_valid_details));
        }

    }


    public void backToSelectCamera() {
        FragmentSelectCameraForSubscription fragment = new FragmentSelectCameraForSubscription();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        // Tagged so the new screen can later be found by that tag.
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Select_Camera_For_Subscription");
        fragmentTransaction.commit();
    }

    /**
     * Result callback. true shows a success toast and leaves for camera selection; false shows a
     * failure toast and keeps the entered card for another try.
     */
    protected void onPostExecute(Boolean result) {
        if (result) {
            CustomToast.showToast(getActivity(), getString(R.string.msg_card_updated));
            backToSelectCamera();
        } else {
            CustomToast.showToast(getActivity(), getString(R.string.msg_card_update_failed));
        }
    }

    @Override
    public void onBackPress() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.unregisterListener();
    }
}
