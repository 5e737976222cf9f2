/*
 * Base for the minimum and maximum person-size editors: it sizes a 16:9 camera preview, overlays a
 * resizable pointer box, and keeps that box, two seekbars and their labels in step as the user
 * drags or sets values. Sizes are held as percentage steps, and _scaleX/_scaleY turn a step into
 * pixels. The limit fields bound the box in pixels, with bounds that depend on which subclass is
 * running. While _isFragmentActive is true, a background thread fetches a new preview image every
 * 3 seconds through DownloadImageTask, and onStop clears the flag to end it.
 */
package com.welriro.swanncloud.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.PersonSizeBaseController;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

public abstract class FragmentPersonSizeBase extends FragmentSettingsBase {
	
	protected LinearLayout llWidth, llHeight;
	protected View			_view;
	protected SeekBar		_widthSeekbar, _heightSeekbar;
	protected TextView		_tvWidthProgress, _tvHeightProgress;
	protected FrameLayout  _frPreview;
	protected ImageView	   _ivPointer,_ivCameraPreview;
	/**
	 * Upper pixel bounds for the pointer box, set in _initCameraPreviewSize.
	 */
	protected int _posXLimit = 0, _posYLimit = 0;
	/**
	 * Pixels per one percent step of the preview width and height.
	 */
	protected int _scaleX    = 0, _scaleY    = 0;
	/**
	 * Last touch position seen, used as the origin for each scroll delta.
	 */
	protected int _prevX     = 0, _prevY     = 0;
	/**
	 * Lower pixel bounds; only the maximum-size branch sets them, so on the minimum screen they
	 * keep their initial 0.
	 */
	protected int _negXLimit = 0, _negYLimit = 0;
	protected boolean _isFragmentActive;
	protected PersonSizeBaseController _controller;
	
	protected void _initCameraPreviewSize(int orientation) {
		_frPreview = (FrameLayout) _view.findViewById(R.id.fl_preview);		
		_ivPointer = (ImageView) _view.findViewById(R.id.iv_pointer);
		_ivCameraPreview = (ImageView) _view.findViewById(R.id.iv_camera_preview);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 0;
		// Fixed margin taken off the usable width; landscape tablets use 200 instead.
		int leftPadding = 10;
		
		if (DeviceUtils.isTabletDevice()) { //tablet
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = (int) (dm.widthPixels * 2 / 3f);
				leftPadding = 200;
			}
			else {
				width = (int) ((double)dm.widthPixels * 1.8/3);
			}
		}
		else { 
			//mobile
			width = dm.widthPixels;
		}
		// Phone example, 1080 px wide: 1080 - 10 = 1070, height (int)(1070 * 9 / 16) = 601 is
		// taken before rounding, and rounding down gives 1000 x 600, so _scaleX = 10 and _scaleY =
		// 6.
		width = width - leftPadding;
		// 16:9 preview, both sides rounded down to a multiple of 100
		int height = (int) ((float)width * 9f/16f);
		int slide = width % 100;
		if (slide != 0) {
			width = width - slide;
		}
		slide = height % 100;
		if (slide != 0) {
			height = height - slide;
		} 		
		
		_scaleX  = (int)((double)width/100);
		_scaleY  = (int)((double)height/100);
		// On the minimum screen the box may grow to one step past the camera's stored maximum,
		// e.g. a max width of 50 on a 1000 px preview gives _posXLimit = 1000 * 0.51 = 510.
		if (this instanceof FragmentMinimumSize) {
			int x = getCameraMaxWidthValue() + 1;
			int y = getCameraMaxHeightValue() + 1;
			_posXLimit = (int) ((double)width * (x/100.0));
			_posYLimit = (int) ((double)height * (y/100.0));
		}
		else { //max size fragment
			_posXLimit = width;
			_posYLimit = height;
			int x = getCameraMinWidthValue() + 1;
			int y = getCameraMinHeightValue() + 1;
			_negXLimit = (int) ((double)width * (x/100.0));
			_negYLimit = (int) ((double)height * (y/100.0));
		}
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) _frPreview.getLayoutParams();
		layoutParam.width  = width;
		layoutParam.height = height;
		_frPreview.setLayoutParams(layoutParam);		
		
		// Each call, including every orientation change, attaches a new detector and touch
		// listener that replace the earlier ones.
		final GestureDetector myGesture = new GestureDetector(getActivity(), new MyOnGestureListener());			
		_ivPointer.setOnClickListener(_controller);
		
		_ivPointer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
			    // Recording the press point gives onScroll its first origin, since the gesture
			    // listener measures only against _prevX/_prevY.
			    if (action == MotionEvent.ACTION_DOWN) {
					_prevX = (int) event.getX();
					_prevY = (int) event.getY();
				}
				return myGesture.onTouchEvent(event);
			}		
		});
		_ivPointer.setClickable(true);		
		// The starting box size is the controller's current step times the pixel scale, e.g. 30 *
		// 10 = 300 px wide.
		_ivPointer.getLayoutParams().width  = (_controller.getProgressMinWidthValue()  * _scaleX);
		_ivPointer.getLayoutParams().height = (_controller.getProgressMinHeightValue() * _scaleY);
		_ivPointer.requestLayout();
	}	
	
	/**
	 * Each getter reads the selected camera afresh from the shared list, so every call sees its
	 * current values.
	 */
	public int getCameraMaxWidthValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		return camera.getPeopleMaxWidth();
	}
	
	public int getCameraMaxHeightValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		return camera.getPeopleMaxHeight();
	}
	
	public int getCameraMinHeightValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		return camera.getPeopleMinHeight();
	}
	
	public int getCameraMinWidthValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		return camera.getPeopleMinWidth();
	}
	
	protected void adjustViews(int orientation) {
		adjustLayoutOrientation(llHeight, orientation);
		adjustLayoutOrientation(llWidth, orientation);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Preview size, limits and scales all depend on orientation, so they are recomputed before
		// the label rows are rearranged.
		super.onConfigurationChanged(newConfig);
		
		_initCameraPreviewSize(newConfig.orientation);
		adjustViews(newConfig.orientation);
	}
	
	/**
	 * Types 103 and 104 set the width and 105 and 106 set the height; any other type changes
	 * nothing. The box is resized to the value times the scale, e.g. 40 at _scaleX 10 gives 400
	 * px.
	 */
	public void setSeekBarValue(int value, int type) {
		switch (type) {
		// 103: min width, 104: max width
		case 103:
		case 104:
			_widthSeekbar.setProgress(value);
			_ivPointer.getLayoutParams().width  = (value * _scaleX);
			_ivPointer.requestLayout();
			break;
			
		// 105: min height, 106: max height
		case 105:
		case 106:
			_heightSeekbar.setProgress(value);
			_ivPointer.getLayoutParams().height = (value * _scaleY);
			_ivPointer.requestLayout();
			break;
		}
	}
	
	protected void _setCameraPreviewImage() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		
		// Offline cameras keep whatever preview the layout already shows and start no refresh
		// thread.
		if (camera.getStatus() == VCCamera.CameraStatus.Online) {
			Bitmap bmpImage = null;
			// The cached image is shown at once, so the preview is filled while the first download
			// runs.
			bmpImage = ImageCacheUtils.getCachedImage(VCCameraList.getInstance().getSelectedCameraId());
			BitmapDrawable ob = new BitmapDrawable(getResources(), bmpImage);
			// View.setBackground exists only from API 16, so older versions set the image drawable
			// instead.
			if(DeviceUtils.getDeviceOsVersion() < 16) {
				_ivCameraPreview.setImageDrawable(ob);
			}
			else {
				_ivCameraPreview.setBackground(ob);
			}
			
			final String cameraId = camera.getId();
			
			// refresh the preview every 3 seconds while the fragment is active
			new Thread(new Runnable() {
				public void run() {
					// The stream interval is set before polling starts, and the stream is deleted
					// only after the loop exits, which can be up to 3 seconds after onStop.
					DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, 1);
					while (_isFragmentActive) {
						try {
							// Each pass starts a new AsyncTask; if starting one throws, the error
							// is logged and the loop keeps going.
							new DownloadImageTask().execute(cameraId);
						} catch (Throwable e) {
							VCLog.error("GUI","FragmentMinimumSize: _initUI: Exception while initializing DownloadImageTask->"+ e.getMessage());
						}
						try {
							Thread.sleep(3000L);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
					DeviceManagementFacade.getInstance().deleteImageStream(cameraId);
				}
			}).start();
		}
	}
	
	@Override
	protected void dialogOkButtonClicked() {
    	// Saving is disabled first and the notifier is registered before both saves; the server
    	// save gets 157 on the maximum screen and 156 otherwise.
    	changeSaveButtonState(false);
		_controller.registerNotifier();
		if (this instanceof FragmentMaximumSize) {
			_controller.saveSettingsToCamera();
			_controller.saveSettingsToServer(157);
		}
		else {
			_controller.saveSettingsToCamera();
			_controller.saveSettingsToServer(156);
		}
    }
	
	public void startPersonSize() {
		FragmentPersonSize fragmentPersonSize = new FragmentPersonSize();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, fragmentPersonSize, "Fragment_Person_Size");
    	fragmentTransaction.commit();
	}
	
	@Override
	public void gotoPreviousScreen() {
		// Tablets call loadPreviousScreen, which is empty here but can be overridden; phones go
		// back to the person-size menu.
		if (DeviceUtils.isTabletDevice()) {
			loadPreviousScreen();
		}
		else {
			startPersonSize();
		}
	}
	
	@Override
	public void onStop() {
		// The flag is cleared before super.onStop, which ends the refresh loop and makes pending
		// downloads skip updating the views.
		_isFragmentActive = false;
		super.onStop();
	}
	
	
	public void loadPreviousScreen() {
	}	
	
	public abstract void setSeekBarTextValue(int value, int type);
	
	protected abstract void toggleHeightSetDefault(int height);
	
	protected abstract void toggleWidthSetDefault(int width);
	
	class MyOnGestureListener implements GestureDetector.OnGestureListener {
	
		int MIN_DIST = 100;
		

		/**
		 * Returning true keeps the detector receiving the move events that lead to onScroll.
		 */
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			return true;
		}

		
		public void onLongPress(MotionEvent e) {
		}

		
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			
			float x = e2.getX();
			float y = e2.getY();
			
			int dX = (int)(x - _prevX);
			int dY = (int)(y - _prevY);
			
			
			Log.d("onFling", "onScroll   x->" + _prevX + " , " + x + " y->" + _prevY + " , " + y);
			// Each change is the distance moved on that axis minus 25 px, so it is negative for a
			// move under 25 px.
			float changeX = Math.abs(Math.abs(_prevX) - Math.abs(x)) - 25;
			float changeY = Math.abs(Math.abs(_prevY) - Math.abs(y)) - 25; 

			// The origin advances before the diagonal check, so ignored moves still reset it.
			_prevX = (int) x;
			_prevY = (int) y;
			
			// diagonal drags are ignored
			if((dX > 0  && dY >0 ) || (dX < 0  && dY < 0 ))
				return true;
			
			// Height changes when the horizontal move is under 25 px and smaller than the vertical
			// one. Example: from (100,200) to (95,240) gives dX -5 and dY 40, so changeX is -20
			// and changeY is 15, and the height grows by 40 px, capped at _posYLimit.
			if (changeX < changeY  && changeX < 0){
				int currentHeight = _ivPointer.getLayoutParams().height;
				int latestHeight  = 0;
				if(dY > 0){
					latestHeight   = currentHeight + Math.abs(dY);
					latestHeight   = (latestHeight > _posYLimit) ? _posYLimit : latestHeight;
				}else {
					latestHeight = currentHeight - Math.abs(dY);
					latestHeight   = (latestHeight < _negYLimit) ?  _negYLimit : latestHeight;	
				}
				
				
				// Integer division turns pixels into a percentage step, e.g. 340 / 6 = 56, and the
				// label and seekbar get that step.
				int latestHeightStep   = (latestHeight/_scaleY);
				toggleHeightSetDefault(latestHeightStep);
				if (FragmentPersonSizeBase.this instanceof FragmentMinimumSize) {
					setSeekBarTextValue(latestHeightStep, 105);	
					setSeekBarValue(latestHeightStep, 105);	
				}
				else {
					setSeekBarTextValue(latestHeightStep, 106);
					setSeekBarValue(latestHeightStep, 106);
				}
				
				// Set after setSeekBarValue, so the box keeps the exact dragged pixels rather than
				// step times scale.
				_ivPointer.getLayoutParams().height = latestHeight;
				_ivPointer.requestLayout();
				return true;
			} else if (changeY < changeX && changeY < 0) { 
				int currentWidth = _ivPointer.getLayoutParams().width;
				int latestWidth  = 0;
				if(dX > 0){
					latestWidth      = currentWidth + Math.abs(dX);
					latestWidth      = (latestWidth > _posXLimit) ? _posXLimit : latestWidth;
				}else {
					latestWidth = currentWidth - Math.abs(dX);
					latestWidth   = (latestWidth < _negXLimit) ?  _negXLimit : latestWidth;
				}
				
				int latestWidthStep = (latestWidth/_scaleX);
				toggleWidthSetDefault(latestWidthStep);
				if (FragmentPersonSizeBase.this instanceof FragmentMinimumSize) {
					setSeekBarTextValue(latestWidthStep, 103);
					setSeekBarValue(latestWidthStep, 103);
				}
				else {
					setSeekBarTextValue(latestWidthStep, 104);
					setSeekBarValue(latestWidthStep, 104);
				}
				
				_ivPointer.getLayoutParams().width  = latestWidth;
				_ivPointer.requestLayout();
				return true;
			}
			return false;
		}

		
		public void onShowPress(MotionEvent e) {
		}

		
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String _cameraId;
		
		protected DownloadImageTask() {
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			_cameraId = params[0];
            Bitmap image = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 0);

            // Only a bitmap with positive size is cached, but the result is returned either way
            // and checked again in onPostExecute.
            if (image != null && image.getHeight() > 0 && image.getWidth() > 0) {
            	ImageCacheUtils.cacheImage(_cameraId, image);
            }
            return image;
		}

		@Override
		protected void onPostExecute(Bitmap bmpImage) {
			try {
				// Results that arrive after onStop are dropped, so a stopped screen is left
				// unchanged.
				if (_isFragmentActive) {						
					if (bmpImage != null && bmpImage.getHeight() > 0 && bmpImage.getWidth() > 0) {
						BitmapDrawable ob = new BitmapDrawable(getResources(), bmpImage);
						if(DeviceUtils.getDeviceOsVersion() < 16) {
							_ivCameraPreview.setImageDrawable(ob);
						}
						else {
							_ivCameraPreview.setBackground(ob);
						}						
					}
				}
			} catch (Exception e) {
				VCLog.error("GUI",
						"FragmentMinimumSize: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
			}
		}
	}
}
