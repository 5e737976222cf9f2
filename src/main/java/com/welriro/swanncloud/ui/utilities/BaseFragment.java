package com.welriro.swanncloud.ui.utilities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;

/**
 * Base of the screens shown in the main screen's fragment container. The main screen forwards the
 * back key to onBackPress; the bottom bar helpers act only while the fragment is attached to
 * ScrPerimeterSecurityNew.
 */
public class BaseFragment extends Fragment {

    /**
     * Back does nothing unless the screen overrides this.
     */
    public void onBackPress() {
    }

    /**
     * getActivity() is null while detached, and instanceof is then false, so the call does
     * nothing.
     */
    public void toggleBottomBarVisibility(boolean isVisible) {
        Activity activity = getActivity();
        if (activity instanceof ScrPerimeterSecurityNew) {
            ((ScrPerimeterSecurityNew) activity).toggleBottomBarVisibility(isVisible);
        }
    }

    /**
     * Highlights the bottom bar tab with the given ScrPerimeterSecurityNew item id, for example
     * DEVICE_ITEM_ID (1) or EVENT_ITEM_ID (2).
     */
    public void setSelectedTab(int itemId) {
        Activity activity = getActivity();
        if (activity instanceof ScrPerimeterSecurityNew) {
            ((ScrPerimeterSecurityNew) activity).setActiveMenuItem(itemId);
        }
    }
}
