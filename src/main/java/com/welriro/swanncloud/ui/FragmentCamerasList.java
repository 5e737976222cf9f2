/*
 * Lists the user's cameras, or an empty placeholder when there are none, and opens the per-camera
 * screens chosen through a CameraListController. Setup happens in onStart, not onCreateView: each
 * start builds a new controller, wires the add button and list listeners to it, registers its
 * notifier, starts its unknown-group handler and loads cameras on a background thread. onPause
 * undoes these steps in turn and releases camera image streams. The controller calls back into the
 * public methods to refresh the title, toggle the list, show dialogs and switch screens, which
 * replace this fragment in ll_fragments_container.
 */
package com.welriro.swanncloud.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.CameraListController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentCamerasList extends BaseFragment {

    /**
     * Static, so one dialog reference is shared by all instances; it is created and cleared only
     * inside runOnUiThread blocks below.
     */
    private static ProgressDialog _progressDialog;
    /**
     * Holds either a CamerasListAdapterTablet or a CamerasListAdapter, depending on device type;
     * onPause casts it back using the same test.
     */
    private BaseAdapter _camerasListAdapter = null;
    private CameraListController _cameraListController = null;
    /**
     * Root view kept from onCreateView; every later lookup by id goes through it.
     */
    private View _view = null;

    public FragmentCamerasList() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.contents_list, container, false);
        FontUtils.setRobotoFont(getActivity(), _view);
        // Clears the live video screen's static fromSettings flag whenever this list's view is
        // created.
        FragmentLiveVideoNew.fromSettings = false;
        return _view;
    }

    /**
     * Only ever makes the label visible; onStart hides it again at each start. Reads the
     * controller, so onStart must have run first.
     */
    public void setVisibleUpdateFirmware() {
        boolean isFirmWareUpdated = _cameraListController.isFirmwareUpdate();
        try {
            TextView tvFirmwareUpdate = (TextView) _view.findViewById(R.id.tv_last_sync);
            if (isFirmWareUpdated) {
                tvFirmwareUpdate.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            VCLog.info("GUI", "FragmentCamerasList: setVisibleUpdateFirmware: Exception->" + exception.getMessage());
        }
    }

    @Override
    public void onStart() {
        VCLog.info("GUI",
                "FragmentCamerasList: onStart");
        // Hidden at every start until setVisibleUpdateFirmware shows it.
        TextView tvFirmwareUpdate = (TextView) _view.findViewById(R.id.tv_last_sync);
        tvFirmwareUpdate.setVisibility(View.GONE);
        // A new controller is built at each start. The listeners below and the adapter built in
        // initUI use this instance, so it must be created before them.
        _cameraListController = new CameraListController(this);

        ImageView btnAddCamera = (ImageView) _view.findViewById(R.id.iv_add_camera);
        btnAddCamera.setOnClickListener(_cameraListController);
        btnAddCamera.setVisibility(View.VISIBLE);

        setTitle();
        initUI();

        _cameraListController.registerNotifier();
        _cameraListController.startUnknownGroupHanlder();
        // Loads cameras off the UI thread after a 250 ms pause. An interrupt only cuts the pause
        // short, and the load still runs.
        Thread loadCamerasThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _cameraListController.getCameras();
            }
        });
        loadCamerasThread.start();
        super.onStart();
    }

    public void setTitle() {
        if (_view == null) {
            return;
        }
        try {
            View view = _view.findViewById(R.id.title_bar);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            // Formats the current camera count into the title string; with 3 cameras, for example,
            // the format argument is 3. Any failure is logged and the old title is kept.
            String title = String.format(VCApplication.getAppContext().getString(R.string.title_camera_count), VCCameraList.getInstance().getCamerasCount());
            tvTitle.setText(title);
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "FragmentCamerasList: setTitle: Exception->" + exception.getMessage());
        }
    }

    public void initUI() {

        ListView lvcontents = (ListView) _view.findViewById(R.id.lv_contentsList);
        CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();

        // Tablets get an adapter fed with the shared camera list, the controller in two listener
        // roles and the current orientation. Phones get an adapter built from the activity alone.
        if (DeviceUtils.isTabletDevice()) {
            int orientation = getResources().getConfiguration().orientation;
            _camerasListAdapter = new CamerasListAdapterTablet(getActivity(), cameraList,
                    _cameraListController, _cameraListController, orientation);
        } else {
            _camerasListAdapter = new CamerasListAdapter(getActivity());
        }

        lvcontents.setAdapter(_camerasListAdapter);
        lvcontents.setOnItemClickListener(_cameraListController);
        lvcontents.setOnScrollListener(_cameraListController);
        lvcontents.setOnItemLongClickListener(_cameraListController);
        // A null or empty list shows the no-contents panel instead of the list.
        if (cameraList != null && !cameraList.isEmpty()) {
            toggleVisibilityOfListView(true);
        } else {
            toggleVisibilityOfListView(false);
        }
    }

    @Override
    public void onResume() {
        if (DeviceUtils.isTabletDevice()) {
            // Tablets are held in landscape while this list is shown.
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Asks for confirmation before deleting. Only the Yes button calls deleteCamera with the given
     * index and refreshes the title count; both Yes and No close the dialog.
     */
    public void displayDeleteCameraAlertDialog(String deleteMsg,
                                               final int index) {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                switch (id) {

                    case DialogInterface.BUTTON_POSITIVE:
                        _cameraListController.deleteCamera(index);
                        setTitle();
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        DialogCreator dialogCreator = new DialogCreator();
        dialogCreator.showDialog(getActivity(), "", deleteMsg, getString(R.string.btn_yes), getString(R.string.btn_no), dialogListener);
    }

    public BaseAdapter getCamerasListAdapter() {
        return _camerasListAdapter;
    }

    public void toggleVisibilityOfListView(boolean isEnable) {
        try {
            ListView listView = (ListView) _view.findViewById(R.id.lv_contentsList);
            LinearLayout llNoContentsToDisplay = (LinearLayout) _view.findViewById(R.id.ll_no_contents_to_display);
            if (isEnable) {
                listView.setVisibility(View.VISIBLE);
                llNoContentsToDisplay.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                llNoContentsToDisplay.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "FragmentCamerasList: toggleVisibilityOfListView: Exception->" + exception.getMessage());
        }
    }

    /**
     * Replaces the container's content with the add-camera option screen, passing the operation
     * through, and hides the bottom bar.
     */
    public void startAddCamera(String operation) {
        FragmentAddCameraSelectOption fragAddCameraSelectOption = new FragmentAddCameraSelectOption(operation);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ll_fragments_container, fragAddCameraSelectOption, "Fragment_Add_Camera_select_Option");
        ft.commit();
        toggleBottomBarVisibility(false);
    }

    /**
     * Dismisses any earlier dialog first. Both steps go through runOnUiThread, which keeps them in
     * call order, so the dismissal cannot close the new dialog. The dialog can be cancelled by
     * back but not by touching outside; on tablets the message text size is also enlarged.
     */
    public void showProgressDialog() {
        dismissProgressDialog();
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _progressDialog = new ProgressDialog(getActivity());
                        _progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
                        _progressDialog.setCanceledOnTouchOutside(false);
                        _progressDialog.setCancelable(true);
                        _progressDialog.show();
                        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                        TextView textView = (TextView) _progressDialog.findViewById(android.R.id.message);
                        textView.setTypeface(tf);
                        if (DeviceUtils.isTabletDevice()) {
                            textView.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentCamerasList: showProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "FragmentCamerasList: showProgressDialog: Exception->" + exception.getMessage());
        }
    }

    /**
     * Clears the field only when a dialog is showing, so a dialog the user cancelled stays
     * referenced until the next show replaces it.
     */
    public void dismissProgressDialog() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_progressDialog != null
                                && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                            _progressDialog = null;
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentCamerasList: dismissProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "FragmentCamerasList: dismissProgressDialog: Exception->" + exception.getMessage());
        }
    }

    /**
     * Returns 0 if the list view cannot be read.
     */
    public int getFirstVisiblePosition() {
        int position = 0;
        try {
            ListView listView = (ListView) _view.findViewById(R.id.lv_contentsList);
            position = listView.getFirstVisiblePosition();
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "FragmentCamerasList: getFirstVisiblePosition: Exception->" + exception.getMessage());
        }
        return position;
    }

    @Override
    public void onPause() {
        super.onPause();
        VCLog.info("GUI",
                "FragmentCamerasList: onPause");
        // The adapter exists only after initUI. Only then is the notifier unregistered and the
        // adapter told the fragment is inactive, cast by the same tablet test used to create it.
        if (_camerasListAdapter != null) {
            _cameraListController.unregisterNotifier();
            if (DeviceUtils.isTabletDevice()) {
                CamerasListAdapterTablet adapter = (CamerasListAdapterTablet) _camerasListAdapter;
                adapter.setIsFragmentActive(false);
            } else {
                CamerasListAdapter adapter = (CamerasListAdapter) _camerasListAdapter;
                adapter.setIsFragmentActive(false);
            }
        }
        // Stopped even when no adapter was built, which relies on onStart having created the
        // controller.
        _cameraListController.stopUnknownGroupHanlder();
        dismissProgressDialog();
        // Releases image streams for all cameras while the list is not visible.
        VCCameraList.getInstance().deleteImageStreamForCameras();
    }

    /**
     * Stores the camera as selected in VCCameraList, then removes this list and adds the live
     * video fragment with origin code 201 in one transaction.
     */
    public void openLiveVideoScreen(String camId) {
        VCCameraList.getInstance().setSelectedCameraId(camId);
        FragmentLiveVideoNew frgLiveVideoNew = new FragmentLiveVideoNew(201);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, frgLiveVideoNew, "Fragment_Live_Video");
        ft.commit();
    }

    /**
     * Builds and shows the offline-camera Yes/No dialog on the UI thread; the caller's listener
     * handles both buttons.
     */
    public void displayOfflineCameraDialog(DialogInterface.OnClickListener listener) {
        try {
            final DialogInterface.OnClickListener clickListener = listener;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogCreator dialogCreator = new DialogCreator();
                    String alertTitle = getString(R.string.title_info);
                    String message = getString(R.string.msg_camera_offline_change_settings);
                    String positiveButtonName = getString(R.string.btn_yes);
                    String negativeButtonName = getString(R.string.btn_no);
                    dialogCreator.showDialog(getActivity(), alertTitle, message, positiveButtonName, negativeButtonName, clickListener);
                }
            });
        } catch (Exception exception) {
            VCLog.error("CONTROLLER",
                    "CameraListController: _displayOfflineCameraDialog: Exception->" + exception.getMessage());
        }
    }

    /**
     * Tablets get the two-pane settings screen and phones get FragmentCameraSettings, both marked
     * as opened from the camera list. On failure the exception is logged and no screen change is
     * committed.
     */
    public void openSettingsScreen(String camId) {
        try {
            VCCameraList.getInstance().setSelectedCameraId(camId);
            BaseFragment fragCameraSettings = DeviceUtils.isTabletDevice() ? new FragmentCameraSettingsTablet(FragmentCameraSettings.FROM_CAMERA_LIST) :
                                                new FragmentCameraSettings(FragmentCameraSettings.FROM_CAMERA_LIST);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            ft.add(R.id.ll_fragments_container, fragCameraSettings, "Fragment_Camera_Settings");
            ft.commit();
        } catch (Exception exception) {
            VCLog.info("GUI",
                    "CameraListController: startCameraSettings: Exception->" + exception.getMessage());
        }
    }

    /**
     * On tablets the firmware entry point opens the tablet settings screen with loadDefault false,
     * under the same tag the phone's FragmentFirmwareVersion gets. The removal and the add commit
     * together.
     */
    public void openUpdateFirmwareScreen(String camId) {
        try {
            VCCameraList.getInstance().setSelectedCameraId(camId);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            if (DeviceUtils.isTabletDevice()) {
                FragmentCameraSettingsTablet fragFirmwareUpdateTab = new FragmentCameraSettingsTablet(FragmentCameraSettingsTablet.FROM_CAMERA_LIST, false);
                ft.add(R.id.ll_fragments_container, fragFirmwareUpdateTab, "Fragment_Firmware_Version_Frm_CameraList");
            } else {
                FragmentFirmwareVersion fragFirmwareVersion = new FragmentFirmwareVersion();
                ft.add(R.id.ll_fragments_container, fragFirmwareVersion, "Fragment_Firmware_Version_Frm_CameraList");
            }
            ft.commit();
        } catch (Exception exception) {
            VCLog.info("GUI",
                    "CameraListController: startCameraSettings: Exception->" + exception.getMessage());
        }
    }

    /**
     * Selects the camera, then swaps this list for the subscription screen in one transaction.
     */
    public void openServicePlanScreen(String camId) {
        try {
            VCCameraList.getInstance().setSelectedCameraId(camId);
            FragmentSubscription fragService = new FragmentSubscription();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            ft.add(R.id.ll_fragments_container, fragService, "Fragment_Subscription_From_CameraList");
            ft.commit();
        } catch (Exception exception) {
            VCLog.error("GUI",
                    "CameraListController: startCameraSettings: Exception->" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPress() {
        // Under ScrPerimeterSecurityNew, back shows the host's exit confirmation instead of
        // navigating; under any other activity, back does nothing here.
        if (getActivity() instanceof ScrPerimeterSecurityNew) {
            ((ScrPerimeterSecurityNew) getActivity())._displayExitAlertDialog();
        }
    }
}
