/*
 * Drives a camera list screen for subscriptions: it handles taps on camera items, cancel buttons,
 * back and the card change, delete and add buttons, and reacts to results that arrive later
 * through eventNotify. Clicking a camera stores its id in _selectedCameraId and requests that
 * camera's subscription details. The event handler reads that shared id to choose between opening
 * the subscription screen and refreshing one list row. Camera and subscription changes are written
 * into the VCCameraList and card singletons, and fragment UI updates from events are posted to the
 * activity's UI thread. The constructor registers with three notifiers, so the owner must call
 * unregisterListener to stop delivery.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.model.IVsubscribedProducts;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentSelectCameraForSubscription;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelectCameraForSubscriptionController implements View.OnClickListener, IEventListener
{
    /**
     * Every UI action, dialog and navigation step goes through this fragment and its activity.
     */
    private final FragmentSelectCameraForSubscription _fragment;
    /**
     * Id snapshot taken once at construction; it is used only to turn a camera id into a list row
     * position.
     */
    private final ArrayList<String> _allCameraIds;
    private final LayoutInflater mInflater;
    /**
     * Null until a camera item is clicked; the 507 event compares incoming device ids against it.
     */
    private String _selectedCameraId;

    /**
     * Registration happens here, so events can arrive as soon as the object exists.
     */
    public SelectCameraForSubscriptionController(FragmentSelectCameraForSubscription fragment) {
        _fragment = fragment;
        _allCameraIds = VCCameraList.getInstance().getCameraIds();
        mInflater = (LayoutInflater) _fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _selectedCameraId = null;
        // Register for all the events
        registerListener();
    }

    /**
     * Registers with notifiers 7, 3 and 10006, each with the argument 500; unregisterListener
     * removes exactly these three.
     */
    public void registerListener() {
        NotifierFactory.getInstance().getNotifier(7)
                .registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(3)
                .registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(10006)
                .registerListener(this, 500);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7)
                .unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3)
                .unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10006)
                .unRegisterListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_camera_item_left:
            case R.id.ll_select_camera_item_right:
                // Camera item views carry the camera id string as their tag.
                _selectedCameraId = (String) view.getTag();
                VCLog.debug("CONTROLLER",
                        "SelectCameraForSubscriptionController: onClick: tag->"
                                + _selectedCameraId);
                // The progress dialog stays up until an event branch dismisses it.
                CustomProgressDialog
                        .showProgressDialog(
                                _fragment.getActivity(),
                                _fragment
                                        .getString(R.string.msg_getting_subscription_details));

                // Asynchronous request; its result comes back through eventNotify, as 507 on
                // success or an error code such as 504, 508 or 538.
                SubscriptionManagementFacade.getInstance()
                        .getSubscriptionDetailsForDevice(_selectedCameraId);
                break;
            case R.id.ll_cancel_left:
            case R.id.ll_cancel_right:
                // Cancel buttons carry the whole VCCamera as their tag, not just its id.
                VCCamera cancelCamera = (VCCamera) view.getTag();
                cancelPlan(cancelCamera);
                break;
            case R.id.iv_back:
                _fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((ScrPerimeterSecurityNew) _fragment.getActivity())
                                .onBackPressed();
                    }
                });

                break;
            case R.id.btn_change:
                _fragment.startUpdateCard();
                break;
            case R.id.btn_delete:
                Button deleteBtn = (Button) view;
                // The button's current label decides the action and is compared ignoring case, so
                // "Delete" and "ADD" also match; any other label does nothing.
                String btnText = deleteBtn.getText().toString();

                if (btnText.equalsIgnoreCase("delete")) {
                    // A confirmation is offered only when a card is stored in StripeSettings; the
                    // view's tag string is passed on to the dialog.
                    if (StripeSettings.getInstance().getCreditCard() != null) {
                        _fragment.displayCardAlertDialog("Do you want to delete this card?",
                                (String) view.getTag());
                    } else {
                        CustomToast
                                .showToast(_fragment.getActivity(),
                                        _fragment
                                                .getString(R.string.msg_card_not_exist));
                    }
                } else if (btnText.equalsIgnoreCase("add")) {
                    // show credit card dialog here
                    _fragment.showCreditCardDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int eventNotify(final int eventCode, Object data) {
        VCLog.debug("CONTROLLER",
                "SelectCameraForSubscriptionController: eventNotify: eventType->"
                        + eventCode);

        switch (eventCode) {
            case 537:
                Vector billingPeriodInfoVec = (Vector) data;

                // Element 0 holds the device id and element 1 the billing cycle end date string.
                String billing_cycle_device_id = (String) billingPeriodInfoVec.get(0);
                String billing_cycle_end_date = (String) billingPeriodInfoVec.get(1);

                VCCameraList.getInstance().getCameraById(billing_cycle_device_id)
                        .getCameraSubscription()
                        .setBillingCycleEndDate(billing_cycle_end_date);
                _fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        _fragment.updateListAndNotify();
                    }
                });

                break;
            case 507:
                // The subscription is stored on the camera model on the calling thread; only the
                // navigation or refresh decision runs on the UI thread.
                final IVDeviceSubscription subscription = (IVDeviceSubscription) data;
                final String cameraId = subscription.getDeviceId();

                VCCamera camera = VCCameraList.getInstance()
                        .getCameraById(cameraId);
                camera.setCameraSubscription(subscription);

                _fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // For example, if the user tapped camera "A" and the event is for "A", the
                        // subscription screen opens; an event for "B" only refreshes B's row.
                        if (_selectedCameraId != null
                                && cameraId.equals(_selectedCameraId)) {
                            _fragment
                                    .gotoSubscriptionScreen(_selectedCameraId);
                        } else {

                            int pos = _getCameraPositionInList(cameraId);
                            _fragment.updateList(pos);
                        }

                    }
                });

                return 2;

            case 504:
            case 508:
                CustomProgressDialog.dismissProgressDialog(_fragment
                        .getActivity());
                // Element 0 of the error vector is an Integer error code.
                Vector vec = (Vector) data;
                int error_code = (Integer) vec.get(0);

                // handleCommonError gets the first chance; if it returns false, -3 is dropped
                // silently and any other code shows the generic error dialog.
                if (!IVDialog.handleCommonError(_fragment.getActivity(),
                        error_code)) {
                    if (error_code == -3) {
                        // Ignore
                    } else
                        IVDialog.showErrorDialog(
                                _fragment.getActivity(),
                                _fragment
                                        .getString(R.string.err_getting_subscription_details));
                }
                break;

            case 538:
                CustomProgressDialog.dismissProgressDialog(_fragment
                        .getActivity());

                Vector vec2 = (Vector) data;
                // This reuses error_code, which was declared in the 504/508 branch; Java lets it
                // be seen across the whole switch body.
                error_code = (Integer) vec2.get(0);

                if (!IVDialog.handleCommonError(_fragment.getActivity(),
                        error_code)) {
                    if (error_code == -3) {
                        // Ignore
                    } else
                        IVDialog.showErrorDialog(
                                _fragment.getActivity(),
                                _fragment
                                        .getString(R.string.err_getting_subscription_details));
                }
                break;

            case 503:
                // The raw list is stored in the singleton and nothing on screen changes.
                ArrayList subProdList = (ArrayList) data;
                IVsubscribedProducts.getInstance().setSubscribedProductList(subProdList);
                break;

            case 525:
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                _fragment.clearCardDetails();
                break;

            case 518:
                Vector<Object> vector = (Vector<Object>) data;
                int errorResponse = (Integer) vector.get(0);

                // Only a 404 turns the delete button off; the progress dialog is dismissed for
                // every code.
                if (errorResponse == 404) {
                    _fragment.changeDeleteButtonState(false);
                }
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                break;
            case 526:
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                Vector errorVec = (Vector) data;
                // Element 1 of the vector is a message string shown as it is.
                IVDialog.showErrorDialog(_fragment.getActivity(), (String) errorVec.get(1));
                break;
            case 521:
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                // Requests the card list again; the answer arrives as event 517.
                SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
                break;
            case 517:
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                // The response is turned into IVCreditCard objects first, so setCardDetails reads
                // the updated list.
                List<GetCustomerCardDetailsFromStripeResponse> cardDetailsList = (List<GetCustomerCardDetailsFromStripeResponse>) data;
                parseGetCardDetailsResponse(cardDetailsList);
                _fragment.setCardDetails();
                break;

            case 522:
                CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
                CustomToast.showToast(_fragment.getActivity(), "Failed to add card");
                break;
        }
        return 3;
    }

    /**
     * Returns -1 when the list is null or the id is missing. For a match at index i the row is i /
     * 2, so index 5 gives row 2: two ids share one row. With duplicate ids, the last match wins.
     */
    private int _getCameraPositionInList(String cameraId) {
        int totalList = -1, pos = -1;
        if (_allCameraIds != null) {
            totalList = _allCameraIds.size();
            for (int i = 0; i < totalList; i++) {
                String id = _allCameraIds.get(i);

                if (id.equals(cameraId)) {
                    pos = i / 2;
                }
            }
        }
        return pos;

    }

    /**
     * Picks the first in-app product whose lowercased name contains "basic" and requests a device
     * subscription for the camera with that product's id and name, null as the second argument and
     * false as the flag.
     */
    public void cancelPlan(VCCamera cancelCamera) {
        List<IVInAppProduct> iabProdList = IVInAppProducts.getInstance().getInAppProductList();
        IVInAppProduct iabProd = null;
        for (IVInAppProduct tmpProd : iabProdList) {
            if (tmpProd.getName().toLowerCase()
                    .contains("basic")) {
                iabProd = tmpProd;
                break;
            }
        }

        // Subscribe the camera to the basic plan on stripe
        CustomProgressDialog.showProgressDialog(_fragment.getActivity(),"Canceling Plan...");
        // Asynchronous; the progress dialog shown above stays up until an event dismisses it.
        SubscriptionManagementFacade.getInstance().createDeviceSubscriptionOnStripe(cancelCamera.getId(), null, iabProd.getId(),false,iabProd.getName());

    }

    /**
     * Builds one IVCreditCard for each response. A null list leaves the stored cards as they are,
     * while an empty list replaces them with an empty one.
     */
    private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> cardDetailsList) {
        ArrayList<IVCreditCard> ccList = new ArrayList<IVCreditCard>();
        if (cardDetailsList != null) {
            if (cardDetailsList != null) {
                for (GetCustomerCardDetailsFromStripeResponse response : cardDetailsList) {
                    IVCreditCard cc = new IVCreditCard(
                            response.getExpiryYear(),
                            response.getExpiryMonth(),
                            response.getStripe_customer_id(),
                            response.isDefault_card(),
                            response.getLast_four(), response.getCard_id());
                    ccList.add(cc);
                }

            }
            // Replaces the whole stored card list, not just part of it.
            IVCreditCardList.getInstance().setCreditCardList(ccList);
        }

    }
}
