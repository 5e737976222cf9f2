/*
 * Plays a list of alert videos in turn on the shared RecordedVideoPlayer and keeps the buttons in
 * step with the playback state. The alert list and where back leads are kept in static fields set
 * by the second constructor, so a rebuilt instance still finds them. AlertVideoController gets the
 * clicks and touches and the player reports; it calls back setVideoStreamStarted,
 * resetPlayPauseButtons, resetSurfaceViewBg, playbackCompleted and playNextVideo as playback goes
 * on. _currentIndex, _isPaused and _isVideoStreamStarted together decide whether play resumes,
 * pauses or starts over, and whether a finished video moves on. Most view changes are posted to
 * the UI thread, so they can be called from the player's callbacks.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.IVVideoPlayer.IVZoomTextureView;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.ui.controller.AlertVideoController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.player.RecordedVideoPlayer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;

/**
 * Plays the recorded videos of one or more alerts one after another through RecordedVideoPlayer,
 * and lets the user save, share or delete the alert playing or open the camera's live video. In
 * landscape the player fills the screen and a tap shows the controls panel over it.
 */
public class FragmentAlertVideo extends BaseFragment {

    /**
     * Read by startPreviousScreen to pick the screen to return to; any other value returns to the
     * alert list.
     */
    public static final int FROM_ALERTS_LIST = 101;
    public static final int FROM_ALERTS_LIST_BY_CAMERA = 102;
    public static final int FROM_HOME = 103;

    /**
     * Static, so a screen that this one opens (the service plans) can rebuild it on its way back.
     */
    public static ArrayList<VCEvent> vcEvents;
    public static int from;

    private View _view;
    private AlertVideoController _controller;
    private IVZoomTextureView _textureView;
    private View _playerView;
    private LinearLayout _llPlayerPanel;
    private ImageView _ivPlayPause, _ivPlayPauseLand, _ivMark, _ivMarkLand;

    /**
     * Position in vcEvents of the alert playing; it only moves forward, through playNextVideo.
     */
    private int _currentIndex = 0;
    /**
     * Set by the controller; while true, play pauses the stream, and once false it replays the
     * current alert.
     */
    private boolean _isVideoStreamStarted = false;
    /**
     * Set while the user has paused playback; the stop this causes must not move on to the next
     * video.
     */
    private boolean _isPaused = false;
    /**
     * At most one at a time, as showProgressDialog closes the old one first.
     */
    private ProgressDialog _progressDialog;

    /**
     * The fragment framework rebuilds fragments through a no-argument constructor; the static
     * fields keep the alerts and origin for such an instance.
     */
    public FragmentAlertVideo() {
    }

    public FragmentAlertVideo(ArrayList<VCEvent> events, int from) {
        FragmentAlertVideo.vcEvents = events;
        FragmentAlertVideo.from = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.alert_video, container, false);
        // A new controller for each view, so every listener below goes to the controller of this
        // view.
        _controller = new AlertVideoController(this);

        View titleBar = _view.findViewById(R.id.title_bar);
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_controller);

        // Portrait and landscape each have a copy of every button, and both copies go to the same
        // controller; every id must exist in the layout.
        int[] buttonIds = {R.id.iv_delete_details, R.id.iv_delete_land, R.id.iv_live_video, R.id.iv_live_video_land,
                R.id.iv_mark, R.id.iv_mark_land, R.id.iv_play_pause, R.id.iv_play_pause_land, R.id.iv_share,
                R.id.iv_share_land};
        for (int id : buttonIds) {
            _view.findViewById(id).setOnClickListener(_controller);
        }
        _ivPlayPause = (ImageView) _view.findViewById(R.id.iv_play_pause);
        _ivPlayPauseLand = (ImageView) _view.findViewById(R.id.iv_play_pause_land);
        _ivMark = (ImageView) _view.findViewById(R.id.iv_mark);
        _ivMarkLand = (ImageView) _view.findViewById(R.id.iv_mark_land);

        _playerView = _view.findViewById(R.id.player_view);
        _playerView.setOnClickListener(_controller);
        _llPlayerPanel = (LinearLayout) _view.findViewById(R.id.ll_player_layout_panel);
        _llPlayerPanel.setOnClickListener(_controller);
        _textureView = (IVZoomTextureView) _view.findViewById(R.id.internal_textureview);
        _textureView.setOnTouchListener(_controller);

        FontUtils.setRobotoFont(getActivity(), _view);
        // Applied before playback starts, so the player frame already has the right size.
        _applyOrientation(getResources().getConfiguration().orientation);

        // The shared player is bound to this view's texture before play is called.
        RecordedVideoPlayer.getInstance().initPlayer(getActivity(), _textureView);
        _currentIndex = 0;
        _playVideo();
        return _view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered when the screen starts and unregistered in onDestroy, so player reports reach
        // the controller in between.
        _controller.registerListener();
    }

    @Override
    public void onPause() {
        // Playback stops while the screen is not visible; the play button starts it again.
        if (_isVideoStreamStarted && !_isPaused) {
            // Marked as paused, so the stop that follows does not move on to the next alert.
            _isPaused = true;
            RecordedVideoPlayer.getInstance().onPause();
            _setPlayPauseImage(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so the stop that closing the player reports reaches no one.
        _controller.unregisterNotifier();
        // Closes the stream before the screen goes, so the shared player does not keep playing
        // into a removed view.
        RecordedVideoPlayer.getInstance().closeRtsp();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity keeps itself through rotation, so the layout is changed in place
        // instead of being rebuilt.
        _applyOrientation(newConfig.orientation);
    }

    /**
     * Portrait shows the title and the details with their buttons under a fixed-height player;
     * landscape gives the whole screen to the player.
     */
    private void _applyOrientation(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        _view.findViewById(R.id.title_bar).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        _view.findViewById(R.id.ll_alert_details).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = _playerView.getLayoutParams();
        // 240 dp in pixels: at density 2.0 the portrait player is 480 px high.
        params.height = isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (240 * getResources().getDisplayMetrics().density);
        _playerView.setLayoutParams(params);
        // The controls panel is hidden on every change; in landscape a tap shows it again.
        _llPlayerPanel.setVisibility(View.GONE);
    }

    /**
     * Starts the current alert's video and shows its camera and time.
     */
    private void _playVideo() {
        VCEvent event = getCurrentlyPlayingEvent();
        // No list or an index past its end leaves the screen and the player unchanged.
        if (event == null) {
            return;
        }
        ((TextView) _view.findViewById(R.id.title_bar).findViewById(R.id.tv_title))
                .setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));
        ((TextView) _view.findViewById(R.id.tv_camera_name)).setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));
        ((TextView) _view.findViewById(R.id.tv_alert_time)).setText(
                DateTimeUtils.getFormattedDateTimeForAlertVideo(DateTimeUtils.EVENT_FULL_DATE_FORMAT, event.getEventDateTime()));
        // Also writes the state back onto the alert, so the star and the alert agree.
        setMarkButtomImage(event.getEventState());

        // Each new video starts unpaused, so its end can move on to the next one.
        _isPaused = false;
        // A TextureView takes no background; the placeholder shows through it from the player frame
        // until the first picture.
        _playerView.setBackgroundResource(R.drawable.image_nopreview);
        // The wait dialog stays until the stream shows and the controller reports it.
        showProgressDialog();
        RecordedVideoPlayer.getInstance().play(event.getVideoURL());
    }

    public VCEvent getCurrentlyPlayingEvent() {
        // Null when no list was given or the index is past its end; the getters below use it
        // without a check, so they need a current alert.
        if (vcEvents == null || _currentIndex >= vcEvents.size()) {
            return null;
        }
        return vcEvents.get(_currentIndex);
    }

    public String getCameraId() {
        return getCurrentlyPlayingEvent().getCameraId();
    }

    public String getEventId() {
        return getCurrentlyPlayingEvent().getEventId();
    }

    public String getEventState() {
        return getCurrentlyPlayingEvent().getEventState();
    }

    public String getEventRecordTime() {
        return getCurrentlyPlayingEvent().getEventDateTime();
    }

    public void setVideoStreamStarted(boolean started) {
        _isVideoStreamStarted = started;
    }

    /**
     * Moves on to the next alert after one has finished; after the last one the player stays
     * stopped until play is pressed.
     */
    public void playNextVideo() {
        // Stops when the user paused, when there is no list or after the last alert: with 3 alerts
        // and index 2, 2 + 1 >= 3, so nothing more plays.
        if (_isPaused || vcEvents == null || _currentIndex + 1 >= vcEvents.size()) {
            return;
        }
        _currentIndex++;
        _playVideo();
    }

    public void playbackCompleted() {
        // Only the icon changes; the started flag is left for the controller to clear.
        _setPlayPauseImage(false);
    }

    /**
     * Called once the stream shows: the buttons return to the playing state.
     */
    public void resetPlayPauseButtons() {
        _isPaused = false;
        _setPlayPauseImage(true);
    }

    /**
     * Replaces the placeholder with black once the first picture is there.
     */
    public void resetSurfaceViewBg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _playerView.setBackgroundColor(Color.BLACK);
            }
        });
    }

    public void handlePlayPauseButtonClick() {
        RecordedVideoPlayer player = RecordedVideoPlayer.getInstance();
        // A paused stream resumes from the same URL, a running one pauses, and a finished one
        // starts the current alert over.
        if (_isPaused) {
            _isPaused = false;
            showProgressDialog();
            player.onResume(getCurrentlyPlayingEvent().getVideoURL());
        } else if (_isVideoStreamStarted) {
            _isPaused = true;
            player.onPause();
            _setPlayPauseImage(false);
        } else {
            // Finished: play the current alert again.
            _playVideo();
        }
    }

    private void _setPlayPauseImage(final boolean isPlaying) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pause icon is shown while playing and the play icon while stopped.
                int image = isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
                _ivPlayPause.setImageResource(image);
                _ivPlayPauseLand.setImageResource(image);
            }
        });
    }

    /**
     * The star is filled for a saved alert. The state is kept on the alert so the next tap toggles
     * from it.
     */
    public void setMarkButtomImage(final String state) {
        // The alert is taken before posting, so the state goes to the alert current at call time
        // even if the index moves before the runnable runs.
        final VCEvent event = getCurrentlyPlayingEvent();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    event.setEventState(state);
                }
                // Only the exact "SAVED" fills the star; any other state, null too, shows it
                // empty.
                int image = "SAVED".equals(state) ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off;
                _ivMark.setImageResource(image);
                _ivMarkLand.setImageResource(image);
            }
        });
    }

    public boolean isPlayerControlsVisible() {
        return _llPlayerPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * The panel over the player is used in landscape only; in portrait the buttons are below it.
     */
    public void togglePlayerControlsVisibilityLand(boolean visible) {
        // In portrait the call does nothing and the panel stays hidden.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        _llPlayerPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showProgressDialog() {
        // Closes any open dialog first, so the field never loses track of a dialog still showing.
        dismissProgressDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure to show is logged and playback goes on without the dialog.
                try {
                    _progressDialog = new ProgressDialog(getActivity());
                    _progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
                    _progressDialog.setCanceledOnTouchOutside(false);
                    // Back can close it, but a tap outside cannot.
                    _progressDialog.setCancelable(true);
                    _progressDialog.show();
                } catch (Exception e) {
                    VCLog.error("GUI", "FragmentAlertVideo: showProgressDialog: Exception->" + e.getMessage());
                }
            }
        });
    }

    public void dismissProgressDialog() {
        // A detached screen has no UI thread to post to, so nothing is done.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_progressDialog != null && _progressDialog.isShowing()) {
                    _progressDialog.dismiss();
                    _progressDialog = null;
                }
            }
        });
    }

    /**
     * The loading dialog for requests made from this screen (save, delete, live video).
     */
    public void showLoadingProgressDialog() {
        CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
    }

    public void dismissLoadingProgressDialog() {
        CustomProgressDialog.dismissProgressDialog(getActivity());
    }

    public void showCameraNotFoundMessage() {
        dismissLoadingProgressDialog();
        ErrorDialog.showErrorDialog(getActivity(), getString(R.string.msg_camera_not_found));
    }

    public void displayConfirmDeleteDialog() {
        // The count 1 fills the delete message, as only the alert playing is deleted.
        new DialogCreator().showDialog(getActivity(), getString(R.string.title_delete_selected),
                String.format(getString(R.string.msg_delete_selected), 1), getString(R.string.btn_delete),
                getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoadingProgressDialog();
                            // The month from the record time and the current state go with the
                            // request, which moves the alert to "DELETED".
                            int month = DateTimeUtils.getMonth(getEventRecordTime());
                            EventManagementFacade.getInstance().changeEventState(getEventId(), getCameraId(), month,
                                    getEventState(), "DELETED");
                        }
                    }
                });
    }

    /**
     * The camera's saved alerts limit is reached: offers its service plans, which open once the
     * camera's subscription details arrive.
     */
    public void displayUnableToMarkDialog(final String cameraId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogCreator().showDialog(getActivity(), getString(R.string.title_info),
                        getString(R.string.msg_mark_to_save_limit_reached), getString(R.string.lbl_upgrade),
                        getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The controller opens the plan details when the subscription
                                    // details arrive because this flag is set.
                                    _controller.openServicePlanDetailsScreen = true;
                                    showLoadingProgressDialog();
                                    SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
                                }
                            }
                        });
            }
        });
    }

    public boolean checkWriteExternalStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23
                && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The share goes ahead from onRequestPermissionsResult once the user grants it.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 matches the request above; when it is denied or the result is empty,
        // nothing happens.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            _controller.shareEvent();
        }
    }

    public void openLiveVideoScreen(final String cameraId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The camera is selected before switching, so the live screen finds it there.
                VCCameraList.getInstance().setSelectedCameraId(cameraId);
                _switchTo(new FragmentLiveVideoNew(FragmentLiveVideoNew.FROM_ALERT_VIDEO), "Fragment_Live_Video");
            }
        });
    }

    /**
     * Returns to the screen that opened this one.
     */
    public void startPreviousScreen() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (from) {
                    case FROM_HOME:
                        _switchTo(new FragmentHome(), "Fragment_Home");
                        setSelectedTab(ScrPerimeterSecurityNew.HOME_ITEM_ID);
                        break;
                    case FROM_ALERTS_LIST_BY_CAMERA: {
                        // The camera comes from the first alert, so this case needs at least one
                        // alert in the list.
                        String cameraId = vcEvents.get(0).getCameraId();
                        _switchTo(new FragmentAlertsListByCamera(cameraId,
                                VCCameraList.getInstance().getEventListForCamera(cameraId),
                                VCCameraList.getInstance().getNoOfEventsForCamera(cameraId)), "Fragment_Alerts_List_By_Camera");
                        break;
                    }
                    // FROM_ALERTS_LIST and any unknown value return to the full alert list and
                    // select its tab.
                    default:
                        _switchTo(new FragmentAlertsList(), "Fragment_Alert_List");
                        setSelectedTab(ScrPerimeterSecurityNew.EVENT_ITEM_ID);
                        break;
                }
            }
        });
    }

    private void _switchTo(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Removing this screen and adding the next in one transaction swaps them in a single step,
        // with no back stack entry.
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onBackPress() {
        // The device back button leads to the same screen as startPreviousScreen picks from the
        // stored origin.
        startPreviousScreen();
    }
}
