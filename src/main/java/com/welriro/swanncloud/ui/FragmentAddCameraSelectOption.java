/*
 * Runs the add-camera step where the user picks a connection option, then either builds a setup QR
 * code or moves on to the next add-camera screen. In onCreateView an
 * AddCameraSelectOptionController is built with this fragment and set as the click listener for
 * the back and continue buttons. Its listeners are registered in onResume and removed in onPause.
 * Both QR builders draw a square bitmap into _bmp and also store it, with a numeric type, in the
 * shared AddCameraModel singleton, so one of them must run before startQRcodeScreen hands _bmp on.
 * Each navigation method replaces this fragment with another in the same container, in one
 * transaction.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.ui.controller.AddCameraSelectOptionController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentAddCameraSelectOption extends BaseFragment {
	private AddCameraSelectOptionController         _controller     = null;
	/**
	 * Static, so one value is shared by every instance: the one-argument constructor overwrites
	 * it, and the no-argument constructor leaves the last value in place.
	 */
	public  static String                           cameraId        = null;
	/**
	 * Holds the bitmap from the most recent generate call and stays null until one of them runs.
	 */
	private Bitmap                                  _bmp            = null;
	private View                                    view            = null;
	private ImageView                               _btnContinue    = null;
	
	public FragmentAddCameraSelectOption(String id){
		cameraId= id;
	}
	

	public FragmentAddCameraSelectOption() {

	}
	/**
	 * Creates the view for the add camera option screen
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new controller is made each time the view is created, and that one instance serves
		// both button clicks and the resume and pause listener calls.
		_controller                     = new AddCameraSelectOptionController(this);
	    view 							= inflater.inflate(R.layout.add_camera_select_option, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
        View viewTitleBar	    		= view.findViewById(R.id.title_bar);
		//Back button in the title bar
		ImageView backImage = (ImageView)viewTitleBar.findViewById(R.id.iv_back);
		backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(_controller);
		TextView tvActionBarTitle = (TextView) viewTitleBar.findViewById(R.id.tv_title);
        tvActionBarTitle.setText(R.string.lbl_addcamera);
        _btnContinue                    = (ImageView) view.findViewById(R.id.btn_continue);
        _btnContinue.setOnClickListener(_controller);
		return view;
	}

    @Override
    public void onResume() {
        _controller.registerListeners();
        super.onResume();
    }

    @Override
    public void onPause() {
        _controller.unregisterListeners();
        super.onPause();
    }

	// Returns whether the wired connection option is selected
	
	public boolean isWiredConnectionSelected() {

		// Reads the radio button from the live view, so this only works between onCreateView and
		// the view's destruction, when getView() is non-null.
		return ((RadioButton) getView().findViewById(R.id.rb_wired)).isChecked();
	}
		
	// Connect to wifi network first before adding camera
	
	public void displayWifiNetworkProblemAlertDialog() {
		
		ErrorDialog.showErrorDialog(super.getActivity(), getString(R.string.msg_connect_to_wifi));
	}
	
	// Get height and width for generating WIFI QR code
	private int _getQrCodeHeightWidth() {
		
		DisplayMetrics 	displayMetrics 	= new DisplayMetrics();
		Activity 		activity 		= super.getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int height 	= displayMetrics.widthPixels;
		int width 	= displayMetrics.heightPixels;
		
		// height holds the display width and width the display height, and this test keeps the
		// smaller one, so the square fits either orientation; for a 1080 by 1920 portrait screen,
		// 1920 >= 1080 and 1080 is returned.
		if(width >= height){
			width 	= height;
		}
		
		return width;
	}
	
	// Start the QR Code screen showing generated QR Code on screen.
	
	public void startQRcodeScreen() {
		
		VCLog.debug("GUI", "FragmentAddCamera: startQRcodeScreen");
	 	// Passes _bmp as it stands, which is null unless generateWiredNewQRCode or
	 	// generateWiredOldQRCode ran first.
	 	FragmentQRCode fragmentQRcode 		= new FragmentQRCode(_bmp, null);
	 	FragmentManager fragmentManager 	= this.getFragmentManager();
	 	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	 	// Removal and addition are committed together and nothing goes on the back stack, so this
	 	// screen is replaced rather than stacked.
	 	fragmentTransaction.remove(this);
	 	fragmentTransaction.add(R.id.ll_fragments_container, fragmentQRcode);
	 	fragmentTransaction.commit();
	}
	
	// Start the next screen of the add camera
	
	public void startAddCameraScreen() {
		
		VCLog.debug("GUI", "FragmentAddCamera: startAddCameraScreen");
	 	FragmentAddCamera fragmentAddCamera = new FragmentAddCamera();
	 	FragmentManager fragmentManager 	= this.getFragmentManager();
	 	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	 	fragmentTransaction.remove(this);
	 	fragmentTransaction.add(R.id.ll_fragments_container, fragmentAddCamera, "Fragment_Add_Camera");
	 	fragmentTransaction.commit();
	}
	
	public void setContinueButtonEnable(boolean enable){
		 // Looks the button up again from the stored root view, which needs onCreateView to have
		 // run; it is the same view held in _btnContinue.
		 ImageView imgView     = (ImageView)view.findViewById(R.id.btn_continue);
		 imgView.setEnabled(enable);
	}

	public void gotoPreviousScreen() {

		FragmentCamerasList fragmentCameraList 		= new FragmentCamerasList();
		FragmentManager fragmentCameraListManager 	= this.getFragmentManager();
	 	FragmentTransaction fragmentCameraListTransaction = fragmentCameraListManager.beginTransaction();
		fragmentCameraListTransaction.remove(this);
		fragmentCameraListTransaction.add(R.id.ll_fragments_container, fragmentCameraList);
		fragmentCameraListTransaction.commit();
		//To force show the bottom bar
        toggleBottomBarVisibility(true);
    }

	@Override
	public void onBackPress() {
          
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {

		view.setOnKeyListener(null);
		super.onDestroy();
	}
	

	public void generateWiredNewQRCode(String cameraToken) {
		
		String 			customerId 	= UserManagementFacade.getInstance().getCustomerId();
		Bitmap.Config 	conf 		= Bitmap.Config.RGB_565;
		int 			size 		= _getQrCodeHeightWidth();
		
		// RGB_565 stores opaque colours at two bytes per pixel, enough for black and white
		// modules; a 1080 side takes about 2.3 MB.
		_bmp =  Bitmap.createBitmap(size, size, conf);
		QRCodeWriter qrCodeWriter 	= new QRCodeWriter();
		
		// The payload is a "[WIFI]" header followed by newline-separated KEY=value lines with
		// short keys, ending with the time zone and no trailing newline.
		String data= "[WIFI]\n" +
					 "CI=" + customerId + "\n" +
					 "LO=US\n" +
					 "CT=" + cameraToken + "\n" +
					 "TZ=" +  DateTimeUtils.getTimeZone();	
				
		BitMatrix bitMatrix = null;
		
		try {
			
			// Requesting size by size lets ZXing scale the modules to fill the bitmap, and the
			// matrix dimensions then drive the copy loop.
			bitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, size, size);
		} 
		catch (WriterException e) {

			e.printStackTrace();
		}
		
		int width 	= bitMatrix.getWidth();
		int height 	= bitMatrix.getHeight();
		
	    // Copies the matrix column by column, set bits black and clear bits white; the labelled
	    // break ends both loops at the first pixel that throws, for example one outside the bitmap
	    // bounds.
	    columns:
	    for (int i = 0; i < width; i++){
	    	
	        for (int j = 0; j < height; j++){
	            
	        	try{
	        		
		        	_bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
	        	}
	        	catch(Exception e){
	        	
	        		System.out.println(e.getMessage());
	        		break columns;
	        	}
	        }
	    }

	    // The type 1012 stored here and the 1011 stored by the old-format builder are what
	    // distinguish the two payloads in the model.
	    AddCameraModel.getInstance().setQrCode(_bmp);
	    AddCameraModel.getInstance().setQRCodeType(1012);
	}


	public void generateWiredOldQRCode(String cameraToken) {

		VCLog.debug("GUI", "FragmentQRCode: Generating Wired old QRCode..");
		// The customer id comes from IVCustomer here, while the new-format builder reads it from
		// UserManagementFacade.
		String 			customerId 	= IVCustomer.getInstance().getCustomerId();
		Bitmap.Config 	conf 		= Bitmap.Config.RGB_565;
		int 			size 		= _getQrCodeHeightWidth();

		_bmp 						= Bitmap.createBitmap(size, size, conf);
		QRCodeWriter qrCodeWriter 	= new QRCodeWriter();

		// Same line layout as the new-format payload, but with long key names.
		String data= "[WIFI]\n" +
				"CUSTOMER_ID=" + customerId + "\n" +
				"LOCALE=US\n" +
				"CAMERA_TOKEN=" + cameraToken + "\n" +
				"TZ=" +  DateTimeUtils.getTimeZone();

		BitMatrix bitMatrix = null;

		try {

			bitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, size, size);
		}
		catch (WriterException e) {

			e.printStackTrace();
		}

		int width 	= bitMatrix.getWidth();
		int height 	= bitMatrix.getHeight();

		columns:
		for (int i = 0; i < width; i++){

			for (int j = 0; j < height; j++){

				try{

					_bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
				}
				catch(Exception e){

					System.out.println(e.getMessage());
					break columns;
				}
			}
		}

		AddCameraModel.getInstance().setQrCode(_bmp);
		AddCameraModel.getInstance().setQRCodeType(1011);
		VCLog.debug("GUI", "FragmentQRCode: Generated Wired old QRCode..");
	}
}
