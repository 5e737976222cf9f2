/*
 * Shows the full alert list, filtered by the sort option stored in VCEventList, with buttons to
 * play, share, archive and delete alerts. onCreateView creates AlertsListController, which serves
 * as the listener for keys, clicks, item clicks and scrolling. It then builds the title, wires the
 * views and adapter, and starts the controller's notifications and auto-refresh timer. After that
 * it applies the stored sort option and asks for a manual refresh. updateAlertList can be called
 * from other threads because it posts its work to the UI thread, and onDestroy stops what _initUI
 * started.
 */
package com.welriro.swanncloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.controller.AlertsListController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * 
 * This class represents Alerts List screen.
 * 
 */
public class FragmentAlertsList extends FragmentAlertListBase {
    /**
     * The root view inflated in onCreateView; every findViewById in this class goes through it.
     */
    private View _view;
    /**
     * Panel shown in place of the list when there are no events to display.
     */
    private LinearLayout _llNoContentDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller must exist before _initUI, which installs it as the listener on every
        // button and on the list.
        alertsListController = new AlertsListController(this);

        // Inflate alerts layout
        this.viewInflater = inflater;
        _view = inflater.inflate(R.layout.alerts_list, container, false);
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);

        // Build title string
        String title = _getTitleString();

        // Initialize title bar
        _llTopBarContainer = (LinearLayout) _view.findViewById(R.id.ll_top_bar_container);
        initTopBarComponents();
        setTitle(title);

        /*
         * Initialize UI
         */
        _initUI();

        /*
         * Update list view based on filters
         */
        _updateListForFileter();

        // Making the root view focusable in touch mode and giving it focus lets the controller's
        // key listener receive key events, such as the back key.
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();
        _view.setOnKeyListener(alertsListController);

        return _view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the title is rebuilt and the font is reapplied to the whole
        // view.
        super.onConfigurationChanged(newConfig);
        setTitle(_getTitleString());
        FontUtils.setRobotoFont(getActivity(), _view);
    }

    private String _getTitleString() {
        // build title string
        int eventCount = 0;
        // The sort option stored in VCEventList picks which count is used: 0 total, 1 saved, 2
        // create, 3 dated, 4 alert type. Any other value leaves the count at 0, which gives the
        // plain label.
        switch (VCEventList.getInstance().getSortOption()) {
            case 0: {
                eventCount = VCEventList.getInstance().getTotalEventCount();
                break;
            }
            case 1: {
                eventCount = VCEventList.getInstance().getSavedEventCount();
                break;
            }
            case 2: {
                eventCount = VCEventList.getInstance().getCreateEventCount();
                break;
            }
            case 3: {
                eventCount = VCEventList.getInstance().getDatedEventCount();
                break;
            }
            case 4: {
                eventCount = VCEventList.getInstance().getAlertTypeEventCount();
                break;
            }
        }

        // Uses the same thresholds as the by-camera screen: above 0 the count is formatted, and
        // above 999 the fixed capped string is used.
        String title = getString(R.string.lbl_events);
        if (eventCount > 0) {
            if (eventCount > 999) {
                title = getString(R.string.title_events_ninety_nine_plus);
            } else {
                title = String.format(getString(R.string.title_events_count), eventCount);
            }
        }
        return title;
    }

    private void _initUI() {
        Button btnAllEventList = (Button) _view.findViewById(R.id.btn_alerts_all);
        btnAllEventList.setSelected(true);

        Button btnAlertsByCamera = (Button) _view.findViewById(R.id.btn_alerts_by_camera);
        btnAlertsByCamera.setOnClickListener(alertsListController);
        btnAlertsByCamera.setSelected(false);

        tvLastSync = (TextView) _view.findViewById(R.id.tv_last_sync);

        listView = (ListView) _view.findViewById(R.id.lv_contentsList);
        // On phones the list gets item click and long-click handling from the controller. On
        // tablets it gets white one-pixel dividers instead, and the controller is passed to the
        // tablet adapter.
        if (!DeviceUtils.isTabletDevice()) {
            listView.setOnItemLongClickListener(alertsListController);
            listView.setOnItemClickListener(alertsListController);
        } else {
            listView.setDivider(new ColorDrawable(Color.WHITE));
            listView.setDividerHeight(1);
        }

        // Scroll events reach the controller on both device types.
        listView.setOnScrollListener(alertsListController);

        _llNoContentDisplay = (LinearLayout) _view.findViewById(R.id.ll_no_of_alerts_to_display);
        btnAll = (Button) _view.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(alertsListController);

        btnPlay = (Button) _view.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(alertsListController);

        btnShare = (Button) _view.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(alertsListController);

        btnArchive = (Button) _view.findViewById(R.id.btn_archive);
        btnArchive.setOnClickListener(alertsListController);

        btnDelete = (Button) _view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(alertsListController);

        _llProgress = (LinearLayout) _view.findViewById(R.id.ll_progress);

        // The adapter starts with the complete event list, and updateAlertList later replaces it
        // with the list for the chosen sort option.
        ArrayList<VCEvent> eventList = VCEventList.getInstance().getEventList();
        if (DeviceUtils.isTabletDevice()) {
            int orientation = getResources().getConfiguration().orientation;
            // The tablet adapter receives the orientation at creation time and is given the
            // controller as three of its arguments.
            alertsListAdapter = new AlertsListAdapterTablet(getActivity(), eventList, alertsListController, alertsListController,
                    alertsListController, orientation);
        } else {
            alertsListAdapter = new AlertsListAdapter(getActivity(), eventList, alertsListController);
        }
        listView.setAdapter(alertsListAdapter);

        // register for notifications
        alertsListController.registerNotifier();
        // start auto refresh timer handler
        alertsListController.startAutoRefreshTimerHanlder();
    }

    private void _updateListForFileter() {
        // sort filters
        setShowDateDialog(false);
        setShowEventTypeDialog(false);

        spSort.setSelection(VCEventList.getInstance().getSortOption());
        // The list is also filled directly for the stored option, without waiting on the spinner.
        updateAlertList(VCEventList.getInstance().getSortOption());

        setShowDateDialog(true);
        setShowEventTypeDialog(true);

        // updating the list after applying font.
        FontUtils.setRobotoFont(getActivity(), listView);

        // send api request on every entry as a manual refresh.
        alertsListController.sendManualRefreshReq();

        // update last Sync Time.
        updateLastSyncTime();
    }

    @Override
    public void toggleVisibilityOfListView(final boolean isListViewVisible) {
        try {
            // The change is posted to the UI thread so other threads can call this method. If
            // getActivity() returns null, the resulting exception is caught and logged by the
            // outer catch.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // true shows the list and hides the empty panel; false does the reverse.
                        if (isListViewVisible) {
                            listView.setVisibility(View.VISIBLE);
                            _llNoContentDisplay.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            _llNoContentDisplay.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: run: Exception->" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: Exception->" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Restores the scroll position that onStop saved.
        restoreScrollPosition();
        if (DeviceUtils.isTabletDevice()) {
            // On tablets the screen follows the sensor orientation while this fragment is resumed.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        VCLog.info("GUI", "FragmentAlertsList: onStop");
        // The last-sync label is hidden when the fragment stops, before the scroll position is
        // saved.
        tvLastSync.setVisibility(View.GONE);
        saveScrollPosition();
        super.onStop();
    }

    @Override
    public void onBackPress() {
        // Back press only acts when the host activity is ScrPerimeterSecurityNew, which asks
        // whether to exit; in any other host it does nothing.
        if (getActivity() instanceof ScrPerimeterSecurityNew) {
            ((ScrPerimeterSecurityNew) getActivity())._displayExitAlertDialog();
        }
    }

    @Override
    public void onDestroy() {
        VCLog.info("GUI", "FragmentAlertsList: onDestroy");
        // unregister from notifications
        alertsListController.unregisterNotifier();
        // Stop auto refresh timer handler
        alertsListController.stopAutoRefreshTimerHanlder();
        super.onDestroy();
    }

    @Override
    public synchronized void updateAlertList(final int sortOption) {
        VCLog.info("GUI", "FragmentAlertsList: updateAlertList");
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (alertsListAdapter != null) {
                            // The list is hidden while its data is replaced, and is shown again
                            // only if the new count is above zero.
                            listView.setVisibility(View.GONE);
                            // Each case casts the adapter to the type _initUI created, using the
                            // same tablet check. A sort option outside 0 to 4 leaves the data
                            // unchanged, but visibility and title are still recomputed.
                            switch (sortOption) {
                                case 0: {
                                    if (DeviceUtils.isTabletDevice()) {
                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventList());
                                    } else {
                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventList());
                                    }
                                    break;
                                }
                                case 1: {
                                    if (DeviceUtils.isTabletDevice()) {
                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getSavedEvents());
                                    } else {
                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getSavedEvents());
                                    }
                                    break;
                                }
                                case 2: {
                                    if (DeviceUtils.isTabletDevice()) {
                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getCreatedEvents());
                                    } else {
                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getCreatedEvents());
                                    }
                                    break;
                                }
                                case 3: {
                                    if (DeviceUtils.isTabletDevice()) {
                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventsByDate());
                                    } else {
                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventsByDate());
                                    }
                                    break;
                                }
                                case 4: {
                                    if (DeviceUtils.isTabletDevice()) {
                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventsByAlertType());
                                    } else {
                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                                .getEventsByAlertType());
                                    }
                                    break;
                                }
                            }

                            // The count comes from the inherited getCurrentEventCount. Zero shows
                            // the empty panel instead of the list.
                            if (getCurrentEventCount() == 0) {
                                listView.setVisibility(View.GONE);
                                _llNoContentDisplay.setVisibility(View.VISIBLE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                _llNoContentDisplay.setVisibility(View.GONE);
                            }

                            // The title is derived from the sort option stored in VCEventList, not
                            // from the sortOption argument, so the two agree only when the stored
                            // option matches the one passed in.
                            String title = _getTitleString();
                            setTitle(title);

                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentAlertsList: updateAlertList: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: updateAlertList: Exception->" + e.getMessage());
        }
    }
}
