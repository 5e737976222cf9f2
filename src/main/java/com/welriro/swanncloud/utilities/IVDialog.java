/*
 * Shows modal alerts through DialogCreator for error, success, info and confirmation messages,
 * plus a helper that turns the app's negative network status codes into error dialogs. Every
 * method posts its work with runOnUiThread, so callers on background threads can use it. Each call
 * builds a fresh DialogCreator and stores it in the one static field, so that field refers to the
 * most recently shown dialog. Overloads without a listener install a default one that dismisses
 * only on the positive button. Overloads that take a listener pass it through unchanged, and the
 * info, confirmation and generic variants also add a Cancel button.
 */
package com.welriro.swanncloud.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.ScrLogin;

public class IVDialog {
	
	/**
	 * Overwritten on every show call, so it holds only the latest DialogCreator and earlier
	 * dialogs are not tracked here.
	 */
	private static DialogCreator alertDialog;
	
	/**
	 * Shows a single OK button under the error title; the listener below is built on the calling
	 * thread and used only once the UI thread runs the Runnable.
	 */
	public static void showErrorDialog(final Activity activity, final String message)
	{
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Only the positive button dismisses; other button values do nothing here, and
	            // this dialog supplies only an OK button anyway.
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	       			dialog.dismiss();
	                break;
	            }
	        }
	    };
	    
		// runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
		// queues it, so the dialog may appear after this method has returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, activity.getString(R.string.title_error),  message,
						activity.getString(R.string.btn_ok), dialogButtonClickListener);
			}
		});
	}
	
	/**
	 * No default listener is made here; the caller's listener is passed unchanged and decides what
	 * the OK click does.
	 */
	public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, activity.getString(R.string.title_error),  message,
						activity.getString(R.string.btn_ok), dialogButtonClickListener);
			}
		});
	}
	
	/**
	 * Same flow as the error variant but under the success title.
	 */
	public static void showSuccessDialog(final Activity activity, final String message)
	{
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	       			dialog.dismiss();
	                break;
	            }
	        }
	    };

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.success_tittle), message,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	        
	}
	
	/**
	 * Caller-supplied listener with the success title and a single OK button.
	 */
	public static void showSuccessDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.success_tittle), message,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});

	        
	}
	
	/**
	 * Info title with only an OK button that dismisses.
	 */
	public static void showInfoDialog(final Activity activity, final String message)
	{
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	       			dialog.dismiss();
	                break;
	            }
	        }
	    };

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,activity.getString(R.string.title_info), message,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	        

	}
	
	/**
	 * Unlike the one-argument info variant, this passes the confirmation title and both OK and
	 * Cancel labels, so the listener can receive either button.
	 */
	public static void showInfoDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.title_confirmation), message,
						activity.getString(R.string.btn_ok),activity.getString(R.string.btn_cancel),
						dialogButtonClickListener);
			}
		});
	        

	}
	
	/**
	 * Despite its name this shows only an OK button; the overload that takes a listener offers OK
	 * and Cancel.
	 */
	public static void showConfirmationDialog(final Activity activity, final String message)
	{
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	       			dialog.dismiss();
	                break;
	            }
	        }
	    };

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.title_confirmation), message,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	        
	}
	
	/**
	 * OK and Cancel buttons under the confirmation title; the caller's listener tells them apart
	 * by its which argument.
	 */
	public static void showConfirmationDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.title_confirmation), message,
						activity.getString(R.string.btn_ok),activity.getString(R.string.btn_cancel),
						dialogButtonClickListener);
			}
		});

	        
	}
	
	/**
	 * Caller-chosen title with OK and Cancel buttons and the caller's listener.
	 */
	public static void showDialog(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener dialogButtonClickListener)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						title, message,
						activity.getString(R.string.btn_ok),activity.getString(R.string.btn_cancel),
						dialogButtonClickListener);
			}
		});

	        
	}
	
	/**
	 * Title and message come from the application context, while the button label and the restart
	 * use the given activity.
	 */
	public static void showSSLCertificateErrorDialog(final Activity activity)
	{
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	       			dialog.dismiss();
	       			// Finishing first and then launching ScrLogin with CLEAR_TASK plus NEW_TASK
	       			// leaves the login screen as the only activity of a fresh task, so Back cannot
	       			// return to the screen that hit the certificate error; CLEAR_TASK only takes
	       			// effect together with NEW_TASK.
	       			activity.finish();
	       			Intent startscr = new Intent(activity, ScrLogin.class);
	       			startscr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        			startscr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			activity.startActivity(startscr);
	                break;
	            }
	        }
	    };

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						VCApplication.getAppContext().getString(R.string.title_error),
						VCApplication.getAppContext().getString(R.string.msg_ssl_certificate_error),
						activity.getString(R.string.btn_ok), dialogButtonClickListener);
			}
		});
	}
	
	/**
	 * Returns true when a dialog was shown for the code, so the caller can skip its own handling;
	 * for example -2 shows the communication error and returns true, while 0 or 500 shows nothing
	 * and returns false.
	 */
	public static boolean handleCommonError(Activity activity, int statusCodeFromServer)
	{
		boolean dialogShown = true;
		
		// Only these three negative values are recognized.
		if(statusCodeFromServer == -1) {
			showErrorDialog(activity, activity.getString(R.string.msg_network_unavailable_error));
		} else if(statusCodeFromServer == -2) {
			showErrorDialog(activity, activity.getString(R.string.msg_communication_error));
		} else if(statusCodeFromServer == -3) {
			showSSLCertificateErrorDialog(activity);
		} else {
			dialogShown = false;
		}
		return dialogShown;
	}
}
