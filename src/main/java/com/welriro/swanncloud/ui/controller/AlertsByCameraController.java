/*
 * Shows each camera as a cell in a list of rows, two cells per row or three on a tablet in
 * landscape, with the camera name, latest alert time, alert count and a preview image. getCount
 * turns the camera count into a row count. getView inflates a row layout, and updateView maps the
 * row position to camera indexes and fills each cell through _updateCameraView. Preview images
 * come from a cache or are fetched off the UI thread by GetImageTask. After registerListeners,
 * notifications refresh the affected camera's row, and tapping a cell opens that camera's alert
 * list.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.FragmentAlertsByCamera;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

public class AlertsByCameraController extends BaseAdapter implements View.OnClickListener, IEventListener {
    private final FragmentAlertsByCamera _alertsByCameraFragment;
    /**
     * Camera ids in display order, read once in the constructor. The row count, the cell indexes
     * and the row lookup all index into this list.
     */
    private final ArrayList<String> _allCameraIds;
    private final LayoutInflater mInflater;
    private final String customerId;
    /**
     * Holds 2 or 3 and must match the layout getView inflates, because getCount, updateView and
     * _getCameraPositionInList all divide or multiply by it.
     */
    private int _noOfCamerasPerRow;
    private int _currentOrientation;

    public AlertsByCameraController(FragmentAlertsByCamera activity, int currentOrientation) {
        _alertsByCameraFragment = activity;
        this._allCameraIds = getAllCameraIds();
        mInflater = (LayoutInflater) _alertsByCameraFragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        customerId = IVCustomer.getInstance().getCustomerId();
        _currentOrientation = currentOrientation;

        //Based on device type and orientation, decide row layout
        _noOfCamerasPerRow = 2;
        // Only a tablet in landscape gets three cells per row; every other case keeps two.
        if (DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfCamerasPerRow = 3;
        }

    }

    public void setOrientationMode(int currentOrientation) {
        this._currentOrientation = currentOrientation;
        _noOfCamerasPerRow = 2;
        if (DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfCamerasPerRow = 3;
        }
        // Notifying the list makes it call getCount and getView again, so rows are rebuilt with
        // the new cells-per-row value.
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getAllCameraIds() {

        return VCCameraList.getInstance().getCameraIds();
    }

    public void registerListeners() {

        // Subscribes to notifier 4, whose topics eventNotify handles. Pair each call with
        // unregisterListeners so the adapter stops receiving events.
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
    }

    public void unregisterListeners() {
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_alerts_all:
                _alertsByCameraFragment.openAllAlertsScreen();
                break;

            case R.id.ll_alert_by_camera_item_left:
            case R.id.ll_alert_by_camera_item_middle:
            case R.id.ll_alert_by_camera_item_right:
                VCLog.debug("CONTROLLER", "AlertsByCameraController: onClick: tag->" + view.getTag());
                // The tag holds the camera id that _updateCameraView set on the cell. The event
                // sort option is reset to 0 before the per-camera list opens.
                VCEventList.getInstance().setSortOption(0);
                _alertsByCameraFragment.openAlertListByCameraScreen((String) view.getTag());
                break;

            default:
                break;
        }
    }

    @Override
    public int getCount() {
        int count ;
        // Rounds the row count up. With 7 cameras and 3 per row, 7/3 = 2, plus 1 for the remainder
        // of 1, gives 3 rows; with 4 cameras and 2 per row the remainder is 0 and the count stays
        // 2.
        count = _allCameraIds.size() / _noOfCamerasPerRow;
        if (_allCameraIds.size() % _noOfCamerasPerRow == 1
                || _allCameraIds.size() % _noOfCamerasPerRow == 2) {
            count += 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VCLog.debug("CONTROLLER", "AlertsByCameraController: getView: position->" + position);

        View view;
        // A fresh row is inflated on every call instead of reusing convertView. The layout is
        // chosen by the same tablet-and-landscape test that sets three cells per row.
        if (!DeviceUtils.isTabletDevice() || _currentOrientation != Configuration.ORIENTATION_LANDSCAPE)
            view = mInflater.inflate(R.layout.alerts_by_camera_item_portrait, null);
        else
            view = mInflater.inflate(R.layout.alerts_by_camera_item_landscape, null);

        view = updateView(view, position);
        FontUtils.setRobotoFont(_alertsByCameraFragment.getActivity(), view);
        return view;
    }

    //Fills the camera cells of one row
    public View updateView(View view, int position) {

        int totalCameraCount = _allCameraIds.size();

        //Left camera view
        if ((_noOfCamerasPerRow * position) < totalCameraCount) {
            // A row's first camera is at index cellsPerRow * position; for example, row 2 with 3
            // per row starts at camera 6. Cells whose index runs past the end are left as
            // inflated.
            String cameraId = _allCameraIds.get(_noOfCamerasPerRow * position);
            VCEvent recentEvent = VCCameraList.getInstance().getRecentEventForCamera(cameraId);

            View ll_left = view.findViewById(R.id.ll_alert_by_camera_item_left);

            // Highlighting alternates across a row and flips on each row. Row 0 has the left cell
            // highlighted, the middle plain and the right highlighted; row 1 is the reverse.
            if (position % 2 == 0) {
                _updateCameraView(cameraId, ll_left, recentEvent, true, position);
            } else {
                _updateCameraView(cameraId, ll_left, recentEvent, false, position);
            }

        }
        //Middle camera view
        if ((_noOfCamerasPerRow * position) + 1 < totalCameraCount) {
            String cameraId = _allCameraIds.get(_noOfCamerasPerRow * position + 1);
            VCEvent recentEvent = VCCameraList.getInstance().getRecentEventForCamera(cameraId);

            View ll_middle = view.findViewById(R.id.ll_alert_by_camera_item_middle);

            if (position % 2 == 0) {
                _updateCameraView(cameraId, ll_middle, recentEvent, false, position);
            } else {
                _updateCameraView(cameraId, ll_middle, recentEvent, true, position);
            }

            // The right cell exists only in the landscape tablet layout and is visited only when
            // the middle cell has a camera. With no third camera it is made invisible, which keeps
            // its space in the row.
            if (DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //Right camera view
                View ll_right = view.findViewById(R.id.ll_alert_by_camera_item_right);
                if ((_noOfCamerasPerRow * position) + 2 < totalCameraCount) {
                    cameraId = _allCameraIds.get(_noOfCamerasPerRow * position + 2);
                    recentEvent = VCCameraList.getInstance().getRecentEventForCamera(cameraId);
                    if (position % 2 == 0) {
                        _updateCameraView(cameraId, ll_right, recentEvent, true, position);
                    } else {
                        _updateCameraView(cameraId, ll_right, recentEvent, false, position);
                    }
                } else {
                    ll_right.setVisibility(View.INVISIBLE);
                }
            }
        }


        return view;
    }

    /**
     * Tags the cell with the camera id and routes its clicks to onClick, then fills the name, last
     * alert date and time, count and preview, and picks the colour scheme from isHighlightedView.
     * position is used only in the error log.
     */
    private void _updateCameraView(final String cameraId, View ll, VCEvent recentEvent, boolean isHighlightedView, int position) {

        //Set onclick Listeners
        ll.setOnClickListener(this);
        //Set the selectedCameraId via tag
        ll.setTag(cameraId);

        ll.setVisibility(View.VISIBLE);

        //Camera name
        TextView tv_alert_camera_name = (TextView) ll.findViewById(R.id.tv_alert_camera_name);
        tv_alert_camera_name.setText(VCCameraList.getInstance().getCameraName(cameraId));

        //Last Alert
        TextView tv_last_alert = (TextView) ll.findViewById(R.id.tv_last_alert);
        // With no recent event, a fixed text replaces the date and time.
        if (recentEvent != null) {
            String recentEventTimeString = DateTimeUtils.getLocalTimeString12Format(recentEvent.getEventDateTime());
            tv_last_alert.setText(DateTimeUtils.getLocalDateString24Format(recentEvent.getEventDateTime()) + " " +
                    recentEventTimeString);
        } else {
            tv_last_alert.setText("last alert: unknown");
        }

        //Alert Count
        TextView tv_alert_count = (TextView) ll.findViewById(R.id.tv_alert_count);
        int alertCount = VCCameraList.getInstance().getNoOfEventsForCamera(cameraId);
        // The label is capped, so 1000 shows as 999+ while 999 shows as 999.
        if (alertCount > 999) {
            tv_alert_count.setText("999+");
        } else {
            tv_alert_count.setText("" + alertCount);
        }

        //Alert Image
        ImageView iv_alert_image = (ImageView) ll.findViewById(R.id.iv_alert_image);
        ImageView alert_count_icon = (ImageView) ll.findViewById(R.id.iv_alert_count);
        try {

            Bitmap cachedImage = ImageCacheUtils.getCachedImage(cameraId);
            // Only a cached bitmap with non-zero width and height is used. Otherwise the
            // placeholder shows at once and GetImageTask receives the camera id and this ImageView
            // as params[0] and params[1].
            if (cachedImage != null && cachedImage.getWidth() > 0 && cachedImage.getHeight() > 0) {
                iv_alert_image.setBackgroundResource(0);
                iv_alert_image.setImageBitmap(cachedImage);
            } else {
                iv_alert_image.setImageResource(R.drawable.image_nopreview);
                try {
                    new GetImageTask().execute(cameraId, iv_alert_image);
                } catch (Throwable th) {
                    VCLog.error("CONTROLLER", "AlertsByCameraController: _updateCameraView: Exception while initializing GetImageTask->"+th.getMessage());
                }
            }
        } catch (Throwable th) {
            VCLog.error("GUI", "AlertsListAdapter: _updateCameraView: position->" + position + " Exception->" + th.getMessage());
        }


        if(isHighlightedView) {
            ll.setBackgroundResource(R.drawable.border);
            tv_alert_camera_name.setTextColor(Color.parseColor("#154b84"));
            alert_count_icon.setBackgroundResource(0);
            alert_count_icon.setImageDrawable(ContextCompat.getDrawable(_alertsByCameraFragment.getActivity(), R.drawable.icon_events_count_blue));
        }else {
            ll.setBackgroundResource(R.drawable.border_with_white_bg);
            tv_alert_camera_name.setTextColor(Color.parseColor("#d42f2f"));
            alert_count_icon.setBackgroundResource(0);
            alert_count_icon.setImageDrawable(ContextCompat.getDrawable(_alertsByCameraFragment.getActivity(), R.drawable.icon_events_count_brown));
        }

    }

    @Override
    public int eventNotify(int topic, Object data) {
        VCLog.debug("CONTROLLER", "AlertsByCameraController: eventNotify: eventType->" + topic);
        switch (topic) {
            // Topic 607 carries a Vector whose element 1 is the camera id, topic 621 (the counts
            // the fragment asks for) one whose element 0 is. Only that camera's row is refreshed,
            // on the UI thread.
            case 621:
            case 607:
                Vector<Object> objects = (Vector<Object>) data;
                final String cameraId = (String) objects.get(topic == 621 ? 0 : 1);
                _alertsByCameraFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _alertsByCameraFragment.updateList(_getCameraPositionInList(cameraId));
                    }
                });
                // Returns 2 for the topics handled here and 3 for any other, the same codes
                // AutoLoginController.eventNotify uses.
                return 2;
            default:
                return 3;
        }

    }

    /**
     * Finds the row showing a camera by dividing its list index by the cells per row; for example,
     * index 5 with 2 per row is row 2. Returns -1 when the id is absent, and because the scan runs
     * to the end, the last match wins if an id repeats.
     */
    private int _getCameraPositionInList(String cameraId) {
        int positionOfCamera = -1;
        if(_allCameraIds != null) {
            final int listSize = _allCameraIds.size();
            for(int i = 0;i < listSize;i++) {
                if(_allCameraIds.get(i).equals(cameraId)) {
                    positionOfCamera = i/_noOfCamerasPerRow;
                }
            }
        }

        return positionOfCamera;
    }

    /**
     * Keeps the camera id and target ImageView in fields so that onPostExecute can use them after
     * the background fetch.
     */
    private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
        private ImageView _ivPreview = null;
        private String _cameraId;
        public GetImageTask() {

        }

        @Override
        protected Bitmap doInBackground(Object... params) {
        	VCLog.debug("CONTROLLER", "AlertsByCameraController: GetImageTask: doInbackground: url->" + params[0]);

            _cameraId = (String) params[0];
            _ivPreview = (ImageView) params[1];
            // Only a non-empty bitmap is cached, so a failed fetch leaves any earlier cached image
            // in place.
            Bitmap bitmap = DeviceManagementFacade.getInstance().getDevicePreviewImage((String) params[0], false, 2);
            if(bitmap!=null && bitmap.getWidth()>0 && bitmap.getHeight()>0) {
                ImageCacheUtils.cacheImage(_cameraId, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The result is applied only while the fragment reports itself active. If the fetch
            // gave nothing usable, the camera's cached image is used when present; otherwise the
            // placeholder stays.
            if(_alertsByCameraFragment.isFragmentActive) {
                try{
                    if (result != null && result.getHeight() > 0 && result.getWidth() > 0) {
                        _ivPreview.setBackgroundResource(0);
                        _ivPreview.setImageBitmap(result);
                    } else {
                        Bitmap cachedImagedBitmap = ImageCacheUtils.getCachedImage(_cameraId);
                        if (cachedImagedBitmap != null) {
                            _ivPreview.setBackgroundResource(0);
                            _ivPreview.setImageBitmap(cachedImagedBitmap);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
