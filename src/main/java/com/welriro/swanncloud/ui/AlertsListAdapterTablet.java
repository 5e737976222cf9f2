/*
 * Backs a tablet list of alert thumbnails in which each list row holds two cells in portrait or
 * three in landscape, with a date sub header row before each day's events. _groupByDate rewrites
 * the event list into a flat, padded list: blank VCEvent entries fill out rows so every date group
 * begins on a fresh row, and the row index of each header is stored in _subHeaders. getView either
 * inflates a header layout for such a row or fills the row's cells from the entries starting at
 * position times the row width, hiding blank cells. Thumbnails come from ImageCacheUtils, or are
 * fetched by GetImageTask, which caches the result and places it in the cell tagged with the event
 * id if that row is still visible. Checkbox selection is kept as a list of event ids, apart from
 * the views, so it survives every redraw.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

/**
 * Displays the events list as rows of several alerts, grouped by date under sub headers.
 */
public class AlertsListAdapterTablet extends BaseAdapter implements OnCheckedChangeListener {

	/**
	 * Today's date is formatted with this pattern in _groupByDate, and only an event date string
	 * equal to it gets the "Today" header.
	 */
	private final String					DATE_FORMAT					= "MM/dd/yyyy";
    /**
     * Landscape selects the three-cell layouts and row width; any other value gives the two-cell
     * portrait ones.
     */
    private int                             _orientationMode;
	/**
	 * After _groupByDate this is the padded flat list, not the caller's list: each run of
	 * _noOfItemsPerRow entries is one list row, and entries with an empty event id are padding.
	 */
	private ArrayList<VCEvent>				_eventsList;
	/**
	 * Maps a list row index to the header text shown for that row; rows missing from the map are
	 * event rows.
	 */
	private HashMap<Integer, String>		_subHeaders;
    /**
     * Event ids checked in selection mode. Some methods replace this list object rather than
     * clearing it.
     */
    private ArrayList<String>               _selectedEventIds;

    private Context							_context;
	/**
	 * Decoded once and drawn over the thumbnails of events whose state is SAVED.
	 */
	private Bitmap							_pinBitmap;
	private LayoutInflater					_inflater;
	/**
	 * Taken from the parent of the first getView call; GetImageTask needs it to find visible rows
	 * and places nothing while it is null.
	 */
	private ListView						_listView;
    private OnClickListener                 _listener;
    private OnLongClickListener             _longClickListener;
    private OnCheckedChangeListener         _checkedChangeListener;
    /**
     * Header texts in the order they were added; a header's index here picks the blue or brown
     * header layout.
     */
    private Vector<String>					_sortedDates;
	private boolean							_isMultipleSelectionMode;
    /**
     * Drives the row count, the cell indexing in getView, the padding in _groupByDate and the row
     * lookup in GetImageTask.
     */
    private int _noOfItemsPerRow;

    public AlertsListAdapterTablet(Context context,
                             ArrayList<VCEvent> eventsList,
                             OnClickListener listener,
                             OnCheckedChangeListener checkedChangeListener,
                             OnLongClickListener longClickListener,
                             int orientationMode) {
		_context = context;
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The pin is decoded from the application's resources once per adapter.
		Resources res = VCApplication.getAppContext().getResources();
		_pinBitmap = BitmapFactory.decodeResource(res, R.drawable.pin_red);

        // Copied so the padding added by _groupByDate never changes the caller's list.
        _eventsList = new ArrayList<>(eventsList);
		_subHeaders = new HashMap<>();

        _listener = listener;
        _longClickListener = longClickListener;
        _checkedChangeListener = checkedChangeListener;

        _selectedEventIds                   = new ArrayList<>();
        this._orientationMode = orientationMode;

        if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfItemsPerRow = 3;
        } else {
            _noOfItemsPerRow = 2;
        }

		// Must run after the row width is set, since the padding counts depend on it.
		_groupByDate();
	}

    /**
     * Only the layout choice and row width change here; the padding already in _eventsList was
     * built for the old width and is rebuilt only when setList runs _groupByDate. Nothing here
     * notifies the list, so the caller has to trigger the redraw.
     */
    public void setOrientation(int orientation) {
        this._orientationMode = orientation;

        if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfItemsPerRow = 3;
        } else {
            _noOfItemsPerRow = 2;
        }
    }

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0L;
	}

	@Override
	public int getCount() {
		if (_eventsList != null) {
            // Float division keeps the partial last row. Example: 10 padded entries in landscape
            // give 10 / 3.0 = 3.33, rounded up to 4 rows, the last with one cell.
            return (int) Math.ceil(_eventsList.size() / new Float(_noOfItemsPerRow));
		} else {
			return 0;
		}
	}

	@Override
	public VCEvent getItem(int position) {
		// Indexes the padded entry list directly by the given value, with no row-to-entry
		// conversion.
		return _eventsList.get(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The recycled view is kept only so the catch path has something to return; every
		// successful call inflates a fresh view.
		View returnView = v;
		try {
			if (_listView == null) {
				_listView = (ListView) parent;
			}

			// On a header row the blank entries behind it are not drawn; the header color
			// alternates by the header's order.
			if (_subHeaders.get(position) != null) {
				String subHeader = _subHeaders.get(position);
                if (_useBlue(subHeader)) {
                    returnView = _inflater.inflate(R.layout.subheader_blue, null);
                } else {
                    returnView = _inflater.inflate(R.layout.subheader_brown, null);
                }

                TextView tvSubheader = returnView.findViewById(R.id.tv_subheader_text);
                tvSubheader.setText(subHeader);

                returnView.invalidate();
                // Fonts are applied to each freshly inflated view, since none is reused.
                FontUtils.setRobotoFont(_context, returnView);

				return returnView;
			} else {

				// inflating the row layout
                View itemView;
                // Landscape gets the three-cell layout, anything else the two-cell one.
                if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                    itemView = _inflater.inflate(R.layout.alert_list_item_tablet, null);
                } else {
                    itemView = _inflater.inflate(R.layout.alert_list_item_tablet_portrait, null);
                }
				returnView = itemView;

                int sizeList = _eventsList.size();

                // The left cell shows entry position * width.
                if ((position * _noOfItemsPerRow) < sizeList) {
                    View vLeft = itemView.findViewById(R.id.ll_alert_list_item_left);
                    // In portrait the row width is even, so entry parity alone would color each
                    // column the same; flipping on row parity instead gives a checkerboard: row 0
                    // is white then blue, row 1 blue then white. In landscape the width is 3, so
                    // entry parity already alternates: row 0 holds entries 0, 1, 2 (blue, white,
                    // blue) and row 1 holds 3, 4, 5 (white, blue, white).
                    if (_orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                        if (position % 2 == 0) {
                            _updateView((position * _noOfItemsPerRow), vLeft, false);
                        } else {
                            _updateView((position * _noOfItemsPerRow), vLeft, true);
                        }
                    } else {
                        if (((position * _noOfItemsPerRow) % 2) == 0) {
                            _updateView((position * _noOfItemsPerRow), vLeft, true);
                        } else {
                            _updateView((position * _noOfItemsPerRow), vLeft, false);
                        }
                    }
                }

                View vMiddle = itemView.findViewById(R.id.ll_alert_list_item_middle);
                // The middle cell is filled only when its entry exists and has a non-empty id,
                // that is, when it is not padding.
                if ((((position * _noOfItemsPerRow) + 1) < sizeList)
                        && !TextUtils.isEmpty(_eventsList.get(((position * _noOfItemsPerRow) + 1)).getEventId())) {
                    vMiddle.setOnClickListener(_listener);
                    if (_orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                        if (position % 2 == 0) {
                            _updateView(((position * _noOfItemsPerRow) + 1), vMiddle, true);
                        } else {
                            _updateView(((position * _noOfItemsPerRow) + 1), vMiddle, false);
                        }
                    } else {
                        if ((((position * _noOfItemsPerRow) + 1) % 2) == 0) {
                            _updateView(((position * _noOfItemsPerRow) + 1), vMiddle, true);
                        } else {
                            _updateView(((position * _noOfItemsPerRow) + 1), vMiddle, false);
                        }
                    }

                    // The right cell is checked only once the middle is real, since padding fills
                    // a row from its end.
                    if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        View vRight = itemView.findViewById(R.id.ll_alert_list_item_right);
                        if ((((position * _noOfItemsPerRow) + 2) < sizeList)
                                && !TextUtils.isEmpty(_eventsList.get(((position * _noOfItemsPerRow) + 2)).getEventId())) {
                            vRight.setOnClickListener(_listener);

                            if (((position * _noOfItemsPerRow) + 2) % 2 == 0) {
                                _updateView(((position * _noOfItemsPerRow) + 2), vRight, true);
                            } else {
                                _updateView(((position * _noOfItemsPerRow) + 2), vRight, false);
                            }
                        } else {
                            vRight.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the hidden cells' space, so real cells keep
                    // the same width as in full rows.
                    vMiddle.setVisibility(View.INVISIBLE);

                    if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        View vRight = itemView.findViewById(R.id.ll_alert_list_item_right);
                        vRight.setVisibility(View.INVISIBLE);
                    }
                }
			}

            FontUtils.setRobotoFont(_context, returnView);

			return returnView;

		} catch (Exception e) {
			// On failure the view returned is whatever returnView held when the exception was
			// thrown.
			VCLog.error("GUI", "AlertsListAdapter: getView: Exception->" + e.getMessage() + " position->" + position);
			e.printStackTrace();
		}
		return returnView;
	}

    /**
     * Returns true when the header's index in _sortedDates is even, so headers go blue, brown,
     * blue; a text not found there also gets blue, and for a repeated text the first match
     * decides.
     */
    private boolean _useBlue(String subHeader) {
        if (_sortedDates != null) {
            int size = _sortedDates.size();
            for (int i = 0; i < size; i++) {
                if (subHeader.equals(_sortedDates.get(i))) {
                    return i % 2 == 0;
                }
            }
        }

        return true;
	}

    /**
     * Fills one cell from the padded entry at index; the caller has already skipped padding for
     * the middle and right cells. The event id stored as the view tag reaches the click and
     * long-click listeners with the view, and GetImageTask later finds this cell again by it.
     * showBlue sets the starting background and play icon color, but the CREATED and VIEWED
     * branches below override the background.
     */
    private void _updateView(int index, View view, boolean showBlue) {
        ImageView ivCameraSurface;
        VCEvent event = _eventsList.get(index);
        String eventId = event.getEventId();
        String imageUrl = event.getThumbURL();
        String eventDateTime = event.getEventDateTime();
        String cameraId = event.getCameraId();
        // The camera name is looked up by id in the shared camera list.
        String cameraName = VCCameraList.getInstance().getCameraName(cameraId);

        view.setTag(eventId);
        view.setOnClickListener(_listener);
        view.setOnLongClickListener(_longClickListener);

        String eventType = event.getEventType();
        if (showBlue) {
            view.setBackgroundResource(R.drawable.border);
        } else {
            view.setBackgroundResource(R.drawable.border_with_white_bg);
        }

        // updating camera name on alert
        TextView tvCameraName = view.findViewById(R.id.tv_camera_name);
        TextView tvVerticalSeparator = view.findViewById(R.id.tv_veritcal_separator);
        tvCameraName.setText(cameraName);

        // setting the alert type icon
        ImageView ivTypeIcon = view.findViewById(R.id.iv_alert_type);
        // Types are compared case-insensitively; a type not listed leaves the layout's own icon.
        if ("Intrusion".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_intrusion_events_all));
        } else if ("Audio Alert".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_noise_events_all));
        } else if ("Camera Tampered".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_tamper_events_all));
        } else if ("Offline Alert".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraoffline_all));
        } else if ("Manual Record".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_manual_record_all));
        } else if ("offline".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraoffline_all));
        } else if ("online".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_cameraonline_all));
        } else if ("Motion".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_motion_events_all));
        } else if ("Face Entered".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_user_events_all));
        } else if ("piralarm".equalsIgnoreCase(eventType)) {
            ivTypeIcon.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.icon_pir_events_all));
        }

        ImageView ivPlay = view.findViewById(R.id.iv_play);
        // The play icon appears only for finalized events, colored to match the cell; status
        // events hide it again below.
        if (event.isEventFinalized()) {
            ivPlay.setVisibility(View.VISIBLE);

            if (showBlue) {
                ivPlay.setBackgroundResource(R.drawable.icon_play_blue_events_all);
            } else {
                ivPlay.setBackgroundResource(R.drawable.icon_play_brown_events_all);
            }
        } else {
            ivPlay.setVisibility(View.INVISIBLE);
        }

        CheckBox cbSelect = view.findViewById(R.id.cb_select);
        if (_isMultipleSelectionMode) {
            cbSelect.setTag(eventId);
            cbSelect.setVisibility(View.VISIBLE);

            // The checked state is restored before this adapter attaches its listener, so
            // restoring it neither re-adds ids nor reaches _checkedChangeListener.
            if (_selectedEventIds.contains(eventId)) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }

            cbSelect.setOnCheckedChangeListener(this);
        } else {
            cbSelect.setVisibility(View.INVISIBLE);
        }

        // updating Time on alert
        String timeString = DateTimeUtils.getLocalTimeString12Format(eventDateTime);
        TextView tvTime = view.findViewById(R.id.tv_alert_time);
        tvTime.setText(timeString);


        TextView tvDuration = view.findViewById(R.id.tv_alert_duration);
        // Online and offline status events carry no duration, so the separator, duration and play
        // icon are removed with GONE and the remaining views close up.
        if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
            // Do not show duration view
            tvVerticalSeparator.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
        } else {
            tvVerticalSeparator.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.VISIBLE);
            // setting event duration
            tvDuration.setText(String.format(_context.getString(R.string.msg_event_duration), "" + event.getDuration()));


        }

        // updating theme of alert based on eventState
        if ("CREATED".equals(event.getEventState())
                && !("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType))) {
            // CREATED events, except status events, get the border background and bold blue
            // styles; VIEWED ones get the white border and regular styles. Other states, such as
            // SAVED, keep the showBlue background and the layout's text styles.
            view.setBackgroundColor(ContextCompat.getColor(_context, R.color.light_gray));
            view.setBackgroundResource(R.drawable.border);

            // update tv_alert_header_blue_bold_style textview
            TextViewCompat.setTextAppearance(tvCameraName, R.style.tv_alert_header_blue_bold_style);
            // update tv_home_sub_header_blue_bold_style textview
            TextViewCompat.setTextAppearance(tvTime, R.style.tv_home_sub_header_blue_bold_style);
            TextViewCompat.setTextAppearance(tvVerticalSeparator, R.style.tv_home_sub_header_blue_bold_style);
            // update tv_home_message_blue_bold_style textview
            TextViewCompat.setTextAppearance(tvDuration, R.style.tv_home_message_blue_bold_style);
        } else if ("VIEWED".equals(event.getEventState())) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            view.setBackgroundResource(R.drawable.border_with_white_bg);

            // update tv_alert_header_blue_style textview
            TextViewCompat.setTextAppearance(tvCameraName, R.style.tv_alert_header_blue_style);
            // update tv_home_sub_header_blue_style textview
            TextViewCompat.setTextAppearance(tvTime, R.style.tv_home_sub_header_blue_style);
            TextViewCompat.setTextAppearance(tvVerticalSeparator,  R.style.tv_home_sub_header_blue_style);
            // update tv_home_message_blue_style textview
            TextViewCompat.setTextAppearance(tvDuration, R.style.tv_home_message_blue_style);

        }

        ivCameraSurface = view.findViewById(R.id.iv_camera_surface);

        try {
            Bitmap bitmap;

            // Status events are cached by camera id, others by event id, the same key GetImageTask
            // caches under.
            if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
                bitmap = ImageCacheUtils.getCachedImage(event.getCameraId());
            } else {
                bitmap = ImageCacheUtils.getCachedImage(eventId);
            }

            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // SAVED events get the pin drawn on a copy, so the cached bitmap itself stays
                // unpinned.
                ivCameraSurface.setBackgroundResource(0);
                if ("SAVED".equals(event.getEventState())) {
                    ivCameraSurface.setImageBitmap(mergeImage(bitmap, _pinBitmap));
                } else {
                    ivCameraSurface.setImageBitmap(bitmap);
                }

            } else {

                // The placeholder stays until a fetched image is placed.
                ivCameraSurface.setImageResource(R.drawable.image_nopreview);
                if (!imageUrl.isEmpty() && !("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType))) {
                    try {
                        // do not start download thread for already downloading event preview images
                        boolean status = EventManagementFacade.getInstance().isDownloadingEventPreviewImage(imageUrl);

                        if (!status) {
                            boolean isMarked = "SAVED".equals(event.getEventState());
                            // The entry index lets onPostExecute work out the row; the argument
                            // order must match the casts in doInBackground: id, url, ImageView,
                            // Boolean.
                            GetImageTask task = new GetImageTask(index);
                            task.execute(eventId,
                                    imageUrl,
                                    ivCameraSurface,
                                    isMarked);
                        }
                    } catch (Throwable e2) {
                        VCLog.error("GUI", "AlertsListAdapter: getView: Exception while starting GetImageTask->" + e2.getMessage());
                    }
                }
            }
        } catch (Throwable e1) {
            VCLog.error("GUI", "AlertsListAdapter: getView: position->" + index + " Exception->" + e1.getMessage());
        }
    }

    /**
     * Rebuilds _eventsList in its existing order, adding a header slot at each change of local
     * date; it does not sort, so equal dates that are not adjacent get separate headers. Entries
     * whose date string is null or blank are appended with no padding or header. _subHeaders and
     * _sortedDates are replaced, so old headers are dropped on each call.
     */
    private void _groupByDate() {
		if (_eventsList == null) {
			return;
		}


        _subHeaders = new HashMap<>();
        _sortedDates = new Vector<>();
		int size = _eventsList.size();

        Vector<VCEvent> sortedAlertList = new Vector<>();

        String inputDate = "";
		for (int index = 0; index < size; index++) {
			VCEvent event = _eventsList.get(index);
			String date = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
			if (date == null || date.trim().length() == 0) {
				sortedAlertList.add(event);
				continue;
			}

			if (!(inputDate.equals(date))) {
                // padding with empty events so that the sub header starts a new row
                if (_orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                    // Three blanks form the header row, then more blanks bring the size to a
                    // multiple of 3 so the header sits on a row boundary. Example: after two
                    // events of the first date the list holds 5 entries; adding 3 gives 8, 8 % 3
                    // is 2, so one more makes 9: row 1 is entries 3 to 5 (two events, one blank),
                    // row 2 is the header, and the next event lands at entry 9, row 3.
                    sortedAlertList.add(new VCEvent());
                    sortedAlertList.add(new VCEvent());
                    sortedAlertList.add(new VCEvent());

                    int listSize = sortedAlertList.size();
                    int i = listSize % 3;
                    if (i == 1) {
                        sortedAlertList.add(new VCEvent());
                        sortedAlertList.add(new VCEvent());
                    } else if (i == 2) {
                        sortedAlertList.add(new VCEvent());
                    }
                } else {
                    // Portrait works in pairs: two blanks for the header, plus one if the size is
                    // odd. Example: with entries 0 to 4 filled (header pair and three events),
                    // adding 2 gives 7, which is odd, so one more makes 8 and the header falls on
                    // row 3.
                    sortedAlertList.add(new VCEvent());
                    sortedAlertList.add(new VCEvent());
                    int listSize = sortedAlertList.size();
                    if (listSize % 2 == 1) {
                        sortedAlertList.add(new VCEvent());
                    }
                }

                // A date matching today gets the text "Today", stored at row 0, and "Today" rather
                // than the date goes into _sortedDates.
                String currentDate = DateTimeUtils.getFormattedTime(DATE_FORMAT);
				if (currentDate.equals(date)) {
                    _subHeaders.put(0, "Today");
                    _sortedDates.add("Today");
				} else {
                    // The header is the last row just padded: size divided by width, minus one. In
                    // the landscape example, 9 / 3 - 1 = 2.
                    _subHeaders.put((sortedAlertList.size() / (_noOfItemsPerRow)) - 1, date);
                    _sortedDates.add(date);
				}
				inputDate = date;
			}
            sortedAlertList.add(event);
		}

        // From here on every index used by getView and the other methods refers to this padded
        // list.
        _eventsList = new ArrayList<>(sortedAlertList);
	}

	/**
	 * Fetches one preview image on a background thread and places it on the main thread. Apart
	 * from the entry index, its fields are filled from the execute arguments inside
	 * doInBackground, so they hold values only after that has run.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {

		private ImageView	ivCameraSurface	= null;
        private boolean     _isMarked       = false;
        private int         _position;
        private String      _imageUrl;
        private String      _eventId;

		public GetImageTask(int position) {
			super();
			_position = position;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				// A different argument order throws ClassCastException, which the catch logs
				// before returning null.
				String imageKey = (String) params[0];
                _eventId = imageKey;
                _imageUrl = (String) params[1];
                ivCameraSurface = (ImageView) params[2];
                _isMarked = (Boolean) params[3];
                bitmap =
                        EventManagementFacade.getInstance().getEventPreviewImage(_imageUrl, true, 2);

				// Only a bitmap with non-zero size is cached under the event id; _updateView looks
				// up that same key, so the next redraw uses the cache instead of starting another
				// task.
				if (bitmap != null) {
					if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
						ImageCacheUtils.cacheImage(imageKey, bitmap);
					}
				}
			} catch (Throwable e) {
				VCLog.error("GUI",
						"AlertsListAdapter: GetImageTask: doInBackground: Exception->" + e.getMessage());
			}
			// May be null on failure, in which case onPostExecute places nothing.
			return bitmap;
		}

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            try {
                // Runs on the main thread, so the visible range read here matches what is on
                // screen.
                if (null != _listView) {

                    int firstVisiblePosition = _listView.getFirstVisiblePosition();
                    int lastVisiblePosition = _listView.getLastVisiblePosition();

                    if (bitmap != null) {
                        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            ivCameraSurface.setBackgroundResource(0);
                            // _position is an event index, so dividing by the items per row gives
                            // the row.
                            if ((_position / _noOfItemsPerRow) >= firstVisiblePosition &&
                                    (_position / _noOfItemsPerRow) <= lastVisiblePosition) {
                                // Rows are inflated anew on each refresh, so the image goes to the
                                // cell now shown for this event when there is one.
                                View row = _listView.getChildAt((_position / _noOfItemsPerRow) - firstVisiblePosition);
                                // Example: in landscape, entry 10 is row 3; with first visible row
                                // 2 the row view is child 1. When no cell with this event's tag is
                                // found, the ImageView captured at start is used.
                                View cell = (row != null && _eventId != null) ? row.findViewWithTag(_eventId) : null;
                                if (cell != null) {
                                    ImageView current = cell.findViewById(R.id.iv_camera_surface);
                                    if (current != null) {
                                        ivCameraSurface = current;
                                    }
                                }
                                // The pin is drawn on a copy when the event was SAVED at the time
                                // the task was started.
                                if (_isMarked) {
                                    ivCameraSurface.setImageBitmap(mergeImage(bitmap, _pinBitmap));
                                } else {
                                    ivCameraSurface.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                VCLog.error("GUI",
                        "AlertsListAdapter: GetImageTask: onPostExecute: Exception->" + e.getMessage());
            }

        }
	}


	/**
	 * Enabling starts with a fresh empty selection, while disabling keeps the ids; a list obtained
	 * earlier from getSelectedEventIds stops tracking the adapter after enabling. The redraw shows
	 * or hides the checkboxes.
	 */
	public void enableMultipleSelectionMode(boolean enable) {
		if (enable) {
            _selectedEventIds = new ArrayList<>();
		}

		_isMultipleSelectionMode = enable;

		notifyDataSetChanged();
	}

	public boolean isMultipleSelectionModeEnabled() {
		return _isMultipleSelectionMode;
	}

	/**
	 * Empty and duplicate ids are ignored, and no redraw is triggered; the cell shows as checked
	 * on its next redraw.
	 */
	public void selectEvent(String eventId) {
		if (!TextUtils.isEmpty(eventId)) {
            if (!_selectedEventIds.contains(eventId)) {
                _selectedEventIds.add(eventId);
			}
		}
	}

	/**
	 * Draws b2, scaled, onto the top-right corner of a mutable ARGB_8888 copy of b1, leaving both
	 * inputs unchanged. The icon width is a sixth of b1's width below 100 pixels and a tenth
	 * otherwise, and its height is 1.2 times that, truncated. Example: a 320-pixel thumbnail gets
	 * a 32 by 38 pin at x 283, y 5; a 60-pixel one gets 10 by 12 at x 45.
	 */
	public Bitmap mergeImage(Bitmap b1, Bitmap b2) {
		Bitmap bitmap = b1.copy(Bitmap.Config.ARGB_8888, true);

		int iconWidth;

		if (b1.getWidth() < 100) {
			iconWidth = b1.getWidth() / 6;
		} else {
			iconWidth = b1.getWidth() / 10;
		}

		int resizeIconWidth = iconWidth;
		int resizeIconHeight = (int) (iconWidth * 1.2);

		b2 = Bitmap.createScaledBitmap(b2, resizeIconWidth, resizeIconHeight, true);

		Canvas c = new Canvas(bitmap);
		c.drawBitmap(b2, b1.getWidth() - b2.getWidth() - 5, 5, new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmap;
	}

	/**
	 * Clears in place without notifying; _subHeaders keeps its entries, but with a count of 0 they
	 * are not looked up until setList rebuilds them.
	 */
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

	/**
	 * The position is an entry index into the padded list, so padding comes back as a blank
	 * VCEvent; an index out of range returns null after printing the trace.
	 */
	public VCEvent getEventAt(int position) {
		VCEvent event = null;
		try {
			if (_eventsList != null) {
				event = _eventsList.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return event;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes affect the checkboxes on the
	 * next redraw.
	 */
	public ArrayList<String> getSelectedEventIds() {
        return _selectedEventIds;
	}

	public void removeEventIdFromSelectedList(String eventId) {
		if (_selectedEventIds != null) {
			_selectedEventIds.remove(eventId);
		}
	}

	/**
	 * True adds every non-empty id not yet present, skipping padding; false replaces the list with
	 * a new empty one. The list is redrawn in both cases.
	 */
	public void selectDeselectAll(boolean selectAllFlag) {
		if (selectAllFlag) {

			for (VCEvent event : _eventsList) {
				String eventId = event.getEventId();

				if (!TextUtils.isEmpty(eventId)) {
                    if (!_selectedEventIds.contains(eventId)) {
                        _selectedEventIds.add(eventId);
					}
				}
			}

		} else {
            _selectedEventIds = new ArrayList<>();
		}

		notifyDataSetChanged();
	}

	/**
	 * Compares only the count of distinct non-empty ids with the selection size; an empty adapter
	 * with an empty selection gives true.
	 */
	public boolean isAllEventsSelected() {
		try {
			ArrayList<String> eventIds = _getEventIds();
            if (eventIds.size() == _selectedEventIds.size()) {
				return true;
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "AlertsListAdapter: isAllEventsSelected: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Distinct non-empty ids in list order, so padding entries are left out.
	 */
	private ArrayList<String> _getEventIds() {
		ArrayList<String> eventIds = new ArrayList<String>();

		if (_eventsList != null && _eventsList.size() > 0) {
			for (VCEvent event : _eventsList) {
				String eventId = event.getEventId();

				if (!TextUtils.isEmpty(eventId) && !eventIds.contains(eventId)) {
					eventIds.add(eventId);
				}
			}
		}

        return eventIds;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		if (checkBox.getId() == R.id.cb_select) {
			String eventId = (String) checkBox.getTag();
			if (checked) {
                if (!_selectedEventIds.contains(eventId)) {
                    _selectedEventIds.add(eventId);
				}
			} else {
                _selectedEventIds.remove(eventId);
			}

            if (_checkedChangeListener != null) {
                _checkedChangeListener.onCheckedChanged(checkBox, checked);
            }
		}
	}

	/**
	 * A null list is ignored. The new list is copied and regrouped with the current row width, so
	 * this is also what applies a width changed by setOrientation, and then the list is redrawn.
	 */
	public synchronized void setList(Activity activity, ArrayList<VCEvent> newEventsList) {
		if (newEventsList != null) {
			if (_eventsList != null) {
				_eventsList.clear();
			}

            _eventsList = new ArrayList<>(newEventsList);

			_groupByDate();
			notifyDataSetChanged();
		}
	}

}
