/*
 * Shows cameras two per row for choosing one for a subscription. prepareList copies active
 * cameras, then deleted ones, into a local list. getCount turns that list into rows, and getView
 * inflates a blue or red row that updateView fills with a left and a right camera. Active cameras
 * become clickable with their id as tag. Deleted cameras instead wire a hidden cancel panel tagged
 * with the camera object and load no thumbnail. GetImageTask is a separate background loader that
 * fetches and caches a preview bitmap for one ImageView.
 */
package com.welriro.swanncloud.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelectCameraForSubscriptionAdapter extends BaseAdapter {
	/**
	 * Active cameras first, then deleted ones. Only prepareList fills it, so it must run before
	 * the adapter is drawn.
	 */
	private ArrayList<VCCamera> cameras = new ArrayList<>();
	private FragmentSelectCameraForSubscription fragmentSelectCameraForSubscription = null;
	
	private int imageWidth;
	private int imageHeight;

    /**
     * Placeholder decoded once and reused for every thumbnail.
     */
    private Bitmap _noPreview;
	
	public SelectCameraForSubscriptionAdapter(FragmentSelectCameraForSubscription fragmentSelectCameraForSubscription) {
		super();
		this.fragmentSelectCameraForSubscription = fragmentSelectCameraForSubscription;
		this.imageWidth = fragmentSelectCameraForSubscription.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
		this.imageHeight = fragmentSelectCameraForSubscription.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);

        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
	}

	/**
	 * Clears before refilling, so repeated calls do not duplicate cameras. It does not notify the
	 * adapter itself.
	 */
	public void prepareList() {
		this.cameras.clear();
		this.cameras.addAll(VCCameraList.getInstance().getCameraList());
		this.cameras.addAll(VCCameraList.getInstance().getDeletedCameras());
	}
	
	/**
	 * Each row holds two cameras, so rows = ceil(n/2): 5 cameras give 2 + 1 = 3 rows, and 4 give
	 * 2.
	 */
	@Override
	public int getCount() {
		int size = this.cameras.size();
		int result = (size / 2);

		result += size % 2 == 1 ? 1 : 0;
		
		return result;
	}

	/**
	 * Returns the row index itself, not a camera.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is never reused. Even rows use the blue
	 * layout, odd rows the red one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: getView: position->" + position);
		View view;
		if (position % 2 == 0) {
			view = fragmentSelectCameraForSubscription.layoutInflater.inflate(R.layout.select_camera_for_subscription_item_blue, null);
		} else {
			view = fragmentSelectCameraForSubscription.layoutInflater.inflate(R.layout.select_camera_for_subscription_item_red, null);
		}
		
		view = updateView(view, position);
		
		FontUtils.setRobotoFont(fragmentSelectCameraForSubscription.getActivity(), view);
		
		return view;
	}

	/**
	 * Row position shows cameras 2*position on the left and 2*position+1 on the right, so row 2
	 * shows cameras 4 and 5. The left camera must exist, which holds while getCount and the list
	 * agree.
	 */
	public View updateView(View view, int position) {
		int cameraPosLeft = position * 2;
		String customerId = IVCustomer.getInstance().getCustomerId();
		VCCamera camera = null;
		String cameraId = "";
		String streamType = null;
		boolean isDeletedPanel = false;
		
		camera = this.cameras.get(cameraPosLeft);
		cameraId = camera.getId();
		streamType = camera.getCameraType();
		View llSelectCameraItemLeft = view.findViewById(R.id.ll_select_camera_item_left);

		LinearLayout llCancelLeft;
		// Active cameras make the whole item clickable. Deleted ones get the cancel panel, kept
		// hidden and enabled only while the subscription is still active on Stripe.
		if (!VCCameraList.getInstance().isDeletedCamera(cameraId)) {
			llSelectCameraItemLeft.setOnClickListener(fragmentSelectCameraForSubscription._controller);
			llSelectCameraItemLeft.setTag(cameraId);
		} else {
			llCancelLeft = (LinearLayout) view.findViewById(R.id.ll_cancel_left);
			llCancelLeft.setVisibility(View.GONE);
			llCancelLeft.setTag(camera);
            llCancelLeft.setOnClickListener(fragmentSelectCameraForSubscription._controller);
			if (camera.isSubscriptionActiveOnStripe())
				llCancelLeft.setEnabled(true);
			else
				llCancelLeft.setEnabled(false);
			isDeletedPanel = true;
		}

		((TextView) view.findViewById(R.id.tv_camera_name_left)).setText(camera.getId());

		// show preview image using http url
		IVImageView ivImage;
		ivImage = (IVImageView) view.findViewById(R.id.iv_camera_image_left);
        TextView tvLevelLeft = (TextView) view.findViewById(R.id.tv_subscription_level_left);

        IVDeviceSubscription subscription = camera.getCameraSubscription();

        if(subscription!= null) {
            tvLevelLeft.setText(subscription.getSubscriptionPlan());

            // The downgrade note needs all three values. The end date is parsed and reformatted
            // with the same dd/MM/yyyy pattern, which pads day and month to two digits. If parsing
            // fails, the note still shows with an empty date.
            if(subscription.isDowngraded() && subscription.getDowngradedToPlan() != null && subscription.getBillingCycleEndDate() != null) {
                TextView tvDowngradedMessage = (TextView) view.findViewById(R.id.tv_msg_subscription_left);
                String currentDate = "";
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    currentDate =  sdf.format(sdf.parse(subscription.getBillingCycleEndDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String msg = String.format(fragmentSelectCameraForSubscription.getActivity().getString(R.string.msg_service_plan_expiry), subscription.getDowngradedToPlan(), currentDate);
                tvDowngradedMessage.setVisibility(View.VISIBLE);
                tvDowngradedMessage.setText(msg);

            }
        }

		try {
			// Deleted cameras get no thumbnail. The URL is the MP base plus
			// customer/<customerId>/device/<cameraId>/image.jpg, so customer c1 and camera cam7
			// give <base>customer/c1/device/cam7/image.jpg. The placeholder is set before the URL,
			// and errors are only logged.
			if (!isDeletedPanel){
			    String thumbUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/device/" + cameraId + "/image.jpg";
			    Bitmap emptyBitmap = _noPreview;

                ivImage.setImageParams(cameraId, emptyBitmap, true);

                ivImage.setImageUrl(thumbUrl);
            }
		} catch (Throwable e) {
			VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + cameraPosLeft + " Exception->" + e.getMessage());
		}

		// right view
		isDeletedPanel = false;
		LinearLayout llCancelRight;
		View llSelectCameraItemRight = view.findViewById(R.id.ll_select_camera_item_right);
		int cameraPosRight = cameraPosLeft + 1;
		if (cameraPosRight < this.cameras.size()) {
			camera = this.cameras.get(cameraPosRight);
			cameraId = camera.getId();
			streamType = camera.getCameraType();
			if (!VCCameraList.getInstance().isDeletedCamera(cameraId)) {
				llSelectCameraItemRight.setOnClickListener(fragmentSelectCameraForSubscription._controller);
				llSelectCameraItemRight.setTag(cameraId);
			} else {
				llCancelRight = (LinearLayout) view.findViewById(R.id.ll_cancel_right);
				llCancelRight.setVisibility(View.GONE);
				llCancelRight.setTag(camera);
                llCancelRight.setOnClickListener(fragmentSelectCameraForSubscription._controller);
				if (camera.isSubscriptionActiveOnStripe())
					llCancelRight.setEnabled(true);
				else
					llCancelRight.setEnabled(false);
				isDeletedPanel = true;

			}
			((TextView) view.findViewById(R.id.tv_camera_name_right)).setText(camera.getId());
			TextView tvLevelRight = (TextView) view.findViewById(R.id.tv_subscription_level_right);

            IVDeviceSubscription subscriptionRight = camera.getCameraSubscription();

            if(subscriptionRight != null) {
                tvLevelRight.setText(subscriptionRight.getSubscriptionPlan());
                if(subscriptionRight.isDowngraded() && subscriptionRight.getDowngradedToPlan() != null && subscriptionRight.getBillingCycleEndDate() != null) {
                    TextView tvDowngradedMessage = (TextView) view.findViewById(R.id.tv_msg_subscription);
                    String currentDate = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        currentDate = sdf.format(sdf.parse(subscriptionRight.getBillingCycleEndDate()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    String msg = String.format(fragmentSelectCameraForSubscription.getActivity().getString(R.string.msg_service_plan_expiry), subscriptionRight.getDowngradedToPlan(), currentDate);
                    tvDowngradedMessage.setVisibility(View.VISIBLE);
                    tvDowngradedMessage.setText(msg);

                }
            }
			// show preview image using http url
			IVImageView ivImageRight;
			ivImageRight = (IVImageView) view.findViewById(R.id.iv_camera_image_right);
			// Set before any URL load, so a deleted right camera still shows the placeholder.
			ivImageRight.setImageResource(R.drawable.image_nopreview);

			try {
				if (!isDeletedPanel){
                    String thumbUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/device/" + cameraId + "/image.jpg";

                    ivImageRight.setImageParams(cameraId, _noPreview, true);

                    ivImageRight.setImageUrl(thumbUrl);
                }
			} catch (Throwable e) {
				VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + cameraPosRight + " Exception->" + e.getMessage());
			}
		} else {
			// With an odd count, the last row has no right camera. INVISIBLE rather than GONE
			// keeps its space in the row.
			llSelectCameraItemRight.setVisibility(View.INVISIBLE);
		}

		return view;
	}

    /**
     * Execute with the camera id string and then the target ImageView. It is not started anywhere
     * in this adapter.
     */
    private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
        private ImageView _ivPreview = null;
        private String _cameraId;
        public GetImageTask() {
        }

        protected Bitmap doInBackground(Object... object) {
            VCLog.debug("CONTROLLER", "AlertsByCameraController: GetImageTask: doInbackground: url->" + object[0]);
            _cameraId = (String) object[0];
            _ivPreview = (ImageView) object[1];
            // 2 = small preview image size
            Bitmap bitmap = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 2);

            // Only bitmaps with positive width and height are cached under the camera id.
            if(bitmap != null && (bitmap.getWidth() > 0 && bitmap.getHeight() > 0)) {
                IVImageCache.putBitmap(_cameraId, bitmap);
            }

            return bitmap;

        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Skipped once the fragment is inactive. A missing or empty result falls back to this
            // camera's cached bitmap, and if none exists the view is left unchanged.
            // setBackgroundResource(0) removes any background before the bitmap is shown.
            if(fragmentSelectCameraForSubscription.isFragmentActive) {
                try {
                    if(result == null || result.getHeight() <= 0 || result.getWidth() <= 0) {
                        Bitmap bitmap = IVImageCache.getBitmap(_cameraId);
                        if(bitmap != null) {
                            _ivPreview.setBackgroundResource(0);
                            _ivPreview.setImageBitmap(bitmap);
                        }
                    } else {
                        _ivPreview.setBackgroundResource(0);
                        _ivPreview.setImageBitmap(result);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
