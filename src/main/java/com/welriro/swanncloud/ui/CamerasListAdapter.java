/*
 * Feeds a ListView with one row per camera from the VCCameraList singleton, filling each row with
 * a name styled by parity and firmware state, a server thumbnail, and either an offline label or a
 * packed row of alert icons. The first getView call stores the parent ListView and starts a single
 * background thread. That thread requests an image stream interval for online cameras, then every
 * 5 seconds posts UI-thread reloads of the visible online thumbnails, until
 * setIsFragmentActive(false) is called or 35 passes have run. updateCameraView redraws one visible
 * row through the same updateView, and the active flag and ListView reference are shared between
 * the UI thread and the refresher thread.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCamera.CameraStatus;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;

import java.util.ArrayList;

public class CamerasListAdapter extends BaseAdapter {
	/**
	 * Caps the refresher loop: the condition ++i < 36 admits i = 1 through 35, so at most 35
	 * passes of roughly 5 seconds each.
	 */
	private final int MAX_THUMBNAIL_DOWNLOADS = 36;
	public static final String LOG_TAG = "VideoCloud";
	/**
	 * Icon slots filled left to right by updateView; only seven of its eight feature checks
	 * advance the slot index, so index 7 is the highest it reaches.
	 */
	static int[] alertId = { R.id.iv_alert_event1, R.id.iv_alert_event2, R.id.iv_alert_event3,
		R.id.iv_alert_event4, R.id.iv_alert_event5, R.id.iv_alert_event6, R.id.iv_alert_event7, R.id.iv_alert_event8,
		R.id.iv_alert_event9, R.id.iv_alert_event10 };

	Activity activity;
	private LayoutInflater mInflater;
	private Context _context;
	private ListView _listView;
    private Bitmap _noPreview;
    /**
     * Gates thumbnail loading in updateView and is the refresher thread's loop condition, so
     * setting it false ends that thread after its current pass and sleep.
     */
    private boolean isFragmentActive;
	/**
	 * Keeps one refresher thread per adapter; it is never reset, so once that thread ends this
	 * adapter starts no other.
	 */
	private boolean _isImageUpdateThreadStarted;
	private int imageWidth;
	private int imageHeight;

	/**
	 * The context is cast to Activity because the refresher posts its view updates through
	 * runOnUiThread.
	 */
	public CamerasListAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_isImageUpdateThreadStarted = false;
		isFragmentActive = true;
		activity = (Activity) context;
        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(),
                R.drawable.image_nopreview);
		imageWidth = context.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
		imageHeight = context.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
	}
	
	public void setIsFragmentActive(boolean isActive){
		isFragmentActive = isActive;
	}

	@Override
	public int getCount() {
		return 	VCCameraList.getInstance().getCamerasCount();
	}

	@Override
	public VCCamera getItem(int position) {
		return 	VCCameraList.getInstance().getCameraAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept so the refresher thread and updateCameraView can map a list position to its
		// on-screen child view.
		if (_listView == null) {
			this._listView = (ListView) parent;
		}		
		_context = parent.getContext();
		// A new row is inflated on every call and convertView is not reused, so each call builds
		// the whole row again.
		View view = mInflater.inflate(R.layout.camera_list_item, null);
		view = updateView(view, position);
		if (!_isImageUpdateThreadStarted) {
			_isImageUpdateThreadStarted = true;
			startImageUpdateThread();
		}
		return view;
	}
	
	/**
	 * Synchronized so calls from getView and updateCameraView run one at a time on this adapter;
	 * any exception is logged and the partly filled view is still returned.
	 */
	public synchronized View updateView(View view, int position) {
		try {
			VCCamera camera = VCCameraList.getInstance().getCameraAt(position);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_camera_list_item);
			TextView tvCamName = (TextView) view.findViewById(R.id.tv_camera_name);
			// A pending firmware update always gives the red style; otherwise even rows are blue
			// with a border and odd rows brown, e.g. position 2 with no update gives a blue name
			// on a bordered background.
			if (position % 2 == 0) {
				ll.setBackgroundResource(R.drawable.border);
				if(camera.hasFirmwareUpdate()) {
					TextViewCompat.setTextAppearance(tvCamName, R.style.tv_header_red_bold_style);
				} else {
					TextViewCompat.setTextAppearance(tvCamName, R.style.tv_header_blue_bold_style);
				}				
			} else {
				if(camera.hasFirmwareUpdate()) {
					TextViewCompat.setTextAppearance(tvCamName, R.style.tv_header_red_bold_style);
				} else {
					TextViewCompat.setTextAppearance(tvCamName, R.style.tv_header_brown_bold_style);
				}				
			}
			String cameraId, cameraName;
			VCCamera.CameraStatus status;
			cameraId = camera.getId();
			cameraName = VCCameraList.getInstance().getCameraName(cameraId);
			status = camera.getStatus();
			IVImageView ivCameraSurface = ((IVImageView) view.findViewById(R.id.iv_camera_surface));
			// Sets the placeholder, then any cached bitmap for this camera id, then the URL mpUrl
			// + "customer/<customerId>/device/<cameraId>/image.jpg"; a Throwable here is only
			// logged, so the name and icons are still filled in.
			if(isFragmentActive) {
				try {
					ivCameraSurface.setImageParams(cameraId, _noPreview, true);
					ivCameraSurface.setBitmap(IVImageCache.getBitmap(cameraId));
					String imageUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + IVCustomer.getInstance().
							getCustomerId() + "/device/" + cameraId + "/image.jpg";
					ivCameraSurface.setImageUrl(imageUrl);
				} catch (Throwable th) {
					VCLog.error("GUI", "CamerasListAdapter: updateView: Exception while initializing CacheImageTask->" 
							+ th.getMessage());
				}				
			}			
			tvCamName.setText(cameraName);		
			LinearLayout llAlertIconRow1= (LinearLayout) view.findViewById(R.id.ll_alert_icons_row_1);
			LinearLayout llAlertIconRow2= (LinearLayout) view.findViewById(R.id.ll_alert_icons_row_2);
			TextView tvOffline = (TextView) view.findViewById(R.id.tv_offline);
			// Offline rows return early with both icon rows hidden, so no alert icon is set for
			// them.
			if(status == CameraStatus.Offline) {
				tvOffline.setVisibility(View.VISIBLE);
                tvOffline.setText("camera is offline");
                llAlertIconRow1.setVisibility(View.GONE);
				llAlertIconRow2.setVisibility(View.GONE);
				FontUtils.setRobotoFont(_context, view);
				return view;
			} else {
				tvOffline.setVisibility(View.INVISIBLE);
				llAlertIconRow1.setVisibility(View.VISIBLE);
				llAlertIconRow2.setVisibility(View.VISIBLE);
			}
            // k is the next free slot; each enabled feature fills slot k and advances it, so icons
            // pack left in a fixed order, e.g. only tamper and PIR enabled puts tamper in slot 0
            // and PIR in slot 1.
            int k = 0;
            ImageView iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isIntrusionEnable()) {
                iv.setBackgroundResource(R.drawable.icon_motion);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isCameraTamperEnable()) {
                iv.setBackgroundResource(R.drawable.icon_tamper);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isNoiseDetectorEnable()) {
                iv.setBackgroundResource(R.drawable.icon_noise);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isPirEnabled()) {
                iv.setBackgroundResource(R.drawable.icon_pir);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isAlarmEnabled()) {
                iv.setBackgroundResource(R.drawable.icon_alram_in);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isMotionDetectorEnabled()) {
                iv.setBackgroundResource(R.drawable.icon_intrusion);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			if(camera.isFaceDetectorEnabled()) {
                iv.setBackgroundResource(R.drawable.icon_user);
                k++;
            }
            iv = (ImageView) view.findViewById(alertId[k]);
			// This last check does not advance k because no later slot is filled.
			if(camera.isOfflineDetectionEnable()) {
                iv.setBackgroundResource(R.drawable.icon_cameraoffline);
            }
			view.invalidate();
			FontUtils.setRobotoFont(_context, view);
		} catch(Exception ex) {
			ex.printStackTrace();	
			VCLog.error("CONTROLLER", "CamerasListAdapter: updateView: Exception->" + ex.getMessage());
		}
		return view;
	}

	public void startImageUpdateThread() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// The snapshot is taken once when the thread starts; later passes index it by row
				// position.
				ArrayList<VCCamera> cameraList = new ArrayList<VCCamera>(VCCameraList.getInstance().
						getCameraList());
				// Runs once, before the refresh loop, and only for cameras reported Online.
				if(isFragmentActive) {
					Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
					try {
						for (VCCamera camera : cameraList) {
							if (camera != null && camera.getStatus() == CameraStatus.Online) {
								DeviceManagementFacade.getInstance().updateImageStereamInterval(camera.getId(), 5);
							}
						}
					} catch (Exception ex) {
						Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: Exception1->" + ex.getMessage());
						ex.printStackTrace();
					}
				}
				int i = 0;
				while (isFragmentActive && (++i < MAX_THUMBNAIL_DOWNLOADS)) {
					Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->" + i);
					try {
						// When there is no ListView yet or no network, the pass does nothing but
						// still sleeps before the next one.
						if (_listView != null && NetworkUtils.isNetworkAvailable()) {
							int visFirstItemPos, visLastItemPos, numOfItems;
							visFirstItemPos = _listView.getFirstVisiblePosition();
							visLastItemPos = _listView.getLastVisiblePosition();
							numOfItems = getCount();
							for (int j = 0; j < numOfItems; j++) {
								// Only on-screen rows are refreshed; the child index is the
								// position minus the first visible one, e.g. first visible 3 and j
								// = 5 gives child 2.
								if (j >= visFirstItemPos && j <= visLastItemPos) {
									final View convertView = _listView.getChildAt(j - visFirstItemPos);
									if (convertView != null) {
										try {
											VCCamera camera = cameraList.get(j);
											if (camera != null) {
												// Cameras not Online keep whatever thumbnail they
												// already show.
												if (camera.getStatus() != CameraStatus.Online) {
													continue;
												}
												final String cameraId = camera.getId();
												// View changes must run on the UI thread, so each
												// reload is posted there; cameraId is copied to a
												// final local so the posted Runnable can use it.
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														IVImageView cameraImageView = (IVImageView) convertView.
																findViewById(R.id.iv_camera_surface);
														if (cameraImageView != null) {
															String customerId = IVCustomer.getInstance().getCustomerId();
															String imageUrl = IVServerSettings.getInstance().
																	getMpUrl() + "customer/" + customerId + "/device/" + 
																	cameraId + "/image.jpg";
															// The reload flag is set before the image parameters
															// and URL so that the URL assignment that follows
															// uses it.
															cameraImageView.
																	setReloadNew(true);
															cameraImageView.setImageParams(cameraId, _noPreview, true);
															cameraImageView.setImageUrl(imageUrl);
														}
													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
											VCLog.error("GENERAL", "NotificationListAdapterGW: startImageUpdateThread: Exception1->" + e.getMessage());
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception2->" + ex.getMessage());
					}
					try {
						// sleep for the image reload interval time
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Redraws one row in place only when it is on screen; other positions are rebuilt by getView
	 * when they scroll into view.
	 */
	public void updateCameraView(int position) {
		if (_listView != null) {
			int visFirstItemPos, visLastItemPos;
			visFirstItemPos = _listView.getFirstVisiblePosition();
			visLastItemPos = _listView.getLastVisiblePosition();
			if (position >= visFirstItemPos && position <= visLastItemPos) {
				final View convertView = _listView.getChildAt(position - visFirstItemPos);
				if (convertView != null) {
					updateView(convertView, position);
				}
			}
		}
	}

}
