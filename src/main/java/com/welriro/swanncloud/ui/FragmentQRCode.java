/*
 * Shows a QR code that a camera scans during setup, and raises screen brightness while it is
 * visible. onCreateView inflates the layout and sends every click and key listener it sets to one
 * QRCodeController. The four generate methods each build a square bitmap from a text payload, show
 * it in the image view and store it in AddCameraModel together with a type code. The help dialog
 * reads that type code back to pre-check a radio button. onResume saves the current brightness and
 * forces it to maximum, and onPause restores the saved values, so the two must stay paired.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.ui.controller.QRCodeController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * Every screen change here removes this fragment and adds a new one to ll_fragments_container in
 * the same transaction, without adding to the back stack; back navigation comes through
 * onBackPress instead.
 */
public class FragmentQRCode extends BaseFragment
{
    /**
     * Created in onCreateView, so onResume, onDestroy and the dialog handlers that use it depend
     * on the view having been created first.
     */
    private QRCodeController _qrCodeController = null;
    /**
     * Set by the two-argument constructor or replaced by any generate method; it is drawn pixel by
     * pixel, never scaled, so its size comes from _getQrCodeHeightWidth.
     */
    private Bitmap _bmpQRCode;
    private ImageView _ivQRCode;
    /**
     * Handed to the QRCodeController constructor as is.
     */
    private String _cameraId = null;
    private ProgressDialog _progressDialog;
    private LinearLayout _llQRCode;
    private AlertDialog _helpDialog;
    /**
     * Looked up again each time the help dialog is built, so they belong to the most recent dialog
     * only.
     */
    private RadioButton radioOldQRCode, radioNewQRCode;
    /**
     * System brightness saved by setBrightnessHighest before it writes 255, on the 0 to 255 scale
     * that resetBrightness writes back.
     */
    private int _currentBrightnessLevel;
    /**
     * Whether automatic brightness was on before it was switched to manual; resetBrightness uses
     * it to restore the mode.
     */
    private boolean _isAutoBrightnessEnabled;
    /**
     * Decides where backToAddCamera goes: non-null (even empty) returns to the add-camera form,
     * null returns to the option picker.
     */
    private String _wifiKey = null;

    /**
     * With this constructor both the bitmap and the Wi-Fi key stay null, so the image stays empty
     * until a generate method runs and back goes to the option picker. The framework also uses
     * this constructor when it recreates the fragment.
     */
    public FragmentQRCode() {}

    /**
     * Used by startQRcodeScreen with the model's current bitmap and Wi-Fi password.
     */
    public FragmentQRCode(Bitmap bmpQRCode, String wiFiKey)
    {
        this._bmpQRCode = bmpQRCode;
        this._wifiKey = wiFiKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _qrCodeController = new QRCodeController(this, _cameraId);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.qrcode_screen, container, false);
        // Title
        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView)titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_qrcode);
        ImageView ivHome =  (ImageView)titleBar.findViewById(R.id.iv_back);
        ivHome.setVisibility(View.VISIBLE);
        ivHome.setOnClickListener(_qrCodeController);

        _llQRCode = (LinearLayout)view.findViewById(R.id.ll_qrcode);
        _ivQRCode = (ImageView)view.findViewById(R.id.iv_qr_code);
        _ivQRCode.setImageBitmap(_bmpQRCode);

        // Only tablets resize the image and its container; phones keep the layout's own sizes.
        // onConfigurationChanged repeats this on rotation.
        if (DeviceUtils.isTabletDevice())
        {
            int orientation = this.getResources().getConfiguration().orientation;
            _initQRCodeSize(orientation);
        }

        // Set again after any tablet resizing. The bitmap is not rescaled, so the view's new size
        // only decides how it is fitted.
        _ivQRCode.setImageBitmap(_bmpQRCode);

        // User interface elements event handling.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_qrCodeController);

        FontUtils.setRobotoFont(getActivity(), view);

        ImageView btnQrCodeHelp = (ImageView) view.findViewById(R.id.btn_qrcode_help);
        btnQrCodeHelp.setOnClickListener(_qrCodeController);

        ImageView btnQrCodeDone = (ImageView) view.findViewById(R.id.btn_qrcode_done);
        btnQrCodeDone.setOnClickListener(_qrCodeController);

        TextView doneMsg = (TextView) view.findViewById(R.id.tv_tap_done);
        doneMsg.setText(R.string.lbl_qrcode_msg);
        setHasOptionsMenu(false);

        // From API 23 onward, changing the system brightness needs the special write-settings
        // grant. Without it, the user is sent to the system page for this app, and the brightness
        // methods later skip their work.
        if (Build.VERSION.SDK_INT >= 23)
        {
            //Check for write settings permission, to change brightness.
            if ((!Settings.System.canWrite(getActivity())) &&
                    (!DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)))
            {
                launchWriteSettingsScreen();
            }
        }
        return view;
    }

    /**
     * Portrait example, 1200x1920 tablet: factor 64 gives min(1136, 1920) = 1136, so the image is
     * 866 px square and the container takes the fixed dimension height. Landscape, 1920x1200:
     * factor 75 gives min(1845, 1200) = 1200, so the image is 930 px and the container wraps its
     * content.
     */
    private void _initQRCodeSize(final int orientation)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams)_ivQRCode.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)_llQRCode.getLayoutParams();

        int factor = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            factor = 75;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            factor = 64;
            layoutParams.height = (int)getResources().getDimension(R.dimen.login_inner_layout_height);
        }

        int size = Math.min((dm.widthPixels- factor), dm.heightPixels);
        // The same value goes into width and height, so the image view stays square.
        imgLayoutParams.height = imgLayoutParams.width = size-270;
        _ivQRCode.setLayoutParams(imgLayoutParams);
        _llQRCode.setLayoutParams(layoutParams);
    }

    /**
     * Not posted to the UI thread, unlike dismissProgressDialog, so callers must already be on the
     * main thread. Back can cancel the dialog but a touch outside cannot. A failure while styling
     * its views is logged, and the dialog stays shown.
     */
    public void startProgressDialog()
    {
        try
        {
            _progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.msg_add_camera_info));
            _progressDialog.setCancelable(true);
            _progressDialog.setCanceledOnTouchOutside(false);

            ProgressBar progressBar = (ProgressBar) _progressDialog.findViewById(android.R.id.progress);
            LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            progressLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
            TextView progressText = (TextView) _progressDialog.findViewById(android.R.id.message);
            progressText.setTypeface(font);
            Button btnText = (Button) _progressDialog.findViewById(android.R.id.button1);
            btnText.setTypeface(font);
            if(DeviceUtils.isTabletDevice())
                progressText.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
        }
        catch(Exception e)
        {
            VCLog.error("GUI","FragmentQRCode: startProgressDialog: Exception->"+ e.getMessage());
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It does nothing if the dialog
     * was never created or is already closed.
     */
    public void dismissProgressDialog()
    {
        try
        {
            // Runs before the posted runnable, so it throws if the fragment is detached; the outer
            // catch logs that case.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(_progressDialog != null && _progressDialog.isShowing())
                            _progressDialog.dismiss();
                    }
                    catch(Exception e)
                    {
                        VCLog.error("GUI", "FragmentQRCode: dismissProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        }
        catch(Exception e)
        {
            VCLog.error("GUI", "FragmentQRCode: startProgressDialog: Exception->" + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Only the close button, handled
     * by the controller, ends it, presumably through dismissHelpDialog.
     */
    public void displayHelpDialog()
    {
        VCLog.debug("GUI", "FragmentQRCode: displayHelpDialog..");
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.qrcode_help_dialog, null);
        helpBuilder.setView(layout);
        _helpDialog = helpBuilder.create();
        _helpDialog.setCancelable(false);
        _helpDialog.setCanceledOnTouchOutside(false);
        _helpDialog.show();

        // Child views are looked up after show() so that the custom layout set on the builder is
        // in place.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        TextView tvTitle = (TextView) _helpDialog.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.dlg_title_tips));
        TextView tvHelp1 = (TextView) _helpDialog.findViewById(R.id.tv_msg_help_1);
        TextView tvHelp2 = (TextView) _helpDialog.findViewById(R.id.tv_msg_help_2);

        ImageView ivClose = (ImageView) _helpDialog.findViewById(R.id.btn_close);
        ivClose.setOnClickListener(_qrCodeController);
        tvHelp1.setTypeface(font);
        tvHelp2.setTypeface(font);
        if(DeviceUtils.isTabletDevice())
        {
            tvHelp1.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
            tvHelp2.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
        }
        RadioGroup radioGroup = (RadioGroup) _helpDialog.findViewById(R.id.radio_qrtype);
        radioNewQRCode = (RadioButton) radioGroup.findViewById(R.id.radio_qrcode_new);
        radioOldQRCode = (RadioButton) radioGroup.findViewById(R.id.radio_qrcode_old);

        radioNewQRCode.setOnClickListener(_qrCodeController);
        radioOldQRCode.setOnClickListener(_qrCodeController);

        // 1012 = new QR code type, 1011 = old QR code type
        if(AddCameraModel.getInstance().getQRCodeType() == 1012)
            radioNewQRCode.setChecked(true);
        else if(AddCameraModel.getInstance().getQRCodeType() == 1011)
            radioOldQRCode.setChecked(true);
    }

    public void dismissHelpDialog()
    {
        if(_helpDialog != null && _helpDialog.isShowing())
            _helpDialog.dismiss();
    }

    /**
     * Always builds a fresh target fragment rather than reusing one, so the target starts from its
     * defaults or from whatever it reads itself.
     */
    public void backToAddCamera()
    {
        BaseFragment fragmentAddCamera = null;
        String tag = null;
        //Go back to FragmentAddCamera if the user has typed a wifi password. 
        if(_wifiKey != null)
        {
            fragmentAddCamera = new FragmentAddCamera();
            tag = "Fragment_Add_Camera";
        }
        //Go back to the AddCameraSelectOption if entered wifi password is not present.
        else {
            fragmentAddCamera = new FragmentAddCameraSelectOption();
            tag = "Fragment_Add_Camera_select_Option";
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragmentAddCamera, tag);
        transaction.commit();
    }
    /**
     * Besides swapping fragments, it shows the bottom bar again.
     */
    private void _backToCamerasList()
    {
        FragmentCamerasList fragmentCamerasList = new FragmentCamerasList();
        FragmentTransaction cameraListTransaction = getFragmentManager().beginTransaction();
        cameraListTransaction.remove(this);
        cameraListTransaction.add(R.id.ll_fragments_container, fragmentCamerasList);
        cameraListTransaction.commit();
        toggleBottomBarVisibility(true);
    }
    /**
     * Closes the progress dialog first, so the result alert is not left behind it. The success
     * flag picks both the message and the screen that OK leads to.
     */
    public void displayCameraAddedAlertDialog(final boolean cameraAdded)
    {
        dismissProgressDialog();
        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the positive button navigates; any other button value leaves the dialog and
                // screen as they are.
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    dialog.dismiss();
                    if(cameraAdded)
                        _backToCamerasList();
                    else
                        backToAddCamera();
                }
            }
        };
        if(cameraAdded)
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_camera_added), positiveButtonClick);
        else
            ErrorDialog.showErrorDialog(getActivity(), getString(R.string.msg_add_camera_failed), positiveButtonClick);

    }
    /**
     * OK reopens the help dialog, where the radio buttons let the user pick the other QR code
     * format; Cancel goes back to the camera list.
     */
    public void displayCameraAddedFailureAlertDialog()
    {
        dismissProgressDialog();
        DialogInterface.OnClickListener positiveNegativeButtonClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        displayHelpDialog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        _backToCamerasList();
                        break;
                }
            }
        };
        ErrorDialog.showErrorDialog(getActivity(), "Error"
                , " If Wi-Fi password is correct, please try with the older QR code"
                , "OK", "Cancel", positiveNegativeButtonClick);
    }
    /**
     * Only tablets are resized here, matching the check in onCreateView.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isTabletDevice())
            _initQRCodeSize(newConfig.orientation);
    }

    /**
     * Back always behaves like the failure path of displayCameraAddedAlertDialog, so the Wi-Fi key
     * decides the target screen.
     */
    @Override
    public void onBackPress()
    {
        backToAddCamera();
    }

    /**
     * Releases the controller's notifier before the fragment is torn down; it relies on
     * onCreateView having created the controller.
     */
    @Override
    public void onDestroy()
    {
        _qrCodeController.unregisterNotifier();
        super.onDestroy();
    }

    /**
     * Side of the square QR bitmap: the smaller screen dimension minus 30 px. Example, 1080x1920:
     * w = 1050 and h = 1890, so 1050 is returned. In landscape the same screen gives 1050 from the
     * height.
     */
    private int _getQrCodeHeightWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels - 30;
        int h = dm.heightPixels - 30;
        return (h >= w) ? w : h;
    }


    /**
     * Rebuilds this screen from model state by replacing this fragment with a new one that carries
     * the model's stored bitmap and password.
     */
    public void startQRcodeScreen()
    {
        VCLog.debug("GUI", "FragmentAddCamera: startQRcodeScreen");
        FragmentQRCode fragmentQRCode = new FragmentQRCode(AddCameraModel.getInstance().getQrCode(),
                AddCameraModel.getInstance().getWifiPassword());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentQRCode);
        fragmentTransaction.commit();
    }

    /**
     * Old wireless format, with long key names and the customer id from IVCustomer. It must run
     * after onCreateView because it draws into _ivQRCode, and it ends by marking the model with
     * type 1011.
     */
    public void generateWirelessOldQRCode(String cameraToken)
    {
        VCLog.debug("GUI", "FragmentQRCode: Generating Wireless old QRCode..");

        // A null password is written as an empty KEY value, as noted below.
        String key = AddCameraModel.getInstance().getWifiPassword();
        String customerId = IVCustomer.getInstance().getCustomerId();

        // RGB_565 has no alpha and 16 bits per pixel, which is enough for the black and white
        // modules.
        Bitmap.Config conf = Bitmap.Config.RGB_565;
        int width = _getQrCodeHeightWidth(),height = width;
        _bmpQRCode = Bitmap.createBitmap(width, height, conf);

        QRCodeWriter qrEncoder = new QRCodeWriter();
        // Old-format payload, with SSID, KEY, CUSTOMER_ID, LOCALE, CAMERA_TOKEN and TZ on separate
        // lines under a [WIFI] header. A null key is written as an empty value.
        String qrString = "[WIFI]\n"
                + "SSID=" + AddCameraModel.getInstance().getSelectedWifiSsid()
                + "\nKEY=" + (key != null ? key : "")
                + "\nCUSTOMER_ID=" + customerId
                + "\nLOCALE=US"
                + "\nCAMERA_TOKEN=" + cameraToken
                + "\nTZ=" + DateTimeUtils.getTimeZone();

        BitMatrix qrMatrix = null;
        try
        {
            // Requesting the bitmap's own width and height makes the encoder scale and centre the
            // code to fill it, with a white quiet zone.
            qrMatrix = qrEncoder.encode(qrString, BarcodeFormat.QR_CODE, width, height);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        int qrEncodedImageWidth = qrMatrix.getWidth();
        int qrEncodedImageHeight = qrMatrix.getHeight();
        try
        {
            // Copies each matrix cell to the same bitmap pixel: set cells become black and unset
            // cells white. Any exception stops the copy and is only printed.
            for (int x = 0; x < qrEncodedImageWidth; x++)
            {
                for (int y = 0; y < qrEncodedImageHeight; y++)
                {
                    _bmpQRCode.setPixel(x, y, qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        // The view is cleared before the new bitmap is set, so it no longer holds the previous
        // image.
        _ivQRCode.setImageDrawable(null);
        _ivQRCode.setImageBitmap(null);
        _ivQRCode.setImageBitmap(_bmpQRCode);
        // Stored so that startQRcodeScreen and the help dialog can reuse the image and its format
        // code.
        AddCameraModel.getInstance().setQrCode(_bmpQRCode);
        AddCameraModel.getInstance().setQRCodeType(1011);
        VCLog.debug("GUI", "FragmentQRCode: Generated Wireless old QRCode");
    }

    /**
     * New wireless format: same fields as the old one under two-letter keys (SS, KI, CI, LO, CT,
     * TZ), with the customer id from UserManagementFacade. Marks the model with type 1012.
     */
    public void generateWirelessNewQRCode(String cameraToken)
    {
        VCLog.debug("GUI", "FragmentQRCode: Generating Wireless New QRCode");

        String key = AddCameraModel.getInstance().getWifiPassword();
        String customerId = UserManagementFacade.getInstance().getCustomerId();

        Bitmap.Config conf = Bitmap.Config.RGB_565;

        int width = _getQrCodeHeightWidth(),height = width;
        _bmpQRCode = Bitmap.createBitmap(width, height, conf);

        QRCodeWriter qrEncoder = new QRCodeWriter();

        // Example for SSID "Home" with no password:
        // "[WIFI]\nSS=Home\nKI=\nCI=<id>\nLO=US\nCT=<token>\nTZ=<zone>".
        String qrString = "[WIFI]\nSS=" + AddCameraModel.getInstance().getSelectedWifiSsid();

        // TextUtils.isEmpty treats null and "" the same, so both produce an empty KI line rather
        // than the text "null".
        if(!TextUtils.isEmpty(key))
            qrString = qrString + "\nKI=" + key;
        else
            qrString = qrString + "\nKI=";

        qrString = qrString + "\nCI=" + customerId
                + "\nLO=US"
                + "\nCT=" + cameraToken
                + "\nTZ=" + DateTimeUtils.getTimeZone();
        BitMatrix qrMatrix = null;
        try
        {
            qrMatrix = qrEncoder.encode(qrString, BarcodeFormat.QR_CODE, width, height);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        int qrEncodedImageWidth = qrMatrix.getWidth();
        int qrEncodedImageHeight = qrMatrix.getHeight();
        try
        {
            for (int x = 0; x < qrEncodedImageWidth; x++)
            {
                for (int y = 0; y < qrEncodedImageHeight; y++)
                {
                    _bmpQRCode.setPixel(x, y, qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        _ivQRCode.setImageDrawable(null);
        _ivQRCode.setImageBitmap(null);
        _ivQRCode.setImageBitmap(_bmpQRCode);
        AddCameraModel.getInstance().setQrCode(_bmpQRCode);
        AddCameraModel.getInstance().setQRCodeType(1012);
        VCLog.debug("GUI", "FragmentQRCode: Generated Wireless New QRCode");
    }

    /**
     * Wired new format: no SSID or key lines, but still under the [WIFI] header with the short
     * keys CI, LO, CT and TZ; tagged 1012 like the wireless new code.
     */
    public void generateWiredNewQRCode(String cameraToken)
    {
        VCLog.debug("GUI", "FragmentQRCode: Generating Wired new QRCode..");

        String customerId = UserManagementFacade.getInstance().getCustomerId();

        Bitmap.Config conf = Bitmap.Config.RGB_565;

        int width = _getQrCodeHeightWidth(),height = width;
        _bmpQRCode = Bitmap.createBitmap(width, height, conf);

        QRCodeWriter qrEncoder = new QRCodeWriter();

        // The payload carries neither network name nor password, so a wired code does not depend
        // on the model's Wi-Fi fields.
        String qrString = "[WIFI]\nCI=" + customerId
                + "\nLO=US"
                + "\nCT=" + cameraToken
                + "\nTZ=" + DateTimeUtils.getTimeZone();

        BitMatrix qrMatrix = null;
        try
        {
            qrMatrix = qrEncoder.encode(qrString, BarcodeFormat.QR_CODE, width, height);

        } catch (WriterException e)
        {
            e.printStackTrace();
        }
        int qrEncodedImageWidth = qrMatrix.getWidth();
        int qrEncodedImageHeight = qrMatrix.getHeight();
        try
        {
            for (int x = 0; x < qrEncodedImageWidth; x++)
            {
                for (int y = 0; y < qrEncodedImageHeight; y++)
                {
                    _bmpQRCode.setPixel(x, y, qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        _ivQRCode.setImageDrawable(null);
        _ivQRCode.setImageBitmap(null);
        _ivQRCode.setImageBitmap(_bmpQRCode);
        AddCameraModel.getInstance().setQrCode(_bmpQRCode);
        AddCameraModel.getInstance().setQRCodeType(1012);
        VCLog.debug("GUI", "FragmentQRCode: Generated Wired New QRCode.");
    }

    /**
     * Wired old format: the old long key names without SSID or KEY, with the customer id from
     * IVCustomer; tagged 1011.
     */
    public void generateWiredOldQRCode(String cameraToken)
    {
        VCLog.debug("GUI", "FragmentQRCode: Generating Wired old QRCode..");

        String customerId = IVCustomer.getInstance().getCustomerId();

        Bitmap.Config conf = Bitmap.Config.RGB_565;

        int width = _getQrCodeHeightWidth(),height = width;
        _bmpQRCode = Bitmap.createBitmap(width, height, conf);

        QRCodeWriter qrEncoder = new QRCodeWriter();

        String qrString = "[WIFI]\nCUSTOMER_ID=" + customerId
                + "\nLOCALE=US"
                + "\nCAMERA_TOKEN=" + cameraToken
                + "\nTZ=" + DateTimeUtils.getTimeZone();

        BitMatrix qrMatrix = null;
        try
        {
            qrMatrix = qrEncoder.encode(qrString, BarcodeFormat.QR_CODE, width, height);

        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        int qrEncodedImageWidth = qrMatrix.getWidth();
        int qrEncodedImageHeight = qrMatrix.getHeight();

        try
        {
            for (int x = 0; x < qrEncodedImageWidth; x++)
            {
                for (int y = 0; y < qrEncodedImageHeight; y++)
                {
                    _bmpQRCode.setPixel(x, y, qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        _ivQRCode.setImageDrawable(null);
        _ivQRCode.setImageBitmap(null);
        _ivQRCode.setImageBitmap(_bmpQRCode);
        AddCameraModel.getInstance().setQrCode(_bmpQRCode);
        AddCameraModel.getInstance().setQRCodeType(1011);
        VCLog.debug("GUI", "FragmentQRCode: Generated Wired old QRCode..");
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks. Only a tap on OK
     * starts the add-camera progress in the controller, before the dialog closes.
     */
    public void displayAddCameraInfoDialog()
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if(which == DialogInterface.BUTTON_POSITIVE)
                            {
                                _qrCodeController.startAddCameraProgress();
                                dialog.dismiss();
                            }
                        }
                    };
                    DialogCreator dialog = new DialogCreator();
                    dialog.showDialog(getActivity(), getString(R.string.title_info)
                            , getString(R.string.msg_add_camera_info)
                            , getString(R.string.btn_ok), positiveButtonClick);
                }
            });
        }
        catch (Exception e)
        {
            VCLog.error("GUI", "FragmentQRCOde: displayAddCameraInfoDialog: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Listeners are registered on every resume. Brightness is raised directly below API 23; from
     * API 23 it is raised only when the write-settings grant exists, otherwise the screen keeps
     * its current brightness.
     */
    @Override
    public void onResume()
    {
        _qrCodeController.registerListeners();
        if (Build.VERSION.SDK_INT >= 23)
        {
            setBrightnessHighestForM();
        }
        else
        {
            setBrightnessHighest();
        }
        super.onResume();
    }

    /**
     * Mirrors onResume so the values saved there are written back whenever the screen leaves the
     * foreground.
     */
    @Override
    public void onPause()
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            resetBrightnessForM();
        }
        else
        {
            resetBrightness();
        }
        super.onPause();
    }

    /**
     * Writes the system-wide setting, not only this window's, so it affects the whole device until
     * changed again.
     */
    private void setAutomaticBrightness()
    {
        Settings.System.putInt(VCApplication.getAppContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void setManualBrightness()
    {
        Settings.System.putInt(VCApplication.getAppContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * If the setting cannot be read, this falls back to automatic, so setBrightnessHighest will
     * switch to manual and resetBrightness will later restore automatic.
     */
    private int getBrightnessMode()
    {
        int brightness = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try
        {
            brightness = Settings.System.getInt(VCApplication.getAppContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * Opens the system page that grants write-settings to this package. Its own check repeats the
     * caller's, so it does nothing once the grant exists, and any exception, such as a missing
     * settings activity, is swallowed.
     */
    @TargetApi(23)
    public void launchWriteSettingsScreen()
    {
        try
        {
            if ((!Settings.System.canWrite(getActivity())) &&
                    (!DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)))
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Skips the change when the grant is missing, since writing system settings without it throws.
     */
    @TargetApi(23)
    public void setBrightnessHighestForM()
    {
        if (Settings.System.canWrite(getActivity()))
        {
            setBrightnessHighest();
        }
    }

    /**
     * Order matters: the current level and mode are saved before anything is written, and
     * automatic mode is switched to manual so the system does not override the value of 255. The
     * window brightness of 1.0 makes this screen bright at once, and the keep-screen-on flag stops
     * it dimming while the code is scanned.
     */
    public void setBrightnessHighest()
    {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ContentResolver cResolver = VCApplication.getAppContext().getContentResolver();
        try
        {
            _currentBrightnessLevel = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            _isAutoBrightnessEnabled = (getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            if (_isAutoBrightnessEnabled)
            {
                setManualBrightness();
            }

            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = 1.0f;
            window.setAttributes(layoutParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same grant check as setBrightnessHighestForM, so a restore happens only when the
     * earlier raise could have happened.
     */
    @TargetApi(23)
    public void resetBrightnessForM()
    {
        if (Settings.System.canWrite(getActivity()))
        {
            resetBrightness();
        }
    }

    /**
     * Restores the mode and level saved by setBrightnessHighest and clears keep-screen-on. The
     * window override is set to the saved fraction; for example, a saved level of 128 gives 128 /
     * 255 ≈ 0.502.
     */
    public void resetBrightness()
    {
        try
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ContentResolver cResolver = VCApplication.getAppContext().getContentResolver();

            if (_isAutoBrightnessEnabled)
            {
                setAutomaticBrightness();
            }
            else
            {
                setManualBrightness();
            }
            // The system level is written back before the window override, so both hold the same
            // saved value.
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, _currentBrightnessLevel);
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = _currentBrightnessLevel / 255.0f;
            window.setAttributes(layoutParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
