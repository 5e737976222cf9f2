/*
 * Drives the account menu screen by routing its button clicks to the fragment, to an email
 * chooser, or to a helper that copies a bundled PDF manual into app storage and opens it in a
 * viewer. A touch held for five seconds without release or cancel opens advanced settings through
 * a Runnable posted on a handler. The controller also listens on three SDK notifiers, so
 * registerListeners and unregisterListeners must be called as a pair. Logout results arrive
 * through eventNotify, which either sends the user to login or shows an error, and the two session
 * events there start a logout.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MoreController implements IEventListener, View.OnClickListener, View.OnTouchListener {

    private final FragmentMore _fragment;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the controller; that
     * thread must have a Looper, normally the main thread.
     */
    private Handler mHandler=new Handler();
    /**
     * True from ACTION_DOWN until the first of ACTION_UP, ACTION_CANCEL or the long-press firing;
     * the Runnable acts only while it is set.
     */
    private boolean mIsLongPress=false;
    /**
     * Hold time in milliseconds: 5000 ms is five seconds.
     */
    private final int LONG_PRESS_TIMEOUT=5000;

    public MoreController(FragmentMore activity) {
        this._fragment = activity;
    }

    /**
     * Registers on notifiers 1, 4 and 2 with the same value 1000; each registration is undone one
     * for one in unregisterListeners.
     */
    public void registerListeners() {
        NotifierFactory.getInstance().getNotifier(1)
                .registerListener(this,
                        1000);
        NotifierFactory.getInstance().getNotifier(4)
                .registerListener(this,
                        1000);
        NotifierFactory.getInstance().getNotifier(2)
                .registerListener(this,
                        1000);
    }

    public void unregisterListeners() {

        NotifierFactory.getInstance().getNotifier(1)
                .unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4)
                .unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2)
                .unRegisterListener(this);
    }


    /**
     * Streams in 1024-byte chunks until read returns -1, writing only the bytes actually read, so
     * a short last chunk is not padded. Neither stream is closed here; the caller does that.
     */
    private void _copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onClick(View v) {
        // Each known button id maps to one action; unknown ids reach default and do nothing.
        switch (v.getId()) {
            case R.id.btn_profile:
                _fragment.displayProfile();
                break;
            case R.id.btn_billing:
                _fragment.startBilling();
                break;
            case R.id.btn_service_plan:
                _fragment.startSubscription();
                break;
            case R.id.btn_logout:
                _fragment.displayConfirmLogoutDialog();
                break;
            case R.id.btn_phone:
                _fragment.openDialer();
                break;
            case R.id.btn_email:
                handleEmailBtnClick();
                break;
            case R.id.btn_help:
                _openHelpDocument();
                break;

            default:
                break;
        }

    }

    @Override
    public int eventNotify(int eventId, Object params) {
        VCLog.debug("CONTROLLER", "MoreController: eventNotify: eventType->"+ eventId);
        // Returns 1 after starting a logout for the session events and 3 for every other event,
        // handled or not.
        switch (eventId) {
            // logout completed
            case 107:
                // A static cleanup on PerimeterSecurityControllerNew runs before the fragment
                // closes its progress dialog and moves to login.
                PerimeterSecurityControllerNew._cleanUpOnLogout();
                _fragment.dismissProgressDlgAndStartLogin();
                break;

            // logout failed
            case 108:
                _fragment.dismissProgressDialog();
                // params must be a Vector with an Integer error code at index 0 and, when the
                // common handler declines it, a String at index 1; any other shape throws a cast
                // or index exception.
                Vector<Object> errorVector = (Vector<Object>) params;
                int errorCode = (Integer) errorVector.get(0);
                // ErrorDialog shows common errors itself; only when it returns false is a logout
                // message built, e.g. "timeout" becomes "Unable to logout timeout", while a null
                // or empty message gives just "Unable to logout".
                if (!ErrorDialog.handleCommonError(_fragment.getActivity(),
                        errorCode)) {
                    String errorMessage = (String) errorVector.get(1);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "Unable to logout "+errorMessage;
                    } else {
                        errorMessage = "Unable to logout";
                    }
                    ErrorDialog.showErrorDialog(_fragment.getActivity(), errorMessage);
                }
                break;

            // session expired / forced logout
            case 651:
            case 652:
                // Records that a logout was performed, then asks the session facade to log out; no
                // progress dialog is shown on this path.
                ApplicationSettings.getInstance().setIsLogoutPreformed(true);
               SessionManagementFacade.getInstance().logout();
                return 1;

            default:
                break;
        }
        return 3;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second ACTION_DOWN before release posts another copy, but removeCallbacks on
                // release clears every pending copy of the Runnable.
                mIsLongPress=true;
                mHandler.postDelayed(longPress,LONG_PRESS_TIMEOUT);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsLongPress=false;
                mHandler.removeCallbacks(longPress);
                break;
        }
        // Returning false leaves the event unconsumed, so normal click handling on the view still
        // runs.
        return false;
    }
    /**
     * Runs after LONG_PRESS_TIMEOUT; the flag check skips a release that came first, and clearing
     * it stops a second firing from the same press.
     */
    private Runnable longPress=new Runnable() {
        @Override
        public void run() {
            if(mIsLongPress){
                _fragment.showAdvancedSettings();
                mIsLongPress = false;
            }
        }
    };
    /**
     * Copies the manual asset into the app's external files directory, truncating any earlier
     * copy, then asks a PDF viewer to open it with read permission on the URI. A failed copy is
     * only logged and the view intent is still sent. If no app handles application/pdf, a toast is
     * shown and no exception escapes.
     */
    private void _openHelpDocument() {
        AssetManager assetManager = VCApplication.getAppContext().getAssets();
        File file = null;
        InputStream in;
        OutputStream out;
        String fileName = "SwannCloud_App_Manual.pdf";
        File outputDir = VCApplication.getAppContext().getExternalFilesDir("");
        file = new File(outputDir, fileName);
        try {
            file.createNewFile();
            in = assetManager.open(fileName);
            out = new FileOutputStream(file);
            _copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "MainMenuController: _openHelpDocument: Exception->"+ e.getMessage());
        }
        // DeviceUtils builds the URI from the file name alone; it has to point at the file just
        // written for the viewer to find it.
        Uri uriPath = DeviceUtils.getFileOutputUri(fileName);
        Intent pdfIntent = new Intent();
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfIntent.setAction(Intent.ACTION_VIEW);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.setDataAndType(uriPath, "application/pdf");
        try {
            _fragment.getActivity().startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            CustomToast.showToast(_fragment.getActivity(), "No application found to perform this action.");
        }
    }

    /**
     * Shows a no-SIM toast and stops when no SIM is present; otherwise the permission check and
     * call are left to the fragment.
     */
    private void handlePhoneBtnClick() {
        if (!DeviceUtils.isSimPresent()) {
            CustomToast.showToast(_fragment.getActivity(), R.string.msg_no_sim_card);
            return;
        }
        _fragment.checkPermAndCall();
    }

    /**
     * Wrapping the send intent in createChooser shows the client picker on every use instead of a
     * saved default app.
     */
    private void handleEmailBtnClick() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@helpdesk.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, _fragment.getString(R.string.msg_email_subject));
        _fragment.startActivity(Intent.createChooser(emailIntent,
                _fragment.getString(R.string.msg_select_email_client)));
    }
}
