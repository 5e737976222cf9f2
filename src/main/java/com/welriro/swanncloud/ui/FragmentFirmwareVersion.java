/*
 * Shows the selected camera's current and latest firmware versions and runs a firmware upgrade
 * with an in-layout progress panel. A FirmwareVersionController created in onCreateView handles
 * clicks and key events, so initUI and startProgressDialog must run after it exists. When the user
 * confirms, the panel is shown, an update request goes through P2PManagementFacade with the
 * selected camera's update URL, and updateProgressDialog swaps progress images by percentage until
 * 100 shows a completion icon. While the panel is up, a self-reposting handler spins the progress
 * image. onStop stops that handler and onDestroy unregisters the controller's notifier.
 */
package com.welriro.swanncloud.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.FirmwareVersionController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

/**
 * Class to display camera firmware version info
 */
public class FragmentFirmwareVersion extends BaseFragment {
	/**
	 * Created in onCreateView and used as the click and key listener for the back button, update
	 * button, completion icon and progress panel.
	 */
	private FirmwareVersionController _firmwareVersionController;
	private TextView _tvUpdateStatus, _tvUpdatePercentage;
	private ImageView _ivProgress,_ivProcessComplete;
	private View _progressDialog;
	/**
	 * Rotation in degrees shared by the animation tick and updateProgressDialog, so a swapped
	 * progress image keeps the current angle.
	 */
	private int _rotationAngle = 0;
	/**
	 * Delay in milliseconds between animation ticks; at 10 degrees per tick a full turn takes 36
	 * ticks, or 9 seconds.
	 */
	private final long ANIMATION_TIMEOUT = 250;
	/**
	 * Fixed at construction from the camera selected then. getFirmwareUpdateUrl and initUI read
	 * the selection again instead.
	 */
	private String _cameraId;
	private Handler animationHandler = null;
	private StoppableRunnable animationRunnable = null;
	
	/**
	 * Requires a selected camera that getCameraById can find, because its result is dereferenced
	 * directly.
	 */
	public FragmentFirmwareVersion() {
		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_cameraId = VCCameraList.getInstance().getCameraById(currentCameraId).getId();
	}
	
	/**
	 * Handler to update progressbar during firmware upgradation
	 */
	public void startAnimationHanlder() {

		/* Release if any earlier handler already running */
		VCRunnableUtils.stopHandler(animationHandler, animationRunnable);

		animationHandler = VCRunnableUtils.getHandler();
		// Each tick rotates the image on the UI thread and then reposts itself. The loop therefore
		// runs until VCRunnableUtils.stopHandler removes it.
		animationRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					// If posting to the UI thread throws, the outer catch logs it and the loop
					// still reschedules below. It returns early only if the logging itself throws.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Wraps at 360, for example 350 + 10 gives 0.
								_rotationAngle = (_rotationAngle + 10) % 360;
								_ivProgress.setRotation(_rotationAngle);
							}catch (Exception e) {
								VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: run: Exception->" + e.getMessage());
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					try {
						VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: Exception->" + e.getMessage());
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
						return;
					}
				}
				try {
					animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The first tick runs after one 250 ms delay, not immediately.
		animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
	}
	
	/**
	 * Stops progressbar animation handler
	 */
	public void stopAnimationHanlder(){
		// Also called from onStop and when progress reaches 100, so the handler stops touching
		// views once they are gone or finished.
		VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view=null;
				
		// Tablets and phones use different layouts. initUI expects the same view ids in both.
		if(DeviceUtils.isTabletDevice()) {
			view = inflater.inflate(R.layout.firmware_version_tablet, container,false);
		} else {
			view = inflater.inflate(R.layout.camera_setting_firmware_version, container,false);
		}
		
		// Must be created before initUI, which installs it as a listener.
		this._firmwareVersionController=new FirmwareVersionController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		
		setHasOptionsMenu(false);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		
		if(DeviceUtils.isTabletDevice()) {
			tvTitle.setText(R.string.about_camera);
		} else {
			tvTitle.setText(R.string.title_general_settings);
		}

		initUI(view);
		
		// Focus lets key events, such as back, reach the controller's key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_firmwareVersionController);
		
		return view;
	}

	/**
	 * Initializes firmware details controls
	 * @param view The view
	 */
	public void initUI(View view) {

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_firmwareVersionController);
		
		// Reads the current selection rather than _cameraId.
		String currentCameraId=VCCameraList.getInstance().getSelectedCameraId()	;
		VCCamera camera=VCCameraList.getInstance().getCameraById(currentCameraId);
		TextView tvCurrentVersion = (TextView) view.findViewById(R.id.tv_curr_fw_version_value);
		tvCurrentVersion.setText(camera.getCurrentFWVersion());
	
		TextView tvLatestVersion = (TextView) view.findViewById(R.id.tv_latest_fw_version_value);
		tvLatestVersion.setText(camera.getLatestFWVersion());
	
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_firmware_msg);
		ImageView btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
		
		boolean firmwareUpdateStatus = camera.hasFirmwareUpdate();
		if (firmwareUpdateStatus){
			tvMsg.setText(getString(R.string.msg_firmware_out_of_date));
		} else {
			tvMsg.setText(getString(R.string.msg_firmware_up_to_date));
			btnUpdate.setEnabled(false);
		}
		
		// This block decides the final button state whatever the branch above did. For example, if
		// an update exists but the camera is offline, the message says out of date and the button
		// stays disabled.
		if(camera.getStatus()==VCCamera.CameraStatus.Online && firmwareUpdateStatus) {
			btnUpdate.setEnabled(true);
			btnUpdate.setOnClickListener(_firmwareVersionController);
		} else {
			btnUpdate.setEnabled(false);
		}
	}
	@Override
	public void onStart() {
		// Keeps the screen awake while the fragment is visible; onStop clears the flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStart();
	}
	@Override
	public void onStop() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stops the rotation loop so it does not keep posting view updates while stopped.
		stopAnimationHanlder();
		super.onStop();
	}
	
	/**
	 * Returns camera id
	 * @return The camera id
	 */
	public String getCameraId(){
		return _cameraId;
	}
	
	/**
	 * Returns the firmware version update url
	 * @return The update URL
	 */
	public String getFirmwareUpdateUrl() {
		// Resolves the URL from the currently selected camera, which may differ from _cameraId if
		// the selection changed.
		String currentCameraId=VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera=VCCameraList.getInstance().getCameraById(currentCameraId);
		return camera.getFirmwareUpdateUrl();
	}
	
	
	/**
	 * Asks for confirmation. The positive button starts the upgrade, and the negative button only
	 * dismisses the dialog.
	 */
	public void displayProceedToUpgradeDialog(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
            	dialog.dismiss();
                if (choice == DialogInterface.BUTTON_NEGATIVE) {
                
                } else if (choice == DialogInterface.BUTTON_POSITIVE) {
					// The panel must be visible first, because updateProgressDialog ignores
					// updates while the panel is hidden.
					startProgressDialog();
					P2PManagementFacade.getInstance().updateFirmware(_cameraId, getFirmwareUpdateUrl() );
					updateProgressDialog(R.string.msg_sending_upgrade_request_wait, 0);
                }
            }
        };
        DialogCreator dialog=new DialogCreator();
		dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_proceed_to_upgrade), 
				getString(R.string.btn_start) , getString(R.string.btn_cancel), listener);
	}
	
	/**
	 * Displays camera firmware upgradation progress dialog
	 */
	public void startProgressDialog() {
			
		// The "dialog" is a view inside this fragment's own layout, shown by visibility. It needs
		// getView to be non-null.
		_progressDialog = (View) getView().findViewById(R.id.ll_update_firmware); 
		_progressDialog.setVisibility(View.VISIBLE);
		
		Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

		_tvUpdateStatus = (TextView)_progressDialog.findViewById(R.id.tv_update_status);
		_tvUpdateStatus.setTypeface(font_regular);
		
		_tvUpdatePercentage = (TextView)_progressDialog.findViewById(R.id.tv_update_percentage);
		_tvUpdatePercentage.setTypeface(font_regular);
		_tvUpdatePercentage.setVisibility(View.VISIBLE);

		_ivProgress = (ImageView)_progressDialog.findViewById(R.id.iv_progress);
		_ivProgress.setImageResource(R.drawable.ic_connecting);
		_ivProgress.setVisibility(View.VISIBLE);
		
		_ivProcessComplete = (ImageView) _progressDialog.findViewById(R.id.iv_process_complete);
		_ivProcessComplete.setVisibility(View.GONE);
		_ivProcessComplete.setOnClickListener(_firmwareVersionController);
		
		if(DeviceUtils.isTabletDevice()) {
			_tvUpdateStatus.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
			_tvUpdatePercentage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}
		
		_progressDialog.setOnKeyListener(_firmwareVersionController);
		
		// Starts the spin loop, which replaces any loop already running.
		startAnimationHanlder();
		
		_progressDialog.setOnKeyListener(_firmwareVersionController);
		
	}

	/**
	 * Returns true, if the camera is updating or false
	 * @return The true, if camera is updating or false  
	 */
	public boolean isUpdating() {
		// False before the first startProgressDialog call and after dismissProgressDialog hides
		// the panel.
		return (_progressDialog != null && _progressDialog.getVisibility() == View.VISIBLE);
	}
	
	
	/**
	 * Updates progress values
	 * @param resourceId The status text resource
	 * @param percentage The progress percentage
	 */
	public void updateProgressDialog(final int resourceId, final int percentage) {

		try {
			// Runs on the UI thread, so this method can be called from any thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Progress that arrives while the panel is hidden is dropped.
						if(_progressDialog != null && _progressDialog.getVisibility() == View.VISIBLE) {
							
							// Seven image buckets of about an eighth each. For example, 30 is
							// above 25 and at most 38, so ic_connecting3 is shown; negative values
							// land in this first bucket.
							if(percentage<=12) {
								_ivProgress.setImageResource(R.drawable.ic_connecting1);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>12 &&  percentage<=25) {
								_ivProgress.setImageResource(R.drawable.ic_connecting2);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>25 &&  percentage<=38) {
								_ivProgress.setImageResource(R.drawable.ic_connecting3);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>38 &&  percentage<=50) {
								_ivProgress.setImageResource(R.drawable.ic_connecting4);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>50 &&  percentage<=63) {
								_ivProgress.setImageResource(R.drawable.ic_connecting5);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>63 &&  percentage<=75) {
								_ivProgress.setImageResource(R.drawable.ic_connecting6);
								_ivProgress.setRotation(_rotationAngle);
							} else if(percentage>75 &&  percentage<100) {
								_ivProgress.setImageResource(R.drawable.ic_connecting7);
								_ivProgress.setRotation(_rotationAngle);
							}  else {
								// Reached at 100 or above: the spin stops, the percentage text
								// hides and the completion icon appears.
								VCLog.debug("GUI", "FragmentFirmwareVersion: updateProgressDialog: run: Process completed 100%");
								stopAnimationHanlder();
								_tvUpdatePercentage.setVisibility(View.GONE);
								_ivProgress.setVisibility(View.GONE);
								_ivProcessComplete.setVisibility(View.VISIBLE);
							}
							
							// The text is skipped only at exactly 100; values above 100 are still
							// written.
							if(percentage != 100) {
								_tvUpdatePercentage.setText(percentage+"%");
							}
							// Status text is updated for every percentage, including completion.
							_tvUpdateStatus.setText(resourceId);
						
						} 
						
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentFirmwareVersion: updateProgressDialog: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentFirmwareVersion: updateProgressDialog: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	

	/**
	 * Hides camera firmware upgradation progress dialog
	 */
	public void dismissProgressDialog() {
		// Posted to the UI thread. Removing the key listener stops the hidden panel from handling
		// keys, and hiding the panel makes isUpdating return false.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if(_progressDialog != null) {
					_progressDialog.setOnKeyListener(null);
					_progressDialog.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Custom toast message
	 */
	public void showToast(int id) 
	{
		// Any message other than the success one also hides the panel. On success the panel stays
		// up showing the completion icon.
		CustomToast.showToast(getActivity(), id);
		if(id!=R.string.msg_upgrade_successful) {
			dismissProgressDialog();
		}
	}
	
	/**
	 * Removes this fragment, adds the camera list to the fragments container and shows the bottom
	 * bar again.
	 */
	private void backToCamerasList() {
		/* Inflate the cameras list fragment */
		FragmentCamerasList fragment = new FragmentCamerasList();
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this); 
		ft.add(R.id.ll_fragments_container, fragment);
		ft.commit();
		toggleBottomBarVisibility(true);
	}
	
	public void backToAboutCamera(){
		FragmentAboutCamera _fragmentAboutcamera = new FragmentAboutCamera();
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		// The tag lets other code look up this fragment with findFragmentByTag.
		transaction.add(R.id.ll_fragments_container, _fragmentAboutcamera ,"Fragment_About_Camera");
		transaction.commit();
	}
	
	/**
	 * Displays confirmation dialog before cancel the camera firmware upgradation
	 */
	public void displayConfirmCancelDialog()
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int choice) {
		    	 if (choice == DialogInterface.BUTTON_NEGATIVE) {
		    		dialog.dismiss();
		    	} else if (choice == DialogInterface.BUTTON_POSITIVE) {
		    		dismissProgressDialog();
		    		_firmwareVersionController.stopCheckFirmwareVersionHanlder();
		    		backToCamerasList();
		    	}
		    }
		};
		DialogCreator dialog=new DialogCreator();
		dialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_cancel_camera_restart), 
				getString(R.string.btn_yes), getString(R.string.btn_no), listener);
	}
	
	public void displayUpgradeFailedDialog(){
		// Unregisters first so no more notifications arrive, then hides the panel before the error
		// dialog is built on the UI thread.
		_firmwareVersionController.unregisterNotifier();
		dismissProgressDialog();
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int choice) {
					    	dialog.dismiss();
					    	// Only the OK button navigates back to the camera list.
					    	if (choice == DialogInterface.BUTTON_POSITIVE) {
					    		backToCamerasList();
					    	}
					    }
					};
					DialogCreator dialog=new DialogCreator();
					dialog.showDialog(getActivity(), getString(R.string.title_error), getString(R.string.msg_upgrade_failed), 
							getString(R.string.btn_ok) , listener);
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentFirmwareVersion: displayUpgradeFailedDialog: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Navigates to about camera
	 * 
	 */
	public void gotoPreviousFragment() {
		// On tablets the about-camera screen replaces the content of settings_container. On phones
		// backToAboutCamera swaps fragments in the main container.
		if(DeviceUtils.isTabletDevice()) {
			FragmentAboutCameraTablet fragment = new FragmentAboutCameraTablet();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.settings_container, fragment);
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
		// Releases the controller's notifier along with this fragment.
		_firmwareVersionController.unregisterNotifier();
		super.onDestroy();
	}
	
}
