/*
 * Runs the bottom-bar navigation of the main screen: a click on one of the four tab buttons
 * becomes a screen tag, and updateScreen swaps the matching fragment into the content container
 * and moves the highlight. All state is static and shared by every instance: the bar fragment, the
 * last selected tab id and the fragment now shown, so the constructor must run before any static
 * method, each of which uses _mainMenuFragment. The controller also listens on notifier 4 and, for
 * events 601 and 603, redraws the alert count label from alertsCount on the UI thread.
 */
package com.welriro.swanncloud.ui.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentBottomBarMenu;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentHome;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class MainMenuController implements View.OnClickListener, IEventListener {

    /**
     * Starts as the cameras tab, so a click on cameras before any other tab is chosen loads
     * nothing; onClick skips the tab whose id matches this value.
     */
    private static int _idBtnLastSelected = R.id.ll_cameras;
    /**
     * Each use casts this to FragmentBottomBarMenu, so passing any other fragment type fails with
     * ClassCastException at the first highlight or toggle.
     */
    private static Fragment _mainMenuFragment;

    /**
     * Fragment last put in the container; it is removed in the same transaction that adds the next
     * one.
     */
    public static Fragment oldFrag = null;
    /**
     * Read only by eventNotify: 0 clears the label and, for example, 3 becomes " (3)".
     */
    public static int alertsCount = 0;
    public static boolean isFromLogin = true;

    public MainMenuController(Fragment mainMenuFragment) {
        _mainMenuFragment = mainMenuFragment;
        // Cleared so that a fragment left by an earlier host is not removed from this host's
        // fragment manager.
        oldFrag = null;
    }

    /**
     * Registers listener for event notifications.
     */
    public void registerListener() {
        // Must be paired with unregisterNotifier, which removes this listener from the same
        // notifier 4.
        NotifierFactory.getInstance().getNotifier(4).registerListener(this,
                500);
    }

    /**
     * An unknown tag begins a transaction that is never committed, so nothing changes and no tab
     * is highlighted. In each branch the highlight call gets the new id and the old id before the
     * field is updated, so the old button can be reset.
     */
    public static void updateScreen(String screenTAG) {
        FragmentManager fragmentManager = _mainMenuFragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (screenTAG.equals("Home")) {
            if (oldFrag != null) {
                // Removing the old fragment and replacing the container happen in one transaction,
                // so both take effect at the same commit.
                fragmentTransaction.remove(oldFrag);
            }
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_home, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_home;
            FragmentHome fragmentContents = new FragmentHome();
            fragmentTransaction.replace(R.id.ll_fragments_container, fragmentContents);
            oldFrag = fragmentContents;
            // Fragment commit is applied later on the main thread, and throws
            // IllegalStateException if called after the host has saved its state.
            fragmentTransaction.commit();
        } else if (screenTAG.equals("Cameras")) {
            if (oldFrag != null) {
                fragmentTransaction.remove(oldFrag);
            }
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_cameras, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_cameras;
            FragmentCamerasList fragmentContents = new FragmentCamerasList();
            fragmentTransaction.replace(R.id.ll_fragments_container, fragmentContents);
            oldFrag = fragmentContents;
            fragmentTransaction.commit();
        } else if (screenTAG.equals("Events")) {
            if (oldFrag != null) {
                fragmentTransaction.remove(oldFrag);
            }
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_alerts, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_alerts;
            FragmentAlertsList fragmentContents = new FragmentAlertsList();
            fragmentTransaction.replace(R.id.ll_fragments_container, fragmentContents);
            oldFrag = fragmentContents;
            fragmentTransaction.commit();
        } else if (screenTAG.equals("Settings")) {
            if (oldFrag != null) {
                fragmentTransaction.remove(oldFrag);
            }
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_more, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_more;
            FragmentMore fragmentContents = new FragmentMore();
            fragmentTransaction.replace(R.id.ll_fragments_container, fragmentContents);
            oldFrag = fragmentContents;
            fragmentTransaction.commit();
        }
    }

    /**
     * Moves only the highlight and _idBtnLastSelected, leaving the content fragment unchanged, for
     * when the shown screen was changed by other code.
     */
    public static void setSelectedTab(String screenTAG) {
        if (screenTAG.equals("Home")) {
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_home, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_home;
        } else if (screenTAG.equals("Cameras")) {
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_cameras, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_cameras;
        } else if (screenTAG.equals("Events")) {
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_alerts, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_alerts;
        } else if (screenTAG.equals("Settings")) {
            ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(R.id.ll_more, _idBtnLastSelected);
            _idBtnLastSelected = R.id.ll_more;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                // Skipped when the tab is already selected, so the fragment is not rebuilt on a
                // repeat tap.
                if (_idBtnLastSelected != R.id.ll_home) {
                    updateScreen("Home");
                }
                break;

            case R.id.ll_alerts:
                if (_idBtnLastSelected != R.id.ll_alerts) {
                    updateScreen("Events");
                    // Opening the alerts tab clears the count label shown beside it.
                    FragmentBottomBarMenu.setNoOfAlerts("");
                }
                break;

            case R.id.ll_cameras:
                if (_idBtnLastSelected != R.id.ll_cameras) {
                    updateScreen("Cameras");
                }
                break;

            case R.id.ll_more:
                if (_idBtnLastSelected != R.id.ll_more) {
                    updateScreen("Settings");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does not update _idBtnLastSelected, so onClick's repeat-tap check still uses the earlier
     * tab.
     */
    public static void setSelectBackground(int btnHighlightId, int btnDefaultId) {
        ((FragmentBottomBarMenu) _mainMenuFragment).highlightSelectedButton(btnHighlightId, btnDefaultId);
    }

    /**
     * Instance method that writes the shared static field, affecting every instance.
     */
    public void setIdBtnLastSelected(int idBtnLastSelected) {
        _idBtnLastSelected = idBtnLastSelected;
    }

    @Override
    public int eventNotify(int iEventId, Object objPacket) {
        VCLog.info("CONTROLLER", "MainMenuController: eventNotify: eventType->" + iEventId);
        switch (iEventId) {
            case 601:
            case 603:
                try {
                    // The label is changed through the activity's UI thread because notifications
                    // may arrive on another thread; getActivity returns null once the fragment is
                    // detached, and the resulting exception is caught and logged.
                    _mainMenuFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertsCount == 0) {
                                FragmentBottomBarMenu.setNoOfAlerts("");
                            } else {
                                FragmentBottomBarMenu.setNoOfAlerts(" (" + alertsCount + ")");
                            }
                        }
                    });
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "MainMenuController: eventNotify: GET_EVENT: Exception->" + ex.getMessage());
                }
                break;

            default:
                // Ids other than 601 and 603 return 3; handled ones fall through to return 2.
                return 3;
        }
        return 2;
    }

    public void unregisterNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(4);
        notifier.unRegisterListener(this);
    }

    public static void toggleBottomBarVisibility(boolean isVisible) {
        ((FragmentBottomBarMenu) _mainMenuFragment).toggleBottomMenuVisibility(isVisible);
    }

    public static int getLastSelectedTab() {
        return _idBtnLastSelected;
    }
}
