/*
 * Wraps one camera's P2PSession and turns app-level actions into requests sent over it. The
 * constructor builds the session for the given id. startSession initialises it once with partner,
 * device and session credentials and then prepares it, and the streaming, push-to-talk and command
 * methods forward to it. Each command method builds an XML envelope with createXML, using a
 * command constant as meta and a command-specific text as body, and passes it to
 * sendControlRequest. stopSession only disconnects and keeps the session object, while
 * closeSession closes it and sets it to null, after which the null-checked methods return fixed
 * defaults.
 */
package com.welriro.videocloudsdk.datamodels;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PSession;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

public class IVDevice {
    /**
     * Starts empty and is overwritten by the constructor; setDeviceId changes only this field, not
     * the session, which keeps the id it was built with.
     */
    private String _deviceId = "";
    /**
     * Written only by manualRecord, so it holds the last requested recording state rather than one
     * reported by the camera.
     */
    private boolean _isRecroding;

    /**
     * Set to null by closeSession; methods that check it first fall back to defaults, the others
     * call it directly.
     */
    private P2PSession p2pSession;
    /**
     * Meta values for the gateway camera requests built by addGatewayCamera,
     * getAddGatewayCameraStatus and editGatewayCamera.
     */
    public final static String CMD_ADD_GW_CAM="ADD_CAMERA";
    public final static String CMD_ADD_GW_CAM_STATUS="ADD_CAMERA_STATUS";
    public final static String CMD_EDIT_GW_CAM="EDIT_CAMERA";

    public IVDevice(String deviceId) {
        _deviceId = deviceId;
        p2pSession = new P2PSession(deviceId);
    }


    public String getDeviceId() {
        return _deviceId;
    }

    public void setDeviceId(String deviceId) {
        _deviceId = deviceId;
    }

    /**
     * Initialisation and the credential update run only while the session reports it is not
     * initialised, but prepare runs on every call, and its result is returned unchanged.
     */
    public int startSession() {
        if (!p2pSession.initialised()) {
            p2pSession.init();
            // A failure while reading the partner id, MAC id or session values is printed and
            // swallowed, so prepare still runs on a session whose parameters may not have been
            // updated.
            try {
                p2pSession.updateSessionParams(IVServerSettings.getInstance().getPartnerId(), DeviceUtils
                        .getDeviceMacId(), IVSessionData.getInstance().getSessionSecret(), IVSessionData
                        .getInstance().getSessionKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return p2pSession.prepare();
    }


    /**
     * Returns 6 once closeSession has cleared the session; otherwise returns whatever the session
     * reports.
     */
    public int getP2PStreamStatusForCamID() {
        if (p2pSession != null)
            return p2pSession.getP2PStreamStatusForCamID();
        else
            return 6;
    }

    public int getP2PConnectionType() {
        if (p2pSession != null)
            return p2pSession.getConnectionType();
        else
            return 0;
    }

    public String getP2PUrl() {
        if (p2pSession != null)
            return p2pSession.getUrl();
        else
            return null;
    }

    public void setProxySessionParams(String uri, String partnerId, String key) {
        p2pSession.setProxySessionParams(uri, partnerId, key);
    }

    public void enableRtspLog(boolean _enable) {
        if (p2pSession != null)
            p2pSession.enableLogging(_enable);
    }

    public void sendAudioData(byte[] _b) {
        if (p2pSession != null)
            p2pSession.sendAudio(_b);
    }

    public int startProxyStreaming(String uri, String partnerId, String key) {
        if (p2pSession != null)
            return p2pSession.startProxyStreaming(uri, partnerId, key);
        else
            return -1;
    }

    public int startPlaybackStreaming(String uri, String partnerId, String key) {
        if (p2pSession != null)
            return p2pSession.startPlaybackStreaming(uri, partnerId, key);
        else
            return -1;
    }

    public String getP2PPlaybackUrl() {
        if (p2pSession != null)
            return p2pSession.getP2PPlaybackUrl();
        else
            return null;
    }

    public int stopStreaming() {
        if (p2pSession != null)
            return p2pSession.stopStreaming();
        else
            return -1;
    }

    /**
     * Disconnects but keeps the session object, so isSessionInitialized and the forwarding methods
     * still reach it afterwards.
     */
    public void stopSession() {
        VCLog.debug("GENERAL", "IVDevice: stopSession: _deviceId->" + _deviceId);
        if (p2pSession != null) {
            p2pSession.disconnect();
        }

    }

    /**
     * Closing also drops the reference, so later getters return their fallbacks (6, 0, null or -1)
     * instead of session values.
     */
    public void closeSession() {
        VCLog.debug("GENERAL", "IVDevice: closeSession: _deviceId->" + _deviceId);
        if (p2pSession != null) {
            p2pSession.close();
            p2pSession = null;
        }
    }

    public boolean isRecording() {
        return _isRecroding;
    }

    public final static String CMD_ADD_AUDIO_MESSAGE = "addAudioMessage";
    public final static String CMD_CHANGE_NETWORK_SETTING = "wifiSetup";
    public final static String CMD_CHK_SD_CARD_PRESENT = "sdcardpresent";
    public final static String CMD_DELETE_AUDIO_MESSAGE = "deleteAudioMessage";
    public final static String CMD_FORMAT_SD_CARD = "sdcard";
    public final static String CMD_GET_BATTERY_PERCENTAGE = "getBatteryPercent";
    public final static String CMD_GET_FORMAT_SD_CARD_STATUS = "sdcardEraseStatus";
    public final static String CMD_GET_FR_JOB_ID = "getFRJobId";
    public final static String CMD_GET_HUMIDITY = "humidity";
    public final static String CMD_GET_SD_CARD_STORAGE_STATUS = "sdcardStorageStatus";
    public final static String CMD_GET_TEMPERATURE = "temperature";
    public final static String CMD_GET_TEST_BANDWIDTH_STATUS = "getTestBWStatus";
    public final static String CMD_GET_UPGRADE_STATUS = "getUpgStatus";
    public final static String CMD_GET_WIFI_INFO = "getWifiInfo";
    public final static String CMD_GET_WIFI_INFO_SPL = "getWifiInfoSpl";
    public final static String CMD_GET_WIFI_STRENGTH = "wifiStrength";
    public final static String CMD_GET_WIFI_STRENGTH_SPL = "wifiStrengthSpl";
    public final static String CMD_IS_CALL_ACCEPTED = "isCallAccepted";
    public final static String CMD_LOCK_DOOR = "door";
    public final static String CMD_LOG_UPLOAD = "logUpload";
    public final static String CMD_PLAY_AUDIO_MESSAGE = "playAudioMessage";
    /**
     * The escaped backslashes make this meta the literal characters backslash-r and backslash-n
     * after "ptz", not a carriage return and line feed.
     */
    public final static String CMD_PTZ = "ptz\\r\\n";
    public final static String CMD_REBOOT = "reboot";
    public final static String CMD_RECORD = "record";
    public final static String CMD_STOP_CHIME = "stopTestChime";
    public final static String CMD_TEST_BANDWIDTH = "testBandwidth";
    public final static String CMD_TEST_CHIME = "testChime";
    public final static String CMD_UPGRADE = "upgrade";
    public final static String CMD_CHANGE_NETWORK_SETTING_SPL = "wifiSetupSpl";

    public void sendCustomControlRequest(String _xml) {
        p2pSession.sendControlRequest(_xml);
    }

    public boolean canSendAudioData() {
        return p2pSession.canSendAudioData();
    }

    public void enableProxy(boolean _enable) {
        p2pSession.enableProxy(_enable);
    }

    public boolean isPttEnabled() {
        return p2pSession.isPttEnabled();
    }

    public void enablePtt(boolean _enable) {
        p2pSession.enablePtt(_enable);
    }

    public boolean isProxyEnabled() {
        return p2pSession.isProxyEnabled();
    }

    public int startPTT() {
        // Push-to-talk starts only while the stream status equals 2; any other status returns -1
        // without calling startPTT.
        if (p2pSession.getP2PStreamStatusForCamID() == 2)
            return p2pSession.startPTT();
        else
            return -1;
    }

    public int stopPTT() {
        return p2pSession.stopPTT();
    }

    public int enableABR(boolean _enable) {
        return p2pSession.enableABR(_enable);
    }

    public boolean isWebSocketConnected() {
        return p2pSession.isWebSocketConnected();
    }

    /**
     * messageId comes from the current time in milliseconds, so two requests built within the same
     * millisecond share an id. Meta and body are placed inside CDATA sections, so they are not
     * XML-escaped here.
     */
    private String createXML(String _meta, String _body) {

        return "<request>" + "<messages>" + "<message>" + "<messageId>" + System.currentTimeMillis() + "</messageId>" +
            "<clientId>" + DeviceUtils.getDeviceMacId() + "</clientId>" + "<meta><![CDATA[" + _meta + "]]></meta>" +
                "<body><![CDATA[" + _body + "]]></body>" + "</message>" + "</messages>" + "</request>";
    }

    private static String jsonEscape(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    public void checkSdCardAvailability() {
        String xml = createXML(CMD_CHK_SD_CARD_PRESENT, "PRESENT");
        p2pSession.sendControlRequest(xml);
    }

    public void manualRecord(boolean _start) {
        // The flag is updated before the send and even when the session is null.
        _isRecroding = _start;
        String xml = createXML(CMD_RECORD, _start ? "START_RECORD" : "STOP_RECORD");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }

    public void ptz(String _ptz) {
        String xml = createXML(CMD_PTZ, _ptz);
        p2pSession.sendControlRequest(xml);
    }

    public void getTemperature() {
        String xml = createXML(CMD_GET_TEMPERATURE, "GET_TEMP");
        p2pSession.sendControlRequest(xml);
    }

    public void getHumidity() {
        String xml = createXML(CMD_GET_HUMIDITY, "GET_HUMIDITY");
        p2pSession.sendControlRequest(xml);
    }

    public void updateFirmware(String _params) {
        String xml = createXML(CMD_UPGRADE, _params);
        p2pSession.sendControlRequest(xml);
    }

    public void getFirmwareUpdateStatus() {
        String xml = createXML(CMD_GET_UPGRADE_STATUS, "getUpgStatus");
        p2pSession.sendControlRequest(xml);
    }

    public void rebootDevice() {
        String xml = createXML(CMD_REBOOT, "reboot");
        p2pSession.sendControlRequest(xml);
    }

    public void changeNetworkSettings(String deviceId, String SSID, String password) {
        // The body is two key=value lines joined by a newline, for example SSID=home and
        // PASS=secret give "SSID=home\nPASS=secret". The deviceId argument is not used in the
        // body.
        String xml = createXML(CMD_CHANGE_NETWORK_SETTING, "SSID=" + SSID + "\nPASS=" + password);
        p2pSession.sendControlRequest(xml);
    }

    public void changeNetworkSettings(String deviceId, String SSID, String password, String ENC) {
        String xml = createXML(CMD_CHANGE_NETWORK_SETTING, "SSID=" + SSID + "\nPASS=" + password +
                "\nENC=" + ENC);
        p2pSession.sendControlRequest(xml);
    }
    public void formatSdCard() {
        String xml = createXML(CMD_FORMAT_SD_CARD, "ERASE");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void getFormatSdCardStatus() {
        String xml = createXML(CMD_GET_FORMAT_SD_CARD_STATUS, "getEraseStatus");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void getSdCardStorageStatus() {
        String xml = createXML(CMD_GET_SD_CARD_STORAGE_STATUS, "getStorageStatus");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    /**
     * Name and URL are XML-escaped, so characters like "<" or "&" in them stay text inside the
     * body.
     */
    public void addGatewayCamera(String camName,String rtspUrl) {
        String camDetails = "<data><name>"+TextUtils.htmlEncode(String.valueOf(camName))+"</name><url>"+TextUtils.htmlEncode(String.valueOf(rtspUrl)) +"</url></data>";
        String xml = createXML(CMD_ADD_GW_CAM,camDetails);
        p2pSession.sendControlRequest(xml);
    }
    public void getAddGatewayCameraStatus(String camName) {
        String camDetails = "<data><name>"+TextUtils.htmlEncode(String.valueOf(camName))+"</name></data>";
        String xml = createXML(CMD_ADD_GW_CAM_STATUS,camDetails);
        p2pSession.sendControlRequest(xml);
    }
    public int editGatewayCamera(String camId,String camName,String rtspUrl) {
        String camDetails = "<data><camId>"+TextUtils.htmlEncode(String.valueOf(camId))+"</camId><name>"+TextUtils.htmlEncode(String.valueOf(camName))+"</name><url>"+TextUtils.htmlEncode(String.valueOf(rtspUrl)) +"</url></data>";
        String xml = createXML(CMD_EDIT_GW_CAM,camDetails);
        return p2pSession.sendControlRequest(xml);
    }

    // Splits the URL at "://" so the credentials can be put between scheme and host.
    public int uploadDeviceLogs(String email, String machineId, String passWord, String url) {
        // split treats "://" as a regex, which here has no special characters. Only the first two
        // pieces are used, so text after a second "://" is dropped.
        String[] urlArray = url.split("://");
        String scheme = "";
        String urlLast = "";
        if (urlArray.length > 1) {
            scheme = urlArray[0];
            urlLast = urlArray[1];
        }
        String xml = createXML(CMD_LOG_UPLOAD, scheme + "://" + machineId + ":" + passWord + "@" + urlLast);
        return p2pSession.sendControlRequest(xml);
    }

    public int uploadDeviceLogs(String email, String machinId, String passWord, String url, String Port) {
        String[] urlArray = url.split("://");
        String scheme = "";
        String urlLast = "";
        if (urlArray.length > 1) {
            scheme = urlArray[0];
            urlLast = urlArray[1];
        }
        String xml = createXML(CMD_LOG_UPLOAD, scheme + "://" + machinId + ":" + passWord + "@" + urlLast + ":" + Port);
        return p2pSession.sendControlRequest(xml);
    }
    public void getWifiStrength() {
        String xml = createXML(CMD_GET_WIFI_STRENGTH, "wifiStrength");
        p2pSession.sendControlRequest(xml);
    }
    public void testBandwidth(String ip, String port) {
        // Two CRLF-terminated lines, for example port "5000" gives "port: 5000\r\n" as the second
        // line.
        String body = "ip: " + ip + "\r\n" + "port: " + port + "\r\n";
        String xml = createXML(CMD_TEST_BANDWIDTH, body);
        p2pSession.sendControlRequest(xml);
    }
    public void getTestBandwidthStatus() {
        String xml = createXML(CMD_GET_TEST_BANDWIDTH_STATUS, "getTestBWStatus");
        p2pSession.sendControlRequest(xml);
    }
    public void lockDoor(boolean _lock) {
        String xml = createXML(CMD_LOCK_DOOR, _lock ? "DOOR_LOCK" : "DOOR_UNLOCK");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void isCallAccepted() {
        String xml = createXML(CMD_IS_CALL_ACCEPTED, "isCallAccepted");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public boolean isSessionInitialized() {
        boolean isInitialized = false;
        if (p2pSession != null) {
            isInitialized = p2pSession.initialised();
        }
        return isInitialized;
    }
    public void testChime(String chimeType, float volume) {
        // The float is formatted by string concatenation, so volume 0.5f gives "type,0.5" and 1f
        // gives "type,1.0".
        String chimeCommand = chimeType + "," + volume;
        String xml = createXML(CMD_TEST_CHIME, chimeCommand);
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void stopChime() {
        String xml = createXML(CMD_STOP_CHIME, "stopTestChime");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void playAudioMessage(String messageId) {
        String xml = createXML(CMD_PLAY_AUDIO_MESSAGE, messageId);
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void getBatteryPercentage() {
        String xml = createXML(CMD_GET_BATTERY_PERCENTAGE, "getBatteryPercent");
        if (p2pSession != null)
            p2pSession.sendControlRequest(xml);
    }
    public void getFRJobId() {
        // Concatenating a null body yields the text "null" inside the body CDATA. The built XML is
        // also written to the error log before sending.
        String xml = createXML(CMD_GET_FR_JOB_ID, null);
        VCLog.error("P2P", "check getFRJobId-> xml-> " + xml);
        p2pSession.sendControlRequest(xml);
    }
    public void updateSessionParams(String partnerId, String deviceId, String sessionSecret, String sessionKey) {
        // Forwards directly without the initialised check that startSession applies, and passes
        // the caller's deviceId where startSession passes the phone's MAC id.
        p2pSession.updateSessionParams(partnerId, deviceId, sessionSecret, sessionKey);
    }
    public void addAudioMessage(String messageName) {
        String xml = createXML(CMD_ADD_AUDIO_MESSAGE, messageName);
        p2pSession.sendControlRequest(xml);
    }

    public void deleteAudioMessage(String messageId) {
        String xml = createXML(CMD_DELETE_AUDIO_MESSAGE, messageId);
        p2pSession.sendControlRequest(xml);
    }
    public void getWifiInfo() {
        // The command constant is sent as both meta and body, as in the two special variants
        // below.
        String xml = createXML(CMD_GET_WIFI_INFO, CMD_GET_WIFI_INFO);
        p2pSession.sendControlRequest(xml);
    }

    public void getWifiInfoSpecial() {
        String xml = createXML(CMD_GET_WIFI_INFO_SPL, CMD_GET_WIFI_INFO_SPL);
        p2pSession.sendControlRequest(xml);
    }

    public void getWifiStrengthSpecial() {
        String xml = createXML(CMD_GET_WIFI_STRENGTH_SPL, CMD_GET_WIFI_STRENGTH_SPL);
        p2pSession.sendControlRequest(xml);
    }
    public void changeNetworkSettingsSpl(String deviceId, String SSID, String password) {
        // The values are JSON-escaped and then put in with plain replace. An SSID that itself
        // contains "$PASSWORD" would also be
        // replaced by the next step.
        String xml = createXML(CMD_CHANGE_NETWORK_SETTING_SPL,
            "{\"data\":{\"ssid\":\"$SSID\",\"password\":\"$PASSWORD\"} }".replace("$SSID", jsonEscape(SSID)).replace
                    ("$PASSWORD", jsonEscape(password)));
        p2pSession.sendControlRequest(xml);
    }
    public void changeNetworkSettingsSpl(String deviceId, String SSID, String password, String ENC) {
        // Same template approach as the three-argument variant with an added ENC field. A null
        // SSID, password or ENC makes jsonEscape return null, and String.replace then throws
        // NullPointerException.
        String xml = createXML(CMD_CHANGE_NETWORK_SETTING_SPL,
            "{\"data\":{\"ssid\":\"$SSID\",\"password\":\"$PASSWORD\", \"ENC\":\"$ENC\"} }".replace("$SSID", jsonEscape(SSID))
                    .replace("$PASSWORD", jsonEscape(password)).replace("$ENC", jsonEscape(ENC)));
        p2pSession.sendControlRequest(xml);
    }
}
