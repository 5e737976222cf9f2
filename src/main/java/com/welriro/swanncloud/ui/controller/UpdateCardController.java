/*
 * Handles the credit-card update screen. Clicks either go back or call updateCard with the text
 * stored on the submit button. Results arrive from notifier 7 once registerListener has been
 * called. Events 523 and 524 both close the progress dialog and show a success or failure toast.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentUpdateCard;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

public class UpdateCardController implements View.OnClickListener, IEventListener
{
    private FragmentUpdateCard fragment;
    
    public UpdateCardController(FragmentUpdateCard fragment)
    {
        this.fragment = fragment;
    }

    public void registerListener()
    {
        // The listener is added with the value 500. The other controllers here register with 1000.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this,
                500);
    }

    public void unregisterListener()
    {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.iv_back:
            fragment.backToSelectCamera();
            break;
        case R.id.btn_submit:
            // The data to submit is carried in the button's tag and must be a String. A tag of any
            // other type makes the cast throw.
            fragment.updateCard((String) v.getTag());
            break;

        default:
            break;
        }
    }

    /**
     * Returns 3 for every event. Events other than 523 and 524 are ignored.
     */
    @Override
    public int eventNotify(int eventType, Object responseData)
    {
        switch (eventType)
        {
        case 523:
            // The progress dialog is dismissed first so that the toast is not shown over a
            // blocking spinner.
            CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
            CustomToast.showToast(fragment.getActivity(), "Credit card updated");
            break;
            
        case 524:
            CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
            CustomToast.showToast(fragment.getActivity(), "Failed to update credit card");
            break;
            
        default:
            break;
        }
        return 3;
    }

}
