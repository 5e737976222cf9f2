/*
 * Drives the home dashboard: camera and event counts, up to four recent-event tiles and an
 * arm/disarm panel, with separate tablet and phone layouts. onCreateView picks the layout, and
 * onStart creates a HomeController that handles every click. onStart then fills the counts and
 * tiles, registers the controller's listener, and after a 250 ms pause asks the controller for
 * cameras. The public update methods post their work through runOnUiThread, so they can be called
 * from a non-UI thread. Tiles read the shared VCCameraList and VCEventList singletons; thumbnails
 * come from ImageCacheUtils or are downloaded by GetImageTask, and onPause unregisters the
 * listener and closes the progress dialog.
 */
package com.welriro.swanncloud.ui;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.controller.HomeController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Hosted inside ll_fragments_container, which the navigation methods below replace; onBackPress
 * overrides the BaseFragment hook.
 */
public class FragmentHome extends BaseFragment {
	/**
	 * Rebuilt on every onStart and set as click listener on the count buttons, arm buttons and
	 * every filled tile; onPause unregisters it.
	 */
	private HomeController _controller;
	//
	private final int POSITION_ROW1_LEFT = 0;
	/**
	 * With the field above, these are slot codes for _displayRecentEventData: 0 to 2 are row 1
	 * from left to right, 3 and 4 are row 2, which only the tablet portrait layout shows.
	 */
	private final int POSITION_ROW1_MIDDLE = 1;
	private final int POSITION_ROW1_RIGHT = 2;
	//
	private final int POSITION_ROW2_LEFT = 3;
	private final int POSITION_ROW2_RIGHT = 4;
	/**
	 * Static, so the dialog is shared by every instance of this fragment; it is only created and
	 * dismissed inside runnables on the UI thread.
	 */
	private static ProgressDialog _progressDialog;

	// ------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;
		// Tablet-only branches later look up ids that only the tablet layout is relied on to
		// provide, such as row1_3, row2_1, row2_2 and btn_arm_status.
		if(DeviceUtils.isTabletDevice())
		{
			view = inflater.inflate(R.layout.home_tablet, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.home, container, false);
		}
		//
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		
		// Requests the customer's card details through the subscription facade each time the view
		// is created; the result is not read here.
		SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
		
		return view;
	}
	
    // ------------------------------------------------------------------------
	@Override
	public void onStart()
	{
		VCLog.info("GUI", "FragmentHome: onStart");
		// getView() is non-null here because onCreateView returned the inflated view.
		final View view = getView();
		// A fresh controller on each start; the one from the previous start was unregistered in
		// onPause.
		_controller = new HomeController(this);
		//
		final View titleBar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_cloud);
		//
		ImageView ivLogo = (ImageView) titleBar.findViewById(R.id.iv_logo);
		ivLogo.setVisibility(View.VISIBLE);
		//
		ImageView ivArmDisarm = (ImageView) getView().findViewById(R.id.iv_arm_disarm);
		ivArmDisarm.setVisibility(View.GONE);
		// Stays null if the customer lookup throws, and that null is then passed to isArmed as the
		// user key.
		String userName = null;
		try {
			userName = IVCustomer.getInstance().getEmailId();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Phones get a close button for the arm panel; tablets get a toggle button, and their
		// panel text starts from the stored armed flag for this user.
		if(!DeviceUtils.isTabletDevice())
		{
			//
			ImageView ivCloseArmDisarm = (ImageView) getView().findViewById(R.id.iv_close_arm_disarm);
			ivCloseArmDisarm.setOnClickListener(_controller);
		}
		else
		{
			ImageView btnArmDisarm = (ImageView) getView().findViewById(R.id.btn_enable_disable_arm);
			btnArmDisarm.setOnClickListener(_controller);
			ivArmDisarm.setVisibility(View.GONE);
			toggleVisibilityOfArmDisarmUi(ApplicationSettings.getInstance().isArmed(userName));
		}
		//
		ImageView ivCameras = (ImageView) view.findViewById(R.id.btn_cameras_count);
		ivCameras.setOnClickListener(_controller);
		//
		ImageView ivEvents = (ImageView) view.findViewById(R.id.btn_events_count);
		ivEvents.setOnClickListener(_controller);
		//
		setCamerasCount();
		setEventsCount();
		displayRecentEvents();
		// Listener.
		_controller.registerListener();
		//
    	new Thread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			try
    			{
    				Thread.sleep(250); 
    			}
    			catch (InterruptedException e)
    			{
    				e.printStackTrace();
    			}
    			_controller.getCameras();
    		}
    	}).start();
		//
		super.onStart();
	}

	// ------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		// Only tablets follow the sensor orientation; phones keep whatever orientation the
		// activity requested.
		if(DeviceUtils.isTabletDevice())
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onResume();
	}
    
    // ------------------------------------------------------------------------
	public void showProgressDialog()
	{
		// The dismiss runnable is queued before the show runnable on the same UI thread, so an old
		// dialog is closed before a new one replaces the static field.
		dismissProgressDialog();
		// If the fragment is detached, getActivity() returns null and the resulting exception is
		// only logged.
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						_progressDialog.setCanceledOnTouchOutside(false);
						// Back can cancel the dialog, but a touch outside it cannot.
						_progressDialog.setCancelable(true);
						_progressDialog.show();
						//
						Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
						// The message TextView exists only after show(), which is why the font is
						// applied after showing.
						TextView tv = (TextView)_progressDialog.findViewById(android.R.id.message);
						tv.setTypeface(typeface);
						if(DeviceUtils.isTabletDevice())
						{
							tv.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentHome: showProgressDialog: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentHome: showProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	// ------------------------------------------------------------------------
	public void dismissProgressDialog()
	{
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Clearing the field after dismissing makes a second dismiss call do
						// nothing.
						if ((_progressDialog != null) && (_progressDialog.isShowing()))
						{
							_progressDialog.dismiss();
							_progressDialog = null;
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentHome: dismissProgressDialog: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentHome: dismissProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	// ------------------------------------------------------------------------
	public void setCamerasCount()
	{
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						TextView tvCamerasCount = (TextView) getView().findViewById(R.id.tv_cameras_count);
						int camerasCount = VCCameraList.getInstance().getCamerasCount();
						// Caps the display at two digits: 99 shows "99", while 100 or more shows
						// "99+".
						if(camerasCount < 100)
						{
							tvCamerasCount.setText( (camerasCount + ""));
						}
						else
						{
							tvCamerasCount.setText("99+");
						}
						//
						TextView tvCamerasOfflineCount = (TextView) getView().findViewById(R.id.tv_offline_cameras_count);
						int camerasOfflineCount = VCCameraList.getInstance().getOfflineCamerasCount();
						// Same two-digit cap for offline cameras, e.g. 150 shows "99+".
						if(camerasOfflineCount < 100)
						{
							tvCamerasOfflineCount.setText( (camerasOfflineCount + ""));
						}
						else
						{
							tvCamerasOfflineCount.setText("99+");
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentHome: setCamerasCount: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentHome: setCamerasCount: Exception->" + e.getMessage());
		}
	}
	
	// ------------------------------------------------------------------------
	public void setEventsCount()
	{
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						TextView tvEventsCount = (TextView) getView().findViewById(R.id.tv_events_count);
						int eventsCount = VCEventList.getInstance().getTotalEventCount();
						// Event counts are capped at three digits: 999 shows "999", 1000 shows
						// "999+".
						if(eventsCount < 1000)
						{
							tvEventsCount.setText( (eventsCount + ""));
						}
						else
						{
							tvEventsCount.setText("999+");
						}
						//
						TextView tvRecentEventsCount = (TextView) getView().findViewById(R.id.tv_recent_events_count);
						// Today's count uses the same cap as the total.
						int recentEventsCount = VCEventList.getInstance().getTodaysEventCount();
						if(recentEventsCount < 1000)
						{
							tvRecentEventsCount.setText( (recentEventsCount + ""));
						}
						else
						{
							tvRecentEventsCount.setText("999+");
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentHome: setEventsCount: run: Exception->" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentHome: setEventsCount: Exception->" + e.getMessage());
		}
	}
	
	// ------------------------------------------------------------------------
	public void displayRecentEvents()
	{
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						View view = getView();
						boolean isTabletDevice = DeviceUtils.isTabletDevice();
						int orientation = getResources().getConfiguration().orientation;
						//
						LinearLayout llRecentEvents = (LinearLayout) view.findViewById(R.id.ll_recent_events);
						ImageView ivNoEvents = (ImageView) view.findViewById(R.id.iv_no_events);
						LinearLayout llEventDetailsRow1 = (LinearLayout) view.findViewById(R.id.ll_event_details_row1);
						// Row 1 starts hidden on both layouts and is shown again only when at
						// least one event exists.
						llEventDetailsRow1.setVisibility(View.GONE);
						//
						LinearLayout llEventDetailsRow2 = (LinearLayout) view.findViewById(R.id.ll_event_details_row2);
						// Row 2 exists on tablets; on phones it is never shown or hidden here.
						if(isTabletDevice)
						{
							llEventDetailsRow2.setVisibility(View.GONE);
						}
						//
						int size = VCEventList.getInstance().getEventList().size();
						//
						if (size == 0)
						{
							// With no events, the tiles stay hidden and the no-events image is
							// shown on the coloured panel.
							llRecentEvents.setBackgroundColor(Color.parseColor("#154b84"));
							ivNoEvents.setVisibility(View.VISIBLE);
						}
						else if(size >= 1)
						{
							llRecentEvents.setBackgroundColor(Color.parseColor("#FFFFFF"));
							ivNoEvents.setVisibility(View.GONE);
							llEventDetailsRow1.setVisibility(View.VISIBLE);
							LinearLayout llEventRow1_3 = null;
							// Tablet portrait shows row 2 and removes row1_3 (GONE), while
							// landscape hides row 2 and keeps row1_3's space (INVISIBLE) until a
							// third event fills it.
							if (isTabletDevice)
							{
								llEventRow1_3 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row1_3);
								if(orientation == Configuration.ORIENTATION_PORTRAIT)
								{
									llEventDetailsRow2.setVisibility(View.VISIBLE);
									llEventRow1_3.setVisibility(View.GONE);
								}
								else
								{
									llEventDetailsRow2.setVisibility(View.GONE);
									llEventRow1_3.setVisibility(View.INVISIBLE);
								}
							}
							//
							LinearLayout llEventRow1_1 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row1_1);
							llEventRow1_1.setVisibility(View.VISIBLE);
							// The newest tile always takes event index 0.
							VCEvent event = VCEventList.getInstance().getEventAt(0);
							_displayRecentEventData(POSITION_ROW1_LEFT, event);
							//
							if (size >= 2)
							{
								event = VCEventList.getInstance().getEventAt(1);
								LinearLayout llEventRow1_2 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row1_2);
								llEventRow1_2.setVisibility(View.VISIBLE);
								_displayRecentEventData(POSITION_ROW1_MIDDLE, event);
							}
							else
							{
								// With a single event, INVISIBLE keeps the empty middle slot's
								// space in the row.
								llRecentEvents.findViewById(R.id.ll_event_details_row1_2).setVisibility(View.INVISIBLE);
							}

							if (isTabletDevice)
							{
								// The third event moves by orientation: landscape puts it in
								// row1_3, and portrait puts it in row2_1. For example, 3 events in
								// portrait fill row 1 left, row 1 middle and row 2 left.
								if (size >= 3)
								{
									event = VCEventList.getInstance().getEventAt(2);
									llEventRow1_3 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row1_3);
									if(orientation == Configuration.ORIENTATION_LANDSCAPE)
									{
										llEventDetailsRow2.setVisibility(View.GONE);
										llEventRow1_3.setVisibility(View.VISIBLE);
										_displayRecentEventData(POSITION_ROW1_RIGHT, event);
									}
									else
									{
										llEventRow1_3.setVisibility(View.GONE);
										llEventDetailsRow2.setVisibility(View.VISIBLE);
										
										LinearLayout llEventRow2_1 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row2_1);
										llEventRow2_1.setVisibility(View.VISIBLE);
										_displayRecentEventData(POSITION_ROW2_LEFT, event);
									}
								}
								// The fourth event is shown only in portrait; 4 events in
								// landscape show only three tiles, and row2_2 is set invisible
								// inside the hidden row 2.
								if(size >= 4 && orientation == Configuration.ORIENTATION_PORTRAIT)
								{
									event = VCEventList.getInstance().getEventAt(3);
									LinearLayout llEventRow2_2 = (LinearLayout) llRecentEvents.findViewById(R.id.ll_event_details_row2_2);
									llEventRow2_2.setVisibility(View.VISIBLE);
									_displayRecentEventData(POSITION_ROW2_RIGHT, event);
								}
								else
								{
									llRecentEvents.findViewById(R.id.ll_event_details_row2_2).setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					catch (Exception e)
					{
						VCLog.error("GUI", "FragmentHome: displayRecentEvents: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			VCLog.error("GUI", "FragmentHome: displayRecentEvents: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	// ------------------------------------------------------------------------
	private void _displayRecentEventData(int position, VCEvent event)
	{
		View view = getView();
		LinearLayout llRecentEvent = null;
		// Maps the slot code to its tile view. A code outside 0 to 4 leaves the tile null, and the
		// resulting exception is caught and logged by displayRecentEvents.
		if(position == POSITION_ROW1_LEFT)
		{
			llRecentEvent = (LinearLayout) view.findViewById(R.id.ll_event_details_row1_1);
		}
		else if(position == POSITION_ROW1_MIDDLE)
		{
			llRecentEvent = (LinearLayout) view.findViewById(R.id.ll_event_details_row1_2);
		}
		else if(position == POSITION_ROW1_RIGHT)
		{
			llRecentEvent = (LinearLayout) view.findViewById(R.id.ll_event_details_row1_3);
		}
		else if(position == POSITION_ROW2_LEFT)
		{
			llRecentEvent = (LinearLayout) view.findViewById(R.id.ll_event_details_row2_1);
		}
		else if(position == POSITION_ROW2_RIGHT)
		{
			llRecentEvent = (LinearLayout) view.findViewById(R.id.ll_event_details_row2_2);
		}
		// The tile carries the event id as its tag, and the controller below is its click
		// listener.
		llRecentEvent.setTag(event.getEventId());
		TextView tvCameraName = (TextView) llRecentEvent.findViewById(R.id.tv_camera_name);
		TextView tvEventDate = (TextView) llRecentEvent.findViewById(R.id.tv_event_date);
		TextView tvEventDetails = (TextView) llRecentEvent.findViewById(R.id.tv_event_details);
		ImageView ivEventType = (ImageView) llRecentEvent.findViewById(R.id.iv_event_type);
		ImageView ivEventThumbnail = (ImageView) llRecentEvent.findViewById(R.id.iv_event_thumbnail);
		ImageView ivPlay = (ImageView) llRecentEvent.findViewById(R.id.iv_play);
		//
		llRecentEvent.setOnClickListener(_controller);
		// The camera name is looked up by the event's camera id in the shared camera list.
		tvCameraName.setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));
		String dateTime = event.getEventDateTime();
		// Date and time both come from the same event timestamp; the date goes to its own label,
		// and the time goes into the details text.
		String date12HoursFormat = DateTimeUtils.getLocalDateString12Format(dateTime);
		String time12HoursFormat = DateTimeUtils.getLocalTimeString12Format(dateTime);
		tvEventDate.setText(date12HoursFormat);
		//
		String eventType = event.getEventType();
		String eventDetailsData;
		// Online and offline events use the details format without a duration, and every other
		// type includes getDuration().
		if(event != null && !"online".equalsIgnoreCase(eventType) && !"offline".equalsIgnoreCase(eventType))
		{
			eventDetailsData = String.format(getString(R.string.msg_event_details), time12HoursFormat, event.getDuration());
		}
		else
		{
			eventDetailsData = String.format(getString(R.string.msg_event_details_online_offline), time12HoursFormat);
		}
		tvEventDetails.setText(eventDetailsData);
		//
		if ("Intrusion".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_intrusion_events_all);
		}
		else if ("Audio Alert".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_noise_events_all);
		}
		else if ("Camera Tampered".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_tamper_events_all);
		}
		else if ("Offline Alert".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		}
		else if ("Manual Record".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_manual_record_all);
		}
		else if ("offline".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		}
		else if ("online".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_cameraonline_all);
		}
		else if ("Motion".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_motion_events_all);
		}
		else if ("Face Entered".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_user_events_all);
		}
		else if ("piralarm".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_pir_events_all);
		}
		else if ("alarm in".equalsIgnoreCase(eventType))
		{
			ivEventType.setBackgroundResource(R.drawable.icon_alram_in_events_all);
		}
		// Thumbnail.
		Bitmap thumbnail = null;
		String videoURL = event.getVideoURL();
		// Camera status events, or events with no video, show the camera's cached image keyed by
		// camera id and hide the play icon; other events use their own cached image keyed by event
		// id.
		if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType) || TextUtils.isEmpty(videoURL))
		{
			/*
			 * Below we fetch cached thumbnail using CAMERA ID and not EVENT ID,
			 * because the camera's cached thumbnail is to be shown here.
			 */
			thumbnail = ImageCacheUtils.getCachedImage(event.getCameraId());
			ivPlay.setVisibility(View.GONE);
		}
		else
		{
			thumbnail = ImageCacheUtils.getCachedImage(event.getEventId());
			ivPlay.setVisibility(View.VISIBLE);
		}
		if(thumbnail != null)
		{
			// Clears the placeholder background so only the bitmap shows.
			ivEventThumbnail.setBackgroundResource(0);
			String eventMark = event.getEventState();
			if("SAVED".equals(eventMark))
			{
        		
        		ivEventThumbnail.setImageBitmap(thumbnail);
			}
			else
			{
        		
        		ivEventThumbnail.setImageBitmap(thumbnail);
			}
		}
		else
		{
			// On a cache miss, online and offline events fetch nothing and leave the view as it
			// was; other events download their thumbnail URL.
			if(!("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)))
			{
				/*
				 * Thumbnail does NOT exist in cache. Fetch it.
				 */
				try
				{
					boolean isMarked = false;
					String eventMark = event.getEventState();
					if("SAVED".equals(eventMark))
					{
						isMarked = true;
					}
					
					// The parameter order must match the casts in doInBackground: URL string,
					// ImageView, event id, Boolean.
					new GetImageTask().execute(event.getThumbURL(), ivEventThumbnail, event.getEventId(), isMarked);
				}
				catch (Throwable tw)
				{
					VCLog.error("GUI", "FragmentHome: _displayRecentEventData: Exception while initializing GetImageTask->" + tw.getMessage());
				}
			}
		}
	}
	
    // ------------------------------------------------------------------------
    public boolean isArmDisarmUiVisible()
    {
		// Returns false for both INVISIBLE and GONE.
		RelativeLayout llArmDisarm = (RelativeLayout) getView().findViewById(R.id.rl_arm_disarm);
		if(llArmDisarm.getVisibility() == View.VISIBLE)
		{
			return true;
		}
		//
		return false;
    }
    
    
    // ------------------------------------------------------------------------
	public void toggleVisibilityOfArmDisarmIcon(boolean isArm)
	{
		String userName = null;
		try {
			userName = IVCustomer.getInstance().getEmailId();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		//
		if(DeviceUtils.isTabletDevice())
		{
			// The tablet status icon follows the stored armed state for the current user: a lock
			// when armed, an unlock when disarmed.
			ImageView ivArmStatus = (ImageView) getView().findViewById(R.id.btn_arm_status);
			if (ApplicationSettings.getInstance().isArmed(userName))
			{
				ivArmStatus.setBackgroundResource(R.drawable.ic_lock_disabled);
			}
			else
			{
				ivArmStatus.setBackgroundResource(R.drawable.ic_unlock_disabled);
			}
		}
		else
		{
			ImageView ivArmDisarm = (ImageView) getView().findViewById(R.id.iv_arm_disarm);
			// The phone icon also follows the stored state, not the boolean passed in.
			if (ApplicationSettings.getInstance().isArmed(userName))
			{
				ivArmDisarm.setBackgroundResource(R.drawable.btn_arm_selector);
			}
			else
			{
				ivArmDisarm.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
	}
    
    // ------------------------------------------------------------------------
	public void toggleVisibilityOfArmDisarmUi(boolean isArm)
	{
		View view = getView();
		ImageView ivArmDisarm = (ImageView) getView().findViewById(R.id.iv_arm_disarm);
		// The selected state comes from the argument, while the backgrounds below come from the
		// stored armed flag.
		ivArmDisarm.setSelected(isArm);
		String userName = null;
		try {
			userName = IVCustomer.getInstance().getEmailId();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if(!DeviceUtils.isTabletDevice())
		{
			RelativeLayout llArmDisarm = (RelativeLayout) view.findViewById(R.id.rl_arm_disarm);
			// The phone panel is shown when the argument is true and removed when it is false.
			llArmDisarm.setVisibility(isArm ? View.VISIBLE : View.GONE);
			if (ApplicationSettings.getInstance().isArmed(userName))
			{
				ivArmDisarm.setBackgroundResource(R.drawable.btn_arm_selector);
			}
			else
			{
				ivArmDisarm.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
		//
		TextView tvHeading = (TextView) view.findViewById(R.id.tv_arm_disarm_heading);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_arm_disarm_message);
		ImageView btnArmDisarm = (ImageView) getView().findViewById(R.id.btn_enable_disable_arm);
		// When armed, the texts offer to disarm and the button shows the unlock selector; when
		// disarmed, they offer to arm and the button shows the lock selector.
		if (ApplicationSettings.getInstance().isArmed(userName))
		{
			if(DeviceUtils.isTabletDevice())
			{
				tvHeading.setText(R.string.msg_armed);
			}
			else
			{
				tvHeading.setText(R.string.msg_system_is_armed);
			}
			tvMessage.setText(R.string.msg_disarm_the_system);
			btnArmDisarm.setBackgroundResource(R.drawable.btn_unlock_selector);
			ivArmDisarm.setBackgroundResource(R.drawable.btn_arm_selector);
		}
		else
		{
			if(DeviceUtils.isTabletDevice())
			{
				tvHeading.setText(R.string.msg_disarmed);
			}
			else
			{
				tvHeading.setText(R.string.msg_system_is_disarmed);
			}
			tvMessage.setText(R.string.msg_arm_the_system);
			btnArmDisarm.setBackgroundResource(R.drawable.btn_lock_selector);
			ivArmDisarm.setBackgroundResource(R.drawable.btn_disarm_selector);
		}
		//
		if(!DeviceUtils.isTabletDevice())
		{
			LinearLayout llRecentEvents = (LinearLayout) view.findViewById(R.id.ll_recent_events);
			// On phones, the panel and the recent-events block swap places: showing one hides the
			// other.
			llRecentEvents.setVisibility(isArm ? View.GONE : View.VISIBLE);
		}
	}
    
	// ------------------------------------------------------------------------
	@Override
	public void onPause()
	{
		super.onPause();
		VCLog.info("GUI", "FragmentHome: onPause");
		// The controller is null if onStart never ran.
		if(_controller != null)
		{
			_controller.unregisterListener();
		}
		// Prevents the static dialog from staying on screen after the fragment pauses.
		dismissProgressDialog();
	}
	
	// ------------------------------------------------------------------------
	public void setCameraNameForRecentEvents(final String __cameraId, final String __cameraName)
	{
		try
		{
			(getActivity()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Blank or null names are ignored, so a label never gets cleared.
						if(__cameraName == null || __cameraName.trim().length() <= 0)
						{
							return;
						}
						//
						TextView tvCameraNameLeft = (TextView) getView().findViewById(R.id.tv_camera_name_left);
						// Each label may be absent from the layout, hence the null checks. It is
						// updated only when it is visible and its current text equals the given
						// camera id, replacing the raw id with the real name.
						if(tvCameraNameLeft != null)
						{
							int visibility = tvCameraNameLeft.getVisibility();
							if(visibility == View.VISIBLE)
							{
								CharSequence cameraId = tvCameraNameLeft.getText();
								if(__cameraId.equals(cameraId))
								{
									tvCameraNameLeft.setText(__cameraName);
								}
							}
						}
						//
						TextView tvCameraNameRight = (TextView) getView().findViewById(R.id.tv_camera_name_right);
						if(tvCameraNameRight != null)
						{
							int visibility = tvCameraNameRight.getVisibility();
							if(visibility == View.VISIBLE)
							{
								CharSequence cameraId = tvCameraNameRight.getText();
								if(__cameraId.equals(cameraId))
								{
									tvCameraNameRight.setText(__cameraName);
								}
							}
						}
					}
					catch (Exception e)
					{
						
					}
				}
			});
		}
		catch (Exception e)
		{
			
		}
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void onBackPress()
	{
		// Shows the exit prompt only when hosted by ScrPerimeterSecurityNew; in any other
		// activity, back does nothing here.
		if (getActivity() instanceof ScrPerimeterSecurityNew)
		{
			 ((ScrPerimeterSecurityNew) getActivity())._displayExitAlertDialog();
		}
	}
	
	// ------------------------------------------------------------------------
	public void gotoEventListScreen()
	{
        // The new screen replaces this one without adding to the back stack, so back does not
        // return here through the fragment manager.
        FragmentAlertsList newFragment = new FragmentAlertsList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.ll_fragments_container, newFragment, "Fragment_Alerts_List");
        transaction.commit();
	}
	
	// ------------------------------------------------------------------------
	public void gotoCameraListScreen()
	{
        FragmentCamerasList newFragment = new FragmentCamerasList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.ll_fragments_container, newFragment, "Fragment_Cameras_List");
        transaction.commit();
	}

	// ------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// Orientation changes the tile distribution on tablets, so the tiles are laid out again.
    	super.onConfigurationChanged(newConfig);
    	
		displayRecentEvents();
    }
    
    // ------------------------------------------------------------------------
    public void openAlertVideoScreen(VCEvent __alert)
    {
    	// Does nothing for a null event, a blank event id, an unfinalized event, error code 403,
    	// or online and offline events, since these have no video to play.
    	if(__alert == null)
    	{
    		return;
    	}
    	//
    	if(__alert.getEventId() == null || __alert.getEventId().trim().length() == 0)
    	{
    		return;
    	}
    	if (!__alert.isEventFinalized() ||
    		__alert.getErrorCode().equals(403) ||
    		("online").equalsIgnoreCase(__alert.getEventType()) ||
    		("offline").equalsIgnoreCase(__alert.getEventType())
    	   )
    	{
    		return;
    	}
    	//
    	ArrayList<VCEvent> eventList = new ArrayList<VCEvent>();
    	eventList.add(__alert);
    	FragmentAlertVideo newFragment = new FragmentAlertVideo(eventList, 103);
    	FragmentTransaction transaction = getFragmentManager().beginTransaction();
    	// Removes this fragment and adds the video screen, without a back-stack entry.
    	transaction.remove(this);
    	transaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Alerts_Video");
    	transaction.commit();
    }

	// ------------------------------------------------------------------------
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap>
	{
		/**
		 * Both fields are set in doInBackground and read in onPostExecute.
		 */
		private ImageView _ivEventThumbnail = null;
		private boolean _isMarked;
		//
		@Override
		protected Bitmap doInBackground(Object... params)
		{
			Bitmap bitmap = null;
			try
			{
				// A malformed URL or a wrong parameter type throws; the error is caught and
				// logged, and null is returned.
				String imagePath = (String) params[0];
				URL imageUrl = new URL(imagePath);
				//
				_ivEventThumbnail = (ImageView) params[1];
				String eventId = (String) params[2];
				_isMarked = (Boolean)params[3];
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				//
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension, e.g. 1280x720 becomes 320x180, which is
				// one sixteenth of the pixels.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(is, null, options);
				// Caching by event id means the next display of this event takes the cache-hit
				// path keyed by event id.
				ImageCacheUtils.cacheImage(eventId, bitmap);
			}
			catch (Throwable e)
			{
				VCLog.error("GUI", "FragmentHome: GetImageTask: doInBackground: Exception->" + e.getMessage());
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			// On a null result, the view keeps its placeholder.
			if(result != null)
			{
				try
				{
					int width = result.getWidth();
					int height = result.getHeight();
					// Zero-sized bitmaps are skipped, leaving the placeholder in place.
					if(width > 0 && height > 0)
					{
						_ivEventThumbnail.setBackgroundResource(0);
						if(_isMarked) // SAVED
						{
							_ivEventThumbnail.setImageBitmap(result);
						}
						else
						{
							_ivEventThumbnail.setImageBitmap(result);
						}
					}
				}
				catch (Exception e)
				{
					VCLog.error("GUI", "FragmentHome: GetImageTask: onPostExecute: Exception->" + e.getMessage());
				}
			}
		}
	}
	
}
