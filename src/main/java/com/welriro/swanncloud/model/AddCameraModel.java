/*
 * Single shared holder for the choices made while adding a camera: the Wi‑Fi network and password,
 * the selected camera id, connection and registration type, the QR code image and type, and a
 * device token. Successive steps of the flow read and write it. Fields start at null or 0, and
 * nothing here resets them, so values from an earlier run remain until they are overwritten.
 */
package com.welriro.swanncloud.model;

import android.graphics.Bitmap;

public class AddCameraModel {
    public static final int CONN_TYPE_WIRED = 101;
    public static final int CONN_TYPE_WIRELESS = 102;
    /**
     * 1013 is its own code, not a combination of 101 and 102, so connection types are compared as
     * whole values and not as bit flags.
     */
    public static final int CONN_TYPE_BOTH = 1013;

    public static final int REGISTRATION_TYPE_NEW = 1001;
    public static final int REGISTRATION_TYPE_OLD = 1002;
    public static final int REGISTRATION_TYPE_PAIR = 1003;

    public static final int QRCODE_OLD = 1011;
    public static final int QRCODE_NEW = 1012;

    private String wifiPassword;
    private String selectedWifiSsid;
    private String selectedCameraId;
    /**
     * Meant to hold one of the CONN_TYPE_* codes, though the setter does no check. 0 means not yet
     * chosen.
     */
    private int connectionType;
    /**
     * Meant to hold one of the REGISTRATION_TYPE_* codes, with the same lack of validation.
     */
    private int registrationType;
    private Bitmap _bmpQrCode;
    private String deviceToken;
    /**
     * Meant to hold QRCODE_OLD or QRCODE_NEW, and is 0 until set.
     */
    private int qrType;

    private static AddCameraModel _instance;

    private AddCameraModel() {
        super();
    }

    public static AddCameraModel getInstance() {

        if (_instance == null) {
            _instance = new AddCameraModel();
        }

        return _instance;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(int registrationType) {
        this.registrationType = registrationType;
    }

    public String getSelectedWifiSsid() {
        return selectedWifiSsid;
    }

    public void setSelectedWifiSsid(String selectedWifiSsid) {
        this.selectedWifiSsid = selectedWifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public Bitmap getQrCode() {
        return _bmpQrCode;
    }

    public void setQrCode(Bitmap bmpQr) {
        this._bmpQrCode = bmpQr;
    }

    public void setSelectedCameraId(String cameraId) {
        this.selectedCameraId = cameraId;
    }

    public String getSelectedCameraId() {
        return selectedCameraId;
    }

    public int getQRCodeType() {
        return qrType;
    }

    public void setQRCodeType(int qrCodeType) {
        qrType = qrCodeType;
    }

    public String getDevicetoken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
