/*
 * Adapter that feeds a ListView with alert events grouped under day headers. _groupByDate rebuilds
 * _eventsList with an empty placeholder VCEvent in front of each new day and records each header
 * label in _subHeaders by position; getView uses that map to choose between a header row and an
 * event row. Header and row colours alternate by each label's index in _sortedDates through
 * _useBlue. Event rows without a cached thumbnail start a GetImageTask that downloads and caches
 * the image, then finds the row again on completion. In multiple-selection mode, checked event ids
 * are kept in _selectedEventIds by checkbox callbacks and passed on to an outside listener.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class AlertsListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private ArrayList<VCEvent> _eventsList;
	private Context _context;
	private LayoutInflater _inflater;
	/**
	 * Maps an adapter position to its header label; any position absent from the map is an event
	 * row.
	 */
	private HashMap<Integer, String> _subHeaders;
	private boolean _isMultipleSelectionMode;
	private Bitmap _pinBitmap;
	/**
	 * Ids of checked events; several methods replace this list rather than clear it, so a
	 * reference returned earlier by getSelectedEventIds stops tracking the selection after that.
	 */
	private ArrayList<String> _selectedEventIds;
	/**
	 * Header labels in order of first appearance; only their indices are used, to alternate
	 * colours.
	 */
	private Vector<String> _sortedDates;
	/**
	 * Number of header placeholders inserted by the last grouping, for example 5 events over 2
	 * days give 7 items and a count of 2.
	 */
	private int dummyItemCount = 0;
	/**
	 * Captured from the first getView call so GetImageTask can locate visible rows later.
	 */
	private ListView _listView;
	private final String DATE_FORMAT = "MM/dd/yyyy";
	private CompoundButton.OnCheckedChangeListener _checkedChangeListener;

	public AlertsListAdapter(Context context, ArrayList<VCEvent> eventsList, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		_context = context;
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is copied, because grouping replaces _eventsList with a new list that
		// includes header placeholders.
		_eventsList = new ArrayList<>(eventsList);
		_subHeaders = new HashMap<Integer, String>();
		_pinBitmap = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.pin_red);
		_selectedEventIds = new ArrayList<String>();
		_checkedChangeListener = checkedChangeListener;
		_groupByDate();
	}

	/**
	 * Each event's local date is compared only with the date of the previous event, so the input
	 * must already be ordered by date to get one header per day; a date that reappears later gets
	 * a second header.
	 */
	private void _groupByDate() {
		if (_eventsList == null) {
			return;
		}
		_subHeaders = new HashMap<Integer, String>();
		_sortedDates = new Vector<String>();
		int beforeDummyItems = _eventsList.size();
		int eventCount = _eventsList.size();
		Vector<VCEvent> list = new Vector<VCEvent>();
		String eventDate = "";
		for (int i = 0; i < eventCount; i++) {
			VCEvent event = _eventsList.get(i);
			String date = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
			// A null or blank date inserts no header, so that event falls under the previous
			// header.
			if (date != null && date.trim().length() != 0 && !eventDate.equals(date)) {
				list.add(new VCEvent());
				// A date equal to the current date is labelled Today and is always stored under
				// key 0, not under the placeholder's own position.
				if (DateTimeUtils.getFormattedTime(DATE_FORMAT).equals(date)) {
					_subHeaders.put(0, "Today");
					_sortedDates.add("Today");
				} else {
					// After the add, list.size() - 1 is the placeholder's index, so the header
					// sits just before the first event of its day.
					_subHeaders.put(list.size() - 1, date);
					_sortedDates.add(date);
				}
				eventDate = date;
			}
			list.add(event);
		}

		_eventsList = new ArrayList<>(list);
		dummyItemCount = _eventsList.size() - beforeDummyItems;
	}

	@Override
	public int getCount() {

		return (_eventsList != null ? _eventsList.size() : 0);
	}

	public int getDummyItemCount() {
		return dummyItemCount;
	}

	@Override
	public VCEvent getItem(int position) {
		// At a header position this returns the empty placeholder VCEvent, not a real event.
		return _eventsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if(_listView==null){
				// The parent is assumed to be a ListView; the cast fails for any other container,
				// and that failure is caught below.
				_listView=(ListView)parent;
			}
			VCEvent event;

			if (_subHeaders.get(position) != null) {
				if (_useBlue(_subHeaders.get(position))) {
					convertView = _inflater.inflate(R.layout.subheader_blue, null);
				} else {
					convertView = _inflater.inflate(R.layout.subheader_brown, null);
				}
				TextView subHeaderText = (TextView) convertView.findViewById(R.id.tv_subheader_text);
				subHeaderText.setText(_subHeaders.get(position));
				convertView.invalidate();
				FontUtils.setRobotoFont(_context, convertView);
			} else {
				event = _eventsList.get(position);

				String eventId = event.getEventId();

				String eventTimeAt = event.getEventDateTime();
				boolean darkTheme = false;
				try {
					String date = DateTimeUtils.getLocalDateString24Format(eventTimeAt);
					// _useBlue returns true for any string not found in _sortedDates, so a row
					// whose date has no matching label gets the blue layout.
					darkTheme = _useBlue(date);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (darkTheme) {
					convertView = _inflater.inflate(R.layout.alert_list_item_blue, null);
				} else {
					convertView = _inflater.inflate(R.layout.alert_list_item_brown, null);
				}
				
				boolean isEventFinalized = event.isEventFinalized();
				
				TextView cameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
				CheckBox ckBox = ((CheckBox) convertView.findViewById(R.id.cb_select));
				// The checked state is set before the listener is attached, so restoring it from
				// _selectedEventIds does not trigger onCheckedChanged.
				if (_isMultipleSelectionMode) {
					ckBox.setTag(eventId);
					ckBox.setVisibility(View.VISIBLE);
					if (_selectedEventIds.contains(eventId)) {
						ckBox.setChecked(true);
					} else {
						ckBox.setChecked(false);
					}
					ckBox.setOnCheckedChangeListener(this);
				} else {
					ckBox.setVisibility(View.INVISIBLE);
				}
				TextView verticalSeparator = (TextView) convertView.findViewById(R.id.tv_veritcal_separator);
				cameraName.setText(VCCameraList.getInstance().getCameraName(event.getCameraId()));
				ImageView alertPoint = (ImageView) convertView.findViewById(R.id.iv_alert_type);
				String eventType = event.getEventType();
				// The event id tag lets GetImageTask.onPostExecute confirm that the visible row
				// still shows the same event.
				convertView.setTag(eventId);
				
				// Only finalized events get a type icon and a visible play button; an unknown type
				// keeps the layout's default icon.
				if (isEventFinalized) {
					if ("Intrusion".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_intrusion_events_all));
					} else if ("Audio Alert".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_noise_events_all));
					} else if ("Camera Tampered".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_tamper_events_all));
					} else if ("Offline Alert".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraoffline_all));
					} else if ("Manual Record".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_manual_record_all));
					} else if ("offline".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraoffline_all));
					} else if ("online".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraonline_all));
					} else if ("Motion".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_motion_events_all));
					} else if( "Face Entered".equalsIgnoreCase(eventType)){
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_user_events_all));
					}else if ("piralarm".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_pir_events_all));
					}
					else if ("alarm in".equalsIgnoreCase(eventType)) {
						alertPoint.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_alram_in_events_all));
					}
				}
				ImageView alertPlay = (ImageView) convertView.findViewById(R.id.iv_play);
				if (isEventFinalized) {
					alertPlay.setVisibility(View.VISIBLE);
				} else {
					alertPlay.setVisibility(View.INVISIBLE);
				}

				String timeAt = DateTimeUtils.getLocalTimeString12Format(eventTimeAt);
				TextView alertTime = (TextView) convertView.findViewById(R.id.tv_alert_time);
				alertTime.setText(timeAt);
				TextView alertDuration = (TextView) convertView.findViewById(R.id.tv_alert_duration);
				// Online and offline status events have no duration or playback, so all three
				// views are removed from the layout.
				if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
					verticalSeparator.setVisibility(View.GONE);
					alertDuration.setVisibility(View.GONE);
					alertPlay.setVisibility(View.GONE);
				} else {
					verticalSeparator.setVisibility(View.VISIBLE);
					alertDuration.setVisibility(View.VISIBLE);
					alertDuration.setText(String.format(_context.getString(R.string.msg_event_duration), event.getDuration() + ""));
				}
				// Events still in the CREATED state get bold camera names and a grey background,
				// except for online and offline events.
				if ("CREATED".equals(event.getEventState()) && !"online".equalsIgnoreCase(eventType) && !"offline".equalsIgnoreCase(eventType)) {
					if (darkTheme) {
						TextViewCompat.setTextAppearance(cameraName, R.style.tv_alert_header_blue_bold_style);
					} else {
						TextViewCompat.setTextAppearance(cameraName, R.style.tv_alert_header_brown_bold_style);
					}
					convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.light_gray));
				}
				
				if("continuous".equalsIgnoreCase(event.getEventRecordMode())){
					cameraName.setTextColor(Color.parseColor("#ff0000"));
					alertTime.setTextColor(Color.parseColor("#ff0000"));
					alertDuration.setTextColor(Color.parseColor("#ff0000"));
				}else{
					cameraName.setTextColor(Color.parseColor("#015C7E"));
					alertTime.setTextColor(Color.parseColor("#015C7E"));
					alertDuration.setTextColor(Color.parseColor("#015C7E"));
				}
				
				ImageView cameraSurface = (ImageView) convertView.findViewById(R.id.iv_camera_surface);
				String thumbURL = event.getThumbURL();
				try {
					// Check for cached image and display
					Bitmap bitmap;
					// Status events use thumbnails cached under the camera id, while other events
					// use the event id, which is the key GetImageTask caches under.
					if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
						bitmap = ImageCacheUtils.getCachedImage(event.getCameraId());
					} else {
						bitmap = ImageCacheUtils.getCachedImage(eventId);
					}
					if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
						cameraSurface.setBackgroundResource(0);
						
						// Events in the SAVED state get the pin overlay drawn at their top-right
						// corner.
						if ("SAVED".equals(event.getEventState())) {
							cameraSurface.setImageBitmap(mergeImage(bitmap, _pinBitmap));
						} else {
							cameraSurface.setImageBitmap(bitmap);
						}
					} else {
						cameraSurface.setImageResource(R.drawable.image_nopreview);
	
						// A download starts only for non-status events with a thumbnail URL that
						// the facade is not already fetching, so several getView calls for one row
						// do not start duplicate tasks.
						if (!thumbURL.isEmpty() && !"online".equalsIgnoreCase(eventType)) {
							try {
								if (!"offline".equalsIgnoreCase(eventType) && !EventManagementFacade.getInstance().isDownloadingEventPreviewImage(thumbURL)) {
									boolean isMarked = false;
									if ("SAVED".equals(event.getEventState())) {
										isMarked = true;
									}
									GetImageTask task = new GetImageTask(position);
									task.execute(eventId, thumbURL, cameraSurface, isMarked);
								}
							} catch (Throwable e) {
								VCLog.error("GUI", "AlertsListAdapter: getView: Exception while starting GetImageTask->" + e.getMessage());
							}
						}
					}
	
				} catch (Throwable e) {
					VCLog.error("GUI", "AlertsListAdapter: getView: position->" + position + " Exception->" + e.getMessage());
				}
				FontUtils.setRobotoFont(_context, convertView);
			}
		} catch (Exception e) {
			VCLog.error("GUI", "AlertsListAdapter: getView: Exception->" + e.getMessage() + " position->" + position);
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Arguments to execute must be, in order: event id, thumbnail URL, target ImageView and a
	 * Boolean that selects the pin overlay.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
		private ImageView ivCameraSurface = null;
		private boolean _isMarked = false;
		private String _imageUrl;
		private String _eventId;
		private final int _position;
		public GetImageTask(int position) {
			_position = position;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {

			Bitmap bitmap = null;
			try {
				String eventId = (String) params[0];
				_eventId = eventId;
				_imageUrl = (String) params[1];
				ivCameraSurface = (ImageView) params[2];
				_isMarked = (Boolean) params[3];
				bitmap = EventManagementFacade.getInstance().getEventPreviewImage(_imageUrl, true, 2);
				if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
					// The image is cached under the event id, so the next getView for this event
					// finds it without downloading again.
					ImageCacheUtils.cacheImage(eventId, bitmap);
				}
			} catch (Throwable e) {
				VCLog.error("GUI", "AlertsListAdapter: GetImageTask: doInBackground: Exception->" + e.getMessage());
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if(_listView!=null){
					int firstPosition = _listView.getFirstVisiblePosition();
					int lastPosition = _listView.getLastVisiblePosition();
					// Rows may have been re-inflated since the task started, so the image goes to
					// the row now shown for this position when it holds the same event. The
					// visible-range check skips updates for rows that have scrolled away.
					if(_position>=firstPosition && _position<=lastPosition){
						View row = _listView.getChildAt(_position - firstPosition);
						// When the visible row is missing or shows a different event, the
						// ImageView passed at start is kept as the target.
						if (row != null && _eventId != null && _eventId.equals(row.getTag())) {
							ImageView current = (ImageView) row.findViewById(R.id.iv_camera_surface);
							if (current != null) {
								ivCameraSurface = current;
							}
						}
						// An empty or undecodable result leaves the placeholder image in place.
						if (result != null && result.getHeight() > 0 && result.getWidth() > 0) {
							ivCameraSurface.setBackgroundResource(0);
							
							if (_isMarked) {
								ivCameraSurface.setImageBitmap(mergeImage(result, _pinBitmap));
							} else {
								ivCameraSurface.setImageBitmap(result);
							}
						}
					}
				}
			} catch (Exception e) {
				VCLog.error("GUI", "AlertsListAdapter: GetImageTask: onPostExecute: Exception->" + e.getMessage());
			}
		}
	}

	/**
	 * Even indices give true and odd indices give false, so successive days alternate between blue
	 * and brown; any label not found, or a null _sortedDates, gives true.
	 */
	private boolean _useBlue(String date) {
		if(_sortedDates!=null){
			int count = _sortedDates.size();
			for (int i = 0; i < count; i++) {
				if (date.equals(_sortedDates.get(i))) {
					return (i % 2 == 0);
				}
			}
		}
		return true;
	}

	public void enableMultipleSelectionMode(boolean isEnable) {
		if (isEnable) {
			// Turning selection on starts from an empty list, while turning it off keeps the ids
			// that were selected.
			_selectedEventIds = new ArrayList<String>();
		}
		_isMultipleSelectionMode = isEnable;
		notifyDataSetChanged();
	}

	public boolean isMultipleSelectionModeEnabled() {
		return _isMultipleSelectionMode;
	}

	public void selectEvent(String eventId) {
		if (!TextUtils.isEmpty(eventId)) {
			if (!_selectedEventIds.contains(eventId)) {
				_selectedEventIds.add(eventId);
			}
		}

	}

	/**
	 * The target is copied to a mutable ARGB_8888 bitmap, and the pin is scaled to one sixth of
	 * the width for targets under 100 pixels wide, or one tenth otherwise, with a height of 1.5
	 * times that width. For example, a width of 320 gives a 32x48 pin drawn at x=288, y=0. A
	 * target narrower than 6 pixels gives a size of 0, which createScaledBitmap rejects with an
	 * exception.
	 */
	public Bitmap mergeImage(Bitmap target, Bitmap pin) {
		Bitmap bitmap = target.copy(Bitmap.Config.ARGB_8888, true);
		int size = 0;
		if (target.getWidth() < 100) {
			size = target.getWidth() / 6;
		} else {
			size = target.getWidth() / 10;
		}
		Bitmap pinScaled = Bitmap.createScaledBitmap(pin, size, (int) (size * 1.5), true);
		Canvas canvas = new Canvas(bitmap);
		float x = target.getWidth() - pinScaled.getWidth();
		float y = 0;
		canvas.drawBitmap(pinScaled, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmap;
	}

	/**
	 * The new list is copied and regrouped, so header placeholders are rebuilt, while the
	 * selection is left unchanged.
	 */
	public synchronized void setList(Activity activity, ArrayList<VCEvent> eventsList) {
		if (eventsList != null) {
			if (_eventsList != null) {
				_eventsList.clear();
			}
			_eventsList = new ArrayList<VCEvent>(eventsList);
			_groupByDate();
			
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns null instead of throwing when the position is out of range, since the exception is
	 * caught.
	 */
	public VCEvent getEventAt(int position) {
		VCEvent event = null;
		try {
			if (_eventsList != null)
				event = _eventsList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return event;
	}

	public void clearCurrentList() {
		_clearSelectedEventIds();
		if (_eventsList != null) {
			_eventsList.clear();
		}
	}

	private void _clearSelectedEventIds() {
		if (_selectedEventIds != null) {
			_selectedEventIds.clear();
		}
	}

	public ArrayList<String> getSelectedEventIds() {
		return _selectedEventIds;
	}

	public void removeEventIdFromSelectedList(String eventId) {
		if (_selectedEventIds != null) {
			_selectedEventIds.remove(eventId);
		}
	}

	public void selectDeselectAll(boolean status) {
		if (status) {
			// Placeholders and events without an id are skipped by the isEmpty check, and ids
			// already selected are not added twice.
			for (VCEvent eventObj : _eventsList) {
				String eventId = eventObj.getEventId();
				if (!TextUtils.isEmpty(eventId)) {
					if (!_selectedEventIds.contains(eventId)) {
						_selectedEventIds.add(eventId);
					}
				}
			}
		} else {
			_selectedEventIds = new ArrayList<String>();
		}
		notifyDataSetChanged();
	}

	public boolean isAllEventsSelected() {
		try {
			// Only counts are compared: distinct non-empty ids in the current list against the
			// size of the selection, so selected ids that are no longer listed still add to the
			// count.
			return _getEventIds().size() == _selectedEventIds.size();
		} catch (Exception e) {
			VCLog.error("GENERAL", "AlertsListAdapter: isAllEventsSelected: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	private ArrayList<String> _getEventIds() {
		ArrayList<String> eventIdsList = new ArrayList<String>();
		if (_eventsList != null && _eventsList.size() > 0) {
			for (VCEvent eventObj : _eventsList) {
				String eventId = eventObj.getEventId();
				if (!TextUtils.isEmpty(eventId)) {
					if (!eventIdsList.contains(eventId)) {
						eventIdsList.add(eventId);
					}
				}
			}
		}
		return eventIdsList;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch (button.getId()) {
		case R.id.cb_select:

			// The tag is the event id that getView set on the checkbox before attaching this
			// listener.
			String eventId = (String) button.getTag();
			if (checked) {
				if (!_selectedEventIds.contains(eventId)) {
					_selectedEventIds.add(eventId);
				}
			} else {
				_selectedEventIds.remove(eventId);
			}

			// The outside listener runs after _selectedEventIds is updated, so it sees the new
			// selection.
			if (_checkedChangeListener != null) {
				_checkedChangeListener.onCheckedChanged(button, checked);
			}
			break;

		default:
			break;
		}

	}
}
