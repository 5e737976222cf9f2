/*
 * Lets the user pick cells of a grid over a live camera preview and save them as the camera's
 * intrusion area. onStart sizes the preview to a 16:9 box, reads the stored value from
 * IntrusionAreaController and calls _initUI. For an online camera, _initUI paints the selected
 * cells and starts a thread that launches a DownloadImageTask every three seconds until onStop
 * clears _isFragmentActive. Cell clicks reach the controller, which calls back into updateUI,
 * selectAll or clearAll. The controller keeps the set of selected area numbers that the save path
 * writes to the camera and the server.
 */
package com.welriro.swanncloud.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.IntrusionAreaController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Class listens to the update on intrusion area and updates the same to camera
 * 
 */
public class FragmentIntrusionArea extends FragmentSettingsBase {

	private ImageView _imgViewLayout;
	private Button _btnSelectAll;
	private Button _btnClearAll;
	
	/**
	 * Set in onStart and cleared in onStop; it ends the polling thread's loop and stops late
	 * download results from updating the view.
	 */
	private boolean _isFragmentActive;
	private View _view;
	private LinearLayout llOuterView;
	private FrameLayout llPlayerView;
	/**
	 * Preview size in pixels, computed in onStart and reused by _initUI and DownloadImageTask for
	 * scaling.
	 */
	private int metricsWidth,metricsHeight;


	private IntrusionAreaController _intrusionAreaController = null;
	private VCCamera _camera = null;

	/**
	 * The camera is looked up once, when the fragment is built, so later changes to the selection
	 * do not affect this instance.
	 */
	public FragmentIntrusionArea() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_intrusionAreaController = new IntrusionAreaController(this);
		_view = inflater.inflate(R.layout.intrusion_area_selection, container, false);

		// Call for initiating the title bar of the fragment
		initializeTitleBar(_view, R.string.title_video_settings);

		//Save button on top 
		ivSave = ((ImageView)_view.findViewById(R.id.iv_save));
		ivSave.setOnClickListener(_intrusionAreaController);
		pbSave = ((ProgressBar)_view.findViewById(R.id.pb_save));

		_btnSelectAll = (Button) _view.findViewById(R.id.btn_select_all);
		_btnSelectAll.setOnClickListener(_intrusionAreaController);

		_btnClearAll = (Button) _view.findViewById(R.id.btn_clear_all);
		_btnClearAll.setOnClickListener(_intrusionAreaController);


		_imgViewLayout = (ImageView)_view.findViewById(R.id.ll_outer_grid_layout);
		llOuterView = (LinearLayout)_view.findViewById(R.id.ll_inner_grid_layout);
		llPlayerView =(FrameLayout)_view.findViewById(R.id.ll_player_layout);

		//Back button
		ImageView btnBack = (ImageView)_view.findViewById(R.id.iv_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(_intrusionAreaController);


		// Must run after _view is inflated, because it walks the three grid rows inside it.
		_setListenersForAllButtons();

		//Using Roboto font
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);

		_view.setFocusableInTouchMode(true);
		_view.requestFocus();

		// The root view takes focus so that key events, such as back, reach the controller.
		_view.setOnKeyListener(_intrusionAreaController);
		return _view;
	}

	@Override
	public void onStart() {
		super.onStart();
		_isFragmentActive = true;
		String intrusionAreaValue = _intrusionAreaController.getIntrusionAreaValue();
		metricsWidth = VCApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
		// Width is screen width minus 80 pixels; with 1080 pixels this gives 1000, then 1000 / 16
		// = 62 in integer division, times 9 gives a height of 558.
		metricsWidth-=80;
		metricsHeight = (metricsWidth / 16) * 9;

		// The same width and height are applied to the player frame, the grid and the preview
		// image so that the cells line up with the picture.
		LinearLayout.LayoutParams outerLayoutParams = (LinearLayout.LayoutParams)llPlayerView.getLayoutParams();
		outerLayoutParams.width = metricsWidth;
		outerLayoutParams.height = metricsHeight;
		llPlayerView.setLayoutParams(outerLayoutParams);

		FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)llOuterView.getLayoutParams();
		frameLayoutParams.width = metricsWidth;
		frameLayoutParams.height = metricsHeight;
		llOuterView.setLayoutParams(frameLayoutParams);

		FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams)_imgViewLayout.getLayoutParams();
		imageLayoutParams.height = metricsHeight;
		imageLayoutParams.width = metricsWidth;
		_imgViewLayout.setLayoutParams(imageLayoutParams);

		_initUI(intrusionAreaValue);
	}

	/**
	 * In the online branch, the cached preview is shown first, polling starts, and each
	 * comma-separated area number is matched to the button with that tag and recorded in the
	 * controller. An offline camera hides the grid and preview, shows the offline message and
	 * disables both bulk buttons.
	 */
	public void _initUI(String intrusionArea) {

		// Camera is online
		if (_camera.getStatus() == VCCamera.CameraStatus.Online) {
			Bitmap image = ImageCacheUtils.getCachedImage(VCCameraList.getInstance().getSelectedCameraId());
			if (image !=null && image.getHeight() > 0 && image.getWidth() > 0) {
				//Scaling image to fit the player area
				Bitmap scaledImage = Bitmap.createScaledBitmap(image, metricsWidth,metricsHeight, false);
				BitmapDrawable drawImg = new BitmapDrawable(VCApplication.getAppContext().getResources(), scaledImage);
				// View.setBackground exists only from API level 16, so older devices set the
				// drawable as the image instead.
				if(DeviceUtils.getDeviceOsVersion() < 16)
					_imgViewLayout.setImageDrawable(drawImg);
				else
					_imgViewLayout.setBackground(drawImg);
			}
			final String cameraId = _camera.getId();

			//Start the preview image stream and refresh the preview while the fragment is active
			Thread imageThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The stream interval is set before polling, and deleteImageStream runs only
					// after the loop exits, so the stream stays open while the fragment is active.
					DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, (int)1);

					while(_isFragmentActive) {
						try
						{
							// Each pass starts a new AsyncTask; the fetch itself runs in
							// doInBackground, not on this thread.
							new DownloadImageTask().execute(cameraId);
						}
						catch(Throwable th)
						{
							VCLog.error("GUI", "FragmentIntrusionArea: _initUI: Exception while initializing DownloadImageTask->" + th.getMessage());
						}

						try
						{	//Wait before fetching the next preview image
							// The flag is checked once per pass, so after onStop the loop can run
							// up to three more seconds before it exits.
							Thread.sleep(3000);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					DeviceManagementFacade.getInstance().deleteImageStream(cameraId);
				}
			});
			imageThread.start(); 

			// Set area value as default if it is null
			if (intrusionArea == null) {
				// A null value is replaced by the controller's default, written to the camera model,
				// before it is split.
				_intrusionAreaController.setDefaultArea();
				_intrusionAreaController.saveSettingsToCamera();
				intrusionArea = _intrusionAreaController.getIntrusionAreaValue();
			}

			// For example, "1,2,3" yields three entries, and then both bulk buttons stay enabled.
			String[] intrusionAreaValues = intrusionArea.split(",");
			// Change the background image of intrusion area based on selected values
			for (String areaIndex : intrusionAreaValues) {
				// Cell buttons are found by tag text, so each tag must equal its area number as a
				// string; values with no matching tag are skipped.
				ImageButton _imgBtn = (ImageButton) _view.findViewWithTag(areaIndex.trim());
				if (_imgBtn != null) {
					_imgBtn.setBackgroundResource(R.drawable.intrusion_area_selected);
					// Adding selected values into list for later storing into server
					_intrusionAreaController.setAreaSelected(Integer.parseInt(areaIndex.trim()));
				}
			}
			// Twelve entries is treated as every cell selected, and an empty array as none.
			if (intrusionAreaValues != null && intrusionAreaValues.length == 12) {
				_btnSelectAll.setEnabled(false);
				_btnClearAll.setEnabled(true);
			} else if (intrusionAreaValues != null && intrusionAreaValues.length == 0) {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(false);
			} else {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(true);
			}

		}
		// Camera is offline
		else {
			LinearLayout outerLayout = (LinearLayout) _view.findViewById(R.id.ll_inner_grid_layout);
			outerLayout.setVisibility(View.INVISIBLE);
			ImageView outerLayoutImg = (ImageView) _view.findViewById(R.id.ll_outer_grid_layout);
			outerLayoutImg.setVisibility(View.INVISIBLE);

			// Add offline camera message
			TextView tv = (TextView) _view.findViewById(R.id.tv_camera_offline);
			tv.setVisibility(View.VISIBLE);

			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(false);
		}

	}

	/**
	 * Toggles one cell: the controller's current state for the cell's tag number decides whether
	 * it becomes selected or deselected. The bulk buttons are then set from the new count: 1 to 11
	 * enables both, 12 disables select-all, and 0 disables clear-all.
	 */
	public void updateUI(View view) {
		if (!_intrusionAreaController.isAreaSelected(Integer.parseInt(view.getTag().toString()))) {
			view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.intrusion_area_selected));
			_updateSelectedIntrusionArea(view);

		} else {

			view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.intrusion_area_deselected));
			_updateDeselectedIntrusionArea(view);
		}
		if (_intrusionAreaController.getAreaSelected().size() >= 1 && _intrusionAreaController.getAreaSelected().size() < 12) {
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(true);
		} else if (_intrusionAreaController.getAreaSelected().size() == 12) {
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(false);
		} else if (_intrusionAreaController.getAreaSelected().size() == 0) {
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(true);
		}
	}

	/**
	 * Repaints every ImageButton in the three rows as selected and sets the bulk buttons; only
	 * views change here, and no controller method is called.
	 */
	public void selectAll() {
		_btnSelectAll.setEnabled(false);
		_btnClearAll.setEnabled(true);
		ViewGroup row1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);

		for (int i = 0; i < row1.getChildCount(); i++) {
			View child = row1.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		ViewGroup row2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);

		for (int i = 0; i < row2.getChildCount(); i++) {
			View child = row2.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		ViewGroup row3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);

		for (int i = 0; i < row3.getChildCount(); i++) {
			View child = row3.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

	}

	/**
	 * Mirror of selectAll: it repaints every cell as deselected and changes only views and the two
	 * buttons.
	 */
	public void clearAll() {
		_btnClearAll.setEnabled(false);
		_btnSelectAll.setEnabled(true);
		ViewGroup row1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);

		for (int i = 0; i < row1.getChildCount(); i++) {
			View child = row1.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

		ViewGroup row2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);

		for (int i = 0; i < row2.getChildCount(); i++) {
			View child = row2.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

		ViewGroup row3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);

		for (int i = 0; i < row3.getChildCount(); i++) {
			View child = row3.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

	}

	/**
	 * Every ImageButton in the three rows gets the controller as its click listener; other child
	 * views are left alone.
	 */
	private void _setListenersForAllButtons() {
		ViewGroup row1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);

		for (int i = 0; i < row1.getChildCount(); i++) {
			View child = row1.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_intrusionAreaController);
			}
		}

		ViewGroup row2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);

		for (int i = 0; i < row2.getChildCount(); i++) {
			View child = row2.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_intrusionAreaController);
			}

		}

		ViewGroup row3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);

		for (int i = 0; i < row3.getChildCount(); i++) {
			View child = row3.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_intrusionAreaController);
			}

		}

	}

	/**
	 * The tag text is parsed as the area number, so a tag that is not numeric throws
	 * NumberFormatException.
	 */
	private void _updateSelectedIntrusionArea(View view) {
		String val = view.getTag().toString();
		_intrusionAreaController.setAreaSelected(Integer.parseInt(val));
	}

	private void _updateDeselectedIntrusionArea(View view) {
		String val = view.getTag().toString();
		_intrusionAreaController.removeAreaSelected(Integer.parseInt(val));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag is what stops the polling thread and makes pending download tasks drop
		// their results.
		_isFragmentActive = false;
	}


	//Return previous screen
	@Override
	public void gotoPreviousScreen() {
		// Back and the controller's back handling replace this fragment with the video analytics
		// screen in the shared container.
		FragmentVideoAnalytics videoAndAudioSettingsFragObj = new FragmentVideoAnalytics();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container,videoAndAudioSettingsFragObj, "Fragment_Video_Analytics");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerNotifier call in dialogOkButtonClicked.
		_intrusionAreaController.unregisterNotifier();
		super.onDestroy();
	}

	//Post back the ok button click
	@Override
	protected void dialogOkButtonClicked() {
		// Order: the save button state is changed, the notifier is registered, the selection is
		// written to the camera model, and then it is sent to the server.
		changeSaveButtonState(false);
		_intrusionAreaController.registerNotifier();
		_intrusionAreaController.saveSettingsToCamera();
		_intrusionAreaController.saveSettingsToServer(107);
	}


	/**
	 * Fetches one preview image off the UI thread, caches any valid image so the next _initUI can
	 * show it at once, and displays it scaled to the preview size.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String _cameraId;

		protected Bitmap doInBackground(String... urls) {
			_cameraId = urls[0];
			Bitmap previewImage = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 0);

			if (previewImage != null && previewImage.getHeight() > 0 && previewImage.getWidth() > 0) {
				ImageCacheUtils.cacheImage(_cameraId, previewImage);
			}
			
			return previewImage;
		}

		protected void onPostExecute(final Bitmap bitmap) {

			try {
				// onPostExecute runs on the UI thread, possibly after onStop, so the active flag
				// is checked before the image view is touched.
				if(_isFragmentActive && bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {

					if(bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {

						int width = FragmentIntrusionArea.this.metricsWidth;
						int height = FragmentIntrusionArea.this.metricsHeight;

						//Scaling image to fit the player area
						Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, width,height, false);

						_imgViewLayout.setImageBitmap(scaledImage);
					}
				}

			} catch (Exception ex) {
				VCLog.error("GUI", "FragmentIntrusionArea: DownloadImageTask: onPostExecute: Exception->" + ex.getMessage());
			}
		}
	}

}
