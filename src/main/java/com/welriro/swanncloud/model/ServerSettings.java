/*
 * Parses the XML server-listing response and copies its endpoints into the SDK's IVServerSettings
 * singleton, together with the API key, partner id, portal URL and Stripe public key taken from
 * ServerSetting. A private SharedPreferences file records, through isInitialized and
 * setInitialized, whether a listing has been parsed. getInstance opens those preferences once and
 * caches both the handle and a single editor in static fields. getValue and getElementValue return
 * the first text child of the first element with a given tag, or an empty string when either is
 * absent.
 */
package com.welriro.swanncloud.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServerSettings {

    private final String SHARED_PREFERENCE_NAME = "ServerSettings";
    private final String KEY_INITIALIZED = "INITIALIZED";

    private static SharedPreferences _sharedPreferences;
    /**
     * One editor is reused for every write, and each setInitialized call commits straight away.
     */
    private static SharedPreferences.Editor _sharedPrefEditor;
    private static ServerSettings _instance;

    private ServerSettings() {
        super();
    }

    public static ServerSettings getInstance() {

        if (_instance == null) {
            _instance = new ServerSettings();
            _instance._initSharedPreferences();
        }
        return _instance;
    }

    private void _initSharedPreferences() {

        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();

    }

    private SharedPreferences _getSharedPref() {

        if (_sharedPreferences == null) {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    private SharedPreferences.Editor _getSharedPrefEditor() {

        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    public boolean isInitialized() {
        return _getSharedPref().getBoolean(KEY_INITIALIZED, false);
    }

    public void setInitialized(boolean value) {
        _getSharedPrefEditor().putBoolean(KEY_INITIALIZED, value).commit();
    }

    public boolean parseGetServerListingResponse(String response) {
        boolean isSuccess;
        // The result is true whenever the document parses, even with no servers element. Only an
        // exception, from parsing or from later steps, makes it false. setInitialized(true) runs
        // only after a servers element has been read.
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it, so no external entities get resolved
            try {
                // The parser may not support this feature; its ParserConfigurationException is
                // ignored so parsing still goes ahead.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // Entity references stay as reference nodes instead of being replaced by their text.
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(response));
            Document doc = documentBuilder.parse(inputSource);
            isSuccess = true;
            if (doc != null) {

                ServerSetting vcServerSetting = ServerSetting.getInstance();
                IVServerSettings serverSettings = IVServerSettings.getInstance();
                // These values are copied before the servers element is checked, so they are set
                // whenever the document parses at all.
                serverSettings.setApiKey(vcServerSetting.getApiKey());
                serverSettings.setPartnerId(vcServerSetting.getPartnerId());
                serverSettings.setPortalURL(ServerSetting.getInstance().getPortalURL());
                // This is the only place that fills STRIPE_PK_KEY, so StripeSettings cannot
                // tokenize cards until a listing has been parsed.
                AppConstants.STRIPE_PK_KEY = ServerSetting.getInstance().getStripePKey();

                NodeList nodeList = doc.getElementsByTagName("servers");
                if (nodeList.getLength() > 0) {

                    // Only the first servers element is read; any later ones are ignored.
                    Element element = (Element) nodeList.item(0);
                    serverSettings.setVcsUrl(getValue(element, "vcs"));
                    serverSettings.setDmsUrl(getValue(element, "dms"));
                    serverSettings.setMpUrl(getValue(element, "mp"));
                    serverSettings.setAmsUrl(getValue(element, "ams"));
                    serverSettings.setCrsUrl(getValue(element, "crs"));

                    String wsUrl = getValue(element, "ws");
                    // The port stays 0 if wsPort is missing or not a number. In that case
                    // setWebsocketPort is skipped, but the URL below still gets ":0".
                    int wsPort = 0;
                    try {
                        wsPort = Integer.parseInt(getValue(element, "wsPort"));
                        serverSettings.setWebsocketPort(wsPort);
                    } catch (Exception exp) {
                        VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception while parsing wsPort->" + exp.getMessage());
                    }
                    wsUrl = wsUrl.substring(0, wsUrl.length() - 1) + ":" + wsPort + "/";
                    serverSettings.setWebsocketUrl(wsUrl);

                    serverSettings.setP2pUrl(getValue(element, "p2p"));

                    try {
                        // If parsing fails, the P2P port keeps whatever value it had before.
                        serverSettings.setP2pPort(Integer.parseInt(getValue(element, "p2pPort")));
                    } catch (Exception exp) {
                        VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception while parsing p2pPort->" + exp.getMessage());
                    }

                    serverSettings.setP2pUsername(getValue(element, "p2pUsername"));
                    serverSettings.setP2pPassword(getValue(element, "p2pPassword"));

                    setInitialized(true);
                }
            }

        } catch (Exception exp) {
            VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception->" + exp.getMessage());
            isSuccess = false;
        }

        return isSuccess;
    }

    public String getValue(Element item, String name) {
        // item(0) is null when no element has that tag, and getElementValue turns that into "".
        return this.getElementValue(item.getElementsByTagName(name).item(0));
    }

    public final String getElementValue(Node elem) {

        if (elem != null) {
            if (elem.hasChildNodes()) {
                // Only the first text child is returned: <vcs>a<!--x-->b</vcs> gives "a", and a
                // CDATA-only element gives "" because CDATA is not a TEXT_NODE.
                for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }
}
