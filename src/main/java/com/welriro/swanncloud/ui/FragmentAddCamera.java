/*
 * Collects the Wi-Fi network and password for a new camera and turns them, with the customer id, a
 * camera token and the time zone, into a QR-code bitmap stored in the AddCameraModel singleton.
 * The network spinner lists SSIDs from NetworkUtils after a prompt entry, and the list is rebuilt
 * once fine-location permission is granted. Two encoders draw the same kind of square image from
 * different key layouts: short keys tagged 1012 and long keys tagged 1011. The long-key encoder
 * reads SSID and password from the model, so setWifiKeys or startQRcodeScreen must store them
 * first. Controller listeners are registered in onResume and unregistered in onPause.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.ui.controller.AddCameraController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

/**
 * Fragment for camera addition, where Wi-Fi SSID and password will be entered
 *
 */
public class FragmentAddCamera extends BaseFragment {

	/**
	 * Holds the last password read from the field by getCameraWiFiKey or
	 * generateWirelessNewQRCode; setWifiKeys and startQRcodeScreen use this value, which can lag
	 * behind the field.
	 */
	public String						_wifiKeyStr;
	private EditText					_wifiPassword;
	private AddCameraController			_addCameraController	= null;
	public char[]						newWifiKeyStr		= new char[30];
	/**
	 * Set only through setSelectedWifiSsid; if it is still null when a code is built,
	 * concatenation writes the text null into the payload.
	 */
	private String						_wifiSSID;
	/**
	 * Last generated QR bitmap, handed to FragmentQRCode by startQRcodeScreen.
	 */
	private Bitmap						_bmp;
	Spinner								spnrWifiSSid;
	private ImageView					_btnContinue;
	View								view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_addCameraController = new AddCameraController(this);
		view = inflater.inflate(R.layout.add_camera, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		/** Setting the top bar of screen */
		View setView = view.findViewById(R.id.title_bar);
		TextView textView = (TextView) setView.findViewById(R.id.tv_title);
		textView.setText(R.string.lbl_addcamera);
		ImageView backButton = (ImageView) setView.findViewById(R.id.iv_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(_addCameraController);
		// The list below is built whatever this returns; if permission is granted later,
		// populateWifiSsid rebuilds it.
		checkFineLocationPermission();
		CheckBox password = (CheckBox) view.findViewById(R.id.cb_pass_visible);

		final ArrayList<String> wifiSsids = NetworkUtils.getAvailableWifiSsids();
		// The prompt at index 0 moves every real SSID to index 1 or higher.
		wifiSsids.add(0, getString(R.string.lbl_choose_wireless_network));

		spnrWifiSSid = (Spinner) view.findViewById(R.id.spnr_select_wifi_ssid);
		spnrWifiSSid.setOnItemSelectedListener(_addCameraController);
		ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.select_wifi_spinner_item, wifiSsids);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrWifiSSid.setAdapter(dataAdapter);

		// With no networks the list has size 1 and the prompt stays selected; with networks, for
		// example three, size is 4 and the first real SSID at index 1 is selected.
		if (wifiSsids.size() > 1) {
			spnrWifiSSid.setSelection(1);
		}

		_wifiPassword = (EditText) view.findViewById(R.id.et_wifi_password);

		_wifiPassword.addTextChangedListener(_addCameraController);

		password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changing the input type moves the cursor, so both branches put it back at the
				// end of the text.
				if (isChecked) {
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					_wifiPassword.setSelection(_wifiPassword.getText().length());
				} else {
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					_wifiPassword.setSelection(_wifiPassword.getText().length());
				}
			}
		});
		_btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		_btnContinue.setOnClickListener(_addCameraController);
		// The button starts disabled; setContinueButtonEnable is what turns it on.
		_btnContinue.setEnabled(false);

		return view;
	}

	/**
	 * Any view attached to the window supplies the token, so the continue button's is used.
	 */
	public void hideSoftKeyboard() {
		VCLog.debug("GUI", "FragmentAddCamera: hideSoftKeyboard");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_btnContinue.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		// Register Add Camera Screen Listeners
		_addCameraController.registerListeners();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Un Register Add Camera Screen Listeners
		_addCameraController.unregisterListeners();
		super.onPause();
	}

	/**
	 * Returns null for an empty field and the text otherwise; in both cases the text, even when
	 * empty, is cached in _wifiKeyStr.
	 */
	public String getCameraWiFiKey() {

		_wifiKeyStr = _wifiPassword.getText().toString();

		if (_wifiKeyStr.length() == 0) {
			return null;
		}

		return _wifiKeyStr;

	}

	/**
	 * The hardware back key does nothing on this screen; the title-bar back button goes to the
	 * controller instead.
	 */
	@Override
	public void onBackPress() {

	}

	/**
	 * The QR side is the smaller of width and height minus 30 px; for a 1080x1920 display that is
	 * min(1050, 1890) = 1050.
	 */
	private int _getQrCodeHeightWidth() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int qrCodeHeight = displayMetrics.widthPixels - 30;
		int qrCodeWidth = displayMetrics.heightPixels - 30;

		if (qrCodeWidth >= qrCodeHeight)
			return qrCodeHeight;
		else
			return qrCodeWidth;
	}

	/**
	 * Stores the cached SSID and password in the model without reading the field again.
	 */
	public void setWifiKeys() {

		AddCameraModel addCameraModelObj = AddCameraModel.getInstance();

		addCameraModelObj.setSelectedWifiSsid(_wifiSSID);
		addCameraModelObj.setWifiPassword(_wifiKeyStr);
	}

	public void startQRcodeScreen() {
		VCLog.debug("GUI", "FragmentAddCamera: startQRcodeScreen");
		AddCameraModel addCameraModelObj = AddCameraModel.getInstance();

		addCameraModelObj.setSelectedWifiSsid(_wifiSSID);
		addCameraModelObj.setWifiPassword(_wifiKeyStr);

		// _bmp is whatever the last generate call produced, or null if neither generate method has
		// run.
		FragmentQRCode fragmentCameraName = new FragmentQRCode(_bmp, _wifiKeyStr);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentCameraName);
		transaction.commit();

	}

	public void setContinueButtonEnable(boolean enable) {
		ImageView continueButton = (ImageView) view.findViewById(R.id.btn_continue);
		continueButton.setEnabled(enable);
	}

	public void gotoPreviousScreen() {

		FragmentAddCameraSelectOption fragmentAddCamera = new FragmentAddCameraSelectOption();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentAddCamera, "Fragment_Add_Camera_select_Option");
		transaction.commit();
	}

	@Override
	public void onDestroy() {
		view.setOnKeyListener(null);
		super.onDestroy();
	}

	public void setSelectedWifiSsid(String ssid) {
		_wifiSSID = ssid;
	}

	/**
	 * Reads the password field, then builds a newline-separated payload, for example
	 * "[WIFI]\nSS=Home\nKI=\nCI=…" for an open network, and encodes it at the side length from
	 * _getQrCodeHeightWidth.
	 */
	public void generateWirelessNewQRCode(String cameraToken) {

		try {
			_wifiKeyStr = _wifiPassword.getText().toString();

		} catch (Exception ex) {
			VCLog.error("GUI", "FragmentAddCamera: generateQRCode: Exception->" + ex.getMessage());
		}

		String username = UserManagementFacade.getInstance().getCustomerId();
		Bitmap.Config conf = Bitmap.Config.RGB_565;

		int qrCodeDimention = _getQrCodeHeightWidth();

		_bmp = Bitmap.createBitmap(qrCodeDimention, qrCodeDimention, conf);

		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix bm = null;

		String tempStr = "[WIFI]\nSS=" + _wifiSSID;
		// A null or empty password both give an empty KI value, so the text null never reaches
		// that field.
		if (!TextUtils.isEmpty(_wifiKeyStr)) {
			tempStr += ("\nKI=" + _wifiKeyStr + "");
		} else {
			tempStr += ("\nKI=" + "" + "");
		}
		// The locale field is always US here; the time zone comes from DateTimeUtils at the moment
		// the code is built.
		tempStr += "\nCI=" + username + "\nLO=US\nCT=" + cameraToken + "\nTZ=" + DateTimeUtils.getTimeZone();

		try {
			// Encoding at the bitmap's own size lets matrix cells map one to one to bitmap pixels.
			bm = writer.encode(tempStr, BarcodeFormat.QR_CODE, qrCodeDimention, qrCodeDimention);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		int w = bm.getWidth();
		int h = bm.getHeight();
		// Any failure while drawing stops the whole drawing
		pixels:
		for (int i = 0; i < w; i++) {
			// bm.get(i, j) takes column i and row j; set cells are drawn black and clear cells
			// white.
			for (int j = 0; j < h; j++) {
				try {
					// setPixel throws if the matrix is larger than the bitmap; the labelled break
					// then leaves both loops at once, and the pixels not yet drawn keep their
					// initial contents.
					_bmp.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					break pixels;
				}
			}
		}
		// The type value stored with the image records which payload layout was used, 1012 for
		// these short keys.
		AddCameraModel.getInstance().setQrCode(_bmp);
		AddCameraModel.getInstance().setQRCodeType(1012);
	}

	/**
	 * Unlike the short-key version, this reads SSID and password from the model and the customer
	 * id from IVCustomer; a null password is written as the text null after KEY.
	 */
	public void generateWirelessOldQRCode(String cameraToken) {

		VCLog.debug("GUI", "FragmentQRCode: Generating Wireless old QRCode..");

		String wifiPassword = AddCameraModel.getInstance().getWifiPassword();
		String customerId = IVCustomer.getInstance().getCustomerId();

		Bitmap.Config conf = Bitmap.Config.RGB_565;
		int qrCodeDimention = _getQrCodeHeightWidth();

		_bmp = Bitmap.createBitmap(qrCodeDimention, qrCodeDimention, conf);

		QRCodeWriter writer = new QRCodeWriter();

		String tempStr = "[WIFI]\nSSID=" + AddCameraModel.getInstance().getSelectedWifiSsid() + "\nKEY=" + wifiPassword + "\nCUSTOMER_ID=" + customerId + "\nLOCALE=US\nCAMERA_TOKEN="
				+ cameraToken + "\nTZ=" + DateTimeUtils.getTimeZone();
		BitMatrix bm = null;
		try {
			bm = writer.encode(tempStr, BarcodeFormat.QR_CODE, qrCodeDimention, qrCodeDimention);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		int w = bm.getWidth();
		int h = bm.getHeight();
		// Any failure while drawing stops the whole drawing
		pixels:
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				try {
					_bmp.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					break pixels;
				}
			}
		}

		AddCameraModel.getInstance().setQrCode(_bmp);
		AddCameraModel.getInstance().setQRCodeType(1011);
		VCLog.debug("GUI", "FragmentQRCode: Generated Wireless old QRCode");
	}

	/**
	 * Returns true below API 23 or when permission is already granted; otherwise it asks with
	 * request code 104 and returns false, and the answer arrives in onRequestPermissionsResult.
	 */
	public boolean checkFineLocationPermission() {

		VCLog.info("GUI", "test: FragmentLiveVideo: checkFineLocationPermission:");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Marshmallow+
			if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 104);

				return false;
			} else {
				return true;
			}
		} else {
			// Pre-Marshmallow
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 104:
			TextView alert = (TextView) view.findViewById(R.id.tv_alert_msg);
			// An empty grantResults array, which a cancelled request gives, is handled as a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// resume tasks needing this permission
				alert.setVisibility(View.GONE);
				populateWifiSsid();

			} else {
				String alert1 = getString(R.string.msg_allow_coarse_loc);

				SpannableString ss = new SpannableString(alert1);
				// Tapping the link asks for the permission again.
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						checkFineLocationPermission();
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(ContextCompat.getColor(getActivity(), R.color.color_blue));
						ds.setUnderlineText(true);
					}
				};
				// The span covers fixed character offsets 81 to 94 of msg_allow_coarse_loc, so
				// that string must be at least 94 characters long or setSpan throws.
				ss.setSpan(clickableSpan, 81, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				alert.setVisibility(View.VISIBLE);
				alert.setText(ss);
				// LinkMovementMethod is needed for the clickable span to receive taps.
				alert.setMovementMethod(LinkMovementMethod.getInstance());

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the list exactly as onCreateView does, with the prompt first, and selects the first
	 * real network when one exists.
	 */
	public void populateWifiSsid() {

		final ArrayList<String> wifiSsids = NetworkUtils.getAvailableWifiSsids();
		wifiSsids.add(0, getString(R.string.lbl_choose_wireless_network));
		spnrWifiSSid.setOnItemSelectedListener(_addCameraController);
		ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.select_wifi_spinner_item, wifiSsids);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrWifiSSid.setAdapter(dataAdapter);

		if (wifiSsids.size() > 1) {
			spnrWifiSSid.setSelection(1);
		}
	}

}
