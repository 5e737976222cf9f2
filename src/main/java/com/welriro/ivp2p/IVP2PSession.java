package com.welriro.ivp2p;

/**
 * Connection settings handed to the native library when an IVP2P or IVP2PCameraMigration object is
 * created; the native side reads these fields by name. Fields left unset stay null or 0.
 */
public class IVP2PSession {

    /**
     * The native side looks fields up by these exact names, so renaming one leaves that setting
     * unset there.
     */
    private String logdir;
    private String dmsURL;
    private String custID;
    private String camSerial;
    private String mobileID;
    private String p2pIp;
    private int p2pPort;
    private String p2pUserName;
    private String p2pPassword;
    private String sessionSecret;
    private String sessionKey;
    private String partnerId;
    private String apiKey;
    private String certFilePath;
    private String proxyServerAddress;
    private int proxyServerPort;
    /**
     * Feature flags or-ed together by enableFeature; 0 means none.
     */
    private int features;

    /**
     * Setters store values as given with no checks, so an empty string or a port outside 0 to
     * 65535 reaches the native side unchanged.
     */
    public void setLogdir(String logdir) { this.logdir = logdir; }
    public void setDmsURL(String dmsURL) { this.dmsURL = dmsURL; }
    public void setCustID(String custID) { this.custID = custID; }
    public void setCamSerial(String camSerial) { this.camSerial = camSerial; }
    public void setMobileID(String mobileID) { this.mobileID = mobileID; }
    public void setP2pIp(String p2pIp) { this.p2pIp = p2pIp; }
    public void setP2pPort(int p2pPort) { this.p2pPort = p2pPort; }
    public void setP2pUserName(String p2pUserName) { this.p2pUserName = p2pUserName; }
    public void setP2pPassword(String p2pPassword) { this.p2pPassword = p2pPassword; }
    public void setSessionSecret(String sessionSecret) { this.sessionSecret = sessionSecret; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setPartnerId(String partnerId) { this.partnerId = partnerId; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
    public void setCertFilePath(String certFilePath) { this.certFilePath = certFilePath; }
    public void setProxyServerAddress(String proxyServerAddress) { this.proxyServerAddress = proxyServerAddress; }
    public void setProxyServerPort(int proxyServerPort) { this.proxyServerPort = proxyServerPort; }

    /**
     * Adds a feature flag; calling it again with the same flag changes nothing.
     */
    public void enableFeature(int feature) { features |= feature; }
}
