/*
 * Holds the build's OEM settings as text in one shared object, written by the config parser and
 * read through the getters. Every field starts as an empty string, so a getter called before
 * parsing yields "" rather than null. Setters store what they are given without trimming or
 * checks, so passing null replaces that default. Some settings have only a setter in this class,
 * and defaultChnName has only a getter.
 */
package com.mm.easy4ip.dhcommonlib.oem;

/**
 * The OEM settings of this build: server addresses and ports, push, analytics and sign-in ids.
 * ConfigParser fills the single instance from res/raw/config.xml at start-up; every value is the
 * element's text as written there (flags such as "true" included).
 */
public class OEMMoudle {
    /**
     * Built when the class is initialized, so instance() needs no lock and gives every caller the
     * same object.
     */
    private static final OEMMoudle sInstance = new OEMMoudle();

    /**
     * Everything below is plain text, ports included; nothing here checks that a port is a number,
     * so a caller that parses one meets any failure there.
     */
    private String apiKey = "";
    private String authServerAddress = "";
    private String authServerPort = "";
    private String clientId = "";
    /**
     * Each server has separate address and port fields, so a caller joins them itself, and setting
     * one leaves the other unchanged.
     */
    private String deviceServerAddr = "";
    private String deviceServerAddrPort = "";
    private String dusServerAddr = "";
    private String dusServerAddrPort = "";
    private String enableFlurry = "";
    private String facebookID = "";
    private String fakePasswd = "";
    private String fakeUsername = "";
    private String flurryKey = "";
    /**
     * Kept as config text, not a boolean, so a caller decides what counts as on by comparing
     * strings; "true" and "TRUE" are different values here.
     */
    private String httpsEnable = "";
    private String iOSPushRedirectPort = "";
    private String iOSPushRedirectServer = "";
    private String iOSPushServerAddr = "";
    private String iOSPushServerAddressMain = "";
    private String iOSPushServerPort = "";
    private String iOSPushServerPortMain = "";
    private String identifier = "";
    private String isIdentifier = "";
    private String isSkipCheckPirate = "";
    /**
     * The accessors for this field are setMSSDataCenterAddr and getMSSDataCenterAddr, with an
     * upper-case first letter.
     */
    private String mSSDataCenterAddr = "";
    private String mSSDataCenterAddrPort = "";
    private String oemString = "";
    private String privacyPolicy = "";
    private String pushServerAddress = "";
    private String pushServerAddressMain = "";
    private String pushServerPort = "";
    private String pushServerPortMain = "";
    private String senderID = "";
    private String shareWebServer = "";
    private String shareWebServerPort = "";
    /**
     * This field keeps its lower-case t; its accessors are setTSLBAddr and getTSLBAddr.
     */
    private String tSLBAddr = "";
    private String tSLBAddrPort = "";
    /**
     * The third-access, token and usServerAddr servers each have an address plus separate http and
     * https port fields; choosing between the two ports is left to the caller.
     */
    private String thirdAccessSvrAddr = "";
    private String thirdAccessSvrAddrPortHttp = "";
    private String thirdAccessSvrAddrPortHttps = "";
    private String tokenSvrAddr = "";
    private String tokenSvrAddrPortHttp = "";
    private String tokenSvrAddrPortHttps = "";
    private String topic = "";
    private String umengChannelID = "";
    private String umengEnable = "";
    private String umengID = "";
    private String usServerAddr = "";
    private String usServerAddrPortHttp = "";
    private String usServerAddrPortHttps = "";
    private String mAk = "";
    private String mSk = "";
    /**
     * Starts as a fresh P2PInfo, so getP2pInfo cannot return null unless setP2pInfo is given null.
     */
    private P2PInfo p2pInfo = new P2PInfo();
    /** Prefix of the names given to a device's channels when the device reports none. */
    private String defaultChnName = "Channel";

    /**
     * Returns the object the parser fills; an OEMMoudle built with the default constructor would
     * hold its own empty settings, which callers of instance() never see.
     */
    public static OEMMoudle instance() {
        return sInstance;
    }

    /**
     * No field is volatile and no accessor is synchronized, so a reader on another thread may not
     * see a value set after that thread started reading.
     */
    public void setApiKey(String value) {
        apiKey = value;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setAuthServerAddress(String value) {
        authServerAddress = value;
    }

    public void setAuthServerPort(String value) {
        authServerPort = value;
    }

    public void setClientId(String value) {
        clientId = value;
    }

    public String getClientId() {
        return clientId;
    }

    public void setDeviceServerAddr(String value) {
        deviceServerAddr = value;
    }

    public String getDeviceServerAddr() {
        return deviceServerAddr;
    }

    public void setDeviceServerAddrPort(String value) {
        deviceServerAddrPort = value;
    }

    public String getDeviceServerAddrPort() {
        return deviceServerAddrPort;
    }

    public void setDusServerAddr(String value) {
        dusServerAddr = value;
    }

    public String getDusServerAddr() {
        return dusServerAddr;
    }

    public void setDusServerAddrPort(String value) {
        dusServerAddrPort = value;
    }

    public String getDusServerAddrPort() {
        return dusServerAddrPort;
    }

    public void setEnableFlurry(String value) {
        enableFlurry = value;
    }

    public String getEnableFlurry() {
        return enableFlurry;
    }

    public void setFacebookID(String value) {
        facebookID = value;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public void setFakePasswd(String value) {
        fakePasswd = value;
    }

    public String getFakePasswd() {
        return fakePasswd;
    }

    public void setFakeUsername(String value) {
        fakeUsername = value;
    }

    public String getFakeUsername() {
        return fakeUsername;
    }

    public void setFlurryKey(String value) {
        flurryKey = value;
    }

    public String getFlurryKey() {
        return flurryKey;
    }

    /**
     * Follows the same rule as enableFlurry: "true", "1" or any other text is kept exactly as
     * written.
     */
    public void setHttpsEnable(String value) {
        httpsEnable = value;
    }

    public String getHttpsEnable() {
        return httpsEnable;
    }

    /**
     * The iOS push settings form three address and port pairs (redirect, server and main server),
     * and each part is set on its own.
     */
    public void setIOSPushRedirectPort(String value) {
        iOSPushRedirectPort = value;
    }

    public void setIOSPushRedirectServer(String value) {
        iOSPushRedirectServer = value;
    }

    public void setIOSPushServerAddr(String value) {
        iOSPushServerAddr = value;
    }

    public void setIOSPushServerAddressMain(String value) {
        iOSPushServerAddressMain = value;
    }

    public void setIOSPushServerPort(String value) {
        iOSPushServerPort = value;
    }

    public void setIOSPushServerPortMain(String value) {
        iOSPushServerPortMain = value;
    }

    public void setIdentifier(String value) {
        identifier = value;
    }

    public void setIsIdentifier(String value) {
        isIdentifier = value;
    }

    public void setIsSkipCheckPirate(String value) {
        isSkipCheckPirate = value;
    }

    public void setMSSDataCenterAddr(String value) {
        mSSDataCenterAddr = value;
    }

    public String getMSSDataCenterAddr() {
        return mSSDataCenterAddr;
    }

    public void setMSSDataCenterAddrPort(String value) {
        mSSDataCenterAddrPort = value;
    }

    public String getMSSDataCenterAddrPort() {
        return mSSDataCenterAddrPort;
    }

    public void setOemString(String value) {
        oemString = value;
    }

    public void setPrivacyPolicy(String value) {
        privacyPolicy = value;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * The push server settings follow the same layout as the iOS ones, with a main address and
     * port pair and a second pair.
     */
    public void setPushServerAddress(String value) {
        pushServerAddress = value;
    }

    public void setPushServerAddressMain(String value) {
        pushServerAddressMain = value;
    }

    public void setPushServerPort(String value) {
        pushServerPort = value;
    }

    public void setPushServerPortMain(String value) {
        pushServerPortMain = value;
    }

    public void setSenderID(String value) {
        senderID = value;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setShareWebServer(String value) {
        shareWebServer = value;
    }

    public String getShareWebServer() {
        return shareWebServer;
    }

    public void setShareWebServerPort(String value) {
        shareWebServerPort = value;
    }

    public String getShareWebServerPort() {
        return shareWebServerPort;
    }

    public void setTSLBAddr(String value) {
        tSLBAddr = value;
    }

    public String getTSLBAddr() {
        return tSLBAddr;
    }

    public void setTSLBAddrPort(String value) {
        tSLBAddrPort = value;
    }

    public String getTSLBAddrPort() {
        return tSLBAddrPort;
    }

    public void setThirdAccessSvrAddr(String value) {
        thirdAccessSvrAddr = value;
    }

    public String getThirdAccessSvrAddr() {
        return thirdAccessSvrAddr;
    }

    public void setThirdAccessSvrAddrPortHttp(String value) {
        thirdAccessSvrAddrPortHttp = value;
    }

    public String getThirdAccessSvrAddrPortHttp() {
        return thirdAccessSvrAddrPortHttp;
    }

    public void setThirdAccessSvrAddrPortHttps(String value) {
        thirdAccessSvrAddrPortHttps = value;
    }

    public String getThirdAccessSvrAddrPortHttps() {
        return thirdAccessSvrAddrPortHttps;
    }

    public void setTokenSvrAddr(String value) {
        tokenSvrAddr = value;
    }

    public String getTokenSvrAddr() {
        return tokenSvrAddr;
    }

    public void setTokenSvrAddrPortHttp(String value) {
        tokenSvrAddrPortHttp = value;
    }

    public String getTokenSvrAddrPortHttp() {
        return tokenSvrAddrPortHttp;
    }

    public void setTokenSvrAddrPortHttps(String value) {
        tokenSvrAddrPortHttps = value;
    }

    public String getTokenSvrAddrPortHttps() {
        return tokenSvrAddrPortHttps;
    }

    public void setTopic(String value) {
        topic = value;
    }

    public String getTopic() {
        return topic;
    }

    public void setUmengChannelID(String value) {
        umengChannelID = value;
    }

    public String getUmengChannelID() {
        return umengChannelID;
    }

    public void setUmengEnable(String value) {
        umengEnable = value;
    }

    public void setUmengID(String value) {
        umengID = value;
    }

    public String getUmengID() {
        return umengID;
    }

    public void setUsServerAddr(String value) {
        usServerAddr = value;
    }

    public String getUsServerAddr() {
        return usServerAddr;
    }

    public void setUsServerAddrPortHttp(String value) {
        usServerAddrPortHttp = value;
    }

    public String getUsServerAddrPortHttp() {
        return usServerAddrPortHttp;
    }

    public void setUsServerAddrPortHttps(String value) {
        usServerAddrPortHttps = value;
    }

    public String getUsServerAddrPortHttps() {
        return usServerAddrPortHttps;
    }

    /**
     * mAk and mSk are set like any other element text; this class holds them in memory only and
     * writes no copy anywhere.
     */
    public void setmAk(String value) {
        mAk = value;
    }

    public void setmSk(String value) {
        mSk = value;
    }

    /**
     * Despite the is-prefix, this returns the stored text rather than a boolean, so callers have
     * to compare it as a string.
     */
    public String isUmengEnable() {
        return umengEnable;
    }

    /**
     * Replaces the whole object: a P2PInfo obtained earlier from getP2pInfo still refers to the
     * old one, and a null argument is stored as given.
     */
    public void setP2pInfo(P2PInfo info) {
        p2pInfo = info;
    }

    /**
     * Returns the held object itself, so changes a caller makes to it show up in every later call.
     */
    public P2PInfo getP2pInfo() {
        return p2pInfo;
    }

    /**
     * No code assigns defaultChnName after its initializer, so this always returns "Channel".
     */
    public String getDefaultChnName() {
        return defaultChnName;
    }
}
