/*
 * Shows a per-camera summary of alerts and lets the user switch to the full alert list or open one
 * camera's alerts. AlertsByCameraController is created with the view and serves as the list
 * adapter, the listener for the All button and the receiver of orientation changes. onCreateView
 * requests an event count from the event manager for every known camera. onStart then sets the
 * title and wires the views, which needs the view that onCreateView returned. onResume and onPause
 * register and unregister the controller's listeners, and updateList redraws only rows that are on
 * screen.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.controller.AlertsByCameraController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class represents Alerts by camera view screen.
 */
public class FragmentAlertsByCamera extends BaseFragment {
    private ListView _listView;
    /**
     * Created in onCreateView, so onStart, onResume, onPause and onConfigurationChanged all rely
     * on onCreateView having run first.
     */
    private AlertsByCameraController _alertsByCameraController = null;

    /**
     * Set true in onStart and onResume and false in onPause; nothing in this class reads it.
     */
    public boolean isFragmentActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientationMode = getResources().getConfiguration().orientation;
        // The orientation is captured once at creation, and later changes reach the controller
        // through onConfigurationChanged.
        _alertsByCameraController = new AlertsByCameraController(this, orientationMode);
        View viewAlertsByCamera = inflater.inflate(R.layout.alerts_by_camera, container, false);
        FontUtils.setRobotoFont(getActivity(), viewAlertsByCamera);
        setHasOptionsMenu(false);
        // One count request goes out per camera id each time the view is created, and the return
        // value is not used here.
        for (String deviceId : VCCameraList.getInstance().getCameraIds()) {
            EventManagementFacade.getInstance().getEventCountByDevice(deviceId);
        }
        return viewAlertsByCamera;
    }

    @Override
    public void onStart() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStart");
        _setTitle();
        // Runs in onStart rather than in onCreateView because it looks views up through getView(),
        // which is only set after onCreateView has returned.
        _initUI();
        isFragmentActive = true;
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        _alertsByCameraController.setOrientationMode(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    private void _setTitle() {
        try {

            // Any failure here, such as a missing title bar or a null view, is caught and printed,
            // and the title is left as it was.
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title);
            int eventCount = VCEventList.getInstance().getTotalEventCount();
            String title = getString(R.string.lbl_events);
            // Zero or a negative count keeps the plain label, 1 to 999 fills the count format (for
            // example 42 gives the format filled with 42), and 1000 or more uses the fixed capped
            // string.
            if (eventCount > 0) {
                if (eventCount > 999) {
                    title = getString(R.string.title_events_ninety_nine_plus);
                } else {
                    title = String.format(getString(R.string.title_events_count), eventCount);
                }
            }
            tvTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing UI components
     */
    private void _initUI() {
        Button btnAlertsByCamera = (Button) getView().findViewById(R.id.btn_alerts_by_camera);
        // The selected state marks the active tab, and only the All button gets a click listener
        // because this tab is already showing.
        btnAlertsByCamera.setSelected(true);

        Button btnAlertsAll = (Button) getView().findViewById(R.id.btn_alerts_all);
        btnAlertsAll.setOnClickListener(_alertsByCameraController);
        btnAlertsAll.setSelected(false);

        _listView = (ListView) getView().findViewById(R.id.lv_contentsList);

        // the controller also serves as the list adapter
        _listView.setAdapter(_alertsByCameraController);
        _listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        this.isFragmentActive = true;
        _alertsByCameraController.registerListeners();
        super.onResume();
    }

    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStop");
        this.isFragmentActive = false;
        _alertsByCameraController.unregisterListeners();
        super.onPause();
    }
    
    @Override
    public void onBackPress() {

    }

    /**
     * Refreshes the row at the given position if it is currently visible
     */
    public void updateList(int position) {

        // Only when the list view has been initialized
        if (_listView != null) {
            int firstPosition = _listView.getFirstVisiblePosition();
            int wantedPosition = position;
            int lastPosition = _listView.getLastVisiblePosition();
            // ListView keeps child views only for visible rows, so the position is mapped to a
            // child index. For example, with rows 10 to 15 visible, position 12 maps to child 2,
            // and position 20 is skipped because it is off screen.
            if ((wantedPosition >= firstPosition) && (wantedPosition <= lastPosition)) {
                int wantedChild = wantedPosition - firstPosition;
                View wantedView = _listView.getChildAt(wantedChild);
                if (wantedView != null) {
                    _alertsByCameraController.updateView(wantedView, position);
                }
            }
        }
    }

    /**
     * Alert count by device id click will display alert list for each camera
     */
    public void openAlertListByCameraScreen(String deviceId) {
        // The camera's event list and event count are read from VCCameraList at the moment of
        // opening and handed to the new fragment.
        FragmentAlertsListByCamera fragment = new FragmentAlertsListByCamera(deviceId,
                VCCameraList.getInstance().getEventListForCamera(deviceId), VCCameraList.getInstance().getNoOfEventsForCamera(deviceId));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Removing this fragment and adding the new one in a single transaction swaps the
        // container contents in one step, and the transaction is not added to the back stack.
        transaction.remove(FragmentAlertsByCamera.this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Alerts_List_By_Camera");
        transaction.commit();
    }

    /**
     * All button click will display complete event list
     */
    public void openAllAlertsScreen() {
        // Uses the same swap as openAlertListByCameraScreen, but the new fragment loads its events
        // itself.
        FragmentAlertsList fragment = new FragmentAlertsList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(FragmentAlertsByCamera.this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Alerts_List");
        transaction.commit();
    }
}
