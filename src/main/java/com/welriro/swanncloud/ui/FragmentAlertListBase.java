/*
 * Holds the screen parts that both alert lists share, while each subclass supplies the list, the
 * adapter and the views stored in the protected fields. The list calls are passed to whichever
 * adapter type is set: the phone adapter has one alert per row and the tablet adapter up to three.
 * Any other type turns those calls into no-ops that return 0, false, null or an empty list. The
 * dialogs and the spinner send their events to alertsListController, which reads the chosen dates
 * back through the getters at the end. The controller, the inflater and the top bar container must
 * be set before initTopBarComponents or any dialog is opened.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.controller.AlertsListController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared part of the two alert list screens (all alerts, one camera's alerts): the top bar with the
 * title and the sort spinner (0 all, 1 saved, 2 new, 3 by date, 4 by type), the date and alert type
 * dialogs, multiple selection through the list adapter, paging progress and scroll position. The
 * subclasses build the list and fill the fields below; AlertsListController drives both.
 */
public abstract class FragmentAlertListBase extends BaseFragment {

    /**
     * The spinner reports an item's position in this array to the controller, so the order must
     * match the sort option numbers the controller uses.
     */
    private static final String[] SORT_OPTIONS = {"All", "Saved", "New", "By date", "By type"};
    /**
     * Dates as the dialog shows them; VCEventList keeps them as yyyy-MM-dd.
     */
    private static final String DISPLAY_DATE_FORMAT = "%02d-%02d-%04d";

    /**
     * Gets the clicks, spinner selections, radio checks and dialog cancels of this screen, so it
     * must exist before any view is wired to it.
     */
    protected AlertsListController alertsListController;
    protected LayoutInflater viewInflater;
    protected LinearLayout _llTopBarContainer;
    protected LinearLayout _llProgress;
    protected TextView tvLastSync;
    public ListView listView;
    /**
     * Either an AlertsListAdapter or an AlertsListAdapterTablet; the two private casts below pick
     * which one the list calls go to.
     */
    protected BaseAdapter alertsListAdapter;
    protected Spinner spSort;
    protected Button btnAll, btnPlay, btnShare, btnArchive, btnDelete;

    private TextView _tvTitle;
    /**
     * Both flags start true and are only stored and read through their accessors; nothing in this
     * class acts on them.
     */
    private boolean _isShowDateDialog = true;
    private boolean _isShowEventTypeDialog = true;
    private Dialog _dateDialog;
    private Dialog _eventTypeDialog;
    private Button _btnFrom, _btnTo;
    /**
     * Set before the plan dialog is posted and cleared on either of its buttons, so repeated limit
     * reports show only one dialog.
     */
    private boolean _isPlanDialogShowing = false;
    /**
     * Adapter position of the first visible row and its top offset in pixels, taken by
     * saveScrollPosition.
     */
    private int _scrollIndex = 0;
    private int _scrollTop = 0;

    /**
     * Dates shown on the from and to buttons of the open dialog, as MM-dd-yyyy; null until picked
     * or carried over.
     */
    private String _selectedDateFrom, _selectedDateTo;
    private String _prevSelectedDateFrom, _prevSelectedDateTo;
    /**
     * Only stored and returned for the controller; nothing in this class reads these four.
     */
    private String _prevDateFrom, _prevDateTo, _prevTimeFrom, _prevTimeTo;

    public abstract void updateAlertList(int sortOption);

    public abstract void toggleVisibilityOfListView(boolean isListViewVisible);

    /**
     * Builds the top bar into _llTopBarContainer. The controller must exist, as it gets the spinner
     * and back button events.
     */
    protected void initTopBarComponents() {
        // Inflated without attaching and added after removeAllViews, so calling this again
        // replaces the bar instead of stacking a second one.
        View topBar = viewInflater.inflate(R.layout.alerts_list_top_bar, _llTopBarContainer, false);
        _llTopBarContainer.removeAllViews();
        _llTopBarContainer.addView(topBar);
        _tvTitle = (TextView) topBar.findViewById(R.id.tv_title);

        // Back is shown on the per-camera list only, which returns to the cameras overview.
        ImageView ivBack = (ImageView) topBar.findViewById(R.id.iv_back);
        // Only the per-camera list gets a visible back icon; on the all-alerts list it keeps its
        // layout visibility.
        if (this instanceof FragmentAlertsListByCamera) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(alertsListController);
        }

        spSort = (Spinner) topBar.findViewById(R.id.sp_sort);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SORT_OPTIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSort.setAdapter(adapter);
        spSort.setOnItemSelectedListener(alertsListController);
        FontUtils.setRobotoFont(getActivity(), topBar);
    }

    public void setTitle(String title) {
        if (_tvTitle != null) {
            _tvTitle.setText(title);
        }
    }

    public void updateLastSyncTime() {
        String lastSync = VCEventList.getInstance().getLastSyncTime();
        // A null or empty sync time leaves the label as it was, hidden or showing the previous
        // time.
        if (!TextUtils.isEmpty(lastSync)) {
            tvLastSync.setText(lastSync);
            tvLastSync.setVisibility(View.VISIBLE);
        }
    }

    public void saveScrollPosition() {
        _scrollIndex = listView.getFirstVisiblePosition();
        // The first child is the first visible row, and its top is negative when that row is
        // partly scrolled off; a top of -40 means 40 pixels are hidden. An empty list has no child
        // and gives 0.
        View first = listView.getChildAt(0);
        _scrollTop = (first == null) ? 0 : first.getTop();
    }

    public void restoreScrollPosition() {
        // Puts the saved row back at the same pixel offset, so a -40 top shows the same 40 pixels
        // cut off as before.
        listView.setSelectionFromTop(_scrollIndex, _scrollTop);
    }

    // ---------------------------------------------------------------- list adapter

    private AlertsListAdapter _phoneAdapter() {
        // Returns null for any other adapter type, and each list call tests this before the tablet
        // one.
        return (alertsListAdapter instanceof AlertsListAdapter) ? (AlertsListAdapter) alertsListAdapter : null;
    }

    private AlertsListAdapterTablet _tabletAdapter() {
        return (alertsListAdapter instanceof AlertsListAdapterTablet) ? (AlertsListAdapterTablet) alertsListAdapter : null;
    }

    /**
     * Number of alerts shown, without the date header rows and the row padding.
     */
    public int getCurrentEventCount() {
        int count = 0;
        if (_phoneAdapter() != null) {
            // getCount includes the padding rows, so 25 rows with 5 dummy items give 20 alerts.
            count = _phoneAdapter().getCount() - _phoneAdapter().getDummyItemCount();
        } else if (_tabletAdapter() != null) {
            // The tablet adapter counts rows of up to three alerts; its padded list ends where
            // getEventAt returns null.
            int max = _tabletAdapter().getCount() * 3;
            // With 7 rows at most 21 positions are visited; the loop ends at the first null, and
            // slots whose event id is empty are padding and are not counted.
            for (int i = 0; i < max; i++) {
                VCEvent event = _tabletAdapter().getEventAt(i);
                if (event == null) {
                    break;
                }
                if (!TextUtils.isEmpty(event.getEventId())) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getDummyItemCount() {
        // The tablet adapter reports no padding through this method, so it gives 0.
        return (_phoneAdapter() != null) ? _phoneAdapter().getDummyItemCount() : 0;
    }

    public VCEvent getEventAt(int position) {
        if (_phoneAdapter() != null) {
            return _phoneAdapter().getEventAt(position);
        }
        return (_tabletAdapter() != null) ? _tabletAdapter().getEventAt(position) : null;
    }

    public void clearCurrentList() {
        if (_phoneAdapter() != null) {
            _phoneAdapter().clearCurrentList();
        } else if (_tabletAdapter() != null) {
            _tabletAdapter().clearCurrentList();
        }
        // Tells the list to redraw after the data is cleared; this needs a non-null adapter even
        // when it is neither known type.
        alertsListAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedEventIds() {
        if (_phoneAdapter() != null) {
            return _phoneAdapter().getSelectedEventIds();
        }
        // An empty list rather than null, so callers can iterate the result without a check.
        return (_tabletAdapter() != null) ? _tabletAdapter().getSelectedEventIds() : new ArrayList<String>();
    }

    public void removeEventIdFromSelectedList(String eventId) {
        if (_phoneAdapter() != null) {
            _phoneAdapter().removeEventIdFromSelectedList(eventId);
        } else if (_tabletAdapter() != null) {
            _tabletAdapter().removeEventIdFromSelectedList(eventId);
        }
    }

    public boolean isMultipleSelectionModeEnabled() {
        if (_phoneAdapter() != null) {
            return _phoneAdapter().isMultipleSelectionModeEnabled();
        }
        // With no known adapter the screen is never in selection mode.
        return _tabletAdapter() != null && _tabletAdapter().isMultipleSelectionModeEnabled();
    }

    public void toggleMultipleSelectionMode(boolean enable) {
        if (_phoneAdapter() != null) {
            _phoneAdapter().enableMultipleSelectionMode(enable);
        } else if (_tabletAdapter() != null) {
            _tabletAdapter().enableMultipleSelectionMode(enable);
        }
        // A new selection starts with nothing selected.
        btnAll.setSelected(false);
    }

    public void selectEvent(String eventId) {
        if (_phoneAdapter() != null) {
            _phoneAdapter().selectEvent(eventId);
        } else if (_tabletAdapter() != null) {
            _tabletAdapter().selectEvent(eventId);
        }
    }

    public boolean isAllEventsSelected() {
        if (_phoneAdapter() != null) {
            return _phoneAdapter().isAllEventsSelected();
        }
        return _tabletAdapter() != null && _tabletAdapter().isAllEventsSelected();
    }

    public void selectDeselectAll(boolean select) {
        if (_phoneAdapter() != null) {
            _phoneAdapter().selectDeselectAll(select);
        } else if (_tabletAdapter() != null) {
            _tabletAdapter().selectDeselectAll(select);
        }
    }

    /**
     * true labels the button for saving the selection, false for unsaving it (all selected alerts
     * are saved already).
     */
    public void toggleArchiveDeArchiveButton(boolean isArchive) {
        btnArchive.setText(isArchive ? R.string.btn_archive : R.string.btn_de_archive);
    }

    // ---------------------------------------------------------------- progress

    public boolean isProgressViewVisible() {
        // Tells whether a page of alerts is loading, which helps avoid asking for the next page
        // twice.
        return _llProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the paging progress under the list (View.VISIBLE or View.GONE).
     */
    public void toggleVisibilityOfProgressView(int visibility) {
        _llProgress.setVisibility(visibility);
    }

    public void showProgressDialog() {
        CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
    }

    public void dismissProgressDialog() {
        CustomProgressDialog.dismissProgressDialog(getActivity());
    }

    public void displayArchiveAlertErrorDialog(String message) {
        // The wait dialog is closed first, so it is gone by the time the error is shown.
        dismissProgressDialog();
        ErrorDialog.showErrorDialog(getActivity(), message);
    }

    /**
     * Offers the service plans when the current plan limits the user (older alerts, saved alerts
     * limit). With a camera the plans of that camera open once its subscription details arrive;
     * without one the user first picks the camera. The auto poll asks again every 500 ms, so only
     * one dialog is shown at a time.
     */
    public void displayChangeSubscriptionPlanDialog(final String cameraId, final int messageResId) {
        // A detached fragment has no activity to show a dialog in, and the flag drops repeats
        // while one is pending.
        if (getActivity() == null || _isPlanDialogShowing) {
            return;
        }
        // Set before the dialog is posted, so a second call made before the runnable runs is
        // blocked as well.
        _isPlanDialogShowing = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogCreator().showDialog(getActivity(), getString(R.string.title_info), getString(messageResId),
                        getString(R.string.lbl_upgrade), getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cleared on both buttons, so the next limit report can show the
                                // dialog again.
                                _isPlanDialogShowing = false;
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                if (cameraId != null) {
                                    // The controller reads this flag when the subscription details
                                    // arrive and then opens the plan details; the loading dialog
                                    // covers the wait.
                                    alertsListController.openServicePlanDetailsScreen = true;
                                    alertsListController.setCameraIdToGetSubscriptionDetails(cameraId);
                                    CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
                                    SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
                                } else {
                                    // Without a camera the user first picks one on the selection
                                    // screen, which is told it was opened from the alert list.
                                    _switchTo(new FragmentSelectCameraForSubscription(FragmentSelectCameraForSubscription.FROM_ALERTS_LIST),
                                            "Select_Camera_For_Subscription");
                                }
                            }
                        });
            }
        });
    }

    // ---------------------------------------------------------------- navigation

    public void openAlertVideoScreen(ArrayList<VCEvent> events) {
        // The video screen uses this value to decide where its back leads.
        int from = (this instanceof FragmentAlertsListByCamera) ? FragmentAlertVideo.FROM_ALERTS_LIST_BY_CAMERA
                : FragmentAlertVideo.FROM_ALERTS_LIST;
        _switchTo(new FragmentAlertVideo(events, from), "Fragment_Alerts_Video");
    }

    public void openAlertsByCameraScreen() {
        _switchTo(new FragmentAlertsByCamera(), "Fragment_Alerts_By_Camera");
    }

    private void _switchTo(BaseFragment fragment, String tag) {
        // Removing this screen and adding the new one in one transaction swaps them in a single
        // step; no back stack entry is added, and commit runs the swap later on the main thread.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, tag);
        transaction.commit();
    }

    public boolean checkWriteExternalStoragePermission() {
        // Below API 23 the permission is granted at install, so only newer systems ask. While the
        // request is open this returns false, and the result comes back with request code 100.
        if (android.os.Build.VERSION.SDK_INT >= 23
                && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- alert type dialog

    public boolean isShowEventTypeDialog() {
        return _isShowEventTypeDialog;
    }

    public void setShowEventTypeDialog(boolean show) {
        _isShowEventTypeDialog = show;
    }

    public void showEventTypeDialog() {
        // A new dialog is made on each call and replaces the reference to any earlier one.
        _eventTypeDialog = new Dialog(getActivity());
        _eventTypeDialog.setContentView(R.layout.alert_type_dialog);
        // Closed only through its buttons, so the controller can restore the filter on cancel.
        _eventTypeDialog.setCancelable(false);

        RadioGroup group = (RadioGroup) _eventTypeDialog.findViewById(R.id.rg_alert_type);
        String alertType = VCEventList.getInstance().getAlertType();
        // ids and types are parallel arrays: position i pairs a radio button with the type string
        // the event list stores, so both need the same length and order. The match is exact and
        // case-sensitive, so "Motion" checks rb_motion and an unknown or null type leaves nothing
        // checked.
        int[] ids = {R.id.rb_camera_temper, R.id.rb_motion, R.id.rb_pir, R.id.rb_intrusion, R.id.rb_online, R.id.rb_offline,
                R.id.rb_alarmin, R.id.rb_face_entered};
        String[] types = {"Camera Tampered", "Motion", "piralarm", "Intrusion", "online", "offline", "alarm in", "Face Entered"};
        for (int i = 0; i < ids.length; i++) {
            if (types[i].equals(alertType)) {
                group.check(ids[i]);
            }
        }
        // Attached after the current type is checked, so that check does not reach the controller
        // as a user change.
        group.setOnCheckedChangeListener(alertsListController);

        _eventTypeDialog.findViewById(R.id.btn_alert_ok).setOnClickListener(alertsListController);
        _eventTypeDialog.findViewById(R.id.btn_alert_cancel).setOnClickListener(alertsListController);
        FontUtils.setRobotoFont(getActivity(), _eventTypeDialog.getWindow().getDecorView());
        _eventTypeDialog.show();
    }

    public void closeEventTypeDialog() {
        if (_eventTypeDialog != null) {
            _eventTypeDialog.dismiss();
            // Cleared after dismiss, so a second close does nothing.
            _eventTypeDialog = null;
        }
    }

    // ---------------------------------------------------------------- date dialog

    public boolean isShowDateDialog() {
        return _isShowDateDialog;
    }

    public void setShowDateDialog(boolean show) {
        _isShowDateDialog = show;
    }

    /**
     * Opens the from/to dialog with the dates of the last date query, if any.
     */
    public void showDateSelectionDialog() {
        // Dates picked in a cancelled dialog are dropped.
        _prevSelectedDateFrom = AlertsListController.prevSelectedDateFrom;
        // The controller's static copies outlive this fragment, so a reopened screen starts from
        // the last dates used.
        _prevSelectedDateTo = AlertsListController.prevSelectedDateTo;
        _selectedDateFrom = _prevSelectedDateFrom;
        _selectedDateTo = _prevSelectedDateTo;

        _dateDialog = new Dialog(getActivity());
        _dateDialog.setContentView(R.layout.date_selection_dialog);
        // Back and outside taps reach the controller as a cancel, which can restore the earlier
        // dates.
        _dateDialog.setOnCancelListener(alertsListController);

        _btnFrom = (Button) _dateDialog.findViewById(R.id.btnFrom);
        _btnTo = (Button) _dateDialog.findViewById(R.id.btnTo);
        // A null date shows as empty text, which isDateSelectionDialogButtonTextEmpty then reports
        // as missing.
        _btnFrom.setText(_selectedDateFrom == null ? "" : _selectedDateFrom);
        _btnTo.setText(_selectedDateTo == null ? "" : _selectedDateTo);
        _btnFrom.setOnClickListener(alertsListController);
        _btnTo.setOnClickListener(alertsListController);
        _dateDialog.findViewById(R.id.btnOk).setOnClickListener(alertsListController);
        _dateDialog.findViewById(R.id.btnCancel).setOnClickListener(alertsListController);
        FontUtils.setRobotoFont(getActivity(), _dateDialog.getWindow().getDecorView());
        _dateDialog.show();
    }

    public void closeDialog() {
        if (_dateDialog != null) {
            _dateDialog.dismiss();
            _dateDialog = null;
        }
    }

    public boolean isDateSelectionDialogButtonTextEmpty() {
        // True when the dialog was never built or either end of the range is missing, so a query
        // needs both dates.
        return _btnFrom == null || _btnTo == null || TextUtils.isEmpty(_btnFrom.getText()) || TextUtils.isEmpty(_btnTo.getText());
    }

    /**
     * Picks the from (AlertsListController.DIALOG_TYPE_DATE_FROM) or to date. The button shows it
     * as MM-dd-yyyy and VCEventList gets it as yyyy-MM-dd.
     */
    public void showDatePickerDialog(final int dialogType) {
        // Today is both the date the picker opens on and, below, the latest date it allows.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1: month 0 and day 9 give 01-09-yyyy on
                // the button and yyyy-01-09 for the query.
                String display = String.format(Locale.US, DISPLAY_DATE_FORMAT, month + 1, dayOfMonth, year);
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // Any value other than the from type sets the to date.
                if (dialogType == AlertsListController.DIALOG_TYPE_DATE_FROM) {
                    _selectedDateFrom = display;
                    // The current and previous copies move together, so a cancel restores only
                    // what the controller kept in its own copies.
                    _prevSelectedDateFrom = display;
                    _btnFrom.setText(display);
                    // The event list gets the date at once, before OK is pressed.
                    VCEventList.getInstance().setDateFrom(date);
                } else {
                    _selectedDateTo = display;
                    _prevSelectedDateTo = display;
                    _btnTo.setText(display);
                    VCEventList.getInstance().setDateTo(date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Alerts lie in the past.
        picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        picker.show();
    }

    public String getSelectedDateFrom() {
        return _selectedDateFrom;
    }

    public String getSelectedDateTo() {
        return _selectedDateTo;
    }

    /**
     * The previous copies below are set by the controller to restore the dialog dates after a
     * cancel.
     */
    public String getPrevSelectedDateFrom() {
        return _prevSelectedDateFrom;
    }

    public void setPrevSelectedDateFrom(String date) {
        _prevSelectedDateFrom = date;
    }

    public String getPrevSelectedDateTo() {
        return _prevSelectedDateTo;
    }

    public void setPrevSelectedDateTo(String date) {
        _prevSelectedDateTo = date;
    }

    public String getPrevDateFrom() {
        return _prevDateFrom;
    }

    public void setPrevDateFrom(String date) {
        _prevDateFrom = date;
    }

    public String getPrevDateTo() {
        return _prevDateTo;
    }

    public void setPrevDateTo(String date) {
        _prevDateTo = date;
    }

    public String getPrevTimeFrom() {
        return _prevTimeFrom;
    }

    public void setPrevTimeFrom(String time) {
        _prevTimeFrom = time;
    }

    public String getPrevTimeTo() {
        return _prevTimeTo;
    }

    public void setPrevTimeTo(String time) {
        _prevTimeTo = time;
    }
}
