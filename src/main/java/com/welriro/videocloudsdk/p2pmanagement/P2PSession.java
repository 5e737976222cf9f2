package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDevice;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.datamodels.IVFormatSdCardStatus;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVSdCardStorageStatus;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The live P2P link to one camera, owned by IVDevice. prepare() builds the native IVP2P client from
 * the values given to updateSessionParams and connects it; the native status callbacks and the
 * camera's replies to control requests are reported as events on notifier 5, each carrying the
 * device id unless noted.
 * <p>
 * A reply to a control request is read as
 * {@code <response><messages><message><meta>..</meta><status>..</status><body>..</body></message></messages></response>},
 * where meta is the command that was sent and status is SUCCESS, FAILED, INVALID_MESSAGE,
 * NOT_SUPPORTED or IN_PROGRESS. Status replies carry "key=value" lines in the body.
 */
public class P2PSession implements P2PMessageHandler {

  // Fallback P2P account, used when the server settings provide none, as in CRSSession
  private static final String P2P_USER_NAME = "P2P_USER_PLACEHOLDER";
  private static final String P2P_USER_PASSWORD = "P2P_PASSWORD_PLACEHOLDER";

  /**
   * Result events per command: success, failed, invalid message, not supported, in progress;
   * 0 where the command has no such event, in which case the failed event is used.
   */
  private static final HashMap<String, int[]> RESULT_EVENTS = new HashMap<String, int[]>();
  private static final int[] CUSTOM_CONTROL_EVENTS = {450, 451, 452, 453, 0};
  private static final int[] STOP_RECORD_EVENTS = {409, 410, 411, 412, 0};

  static {
    RESULT_EVENTS.put(IVDevice.CMD_CHANGE_NETWORK_SETTING, new int[]{401, 402, 403, 404, 0});
    RESULT_EVENTS.put(IVDevice.CMD_RECORD, new int[]{405, 406, 407, 408, 5000});
    RESULT_EVENTS.put(IVDevice.CMD_PTZ, new int[]{413, 414, 415, 416, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_TEMPERATURE, new int[]{417, 418, 419, 420, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_HUMIDITY, new int[]{421, 422, 423, 424, 0});
    RESULT_EVENTS.put(IVDevice.CMD_UPGRADE, new int[]{425, 426, 427, 428, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_UPGRADE_STATUS, new int[]{429, 430, 431, 432, 0});
    RESULT_EVENTS.put(IVDevice.CMD_REBOOT, new int[]{434, 435, 436, 437, 0});
    RESULT_EVENTS.put(IVDevice.CMD_FORMAT_SD_CARD, new int[]{438, 439, 440, 441, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_FORMAT_SD_CARD_STATUS, new int[]{442, 443, 444, 445, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_SD_CARD_STORAGE_STATUS, new int[]{446, 447, 448, 449, 0});
    RESULT_EVENTS.put(IVDevice.CMD_CHK_SD_CARD_PRESENT, new int[]{801, 802, 803, 804, 0});
    RESULT_EVENTS.put(IVDevice.CMD_ADD_GW_CAM, new int[]{482, 468, 469, 470, 467});
    RESULT_EVENTS.put(IVDevice.CMD_EDIT_GW_CAM, new int[]{471, 472, 473, 474, 0});
    RESULT_EVENTS.put(IVDevice.CMD_ADD_GW_CAM_STATUS, new int[]{483, 476, 477, 478, 0});
    RESULT_EVENTS.put(IVDevice.CMD_LOG_UPLOAD, new int[]{487, 488, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_WIFI_STRENGTH, new int[]{489, 490, 491, 492, 0});
    RESULT_EVENTS.put(IVDevice.CMD_TEST_BANDWIDTH, new int[]{493, 494, 495, 496, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_TEST_BANDWIDTH_STATUS, new int[]{497, 498, 499, 500, 5001});
    RESULT_EVENTS.put(IVDevice.CMD_IS_CALL_ACCEPTED, new int[]{5002, 5003, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_TEST_CHIME, new int[]{5004, 5005, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_PLAY_AUDIO_MESSAGE, new int[]{5006, 5007, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_STOP_CHIME, new int[]{5008, 5009, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_BATTERY_PERCENTAGE, new int[]{5010, 5011, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_FR_JOB_ID, new int[]{5012, 5013, 0, 0, 5014});
    RESULT_EVENTS.put(IVDevice.CMD_ADD_AUDIO_MESSAGE, new int[]{5015, 5016, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_DELETE_AUDIO_MESSAGE, new int[]{5017, 5018, 0, 0, 0});
    RESULT_EVENTS.put(IVDevice.CMD_GET_WIFI_INFO, new int[]{5019, 5020, 0, 0, 5021});
    RESULT_EVENTS.put(IVDevice.CMD_GET_WIFI_INFO_SPL, new int[]{5022, 5023, 0, 0, 0});
  }

  private final String _deviceId;
  private IVP2P _p2p = null;
  private EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(5);

  private boolean _initialised = false;
  /**
   * Set when connect() is asked for and cleared when the link fails or is closed, so repeated
   * prepare calls do not reconnect a link that is up or coming up.
   */
  private boolean _connectRequested = false;
  private boolean _webSocketConnected = false;
  private boolean _pttStarted = false;
  private boolean _proxyEnabled = false;
  private boolean _pttEnabled = false;

  private String _partnerId;
  private String _clientId;
  private String _sessionSecret;
  private String _sessionKey;

  private String _proxyUri;
  private String _proxyPartnerId;
  private String _proxyKey;

  public P2PSession(String deviceId) {
    _deviceId = deviceId;
  }

  public boolean initialised() {
    return _initialised;
  }

  /**
   * One-time setup: native logging follows the SDK log switch from here on.
   */
  public void init() {
    IVP2P.enableLogging(IVLoggerLock.getInstance().isLogsEnabled());
    _initialised = true;
  }

  /**
   * Values used to sign the link when the native client is built in prepare().
   */
  public void updateSessionParams(String partnerId, String deviceId, String sessionSecret, String sessionKey) {
    _partnerId = partnerId;
    _clientId = deviceId;
    _sessionSecret = sessionSecret;
    _sessionKey = sessionKey;
  }

  /**
   * Builds the native client on the first call, then opens the web socket and the P2P link unless
   * they are already asked for. Returns the result of connect(), or 0 when nothing had to be done.
   */
  public int prepare() {
    if (_p2p == null) {
      IVServerSettings settings = IVServerSettings.getInstance();
      String customerId = IVCustomer.getInstance().getCustomerId();

      IVP2PSession session = new IVP2PSession();
      session.setLogdir(P2PManagementService.getInstance().getLogsDirectory());
      session.setDmsURL(settings.getWebsocketUrl() + "dms/customer/" + customerId + "/device/" + _deviceId + "/client");
      session.setCustID(customerId);
      session.setCamSerial(_deviceId);
      session.setMobileID(_clientId);
      session.setP2pIp(settings.getP2pUrl());
      session.setP2pPort(settings.getP2pPort());
      // Empty or null server credentials fall back to the fixed account above.
      session.setP2pUserName(TextUtils.isEmpty(settings.getP2pUsername()) ? P2P_USER_NAME : settings.getP2pUsername());
      session.setP2pPassword(TextUtils.isEmpty(settings.getP2pPassword()) ? P2P_USER_PASSWORD : settings.getP2pPassword());
      session.setSessionSecret(_sessionSecret);
      session.setSessionKey(_sessionKey);
      session.setPartnerId(_partnerId);
      session.setApiKey(settings.getApiKey());
      session.setCertFilePath(P2PManagementService.getInstance().getCertificatesDirectory());

      _p2p = new IVP2P(this, session);
      _p2p.prepare();
      if (_proxyUri != null) {
        _p2p.updateAuthenticationObject(_proxyUri, _proxyPartnerId, _proxyKey, _deviceId);
      }
    }

    if (_connectRequested) {
      return IVP2P.S_OK;
    }
    _connectRequested = true;
    _p2p.wsconnect();
    int ret = _p2p.connect();
    VCLog.debug("P2P", "P2PSession: prepare: deviceId->" + _deviceId + " ret->" + ret);
    return ret;
  }

  /**
   * Stream state of the native client (IVP2P.State); 6 (unknown) before prepare.
   */
  public int getP2PStreamStatusForCamID() {
    return (_p2p != null) ? _p2p.getState() : IVP2P.State.STATE_UNKNOWN;
  }

  public int getConnectionType() {
    return (_p2p != null) ? _p2p.getConnectionType() : IVP2P.ConnType.UNKNOWN;
  }

  /**
   * Local URL the player opens for the live stream.
   */
  public String getUrl() {
    return (_p2p != null) ? _p2p.getUrl() : null;
  }

  /**
   * Kept for the proxy fallback of the link and handed to the native client as its authentication
   * object, now or when it is built.
   */
  public void setProxySessionParams(String uri, String partnerId, String key) {
    _proxyUri = uri;
    _proxyPartnerId = partnerId;
    _proxyKey = key;
    if (_p2p != null) {
      _p2p.updateAuthenticationObject(uri, partnerId, key, _deviceId);
    }
  }

  public void enableLogging(boolean enable) {
    IVP2P.enableLogging(enable);
  }

  public void sendAudio(byte[] data) {
    if (_p2p != null) {
      _p2p.sendAudio(data);
    }
  }

  public int startProxyStreaming(String uri, String partnerId, String key) {
    if (_p2p == null) {
      return IVP2P.E_FAIL;
    }
    return _p2p.startStreaming(uri, partnerId, key);
  }

  /**
   * The device id in uri is this session's own, so only the other two values go to the client.
   */
  public int startPlaybackStreaming(String uri, String partnerId, String key) {
    if (_p2p == null) {
      return IVP2P.E_FAIL;
    }
    return _p2p.startPlaybackStreaming(partnerId, key);
  }

  public String getP2PPlaybackUrl() {
    return (_p2p != null) ? _p2p.getPlaybackUrl() : null;
  }

  public int stopStreaming() {
    if (_p2p == null) {
      return IVP2P.E_FAIL;
    }
    return _p2p.stopStreaming();
  }

  /**
   * Closes the web socket and the link but keeps the client, so prepare() can connect again.
   */
  public void disconnect() {
    if (_p2p != null) {
      _p2p.wsclose();
      _p2p.disconnect();
    }
    _connectRequested = false;
    _webSocketConnected = false;
    _pttStarted = false;
  }

  /**
   * Disconnects and frees the native client; the session must be initialised again after this.
   */
  public void close() {
    disconnect();
    if (_p2p != null) {
      _p2p.destroy();
      _p2p = null;
    }
    _initialised = false;
  }

  /**
   * Sends a control request over the web socket; its reply comes back in handleMessage.
   */
  public int sendControlRequest(String xml) {
    if (_p2p == null) {
      return IVP2P.E_FAIL;
    }
    VCLog.debug("P2P", "P2PSession: sendControlRequest: deviceId->" + _deviceId + " xml->" + xml);
    return _p2p.sendRequest(xml, xml.length());
  }

  /**
   * True while push-to-talk is started, so audio can go to the camera.
   */
  public boolean canSendAudioData() {
    return _pttStarted;
  }

  public void enableProxy(boolean enable) {
    _proxyEnabled = enable;
  }

  public boolean isProxyEnabled() {
    return _proxyEnabled;
  }

  public boolean isPttEnabled() {
    return _pttEnabled;
  }

  public void enablePtt(boolean enable) {
    _pttEnabled = enable;
  }

  public int startPTT() {
    return (_p2p != null) ? _p2p.startPushToTalk() : IVP2P.E_FAIL;
  }

  public int stopPTT() {
    return (_p2p != null) ? _p2p.stopPushToTalk() : IVP2P.E_FAIL;
  }

  public int enableABR(boolean enable) {
    return (_p2p != null) ? _p2p.enableABR(enable) : IVP2P.E_FAIL;
  }

  public boolean isWebSocketConnected() {
    return _webSocketConnected;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == IVP2P.WEBSOCK_RECV_CALLBACK) {
      handleControlResponse(msg.getData().getString(IVP2P.P2P_WSRESPONSE));
      return;
    }
    if (msg.what != IVP2P.P2P_STATUS_CALLBACK) {
      return;
    }

    int event = msg.getData().getInt(IVP2P.P2P_EVENT);
    int status = msg.getData().getInt(IVP2P.P2P_STATUS);
    VCLog.debug("P2P", "P2PSession: handleMessage: deviceId->" + _deviceId + " event->" + event + " status->"
        + IVP2P.Error.toString(status));

    switch (event) {
      case IVP2P.Event.EVENT_WS:
        _webSocketConnected = (status == IVP2P.S_OK);
        if (!_webSocketConnected) {
          _pttStarted = false;
          _notifier.eventNotify(466, _deviceId);
        }
        break;
      case IVP2P.Event.EVENT_P2P:
        // A failed or lost link cannot stream; prepare() may connect it again.
        if (status != IVP2P.S_OK) {
          _connectRequested = false;
          _notifier.eventNotify(462, _deviceId);
        }
        break;
      case IVP2P.Event.EVENT_STREAM:
        if (status == IVP2P.S_OK) {
          _notifier.eventNotify(461, _deviceId);
        } else if (status == IVP2P.Error.P2P_STOP_CALLED) {
          _notifier.eventNotify(475, _deviceId);
        } else {
          _notifier.eventNotify(462, _deviceId);
        }
        break;
      case IVP2P.Event.EVENT_PTT_START:
        _pttStarted = (status == IVP2P.S_OK);
        _notifier.eventNotify(_pttStarted ? 464 : 465, _deviceId);
        break;
      case IVP2P.Event.EVENT_PTT_STOP:
        _pttStarted = false;
        _notifier.eventNotify(465, _deviceId);
        break;
      case IVP2P.Event.EVENT_PTT_MAX_CLIENT_REACHED:
        _pttStarted = false;
        _notifier.eventNotify(937, _deviceId);
        break;
      case IVP2P.Event.EVENT_PLAYBACK_STREAM:
        // Same reading as CRSSession: 0 started, P2P_STOP_CALLED stopped, anything else failed.
        if (status == IVP2P.S_OK) {
          _notifier.eventNotify(484, null);
        } else if (status == IVP2P.Error.P2P_STOP_CALLED) {
          _notifier.eventNotify(485, null);
        } else {
          _notifier.eventNotify(486, null);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Reports a control reply as the result event of its command; commands without their own
   * events are reported as custom control results. The firmware, format and storage status
   * successes carry their status objects instead of the device id.
   */
  private void handleControlResponse(String response) {
    VCLog.debug("P2P", "P2PSession: handleControlResponse: deviceId->" + _deviceId + " response->" + response);
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(response)));
      NodeList messages = doc.getElementsByTagName("message");
      for (int i = 0; i < messages.getLength(); i++) {
        Element message = (Element) messages.item(i);
        String meta = XmlParser.trimString(XmlParser.getValue(message, "meta"));
        String status = XmlParser.trimString(XmlParser.getValue(message, "status"));
        // Only trimmed at the ends, so the lines of a status body stay apart.
        String body = XmlParser.getValue(message, "body").trim();

        int[] events = RESULT_EVENTS.get(meta);
        if (events == null) {
          events = CUSTOM_CONTROL_EVENTS;
        } else if (meta.equals(IVDevice.CMD_RECORD) && body.contains("STOP_RECORD")) {
          events = STOP_RECORD_EVENTS;
        }

        int outcome;
        if ("SUCCESS".equalsIgnoreCase(status)) {
          outcome = 0;
        } else if ("INVALID_MESSAGE".equalsIgnoreCase(status)) {
          outcome = 2;
        } else if ("NOT_SUPPORTED".equalsIgnoreCase(status)) {
          outcome = 3;
        } else if ("IN_PROGRESS".equalsIgnoreCase(status)) {
          outcome = 4;
        } else {
          outcome = 1;
        }
        int eventType = (events[outcome] != 0) ? events[outcome] : events[1];

        Object payload = _deviceId;
        if (eventType == 429) {
          HashMap<String, String> values = readValues(body);
          payload = new IVFirmwareUpdateStatus(_deviceId, values.get("status"),
              Long.parseLong(values.get("download")), Long.parseLong(values.get("upgrade")));
        } else if (eventType == 442) {
          HashMap<String, String> values = readValues(body);
          payload = new IVFormatSdCardStatus(_deviceId, values.get("status"), Long.parseLong(values.get("percent")));
        } else if (eventType == 446) {
          HashMap<String, String> values = readValues(body);
          payload = new IVSdCardStorageStatus(_deviceId, values.get("total"), values.get("used"));
        }
        _notifier.eventNotify(eventType, payload);
      }
    } catch (Exception e) {
      VCLog.error("P2P", "P2PSession: handleControlResponse: deviceId->" + _deviceId + " Exception->" + e.getMessage());
    }
  }

  /**
   * Reads "key=value" lines, e.g. "status=ERASING\npercent=57".
   */
  private HashMap<String, String> readValues(String body) {
    HashMap<String, String> values = new HashMap<String, String>();
    for (String line : body.split("\n")) {
      int separator = line.indexOf('=');
      if (separator > 0) {
        values.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
      }
    }
    return values;
  }
}
