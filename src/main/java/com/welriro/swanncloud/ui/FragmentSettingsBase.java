/*
 * Base for settings screens. Subclasses supply the save action and the back navigation, and this
 * class connects them to a Yes/No save prompt and to a save button paired with a progress spinner.
 * Answering Yes disables the button and shows the spinner before the subclass's save starts.
 * Answering No runs the subclass's back navigation. The class can also swap the screen for the
 * camera list, including when a camera is reported deleted, and can lay out a row horizontally or
 * vertically to match the orientation.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;

public abstract class FragmentSettingsBase extends BaseFragment {

    /**
     * Save button and its spinner. Neither is assigned here, so each subclass must set both before
     * changeSaveButtonState runs.
     */
    public ImageView ivSave;
    public ProgressBar pbSave;

    /**
     * title is a string resource id, not literal text. It is written into the tv_title view inside
     * the title_bar include.
     */
    protected void initializeTitleBar(View view, int title) {
        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * Posts to the UI thread so background callbacks can call it, and does nothing once the
     * fragment is detached. true enables save and hides the spinner; false disables save and shows
     * it. INVISIBLE keeps the spinner's space, so the bar does not shift.
     */
    public void changeSaveButtonState(final boolean flag) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivSave.setEnabled(flag);
                pbSave.setVisibility((flag) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Runs when the user answers No to the save prompt, so the subclass leaves without saving.
     */
    public abstract void gotoPreviousScreen();

    public void displaySaveSettingsDialog() {
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        gotoPreviousScreen();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // The button is disabled and the spinner shown before handing off, so save
                        // cannot be pressed again while the subclass's save runs.
                        changeSaveButtonState(false);
                        dialogOkButtonClicked();
                        break;
                }
            }
        };
        new DialogCreator().showDialog(getActivity(), getString(R.string.title_info),
                getString(R.string.lbl_save_changes), getString(R.string.btn_yes), getString(R.string.btn_no),
                dialogButtonClickListener);
    }

    /**
     * Runs after Yes, when the save button is already disabled and the spinner is showing.
     */
    protected abstract void dialogOkButtonClicked();

    public void adjustLayoutOrientation(LinearLayout layout, int orientation) {
        // Only ORIENTATION_LANDSCAPE gives a horizontal row; portrait and undefined both fall
        // through to vertical.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            return;
        }

        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public void gotoCameraList() {
        FragmentCamerasList fragmentCamerasList = new FragmentCamerasList();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Remove and add share one transaction, so the camera list replaces this screen in the
        // shared container with no back-stack entry.
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentCamerasList);
        // The bottom bar is shown at once, while the commit below is applied asynchronously.
        toggleBottomBarVisibility(true);
        fragmentTransaction.commit();
    }

    public void displayDeviceDeletedDialog(final String cameraUid) {
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button closes the dialog. The camera is dropped from the shared VCCameraList
                // before the list screen is created.
                dialog.cancel();
                VCCameraList.getInstance().removeDeletedCamera(cameraUid);
                gotoCameraList();
            }
        };
        ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_dlg_device_deleted),
                getString(R.string.msg_device_deleted), dialogButtonClickListener);
    }
}
