/*
 * Lays the shared camera list out as a tablet grid, with two cameras per ListView row in portrait
 * and three in landscape, so row r holds cameras r*perRow through r*perRow+perRow-1. getView and
 * updateView fill each row, and each slot goes to the private updateCameraView, which sets the
 * name, snapshot, offline state and alert icons. The first getView call starts a background
 * thread. While the fragment flag stays true, that thread keeps posting snapshot refreshes of the
 * visible online cameras through GetImageTask. GetImageTask caches each download and paints it
 * only if its row is still on screen.
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCamera.CameraStatus;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class CamerasListAdapterTablet extends BaseAdapter {
	private Context _context;
	private LayoutInflater _inflater;
	/**
	 * Guards startImageUpdateThread so that getView launches the refresh thread only once per
	 * adapter instance.
	 */
	private boolean _isImageUpdateThreadStarted = false;
	private ListView _listView;
	private View.OnClickListener _listener;
	private View.OnLongClickListener _longClickListener;
	/**
	 * Bound for the refresh loop; because the loop pre-increments, it runs 35 times, about 175
	 * seconds at the 5-second sleep.
	 */
	private final int MAX_THUMBNAIL_DOWNLOADS = 36;
	public static final String LOG_TAG = "VideoCloud";
	private int _currentOrientation = 0;
	/**
	 * Slots per row: 3 in landscape, 2 otherwise; every row-to-camera index calculation depends on
	 * it.
	 */
	private int _noOfCamerasPerRow = 2;

	/**
	 * Read by the refresh thread and by GetImageTask; setting it false ends the refresh loop at
	 * its next check and stops tasks from fetching or painting.
	 */
	private boolean isFragmentActive = true;
	/**
	 * The cameras argument is not stored, because counts and cameras are read from the
	 * VCCameraList singleton; orientation sets the slot count the same way setOrientationMode
	 * does.
	 */
	public CamerasListAdapterTablet(Context context, CopyOnWriteArrayList<VCCamera> cameras, View.OnClickListener listener, View.OnLongClickListener longClickListener, int orientation) {

		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_isImageUpdateThreadStarted = false;

		_listener =  listener;
		_longClickListener = longClickListener;

		isFragmentActive = true;

		_currentOrientation = orientation;
		if(_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			_noOfCamerasPerRow = 3;
		else
			_noOfCamerasPerRow = 2;
	}

	/**
	 * Recomputes slots per row and notifies, so rows are rebuilt with the matching layout; the row
	 * count changes too, e.g. 5 cameras give 3 rows in portrait but 2 in landscape.
	 */
	public void setOrientationMode(int orientation)
	{
		_currentOrientation = orientation;
		if(_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			_noOfCamerasPerRow = 3;
		else
			_noOfCamerasPerRow = 2;

		this.notifyDataSetChanged();
	}


	/**
	 * Toggles the flag that the refresh thread and GetImageTask check before doing any work.
	 */
	public void setIsFragmentActive(boolean isFragmentActive)
	{
		this.isFragmentActive = isFragmentActive;
	}

	/**
	 * Returns rows, not cameras: integer division plus one for a partial row; remainders 1 and 2
	 * cover every nonzero remainder for both 2 and 3 slots, so this is a ceiling division, e.g. 7
	 * cameras in landscape give 7/3 = 2, remainder 1, so 3 rows.
	 */
	public int getCount() {

		int count =  VCCameraList.getInstance().getCamerasCount();
		count = count / _noOfCamerasPerRow;

		if(VCCameraList.getInstance().getCamerasCount() % _noOfCamerasPerRow == 1 || VCCameraList.getInstance().getCamerasCount() % _noOfCamerasPerRow == 2)
			count++;

		return count;
	}

	/**
	 * Indexes cameras directly, so position here is a camera index rather than the row position
	 * getView receives.
	 */
	public VCCamera getItem(int position) {
		return VCCameraList.getInstance().getCameraAt(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Slot ids for alert icons, filled left to right by updateCameraView; eight alert kinds are
	 * checked, so at most eight of these are used.
	 */
	static int []  alertId=new int[]{
			R.id.iv_alert_event1,R.id.iv_alert_event2,R.id.iv_alert_event3,R.id.iv_alert_event4,
			R.id.iv_alert_event5,R.id.iv_alert_event6,R.id.iv_alert_event7,R.id.iv_alert_event8,
			R.id.iv_alert_event9,R.id.iv_alert_event10,
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Keeps the parent as the ListView so the refresh thread, updateCameraView(int) and
		// GetImageTask can find visible rows; the cast assumes a ListView parent.
		if (_listView == null)
			_listView = (ListView) parent;

		// The context used for fonts in updateCameraView is taken from the parent here, so getView
		// must have run before that method can be used.
		_context = parent.getContext();

		// A new row layout is inflated on each call to match the current orientation; only the
		// landscape layout's right slot is ever filled.
		if(_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			vi = _inflater.inflate(R.layout.camera_list_item_tablet_landscape,
					null);
		else
			vi = _inflater.inflate(R.layout.camera_list_item_tablet_portrait,
					null);

		vi = updateView(vi, position);

		/* Start the image update thread. */
		if (!_isImageUpdateThreadStarted) {
			_isImageUpdateThreadStarted = true;
			startImageUpdateThread();
		}

		return vi;
	}

	/**
	 * Fills up to perRow slots of the row with cameras perRow*position + k, skipping slots past
	 * the end. forUpdate alternates in a checkerboard: left and right slots get true on even rows
	 * and middle gets false, and odd rows are flipped. E.g. landscape row 1 covers cameras 3, 4
	 * and 5 with left false, middle true, right false. Exceptions are logged so that the row is
	 * still returned.
	 */
	public synchronized View updateView(View vi, int position) {
		/* fill in the view with info from the model */
		try {

			int noOfCamras = VCCameraList.getInstance().getCamerasCount();

			VCLog.debug("CONTROLLER", "CamerasListAdapterTablet: updateView: position->" + position + " size->" + noOfCamras);

			VCCamera camera = null;
			View cameraView = null;

			if(_noOfCamerasPerRow * position < noOfCamras)
			{
				camera = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position);

				cameraView = vi.findViewById(R.id.ll_camera_list_item_left);
				// Tags the slot with its camera index, which the click and long-click listeners
				// set on it can read.
				cameraView.setTag(_noOfCamerasPerRow * position);

				if (position % 2 == 0)
					updateCameraView(camera, cameraView, true, position);
				else
					updateCameraView(camera, cameraView, false, position);
			}

			if(_noOfCamerasPerRow * position + 1 < noOfCamras)
			{
				camera = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position + 1);

				cameraView = vi.findViewById(R.id.ll_camera_list_item_middle);
				cameraView.setTag(_noOfCamerasPerRow * position + 1);

				if (position % 2 == 0)
					updateCameraView(camera, cameraView, false, position);
				else
					updateCameraView(camera, cameraView, true, position);

				// The right slot is filled only in landscape and only when a third camera exists;
				// reaching this point already implies that the middle camera exists.
				if(_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					cameraView = vi.findViewById(R.id.ll_camera_list_item_right);

					if(_noOfCamerasPerRow * position + 2 < noOfCamras)
					{
						camera = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position + 2);
						cameraView.setTag(_noOfCamerasPerRow * position + 2);

						if (position % 2 == 0)
							updateCameraView(camera, cameraView, true, position);
						else
							updateCameraView(camera, cameraView, false, position);
					}
				}
			}

		} catch (Exception e) {

			VCLog.error("CONTROLLER",
					"CamerasListAdapter: updateView: Exception->"
							+ e.getMessage());
			e.printStackTrace();
		}

		return vi;
	}

	/**
	 * forUpdate picks the background and the default name colour (blue on the border background,
	 * brown on the white one), and a pending firmware update makes the name red in either case. A
	 * cached snapshot is shown if one exists. Otherwise an offline camera starts a one-off
	 * GetImageTask unless a download for it is already running, while an uncached online camera is
	 * left to the refresh thread.
	 */
	private void updateCameraView(VCCamera camera, View cameraView, boolean forUpdate, int position)
	{
		String cameraId = camera.getId();

		cameraView.setVisibility(View.VISIBLE);
		cameraView.setOnClickListener(_listener);
		cameraView.setOnLongClickListener(_longClickListener);

		TextView tv_cameraName = (TextView) cameraView
				.findViewById(R.id.tv_camera_name);
		if (forUpdate)
		{
			cameraView
					.setBackgroundResource(R.drawable.border);
			if(camera.hasFirmwareUpdate())
				TextViewCompat.setTextAppearance(tv_cameraName, R.style.tv_header_red_bold_style);
			else
				TextViewCompat.setTextAppearance(tv_cameraName, R.style.tv_header_blue_bold_style);
		} else {
			cameraView
					.setBackgroundResource(R.drawable.border_with_white_bg);
			if(camera.hasFirmwareUpdate())
				TextViewCompat.setTextAppearance(tv_cameraName, R.style.tv_header_red_bold_style);
			else
				TextViewCompat.setTextAppearance(tv_cameraName, R.style.tv_header_brown_bold_style);

		}

		String cameraName = VCCameraList.getInstance().getCameraName(
				cameraId);

		CameraStatus cameraStatus = camera.getStatus();

		/* Get the camera snapshot. */
		ImageView iv_surface = (ImageView) cameraView
				.findViewById(R.id.iv_camera_surface);

		if(isFragmentActive) {
			try {
				Bitmap currentImage = ImageCacheUtils.getCachedImage(cameraId);

				if (currentImage != null) {
					iv_surface.setBackgroundResource(0);
					iv_surface.setImageBitmap(currentImage);
				}
				else if (camera.getStatus() == CameraStatus.Offline) {
					try {
						if (!DeviceManagementFacade.getInstance().isDownloadingDevicePreviewImage(cameraId))
							new GetImageTask(position).execute(cameraId, iv_surface);
					} catch (Throwable e) {

						VCLog.error(
								"GUI",
								"CamerasListAdapteTabletr: updateCameraView: Exception while initializing GetImageTask->"
										+ e.getMessage());
					}
				}

			} catch (Throwable e) {

				VCLog.error(
						"GUI",
						"CamerasListAdapterTablet: updateCameraView: Exception while initializing CacheImageTask->"
								+ e.getMessage());
			}
		}
		tv_cameraName.setText(cameraName);

		LinearLayout ll_tempratureView = (LinearLayout) cameraView.findViewById(R.id.ll_temprature);

		LinearLayout llAlertRow1 = (LinearLayout) cameraView.findViewById(R.id.ll_alert_icons_row_1);
		LinearLayout llAlertRow2 = (LinearLayout) cameraView.findViewById(R.id.ll_alert_icons_row_2);

		TextView tv_offline = (TextView) cameraView.findViewById(R.id.tv_offline);
		// Offline cameras get the offline label and hidden alert rows, then return early, so the
		// temperature view and alert icons below are left as they are.
		if (cameraStatus == CameraStatus.Offline)
		{
			tv_offline.setVisibility(View.VISIBLE);
			tv_offline.setText("camera is offline");

			llAlertRow1.setVisibility(View.INVISIBLE);
			llAlertRow2.setVisibility(View.INVISIBLE);
			FontUtils.setRobotoFont(_context, cameraView);
			return;
		}
		else
		{
			tv_offline.setVisibility(View.GONE);
			// Only this model string shows the temperature block, and its text is cleared here.
			if("SL Cloud Camera".equals(camera.getModel()))
			{
				ll_tempratureView.setVisibility(View.VISIBLE);
				((TextView) cameraView.findViewById(R.id.tv_temperature)).setText("");
			}
			else
				ll_tempratureView.setVisibility(View.GONE);
		}

		llAlertRow1.setVisibility(View.VISIBLE);
		llAlertRow2.setVisibility(View.VISIBLE);

		// Count of icons already placed; each enabled alert takes the next free slot, so the icons
		// pack left with no gaps. Each ImageView is looked up before its check, so a disabled
		// alert's slot passes to the next alert; e.g. with only tamper and PIR enabled, tamper
		// lands in slot 0 and PIR in slot 1.
		int noOfAlertEnabled = 0;

		ImageView ivmotion = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isIntrusionEnable())
		{
			ivmotion.setBackgroundResource(R.drawable.icon_motion);
			noOfAlertEnabled++;
		}

		ImageView ivtamper = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isCameraTamperEnable())
		{
			ivtamper.setBackgroundResource(R.drawable.icon_tamper);
			noOfAlertEnabled++;
		}

		ImageView ivnoise = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isNoiseDetectorEnable())
		{
			ivnoise.setBackgroundResource(R.drawable.icon_noise);
			noOfAlertEnabled++;
		}

		ImageView ivpir = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isPirEnabled())
		{
			ivpir.setBackgroundResource(R.drawable.icon_pir);
			noOfAlertEnabled++;
		}

		ImageView ivArmIn = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isArmEnabled())
		{
			ivArmIn.setBackgroundResource(R.drawable.icon_alram_in);
			noOfAlertEnabled++;
		}

		ImageView ivintrusion = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isMotionDetectorEnabled())
		{
			ivintrusion.setBackgroundResource(R.drawable.icon_intrusion);
			noOfAlertEnabled++;
		}

		ImageView ivuserface = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if (camera.isFaceDetectorEnabled())
		{
			ivuserface.setBackgroundResource(R.drawable.icon_user);
			noOfAlertEnabled++;
		}


		// This is the last alert checked, so it does not advance the counter.
		ImageView ivOfflineDetection = (ImageView) cameraView.findViewById(alertId[noOfAlertEnabled]);
		if(camera.isOfflineDetectionEnable())
		{
			ivOfflineDetection.setBackgroundResource(R.drawable.icon_cameraoffline);
		}

		FontUtils.setRobotoFont(_context, cameraView);
	}

	/**
	 * Runs on a plain thread. It first asks the device facade to set interval 5 for each online
	 * camera. Then, up to 35 times and 5 seconds apart, it posts a refresh to the ListView while
	 * the fragment flag is true, skipping an iteration when the list is unset or the network is
	 * unavailable. Each refresh walks the visible rows and starts a GetImageTask for every online
	 * camera that is not already downloading.
	 */
	public void startImageUpdateThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if(isFragmentActive)
				{
					Log.d("VideoCloud", "CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
					for (final VCCamera camera : VCCameraList.getInstance()
							.getCameraList()) {
						if (null != camera) {
							if (camera.getStatus() == CameraStatus.Online) {
								DeviceManagementFacade.getInstance()
										.updateImageStereamInterval(
												camera.getId(),
												5);
							}
						}
					}
				}

				int iteration = 0;
				/* Refresh images for 3 min. */
				while (isFragmentActive && ++iteration < MAX_THUMBNAIL_DOWNLOADS) {
					Log.d("VideoCloud", "CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->" + iteration);
					try {
						/* Update the thumbnail of all the visible cameras. */
						if (null != _listView
								&& NetworkUtils.isNetworkAvailable()) {
							// Posting runs the view access and the AsyncTask.execute calls on the
							// UI thread rather than on this background thread.
							_listView.post(new Runnable() {
								@Override
								public void run() {
							int firstVisiblePostion = _listView
									.getFirstVisiblePosition();
							int lastVisiblePosition = _listView
									.getLastVisiblePosition();

							int count = getCount();
							for (int i = 0; i < count; i++) {
								if ((i >= firstVisiblePostion)
										&& (i <= lastVisiblePosition)) {
									// Child views are indexed from the first visible row, so row i
									// is child i - firstVisiblePostion.
									View cameraView = _listView
											.getChildAt(i
													- firstVisiblePostion);
									if (null != cameraView) {
										// j is the slot within row i, so the camera index is i *
										// perRow + j, and j values 0, 1 and 2 map to the left,
										// middle and right views; an exception in one slot
										// abandons the rest of that row.
										for(int j = 0; j < _noOfCamerasPerRow; j++)
										{
											try
											{
												if(i * _noOfCamerasPerRow + j < VCCameraList.getInstance().getCamerasCount())
												{
													VCCamera camera = VCCameraList.getInstance().getCameraAt(i * _noOfCamerasPerRow + j);
													if(camera.getStatus() == CameraStatus.Online)
													{
														String cameraId = camera.getId();

														/* Get the camera snapshot. */
														ImageView surfaceView = null;

														if(j == 0)
														{
															LinearLayout ll_left_camera_list_item = (LinearLayout) cameraView.findViewById(R.id.ll_camera_list_item_left);
															surfaceView = (ImageView) ll_left_camera_list_item
																	.findViewById(R.id.iv_camera_surface);
														}
														else if(j == 1)
														{
															LinearLayout ll_middle_camera_list_item = (LinearLayout) cameraView.findViewById(R.id.ll_camera_list_item_middle);
															surfaceView = (ImageView) ll_middle_camera_list_item
																	.findViewById(R.id.iv_camera_surface);
														}
														else if(j == 2)
														{
															LinearLayout ll_right_camera_list_item = (LinearLayout) cameraView.findViewById(R.id.ll_camera_list_item_right);
															surfaceView = (ImageView) ll_right_camera_list_item
																	.findViewById(R.id.iv_camera_surface);
														}

														try
														{
															// The task is given the row index i, so its result
															// is dropped if that row has scrolled out of view.
															if (!DeviceManagementFacade.getInstance().isDownloadingDevicePreviewImage(cameraId))
																new GetImageTask(i).execute(cameraId, surfaceView);
														}
														catch (Throwable e)
														{
															VCLog.error("GUI", "CamerasListAdapterTablet: startImageUpdateThread: Exception while initializing GetImageTask->" + e.getMessage());
														}
													}
												}
											}
											catch(Exception e)
											{
												VCLog.error("GENERAL", "CamerasListAdapterTablet: startImageUpdateThread: Exception1->" + e.getMessage());
												break;
											}
										}
									}
								}
							}
								}
							});
						}
					} catch (Exception e) {
						VCLog.error("GENERAL",
								"CamerasListAdapter: startImageUpdateThread: Exception2->"
										+ e.getMessage());
					}
					/* Wait 5 seconds before the next refresh. */
					try {
						// Paces the refreshes; an interrupt is printed and the loop carries on.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * Redraws a single camera in place when its row is visible: row = index / perRow and slot =
	 * index % perRow, with the same checkerboard flags as updateView. E.g. camera 4 in landscape
	 * is row 1, slot 1 (middle), drawn with forUpdate true. Does nothing if the list view is unset
	 * or the row is off screen.
	 */
	public void updateCameraView(int cameraIndex) {
		int cameraPosition = cameraIndex / _noOfCamerasPerRow;
		if (null != _listView) {
			int firstVisiblePostion = _listView.getFirstVisiblePosition();
			int lastVisiblePosition = _listView.getLastVisiblePosition();

			if ((cameraPosition >= firstVisiblePostion)
					&& (cameraPosition <= lastVisiblePosition)) {
				View cameraView = _listView.getChildAt(cameraPosition
						- firstVisiblePostion);

				if (null != cameraView) {
					VCCamera camera = VCCameraList.getInstance()
							.getCameraAt(cameraIndex);

					if(cameraIndex % _noOfCamerasPerRow == 0)
					{
						View cameraListItem = cameraView.findViewById(R.id.ll_camera_list_item_left);

						if (cameraPosition % 2 == 0) {
							updateCameraView(camera, cameraListItem, true, cameraIndex);
						} else {
							updateCameraView(camera, cameraListItem, false, cameraIndex);
						}
					}
					else if(cameraIndex % _noOfCamerasPerRow == 1)
					{
						View cameraListItem = cameraView.findViewById(R.id.ll_camera_list_item_middle);

						if (cameraPosition % 2 == 0) {
							updateCameraView(camera, cameraListItem, false, cameraIndex);
						} else {
							updateCameraView(camera, cameraListItem, true, cameraIndex);
						}
					}
					else if(cameraIndex % _noOfCamerasPerRow == 2)
					{
						View cameraListItem = cameraView.findViewById(R.id.ll_camera_list_item_right);

						if (cameraPosition % 2 == 0) {
							updateCameraView(camera, cameraListItem, true, cameraIndex);
						} else {
							updateCameraView(camera, cameraListItem, false, cameraIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * Downloads one camera's preview off the UI thread and caches it when it has positive
	 * dimensions; execute must receive the camera id and then the target ImageView, because
	 * doInBackground casts them by position.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
		private String _cameraId;
		private ImageView _ivPreview = null;
		/**
		 * Row index that onPostExecute compares with the visible range so that it skips painting
		 * rows that have scrolled away.
		 */
		private final int _position;

		public GetImageTask(int position)
		{
			_position = position;
		}
		@Override
		protected Bitmap doInBackground(Object... object) {
			_cameraId = (String) object[0];
			_ivPreview = (ImageView) object[1];
			Bitmap resultBitmap = null;
			if(isFragmentActive)
			{
				resultBitmap = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, true, 2);
				if (null != resultBitmap && resultBitmap.getHeight() > 0
						&& resultBitmap.getWidth() > 0) {
					ImageCacheUtils.cacheImage(_cameraId, resultBitmap);
				}
			}
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {

			super.onPostExecute(resultBitmap);
			if(isFragmentActive)
			{
				try
				{
					if (null != _listView) {
						int firstVisiblePostion = _listView.getFirstVisiblePosition();
						int lastVisiblePosition = _listView.getLastVisiblePosition();

						/* Return on invalid case. */
						if ((_position < firstVisiblePostion)
								|| (_position > lastVisiblePosition)) {
							return;
						}

						// If the download failed or came back empty, whatever is cached for the
						// camera is shown instead, and the view is left unchanged when nothing is
						// cached.
						if (null != resultBitmap && resultBitmap.getHeight() > 0
								&& resultBitmap.getWidth() > 0) {
							_ivPreview.setBackgroundResource(0);
							_ivPreview.setImageBitmap(resultBitmap);
						} else {

							/* Get the cached bitmap. */
							Bitmap cachedBitmap = ImageCacheUtils
									.getCachedImage(_cameraId);
							if (null != cachedBitmap) {
								_ivPreview.setBackgroundResource(0);
								_ivPreview.setImageBitmap(cachedBitmap);
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
