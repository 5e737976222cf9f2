/*
 * Edits a camera's intrusion area on a grid of ImageButtons in three row layouts, each tagged with
 * its area number, drawn over a periodically refreshed preview image, with an on/off switch
 * alongside. The camera comes from the VCCameraList singleton's selected id when the fragment is
 * constructed. MotionSettingsControllerTablet receives every grid, select-all, clear-all, save,
 * switch and key event and holds the set of selected area numbers. onStart reads the stored area
 * string and paints the grid. While the camera is online, a background thread requests preview
 * downloads every 3 s until onStop clears _isFragmentActive.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import androidx.appcompat.widget.SwitchCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.MotionSettingsControllerTablet;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentMotionSettingsTablet extends FragmentSettingsBase {

	private MotionSettingsControllerTablet _controller = null;
	private View _view;
	private FrameLayout _flIntrusionArea;
	private LinearLayout _llBtnMotions, _llBtnActivate, _llBtnDeactivate;
	private Button _btnSelectAll, _btnClearAll;
	private ImageView _imgViewLayout;
	private VCCamera _camera=null;
	private SwitchCompat _tgIntrusion;
	private String intrusionAreaSelected;
	/**
	 * Set in onStart and cleared in onStop; both the polling thread and
	 * DownloadImageTask.onPostExecute read it, so clearing it ends polling and stops late images
	 * from being drawn.
	 */
	private boolean _isFragmentActive;

	/**
	 * The camera is captured once here, so a later change of the selected camera does not affect
	 * this fragment.
	 */
	public FragmentMotionSettingsTablet(){
		String id = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.motion_settings_tablet, container, false);
		_controller = new MotionSettingsControllerTablet(this);
		
		initializeTitleBar(_view, R.string.title_event_settings);
		_flIntrusionArea = (FrameLayout) _view.findViewById(R.id.ll_player_layout);

		_llBtnMotions = (LinearLayout) _view.findViewById(R.id.ll_btn_motions);
		_llBtnActivate = (LinearLayout) _view.findViewById(R.id.ll_btn_activate);
		_llBtnDeactivate = (LinearLayout) _view.findViewById(R.id.ll_btn_deactivate);

		ivSave = (ImageView) _view.findViewById(R.id.iv_save_intrusion);
		ivSave.setOnClickListener(_controller);

		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_intrusion);

		_btnSelectAll = (Button) _view.findViewById(R.id.btn_select_all);
		_btnSelectAll.setOnClickListener(_controller);

		_btnClearAll = (Button) _view.findViewById(R.id.btn_clear_all);
		_btnClearAll.setOnClickListener(_controller);

		_imgViewLayout = (ImageView)_view.findViewById(R.id.ll_outer_grid_layout);

		boolean enableIntrusion = _camera.isIntrusionEnable();
		_tgIntrusion = (SwitchCompat) _view.findViewById(R.id.toggle_intrusion_detector);
		// The switch is set from the camera before its listener is attached, so the initial state
		// is not reported to the controller as a toggle.
		_tgIntrusion.setChecked(enableIntrusion);
		_tgIntrusion.setOnCheckedChangeListener(_controller);

		_setListenersForAllButtons();
		
		// Applies the layout for the current orientation; onConfigurationChanged reapplies it
		// after a rotation.
		_adjustMotionButtons(getResources().getConfiguration().orientation);

		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		
		_view.setFocusableInTouchMode(true);
        _view.requestFocus();
		_view.setOnKeyListener(_controller);
		return _view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		_isFragmentActive = true;
		// The area string is read again on every start, and each online start also launches a new
		// polling thread.
		intrusionAreaSelected = _controller.getIntrusionAreaValue();
		_initIntrusionAreaUI(intrusionAreaSelected);
	}
	
	@Override
	public void gotoPreviousScreen() {
		
	}
	
	/**
	 * In landscape the activate and deactivate containers split the width equally (weight 1, width
	 * 0) with a 20 px gap on their inner sides. Otherwise each wraps its content, is centred, and
	 * is separated by 10 px vertical margins. The params are set back on the views so the changes
	 * take effect.
	 */
	private void _adjustMotionButtons(int orientation){

		LinearLayout.LayoutParams lObjMotions = (LinearLayout.LayoutParams) _llBtnMotions.getLayoutParams();
		LinearLayout.LayoutParams lObjActivate = (LinearLayout.LayoutParams) _llBtnActivate.getLayoutParams();
		LinearLayout.LayoutParams lObjDeactivate = (LinearLayout.LayoutParams) _llBtnDeactivate.getLayoutParams();

		adjustLayoutOrientation(_llBtnMotions, orientation);
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			lObjActivate.weight = 1.0f;
			lObjActivate.width = 0;
			lObjActivate.gravity = Gravity.RIGHT;
			lObjActivate.setMargins(0, 0, 20, 0);

			lObjDeactivate.weight = 1.0f;
			lObjDeactivate.width = 0;
			lObjDeactivate.gravity = Gravity.LEFT;
			lObjDeactivate.setMargins(20, 0, 0, 0);

		} else {

			lObjActivate.weight = 0.0f;
			lObjActivate.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lObjActivate.gravity = Gravity.CENTER_HORIZONTAL;
			lObjActivate.setMargins(0, 0, 0, 10);

			lObjDeactivate.weight = 0.0f;
			lObjDeactivate.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lObjDeactivate.gravity = Gravity.CENTER_HORIZONTAL;
			lObjDeactivate.setMargins(0, 10, 0, 0);
		}
		_llBtnActivate.setLayoutParams(lObjActivate);
		_llBtnMotions.setLayoutParams(lObjMotions);
		_llBtnDeactivate.setLayoutParams(lObjDeactivate);
	}

	/**
	 * Preview width comes from the screen width, and height is always half of it. Landscape 1280
	 * px: 2560/3.5 = 731 (truncated), minus 160 gives 571 × 285. Portrait 800 px: 1440/3 = 480,
	 * minus 10 gives 470 × 235.
	 */
	private void _initIntrusionAreaSize(int orientation){
		// Get window width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int w = 0;
		int h = 0;

		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			w = (int)((displaymetrics.widthPixels*2)/3.5f)-160;
			h = (int)(w*0.5);
		}
		else{
			w = (int)((displaymetrics.widthPixels*1.8)/3)-10;
			h = (int)(w*0.5);
		}

		LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) _flIntrusionArea.getLayoutParams();
		lParam.width = w;
		lParam.height = h;
		_flIntrusionArea.setLayoutParams(lParam);
		_flIntrusionArea.requestLayout();

	}

	public void _initIntrusionAreaUI(String intrusionArea){

		_initIntrusionAreaSize(getResources().getConfiguration().orientation);

		if(_camera.getStatus() == VCCamera.CameraStatus.Online){
			
			// The cached image is shown first, so a picture appears before the first download
			// finishes.
			Bitmap bmImg = ImageCacheUtils.getCachedImage(VCCameraList.getInstance().getSelectedCameraId());
			if(bmImg!=null && bmImg.getHeight()>0 && bmImg.getWidth()>0){
				Drawable d = new BitmapDrawable(getResources(), bmImg);
				if(d!=null && d.getMinimumHeight()>0 && d.getMinimumWidth()>0){
					// Below API 16 (Jelly Bean) the drawable is set as the image content, because
					// View.setBackground(Drawable) is only available from that level.
					if (DeviceUtils.getDeviceOsVersion() < Build.VERSION_CODES.JELLY_BEAN)
						_imgViewLayout.setImageDrawable(d);
					else
						_imgViewLayout.setBackground(d);
				}
			}

			final String id = _camera.getId();

			// The thread sets the stream interval to 1 for this camera, then loops while the
			// fragment is active. It starts a DownloadImageTask only when the facade reports no
			// preview download in progress for the id, and then sleeps 3000 ms. Any error is
			// logged and the loop keeps going. After the loop ends, the image stream is deleted.
			new Thread(new Runnable() {      

				@Override
				public void run() {
					//Init preview image stream
					DeviceManagementFacade.getInstance().updateImageStereamInterval(id, 1);

					while(_isFragmentActive){
						try {
							boolean b = DeviceManagementFacade.getInstance().isDownloadingDevicePreviewImage(id);
							if(!b)
								new DownloadImageTask().execute(id);
						} catch (Throwable e) {
							VCLog.error("GUI", "FragmentIntrusionArea: _initUI: Exception while initializing DownloadImageTask->"+e.getMessage());
						}
						try {
							// An interrupt only skips the rest of this sleep; the loop stops
							// solely when _isFragmentActive turns false.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					DeviceManagementFacade.getInstance().deleteImageStream(id);

				}
			}).start();

			// A null string makes the controller store its default area, which is then read back.
			if(intrusionArea==null){
				_controller.setDefaultArea();
				intrusionArea = _controller.getIntrusionAreaValue();
			}

			// Entries are split on commas and trimmed, then matched against view tags; for
			// example, "1, 5,12" looks up tags "1", "5" and "12". Each entry with a matching
			// button is painted selected and added to the controller's set, and unmatched entries
			// are skipped.
			String[] array = intrusionArea.split(",");
			for(String area:array){
				ImageButton btn = (ImageButton)_view.findViewWithTag(area.trim());
				if(btn!=null){
					btn.setBackgroundResource(R.drawable.intrusion_area_selected);
					_controller.setAreaSelected(Integer.parseInt(area.trim()));
				}
			}

			// Bulk-button state here counts string entries, not the controller's set. An empty
			// string splits into one empty entry, so it reaches the last branch and enables both
			// buttons.
			if(array!=null && array.length==12){
				_btnSelectAll.setEnabled(false);
				_btnClearAll.setEnabled(true);
			}
			else if(array!=null && array.length==0){
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(false);
			}
			else{
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(true);
			}
		}else{
			// Offline: the grid and preview are hidden, the offline text is shown, both bulk
			// buttons are disabled and no polling thread is started.
			LinearLayout ll_inner = (LinearLayout)_view.findViewById(R.id.ll_inner_grid_layout);
			ll_inner.setVisibility(View.INVISIBLE);

			ImageView iv = (ImageView)_view.findViewById(R.id.ll_outer_grid_layout);
			iv.setVisibility(View.INVISIBLE);

			TextView tv = (TextView)_view.findViewById(R.id.tv_camera_offline);
			tv.setVisibility(View.VISIBLE);

			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(false);
		}
	}

	/**
	 * Toggles the tapped area by looking up its tag number in the controller's set. A selected
	 * area is deselected and removed; an unselected one is selected and added. The bulk buttons
	 * then follow the new count: 1–11 enables both, 12 disables Select All, and 0 disables Clear
	 * All. Example: tapping an unselected area when 11 are selected makes 12 and disables Select
	 * All.
	 */
	public void updateUI(View v){
		String str = v.getTag().toString();

		if(_controller.getAreaSelected().contains(Integer.parseInt(str))){
			v.setBackgroundResource(R.drawable.intrusion_area_deselected);
			_updateDeselectedIntrusionArea(v);
		}
		else{
			v.setBackgroundResource(R.drawable.intrusion_area_selected);
			_updateSelectedIntrusionArea(v);
		}

		if(_controller.getAreaSelected().size()>=1 && _controller.getAreaSelected().size()<12){
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(true);
		}else if(_controller.getAreaSelected().size()==12){
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(false);
		}else if(_controller.getAreaSelected().size()==0){
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(true);
		}
	}

	/**
	 * Only the grid backgrounds and the bulk buttons change here; the controller's selected set is
	 * not touched by this method.
	 */
	public void selectAll(){
		_btnSelectAll.setEnabled(false);
		_btnClearAll.setEnabled(true);

		ViewGroup gL1 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout1);
		for(int i =0; i<gL1.getChildCount(); i++){
			View child = gL1.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
		ViewGroup gL2 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout2);
		for(int i =0; i<gL2.getChildCount(); i++){
			View child = gL2.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
		ViewGroup gL3 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout3);
		for(int i =0; i<gL3.getChildCount(); i++){
			View child = gL3.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

	}

	/**
	 * Mirrors selectAll: it repaints every grid button as deselected and leaves the controller's
	 * set alone.
	 */
	public void clearAll(){
		_btnClearAll.setEnabled(false);
		_btnSelectAll.setEnabled(true);

		ViewGroup gL1 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout1);
		for(int i =0; i<gL1.getChildCount(); i++){
			View child = gL1.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
		ViewGroup gL2 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout2);
		for(int i =0; i<gL2.getChildCount(); i++){
			View child = gL2.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
		ViewGroup gL3 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout3);
		for(int i =0; i<gL3.getChildCount(); i++){
			View child = gL3.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton) child).setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
	}

	/**
	 * Children of the three row layouts that are not ImageButtons are skipped, so only the area
	 * cells report clicks.
	 */
	private void _setListenersForAllButtons(){
		ViewGroup gL1 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout1);
		for(int i =0; i<gL1.getChildCount(); i++){
			View child = gL1.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton)child).setOnClickListener(_controller);
			}
		}
		
		ViewGroup gL2 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout2);
		for(int i =0; i<gL2.getChildCount(); i++){
			View child = gL2.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton)child).setOnClickListener(_controller);
			}
		}
		
		ViewGroup gL3 = (ViewGroup)_view.findViewById(R.id.ll_grid_layout3);
		for(int i =0; i<gL3.getChildCount(); i++){
			View child = gL3.getChildAt(i);
			if(child instanceof ImageButton){
				((ImageButton)child).setOnClickListener(_controller);
			}
		}
	}

	/**
	 * The view's tag must be an integer string; it becomes the area number added to the
	 * controller.
	 */
	private void _updateSelectedIntrusionArea(View v){
		String str = v.getTag().toString();
		_controller.setAreaSelected(Integer.parseInt(str));
	}

	private void _updateDeselectedIntrusionArea(View v){
		String str = v.getTag().toString();
		_controller.removeAreaSelected(Integer.parseInt(str));
	}

	/**
	 * Recomputes both the button layout and the preview size for the new orientation without
	 * repainting the grid.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_adjustMotionButtons(newConfig.orientation);
		_initIntrusionAreaSize(newConfig.orientation);
	}


	public boolean isMotionDetectionEnabled(){
		return _tgIntrusion.isChecked();
	}
	/**
	 * Clearing the flag lets the polling thread exit within one 3 s sleep and delete the image
	 * stream.
	 */
	@Override
	public void onStop() {
		super.onStop();
		_isFragmentActive = false;
	}
	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}
	
	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled and the notifier registered before the saves start, and 107
		// is passed through to saveSettingsToServer unchanged.
		changeSaveButtonState(false);
		_controller.registerNotifier();
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(107);
	}

	/**
	 * Fetches a low-resolution preview (false, 0) off the main thread and caches it when both
	 * dimensions are positive. onPostExecute draws it only while the fragment is still active, and
	 * any exception raised while drawing is logged.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String _cameraId;

		@Override
		protected Bitmap doInBackground(String... params) {
			_cameraId = params[0];
			boolean isHightResolution = false; // for low resolution image
			Bitmap img = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, isHightResolution, 0);
			if(img!=null && img.getHeight()>0 && img.getWidth()>0){
				ImageCacheUtils.cacheImage(_cameraId, img);
			}
			return img;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			try{
				if(_isFragmentActive){
					if(img!=null && img.getHeight()>0 && img.getWidth()>0 ){
						if(img!=null && img.getHeight()>0 && img.getWidth()>0){
							Drawable d = new BitmapDrawable(getResources(), img);
							if(d!=null && d.getMinimumHeight()>0 && d.getMinimumWidth()>0){
								if (DeviceUtils.getDeviceOsVersion() < Build.VERSION_CODES.JELLY_BEAN)
									_imgViewLayout.setImageDrawable(d);
								else
									_imgViewLayout.setBackground(d);
							}
						}
					}
				}
			}catch(Exception e){
				VCLog.error("GUI", "FragmentIntrusionArea: DownloadImageTask: onPostExecute: Exception->"+e.getMessage());
			}
		}
	}
}
