/*
 * Builds and shows modal alert dialogs with one or two buttons, with the title, message and
 * buttons all in the Roboto font. Both overloads share one static builder and dialog, so a new
 * dialog from any instance first dismisses the one shown before it. The dialog is shown before its
 * views are styled, because its title, message and button views only exist after show(). Any
 * failure while creating, showing or styling is logged, and the dialog stays up with default
 * fonts.
 */
package com.welriro.swanncloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;

public class DialogCreator {
    /**
     * Static, so it is shared across all DialogCreator instances; it holds the last dialog shown
     * so the next showDialog call can close it.
     */
    private static AlertDialog alertDialog;
    private static AlertDialog.Builder builder;

    /**
     * One-button version; the listener runs only for the positive button, because the dialog
     * cannot be cancelled by back or an outside tap.
     */
    public void showDialog(Context context, String titile, String message,
            String posButtonName, OnClickListener onClickListener) {

        builder = new AlertDialog.Builder(context);

        builder.setTitle(titile);
        builder.setMessage(message);
        builder.setPositiveButton(posButtonName, onClickListener);

        // A dismiss failure, such as one from a dialog whose window is already gone, is only
        // logged so the new dialog is still shown.
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                VCLog.error(
                        "GUI",
                        "DialogCreator: showDialog1: Exception->"
                                + e.getMessage());
            }
        }

        try {
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside tap closes it, so the button is the only way out.
            alertDialog.setCancelable(false);
            alertDialog.show();

            @SuppressWarnings("unused")
            WindowManager.LayoutParams params = alertDialog.getWindow()
                    .getAttributes();

            Resources resources = context.getResources();
            // The title view has no public id constant, so it is looked up by name in the android
            // package; if that lookup finds nothing, setTypeface below throws and the catch logs
            // it, leaving the dialog shown with the default font.
            int alertTitleId = resources.getIdentifier("alertTitle", "id",
                    "android");
            TextView textViewTitle = (TextView) alertDialog
                    .findViewById(alertTitleId);
            TextView textViewMessage = (TextView) alertDialog
                    .findViewById(android.R.id.message);
            Button buttonPositive = alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);

            Typeface tpfcRegular = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/Roboto-Regular.ttf");
            textViewTitle.setTypeface(tpfcRegular);
            textViewMessage.setTypeface(tpfcRegular);
            buttonPositive.setTypeface(tpfcRegular);

        } catch (Exception e) {
            VCLog.error(
                    "GUI",
                    "DialogCreator: showDialog1: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Two-button version; one listener handles both buttons, so it must tell them apart by the
     * which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public void showDialog(Context context, String titile, String message,
            String posButtonName, String negButtonName,
            OnClickListener onClickListener) {
        builder = new AlertDialog.Builder(context);

        builder.setTitle(titile);
        builder.setMessage(message);
        builder.setPositiveButton(posButtonName, onClickListener);
        // Passing the same listener here means the negative button gets no behaviour of its own.
        builder.setNegativeButton(negButtonName, onClickListener);

        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                VCLog.error(
                        "GUI",
                        "DialogCreator: showDialog1: Exception->"
                                + e.getMessage());
            }
        }

        try {
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            @SuppressWarnings("unused")
            WindowManager.LayoutParams params = alertDialog.getWindow()
                    .getAttributes();

            Resources resources = context.getResources();
            int alertTitleId = resources.getIdentifier("alertTitle", "id",
                    "android");
            TextView textViewTitle = (TextView) alertDialog
                    .findViewById(alertTitleId);
            TextView textViewMessage = (TextView) alertDialog
                    .findViewById(android.R.id.message);
            Button buttonPositive = alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            // The negative button is styled only in this overload, since the one-button dialog has
            // none.
            Button buttonNegative = alertDialog
                    .getButton(DialogInterface.BUTTON_NEGATIVE);

            Typeface tpfcRegular = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/Roboto-Regular.ttf");
            textViewTitle.setTypeface(tpfcRegular);
            textViewMessage.setTypeface(tpfcRegular);
            buttonPositive.setTypeface(tpfcRegular);
            buttonNegative.setTypeface(tpfcRegular);

        } catch (Exception e) {
            VCLog.error(
                    "GUI",
                    "DialogCreator: showDialog1: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }
}
