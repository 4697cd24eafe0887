/*
 * Holds the parameters for playing a cloud-stored recording: an m3u8 playlist URL with slice
 * prefix and decryption settings, storage access fields (bucket, host, path, user name, password),
 * a FAQ address, and the device and record the video belongs to. Almost every member is a plain
 * getter or setter, and the constructor fills the playlist fields and tags className with
 * CLASS_NAME. getAmazonS3JsonStr is the one derived value: it joins the storage fields and the FAQ
 * address into a JSON string on its first call and keeps that string, so those fields need to be
 * set before it is first read.
 */
package com.mm.Api;

//云存储视频类
public class CloudCamera extends Camera {

    public static final String CLASS_NAME = "CloudCamera";

    private String region;

    //云存储设备属性
    private long recordId;
    private String deviceSn;
    private String recordPath;
    /**
     * Defaults to an empty string, unlike the other string fields, which start as null.
     */
    private String recordType = "";

    //云存储视频属性
    private String m_pcBucket = null;       /** 空间 */
    private String m_pcHost = null;         /** 域名 */
    private String m_pcPath = null;         /** 文件路径 */
    private String m_pcUserName = null;      /** 用户名 */
    private String m_pcPasswd = null;        /** 密码 */
    private String m_pcVerifier = null;      /** 验证码 */
    private String m_pcCryptType = null;     /**加解密的类型*/
    private String m_pcFAQIP = null;         /** FAQ ip */
    private String m_pcFAQPort = null;       /** FAQ 端口号*/
    //m3u8文件地址
    private String m3uUrl = null;
    private String slicePrefix = null;
    private String decryptKey = null;
    private boolean needDecrypt = false;
    private int hlsType = 5;

    /**
     * Cache filled by getAmazonS3JsonStr; stays null until that first call or until
     * setAmazonS3JsonStr assigns it.
     */
    String amazonS3JsonStr;
    int startTime = 0;
    int timeout = 50;
    boolean useSSL = true;

    /**
     * Only the playlist and decryption fields are set here; storage fields, FAQ address and device
     * fields stay null or at their defaults until their setters run.
     */
    public CloudCamera(String m3u8Url, String slicePrefix, String decryptKey, boolean isNeedDecrypt) {
        this.m3uUrl = m3u8Url;
        this.slicePrefix = slicePrefix;
        this.decryptKey = decryptKey;
        this.needDecrypt = isNeedDecrypt;
        this.className = CLASS_NAME;
    }

    public String getVerifier() {
        return m_pcVerifier;
    }

    public String getCryptType() {
        return m_pcCryptType;
    }

    public String getUserName() {
        return m_pcUserName;
    }

    public String getPasswd() {
        return m_pcPasswd;
    }

    public String getHost() {
        return m_pcHost;
    }

    public String getBucket() {
        return m_pcBucket;
    }

    public String getPath() {
        return m_pcPath;
    }

    public String getFAQIP() {
        return m_pcFAQIP;
    }

    public String getFAQPort() {
        return m_pcFAQPort;
    }

    public String getM3u8Url() {
        return m3uUrl;
    }

    public void setVerifier(String verifier) {
        m_pcVerifier = verifier;
    }

    public void setCryptType(String cryptType) {
        m_pcCryptType = cryptType;
    }

    public void setUserName(String username) {
        m_pcUserName = username;
    }

    public void setPasswd(String passwd) {
        m_pcPasswd = passwd;
    }

    public void setHost(String host) {
        m_pcHost = host;
    }

    public void setBucket(String bucket) {
        m_pcBucket = bucket;
    }

    public void setPath(String path) {
        m_pcPath = path;
    }

    public void setFAQIP(String ip) {
        m_pcFAQIP = ip;
    }

    public void setFAQPort(String port) {
        m_pcFAQPort = port;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3uUrl = m3u8Url;
    }

    public String getSlicePrefix() {
        return slicePrefix;
    }

    public void setSlicePrefix(String slicePrefix) {
        this.slicePrefix = slicePrefix;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public boolean getNeedDecrypt() {
        return needDecrypt;
    }

    /**
     * Writes the same flag that getNeedDecrypt returns.
     */
    public void setNeedDecrypy(boolean isNeedDecrypty) {
        this.needDecrypt = isNeedDecrypty;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }


    /**
     * Builds the string only while the cache is null and returns the cached copy afterward, so
     * later changes to user name, password, host, bucket, path, FAQ address or useSSL are not
     * reflected unless setAmazonS3JsonStr(null) clears the cache first.
     */
    public String getAmazonS3JsonStr() {

        if (amazonS3JsonStr == null) {
            String urlPre = "https://";
            // The scheme follows useSSL, which defaults to true.
            if (!isUseSSL()) {
                urlPre = "http://";
            }
            String url = urlPre + this.getFAQIP() + ":" + this.getFAQPort();
            // Fields are joined by plain concatenation in the order username, password, host,
            // bucket, path, url; a null field shows up as the text null inside its quotes.
            amazonS3JsonStr = "{\"username\":\"" + this.getUserName() + "\",\"password\":\"" + this.getPasswd() + "\", \"host\":\"" + this.getHost() + "\", \"bucket\":\""
                        + this.getBucket() + "\", \"path\":\"" + this.getPath() + "\", \"url\":\"" + url + "\"}";
        }
        return amazonS3JsonStr;
    }

    /**
     * Replaces the cached string; passing null makes the next getAmazonS3JsonStr call rebuild it
     * from the current fields.
     */
    public void setAmazonS3JsonStr(String amazonS3JsonStr) {
        this.amazonS3JsonStr = amazonS3JsonStr;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    @Override
    public String toString() {
        // Prints bucket.host/path, for example bucket b, host h and path p/x.m3u8 give
        // b.h/p/x.m3u8.
        return "ClouldCamera [filePath=" + m_pcBucket + "." + m_pcHost + "/" + m_pcPath + "]";
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath(){
        return recordPath;
    }

    public void setRecordPath(String recordPath){
        this.recordPath=recordPath;
    }
}
