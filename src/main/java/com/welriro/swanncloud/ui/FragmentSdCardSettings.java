/*
 * Shows the selected camera's SD card settings: a local-storage switch, total and used space, and
 * a format button with an in-layout progress overlay. SdCardSettingsController receives this
 * fragment's clicks, key presses and switch changes, and this fragment shows the confirm and error
 * dialogs and calls back into the controller. A confirmed format shows the overlay, starts a
 * rotation loop and sends the request through P2PManagementFacade. Later progress arrives through
 * updateProgressDialog. The visibility of the overlay serves as the shared "formatting in
 * progress" flag, and _rotationAngle is shared by the loop and the frame changes. The public
 * update methods post their work to the UI thread, so callers on other threads can use them.
 */
package com.welriro.swanncloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.SdCardSettingsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

public class FragmentSdCardSettings extends BaseFragment {
	/**
	 * The overlay views below stay null until startProgressDialog looks them up, so isFormatting
	 * and the update methods check _progressDialog first.
	 */
	private TextView _tvFormatStatus;
	private TextView _tvFormatPercentage;
	private ImageView _btnFormat;
	private SwitchCompat _toggleLocalStorage;
	private SdCardSettingsController _controller;
	private View _progressDialog;
	private ImageView _ivProgress;
	private ImageView _ivProcessComplete;
	
	/**
	 * Spinner angle in degrees, raised by 10 on each tick and wrapped by modulo 360, so it stays
	 * between 0 and 350.
	 */
	private int _rotationAngle = 0;
	
	/**
	 * Delay in milliseconds between ticks; at 10 degrees a tick, a full turn takes 36 ticks, which
	 * is 9 seconds.
	 */
	private final long ANIMATION_TIMEOUT =  250;
	private Handler animationHandler = null;
	private StoppableRunnable animationRunnable = null;
	
	/**
	 * Stops any earlier loop first, so two runnables never rotate the spinner at once; the
	 * runnable then posts itself again after each tick.
	 */
	public void startAnimationHanlder() {
		VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
		
		animationHandler = VCRunnableUtils.getHandler();
		animationRunnable = new StoppableRunnable(){
			@Override
			public void runnableTask() {
				try {
					
					// The view's rotation is changed through the activity's UI thread. If the
					// fragment is detached, getActivity() returns null and the exception is caught
					// and logged.
					FragmentSdCardSettings.this.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// method to rotate the image
							try {
								// For example, at 350 the next value is 360 % 360 = 0, so the
								// angle starts again instead of growing without limit.
								_rotationAngle = (_rotationAngle + 10) % 360;
								_ivProgress.setRotation(_rotationAngle);							
							} catch(Exception e) {
								VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: run: Exception->" + e.getMessage());
								e.printStackTrace();
							}
						}
					});
					
					
				} catch(Exception e) {
					VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: Exception->" + e.getMessage());
					e.printStackTrace();
				}
				// The runnable posts itself again even when the UI step failed, so the loop runs
				// until stopAnimationHanlder removes it.
				try {
					animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
	}
	
	/**
	 * Called from onStop and when progress reaches the complete branch, so the loop does not
	 * outlive the screen or the format.
	 */
	public void stopAnimationHanlder() {
		VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Tablets and phones inflate different layouts, but both must hold the same view ids that
		// are looked up later.
		if(DeviceUtils.isTabletDevice()) {
			view = inflater.inflate(R.layout.camera_setting_sdcard_tablet, container, false);
		} else {
			view = inflater.inflate(R.layout.camera_setting_sd_card, container, false);
		}
		
		// The controller must exist before initUI, because every listener set there is this
		// controller.
		_controller = new SdCardSettingsController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		
		setHasOptionsMenu(false);
		TextView tvTitle = (TextView)view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		if(DeviceUtils.isTabletDevice()) {
			tvTitle.setText(R.string.about_camera);
		} else {
			tvTitle.setText(R.string.title_general_settings);
		}
		initUI(view);
		// Focus is needed for the key listener on the root view to receive events such as the back
		// key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_controller);
		return view;
	}
	
	public void initUI(View view) {
		ImageView ivBack = (ImageView)view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_controller);
		
		// The camera is read from the shared camera list by its selected id, so the view reflects
		// whatever that list holds now.
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraID);
		
		_toggleLocalStorage = (SwitchCompat)view.findViewById(R.id.toggle_local_storage);
		// Only the value 1 checks the switch; any other value leaves the switch as the layout
		// defines it.
		if(camera.getLocalStorageEnabled() == 1) {
			_toggleLocalStorage.setChecked(true);
		}
		// The listener is set after the initial setChecked, so the starting state does not reach
		// the controller as a user change.
		_toggleLocalStorage.setOnCheckedChangeListener(_controller);
		
		
		TextView tvTotalSpace = (TextView)view.findViewById(R.id.tv_total_available_space);
		// Both sizes show "unknown" until setSdCardStorageSizes fills them in.
		tvTotalSpace.setText(R.string.lbl_unknown);
		
		TextView tvUsedSpace = (TextView)view.findViewById(R.id.tv_used_space);
		tvUsedSpace.setText(R.string.lbl_unknown);
		
		_btnFormat = (ImageView)view.findViewById(R.id.btn_format);
		_btnFormat.setOnClickListener(_controller);
		// Formatting is offered only while the camera status is Online.
		if(camera.getStatus() == VCCamera.CameraStatus.Online){
			_btnFormat.setEnabled(true);
		}else{
			_btnFormat.setEnabled(false);
		}
		
	}
	
	/**
	 * Reads the camera from the list again on the UI thread. A null or empty size string leaves
	 * the label's current text in place.
	 */
	public void setSdCardStorageSizes() {
		try {
			FragmentSdCardSettings.this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						View view = FragmentSdCardSettings.this.getView();
						
						String cameraID = VCCameraList.getInstance().getSelectedCameraId();
						VCCamera camera = VCCameraList.getInstance().getCameraById(cameraID);
						
						TextView tvTotalSpace = (TextView)view.findViewById(R.id.tv_total_available_space);
						String totalStorageSize = camera.getTotalStorageSpace();
						if(!TextUtils.isEmpty(totalStorageSize)) {
							tvTotalSpace.setText(totalStorageSize);
						}
						
						TextView tvUsedSpace = (TextView)view.findViewById(R.id.tv_used_space);
						String usedSize = camera.getUsedSpace();
						if(!TextUtils.isEmpty(usedSize)) {
							tvUsedSpace.setText(usedSize);
						}
					} catch(Exception e) {
						VCLog.error("GUI", "FragmentSdCardSettings: setSdCardStorageSizes: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
			}});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentSdCardSettings: setSdCardStorageSizes: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
    public void onStart() {
		// The screen is kept on while the fragment is started, and onStop clears the flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Storage status is requested again on every start, so returning to the screen refreshes
		// the sizes.
		_controller.getSdCardStorageStatus();
		
		super.onStart();
	}
	
	@Override
	public void onStop() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		stopAnimationHanlder();
		
		super.onStop();
	}
	
	/**
	 * With isAlert true, asks the user to confirm enabling local storage; Yes sends it through the
	 * controller and Cancel turns the switch back off. With false, shows an error saying a card
	 * must be inserted, and OK turns the switch back off.
	 */
	public void displayEnableLocalStorageDialog(boolean isAlert) {
		if(isAlert) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which) {
						case Dialog.BUTTON_POSITIVE:
							_controller.toggleLocalStorage(true);
						break;
						case Dialog.BUTTON_NEGATIVE:
							// The listener is detached while the switch is reverted, so the
							// controller does not treat this change as a new user toggle and open
							// another dialog.
							_toggleLocalStorage.setOnCheckedChangeListener(null);
							_toggleLocalStorage.setChecked(false);
							_toggleLocalStorage.setOnCheckedChangeListener(_controller);
						break;
					}
		 		}
		 	};
		 	DialogCreator dialog = new DialogCreator();
		 	dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_enable_local_storage), getString(R.string.btn_yes), getString(R.string.btn_cancel), listener);	
		} else {
			//Display alert 
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which) {
						case Dialog.BUTTON_POSITIVE:
							_toggleLocalStorage.setOnCheckedChangeListener(null);
							_toggleLocalStorage.setChecked(false);
							_toggleLocalStorage.setOnCheckedChangeListener(_controller);
						break;
					}
		 		}
		 	};
		 	ErrorDialog.showErrorDialog(getActivity(), getString(R.string.msg_ensure_sd_card_inserted), listener);
		}
	}
	
	/**
	 * Mirrors the enable flow: Yes sends the disable through the controller, and Cancel puts the
	 * switch back to checked without the controller seeing it.
	 */
	public void displayDisableLocalStorageDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch(which) {
					case Dialog.BUTTON_POSITIVE:
						_controller.toggleLocalStorage(false);
					break;
					case Dialog.BUTTON_NEGATIVE:
						_toggleLocalStorage.setOnCheckedChangeListener(null);
						_toggleLocalStorage.setChecked(true);
						_toggleLocalStorage.setOnCheckedChangeListener(_controller);
					break;
				}
	 		}
	 	};
	 	DialogCreator dialog = new DialogCreator();
	 	dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_disable_local_storage), getString(R.string.btn_yes), getString(R.string.btn_cancel), listener);	
		
	}
	
	public void displayProceedToFormatDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch(which) {
					case Dialog.BUTTON_POSITIVE:
						// The overlay must be visible before the first update, because
						// updateProgressDialog ignores calls while it is hidden.
						startProgressDialog();
						String cameraID = VCCameraList.getInstance().getSelectedCameraId();
						P2PManagementFacade.getInstance().formatSdCard(cameraID);
						// Starts the overlay at 0%, which shows the first spinner frame and the
						// status text for sending the request.
						updateProgressDialog(R.string.msg_sending_format_request_wait, 0);
						break;
					case Dialog.BUTTON_NEGATIVE:
						break;
				}
	 		}
	 	};
	 	DialogCreator dialog = new DialogCreator();
	 	dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_proceed_to_format), getString(R.string.btn_yes), getString(R.string.btn_no), listener);	
	}
	
	public void startProgressDialog() {
		// The overlay is part of this fragment's layout, so it is shown and hidden rather than
		// created. Its texts use a font loaded from assets.
		_progressDialog = getView().findViewById(R.id.ll_format_sd_card);
		_progressDialog.setVisibility(View.VISIBLE);
		Typeface humnstField = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		
		_tvFormatStatus = (TextView)_progressDialog.findViewById(R.id.tv_format_status);
		_tvFormatStatus.setTypeface(humnstField);
		
		_tvFormatPercentage = (TextView)_progressDialog.findViewById(R.id.tv_format_percentage);
		_tvFormatPercentage.setTypeface(humnstField);
		_tvFormatPercentage.setVisibility(View.VISIBLE);
		
		_ivProgress = (ImageView)_progressDialog.findViewById(R.id.iv_progress);
		_ivProgress.setImageResource(R.drawable.ic_connecting);
		_ivProgress.setVisibility(View.VISIBLE);
		
		_ivProcessComplete = (ImageView)_progressDialog.findViewById(R.id.iv_process_complete);
		_ivProcessComplete.setVisibility(View.GONE);
		
		if(DeviceUtils.isTabletDevice()) {
			_tvFormatStatus.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
			_tvFormatPercentage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}
		// Key presses while the overlay has focus also go to the controller.
		_progressDialog.setOnKeyListener(_controller);
		startAnimationHanlder();
	}
	
	/**
	 * Returns true only while the overlay exists and is visible; dismissProgressDialog makes this
	 * false again.
	 */
	public boolean isFormatting() {
		if(_progressDialog != null) {
			if(_progressDialog.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps a percentage to one of seven spinner frames in steps of about 12.5. For example, 30
	 * falls in the range above 25 and up to 38, so it shows ic_connecting3 and the label reads
	 * "30%". Values of 0 or below use the first frame. At 100 or above, the loop stops and the
	 * complete icon replaces the spinner.
	 */
	public void updateProgressDialog(int stateId, int progress) {
		try {
			FragmentSdCardSettings.this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(_progressDialog != null && _progressDialog.getVisibility() == View.VISIBLE) {
							if(progress <= 12) {
								_ivProgress.setImageResource(R.drawable.ic_connecting1);
								// The current angle is applied again after each image change, so
								// the spinner keeps its turn when the frame is swapped.
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 12 && progress <= 25) {
								_ivProgress.setImageResource(R.drawable.ic_connecting2);
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 25 && progress <= 38) {
								_ivProgress.setImageResource(R.drawable.ic_connecting3);
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 38 && progress <= 50) {
								_ivProgress.setImageResource(R.drawable.ic_connecting4);
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 50 && progress <= 63) {
								_ivProgress.setImageResource(R.drawable.ic_connecting5);
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 63 && progress <= 75) {
								_ivProgress.setImageResource(R.drawable.ic_connecting6);
								_ivProgress.setRotation(_rotationAngle);
							} else if(progress > 75 && progress < 100) {
								_ivProgress.setImageResource(R.drawable.ic_connecting7);
								_ivProgress.setRotation(_rotationAngle);
							} else {
								//Stop animation if it is completed
								stopAnimationHanlder();
								
								_tvFormatPercentage.setVisibility(View.GONE);
								_ivProgress.setVisibility(View.GONE);
								_ivProcessComplete.setVisibility(View.VISIBLE);
							}
							// At exactly 100 the label keeps its last value; it is hidden by the
							// complete branch anyway.
							if(progress != 100) {
								_tvFormatPercentage.setText(progress + "%");
							}
							// The status text is replaced on every call, including the complete
							// one.
							_tvFormatStatus.setText(stateId);
						}
					} catch(Exception e) {
						VCLog.error("GUI", "FragmentSdCardSettings: updateProgressDialog: run: Exception->" + e.getMessage());
				    	e.printStackTrace();
					}
			}});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentSdCardSettings: updateProgressDialog: Exception->" + e.getMessage());
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Hiding the overlay ends isFormatting, so any later progress updates are ignored; the
	 * overlay's key listener is removed as well.
	 */
	public void dismissProgressDialog() {
		FragmentSdCardSettings.this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(_progressDialog != null) {
					_progressDialog.setOnKeyListener(null);
					_progressDialog.setVisibility(View.GONE);
				}
		}});
	}
	
	/**
	 * On Yes, the controller stops polling for format status and the overlay is hidden. On No,
	 * only this dialog closes and the format view stays up.
	 */
	public void displayConfirmCancelDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					case Dialog.BUTTON_POSITIVE:
						_controller.stopGetFormatSdCardStatusHanlder();
						dismissProgressDialog();
					break;
					case Dialog.BUTTON_NEGATIVE:
						dialog.dismiss();
					break;
				}
	 		}
	 	};
	 	DialogCreator dialog = new DialogCreator();
	 	dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_cancel_camera_formatting), getString(R.string.btn_yes), getString(R.string.btn_no), listener);	
	}
	
	/**
	 * Every result first unregisters the controller's notifier and hides the overlay. Only the
	 * success message, when its button is pressed, asks for the storage status again, so the sizes
	 * show the formatted card.
	 */
	public void displayDialog(int resId) {
		_controller.unregisterNotifier();
		dismissProgressDialog();
		if(resId == R.string.msg_format_successful) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					_controller.getSdCardStorageStatus();
				}
			};
			ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_info), getString(resId), listener);
		} else {
			ErrorDialog.showErrorDialog(getActivity(), getString(resId));
		}
	}
	
	/**
	 * Removes this fragment and adds the about-camera fragment in one transaction, so both changes
	 * are applied together.
	 */
	public void backToAboutCamera() {
		FragmentAboutCamera layoutCameraProperties = new FragmentAboutCamera();

		FragmentManager mfrgManager = this.getFragmentManager();

		FragmentTransaction transaction = mfrgManager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, layoutCameraProperties, "Fragment_About_Camera");
		transaction.commit();
	}
	
	/**
	 * Tablets replace the settings pane with the tablet about-camera fragment; phones go back
	 * through backToAboutCamera.
	 */
	public void gotoPreviousFragment() {
		if(DeviceUtils.isTabletDevice()) {
			FragmentAboutCameraTablet fragmentAboutCameraTablet = new FragmentAboutCameraTablet();
			FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
			transaction.replace(R.id.settings_container, fragmentAboutCameraTablet);
			transaction.commit();
		} else {
			backToAboutCamera();
		}
	}
	
	@Override
	public void onBackPress() {
		gotoPreviousFragment();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the controller's notifier here too, covering the case where the fragment is
		// destroyed before a format result arrives.
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
	/**
	 * Disabling also detaches the switch listener, and enabling attaches it again, so the
	 * controller gets no switch events while the buttons are disabled.
	 */
	public void enableButtons(boolean state) {
		FragmentSdCardSettings.this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(state) {
					_btnFormat.setEnabled(state);
					_toggleLocalStorage.setEnabled(state);
					_toggleLocalStorage.setOnCheckedChangeListener(_controller);
				} else {
					_btnFormat.setEnabled(state);
					_toggleLocalStorage.setEnabled(state);
					_toggleLocalStorage.setOnCheckedChangeListener(null);
				}
		}});
	}
}
