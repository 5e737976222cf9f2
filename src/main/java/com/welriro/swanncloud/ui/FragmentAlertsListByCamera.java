/*
 * Shows the alert events of one camera in a list, with the count in the title depending on the
 * current sort option. onCreateView builds the view and wires the shared AlertsListController to
 * the list and buttons. It then picks a phone or tablet adapter and loads the list for the stored
 * sort option. updateAlertList and toggleVisibilityOfListView post their view changes to the UI
 * thread and switch between the list and the no-content panel. Lifecycle methods pair up around
 * the controller: its notifier and auto-refresh timer start in _initUI and stop in onDestroy, and
 * scroll position is saved in onStop and restored in onResume.
 */
package com.welriro.swanncloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.controller.AlertsListController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentAlertsListByCamera extends FragmentAlertListBase {


    /**
     * Camera whose events are read from VCCameraList for every sort option, the title count and
     * the empty check in toggleVisibilityOfListView.
     */
    private String _cameraId;
    /**
     * Initial list handed to the adapter in _initUI; updateAlertList later replaces the adapter
     * contents through setList.
     */
    private ArrayList<VCEvent> _alertsListByCamera;
    /**
     * Count used for the title only when the sort option is 0; other options ask VCCameraList for
     * a per-camera count.
     */
    private int _totalAlertsCount;
    private LinearLayout _llNoContentDisplay;

    /**
     * Leaves the camera id, list and total at null and zero; only the three-argument constructor
     * fills them.
     */
    public FragmentAlertsListByCamera() {
    }

    public FragmentAlertsListByCamera(String cameraId,
                                      ArrayList<VCEvent> alertsListByCamera, int totalAlertsCount) {
        super();
        _cameraId = cameraId;
        _alertsListByCamera = alertsListByCamera;
        _totalAlertsCount = totalAlertsCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.alerts_list, container, false);
        alertsListController = new AlertsListController(this);
        viewInflater = inflater;

        FontUtils.setRobotoFont(getActivity(), v);
        setHasOptionsMenu(false);

        String title = getTitleString();

        // The top bar container is assigned before initTopBarComponents and setTitle run on it.
        _llTopBarContainer = (LinearLayout) v.findViewById(R.id.ll_top_bar_container);
        initTopBarComponents();
        setTitle(title);

        _initUI(v);
        // Runs after _initUI because it needs listView and the adapter that _initUI creates.
        _updateListForFileter();

        // Making the root focusable and focused lets the controller, set as key listener below,
        // receive key events such as back.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        v.setOnKeyListener(alertsListController);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        VCLog.info("GUI", "FragmentAlertsListByCamera: onStart");

        // A zero filtered count asks for the empty panel; toggleVisibilityOfListView still ignores
        // the request when the camera's event list is empty.
        if (getCurrentEventCount() == 0) {
            toggleVisibilityOfListView(false);
        } else {
            toggleVisibilityOfListView(true);
        }
    }

    /**
     * Builds the title from the count that matches the current sort option. Option 0 uses
     * _totalAlertsCount, 1 saved, 2 created, 3 dated and 4 alert-type counts for this camera. An
     * unknown option leaves the count at 0. A count of 0 keeps the plain events label, a count of
     * 1 to 999 is formatted into title_events_count (e.g. 42 gives that string with 42), and
     * anything above 999 uses the fixed capped label.
     */
    private String getTitleString() {
        String title = getString(R.string.lbl_events);
        int option = VCEventList.getInstance().getSortOption();

        int count = 0;
        switch (option) {
            case 0:
                count = _totalAlertsCount;
                break;

            case 2:
                count = VCCameraList.getInstance().getNoOfCreatedEventsForCamera(_cameraId);
                break;

            case 3:
                count = VCCameraList.getInstance().getNoOfDatedEventsForCamera(_cameraId);
                break;

            case 4:
                count = VCCameraList.getInstance().getCamerasAlertTypeEventCount(_cameraId);
                break;

            case 1:
                count = VCCameraList.getInstance().getNoOfSavedEventsForCamera(_cameraId);
                break;
        }

        if (count > 0) {
            // The capped label is taken as is, with no number formatted into it.
            if (count > 999) {
                title = getString(R.string.title_events_ninety_nine_plus);
            } else {
                title = String.format(getString(R.string.title_events_count), count);
            }
        }

        return title;
    }

    private void _initUI(View v) {

        // This per-camera screen hides the all-alerts button from the shared layout.
        Button button = (Button) v.findViewById(R.id.btn_alerts_all);
        button.setVisibility(View.GONE);

        tvLastSync = (TextView) v.findViewById(R.id.tv_last_sync);

        listView = (ListView) v.findViewById(R.id.lv_contentsList);
        listView.setOnScrollListener(alertsListController);

        // Phones handle taps and long presses on list rows. Tablets register no row listeners here
        // and instead get a 1-pixel divider. On tablets the controller is passed to the tablet
        // adapter three times.
        if (DeviceUtils.isTabletDevice() == false) {
            listView.setOnItemClickListener(alertsListController);
            listView.setOnItemLongClickListener(alertsListController);
        } else {
            listView.setDivider(new ColorDrawable(android.R.color.white));
            listView.setDividerHeight(1);
        }

        // Panel shown instead of the list when there is nothing to display; toggled here and in
        // updateAlertList.
        _llNoContentDisplay = (LinearLayout) v
                .findViewById(R.id.ll_no_of_alerts_to_display);

        btnAll = (Button) v.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(alertsListController);

        btnPlay = (Button) v.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(alertsListController);

        btnShare = (Button) v.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(alertsListController);

        btnArchive = (Button) v.findViewById(R.id.btn_archive);
        btnArchive.setOnClickListener(alertsListController);

        btnDelete = (Button) v.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(alertsListController);

        _llProgress = (LinearLayout) v.findViewById(R.id.ll_progress);

        // Registration and the auto-refresh timer are undone in onDestroy; both use the same
        // controller instance created in onCreateView.
        alertsListController.registerNotifier();
        alertsListController.startAutoRefreshTimerHanlder();

        int screenOrientation = 0;
        if (DeviceUtils.isTabletDevice() == true) {

            // The current orientation is passed to the tablet adapter so its row layout can match
            // it.
            Configuration configuration = getResources().getConfiguration();
            screenOrientation = configuration.orientation;
            alertsListAdapter = new AlertsListAdapterTablet(getActivity(),
                    _alertsListByCamera, alertsListController, alertsListController,
                    alertsListController, screenOrientation);
        } else {
            // The adapter type chosen here must match the casts in updateAlertList, which test
            // isTabletDevice again for each option.
            alertsListAdapter = new AlertsListAdapter(getActivity(), _alertsListByCamera,
                    alertsListController);
        }

        listView.setAdapter(alertsListAdapter);
    }

    /**
     * The date-dialog flag is false while the sort spinner is set programmatically and the list is
     * reloaded, then set back to true. User selections afterwards run with the flag on.
     */
    private void _updateListForFileter() {

        setShowDateDialog(false);

        int option = VCEventList.getInstance().getSortOption();
        spSort.setSelection(option);
        // Loads the list for the stored option, the same value the spinner was just set to.
        updateAlertList(option);

        setShowDateDialog(true);

        // Applies the font to the list view after its adapter is set.
        FontUtils.setRobotoFont(getActivity(), listView);

        updateLastSyncTime();
    }

    /**
     * Does nothing when the camera's full event list is empty, whatever the argument. Otherwise it
     * posts the change to the UI thread, so callers on any thread can use it. Exceptions from the
     * post or from the runnable are logged and not rethrown.
     */
    @Override
    public void toggleVisibilityOfListView(final boolean isListViewVisible) {
        VCLog.info("GUI",
                "FragmentAlertsListByCamera: toggleVisibilityOfListView: isListViewVisible->"
                        + isListViewVisible);

        if (VCCameraList.getInstance().getEventListForCamera(_cameraId).size() == 0) {
            return;
        }

        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (isListViewVisible) {
                            listView.setVisibility(View.VISIBLE);
                            _llNoContentDisplay.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            _llNoContentDisplay.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentAlertsListByCamera: toggleVisibilityOfListView: run: Exception->"
                                        + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI",
                    "FragmentAlertsListByCamera: toggleVisibilityOfListView: Exception->"
                            + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Scroll position saved in onStop is restored before the base onResume runs.
        restoreScrollPosition();

        // Tablets follow the sensor orientation while this screen is shown.
        if (DeviceUtils.isTabletDevice() == true) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String title = getTitleString();
        setTitle(title);
    }

    @Override
    public void onStop() {
        VCLog.info("GUI", "FragmentAlertsListByCamera: onStop");
        // The last-sync text is hidden when stopping; updateAlertList calls updateLastSyncTime
        // when it next refreshes.
        tvLastSync.setVisibility(View.GONE);
        saveScrollPosition();

        super.onStop();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        // Undoes the notifier registration and timer started in _initUI, so the controller stops
        // calling back into a destroyed fragment.
        alertsListController.unregisterNotifier();

        alertsListController.stopAutoRefreshTimerHanlder();
        super.onDestroy();
    }

    /**
     * Synchronized only around posting the runnable; the list swap itself runs later on the UI
     * thread. It returns silently if no adapter exists yet. The list is hidden during the swap.
     * The option picks the source list the same way getTitleString picks the count, and an unknown
     * option leaves the adapter contents unchanged.
     */
    @Override
    synchronized public void updateAlertList(final int option) {
        VCLog.info("GUI",
                "FragmentAlertsListByCamera: updateAlertList");
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Guards calls that arrive before _initUI has created the adapter.
                        if (alertsListAdapter == null) {
                            return;
                        }

                        listView.setVisibility(View.GONE);

                        switch (option) {
                            case 0:
                                if (DeviceUtils.isTabletDevice() == true) {
                                    ((AlertsListAdapterTablet) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventListForCamera(_cameraId));
                                } else {
                                    ((AlertsListAdapter) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventListForCamera(_cameraId));
                                }

                                break;
                            case 2:
                                if (DeviceUtils.isTabletDevice() == true) {
                                    ((AlertsListAdapterTablet) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getCreatedEventListForCamera(_cameraId));
                                } else {
                                    ((AlertsListAdapter) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getCreatedEventListForCamera(_cameraId));
                                }

                                break;

                            case 3:
                                if (DeviceUtils.isTabletDevice() == true) {
                                    ((AlertsListAdapterTablet) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventListByDateForCamera(_cameraId));
                                } else {
                                    ((AlertsListAdapter) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventListByDateForCamera(_cameraId));
                                }
                                break;

                            case 1:
                                if (DeviceUtils.isTabletDevice() == true) {
                                    ((AlertsListAdapterTablet) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getSavedEventListForCamera(_cameraId));
                                } else {
                                    ((AlertsListAdapter) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getSavedEventListForCamera(_cameraId));
                                }
                                break;

                            case 4:
                                if (DeviceUtils.isTabletDevice() == true) {
                                    ((AlertsListAdapterTablet) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventByAlertTypeListForCamera(_cameraId));
                                } else {
                                    ((AlertsListAdapter) alertsListAdapter)
                                            .setList(
                                                    getActivity(),
                                                    VCCameraList.getInstance()
                                                            .getEventByAlertTypeListForCamera(_cameraId));
                                }
                                break;

                        }

                        // Visibility is set directly here, so the empty-list early return in
                        // toggleVisibilityOfListView does not apply. With no current events the
                        // no-content panel is shown.
                        if (getCurrentEventCount() == 0) {
                            listView.setVisibility(View.GONE);
                            _llNoContentDisplay.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            _llNoContentDisplay.setVisibility(View.GONE);
                        }

                        // The title is recomputed after the swap so its count matches the new
                        // option.
                        String title = getTitleString();
                        setTitle(title);

                        updateLastSyncTime();

                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentAlertsListByCamera: updateAlertList: run: Exception->"
                                        + e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            VCLog.error(
                    "GUI",
                    "FragmentAlertsListByCamera: updateAlertList: Exception->"
                            + e.getMessage());
        }
    }

    public String getCameraId() {
        return _cameraId;
    }

    /**
     * Removes this fragment and adds a fresh FragmentAlertsByCamera in one transaction, so the
     * container holds the replacement once commit runs.
     */
    public void gotoPreviousScreen() {
        FragmentAlertsByCamera frag = new FragmentAlertsByCamera();
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        trans.remove(this);

        trans.add(R.id.ll_fragments_container, frag, "Fragment_Alerts_List");

        trans.commit();
    }

}
