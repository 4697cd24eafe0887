/*
 * Exposes a native component library to Java through JNI. Almost every public instance method
 * appends the handle mHandle, obtained from createObject in the constructor, and forwards the call
 * to a static native method of the same or a similar name. A shared instance comes from
 * instance(), but the public constructor also allows further objects, each with its own handle.
 * Many device operations are built here as path strings and sent through the one native
 * SendMessage entry, with the server and HTTP method chosen by private enum ordinals. The static
 * initializer loads the two native libraries before any native method can be bound.
 */
package com.mm.easy4IpApi;

public class Easy4IpComponentApi {
    /**
     * Lazily created shared instance handed out by instance(). It stays null until the first call
     * to instance().
     */
    private static Easy4IpComponentApi s_Easy4IpComponentApi = null;

    /**
     * Only the ordinal of each constant reaches native code, as the server argument of
     * SendMessage: UAD_SERVER is 0 and USERSERVICE_SERVER is 1. Reordering the constants, or
     * inserting one before another, changes the numbers every path-building method sends, although
     * no Java code would fail to compile.
     */
    private enum REQUEST_SERVER {
        UAD_SERVER,
        USERSERVICE_SERVER
    }


    /**
     * Also sent by ordinal: GET 0, POST 1, DELETE 2, PUT 3. Every path-building method in this
     * class picks HTTP_METHOD_POST, so each of those calls passes 1. The native side sees only the
     * int, so the declaration order must stay as it is.
     */
    private enum HTTP_METHOD {
        HTTP_METHOD_GET,
        HTTP_METHOD_POST,
        HTTP_METHOD_DELETE,
        HTTP_METHOD_PUT
    }

    /**
     * On the first call the null check fails, so the constructor runs and a native object is
     * created through createObject. Every later call returns that same object without touching
     * native code.
     */
    public static Easy4IpComponentApi instance() {
        if (s_Easy4IpComponentApi == null)
            s_Easy4IpComponentApi = new Easy4IpComponentApi();

        return s_Easy4IpComponentApi;
    }

    /**
     * Opaque native handle that createObject returns. Every wrapper passes it as the final
     * argument, so the native side acts on this object's state. Its initializer 0 is replaced in
     * the constructor before any method can use it.
     */
    long mHandle = 0;

    /**
     * The constructor is public, so objects besides the shared one can exist. Each construction
     * calls createObject exactly once and so holds a separate handle.
     */
    public Easy4IpComponentApi() {
        mHandle = createObject();
    }

    /**
     * Hands mHandle to the static native overload of the same name. Java tells the two apart only
     * by the extra long parameter, a pattern nearly every wrapper below repeats.
     */
    public void destroyObject() {
        destroyObject(mHandle);
    }

    /**
     * First of the server address accessors. Each Get…Ip returns a String, most Get…Port methods
     * return an int, and Set…Info sends the address string and int port followed by mHandle, the
     * same order the native declarations use.
     */
    public String GetVqsSvrIp() {
        return GetVqsSvrIp(mHandle);
    }

    public int GetVqsSvrPort() {
        return GetVqsSvrPort(mHandle);
    }

    /**
     * The ip and port go through unchanged. This Java layer does not validate the format or range
     * of either, so an empty string or negative port reaches native code as given.
     */
    public void SetVqsSvrInfo(String strIp, int iPort) {
        SetVqsSvrInfo(strIp, iPort, mHandle);
    }

    /**
     * The Info form returns one string from native code instead of the separate Ip and Port
     * values. Its layout is decided natively.
     */
    public String GetVqsSvrInfo() {
        return GetVqsSvrInfo(mHandle);
    }

    public String GetUadSvrIp() {
        return GetUadSvrIp(mHandle);
    }

    public int GetUadSvrPort() {
        return GetUadSvrPort(mHandle);
    }

    public void SetUadSvrInfo(String strIp, int iPort) {
        SetUadSvrInfo(strIp, iPort, mHandle);
    }

    public String GetUadSvrInfo() {
        return GetUadSvrInfo(mHandle);
    }

    public String GetCfsSvrIp() {
        return GetCfsSvrIp(mHandle);
    }

    public int GetCfsSvrPort() {
        return GetCfsSvrPort(mHandle);
    }

    public void SetCfsSvrInfo(String strIp, int iPort) {
        SetCfsSvrInfo(strIp, iPort, mHandle);
    }

    /**
     * Unlike the neighbouring setters, this one sends a single int user id, not an address.
     */
    public void SetCfsUserId(int iUserId) {
        SetCfsUserId(iUserId, mHandle);
    }

    public String GetDusSvrIp() {
        return GetDusSvrIp(mHandle);
    }

    public int GetDusSvrPort() {
        return GetDusSvrPort(mHandle);
    }

    public void SetDusSvrInfo(String strIp, int iPort) {
        SetDusSvrInfo(strIp, iPort, mHandle);
    }

    public String GetMtsSvrIp() {
        return GetMtsSvrIp(mHandle);
    }

    public int GetMtsSvrPort() {
        return GetMtsSvrPort(mHandle);
    }

    public void SetMtsSvrInfo(String strIp, int iPort) {
        SetMtsSvrInfo(strIp, iPort, mHandle);
    }

    public String GetMssSvrIp() {
        return GetMssSvrIp(mHandle);
    }

    public int GetMssSvrPort() {
        return GetMssSvrPort(mHandle);
    }

    public void SetMssSvrInfo(String strIp, int iPort) {
        SetMssSvrInfo(strIp, iPort, mHandle);
    }

    public String GetWebSvrIp() {
        return GetWebSvrIp(mHandle);
    }

    public int GetWebSvrPort() {
        return GetWebSvrPort(mHandle);
    }

    public void SetWebSvrInfo(String strIp, int iPort) {
        SetWebSvrInfo(strIp, iPort, mHandle);
    }

    public String GetUsvSvrIp() {
        return GetUsvSvrIp(mHandle);
    }

    public int GetUsvSvrPort() {
        return GetUsvSvrPort(mHandle);
    }

    public void SetUsvSvrInfo(String strIp, int iPort) {
        SetUsvSvrInfo(strIp, iPort, mHandle);
    }

    public String GetCSSvrIp() {
        return GetCSSvrIp(mHandle);
    }

    /**
     * The public name is spelled GetCSSSvrPort, but it delegates to the native GetCSSvrPort.
     * Callers must use the public spelling.
     */
    public int GetCSSSvrPort() {
        return GetCSSvrPort(mHandle);
    }

    public void SetCSSvrInfo(String strIp, int iPort) {
        SetCSSvrInfo(strIp, iPort, mHandle);
    }

    public String GetCSSvrInfo() {
        return GetCSSvrInfo(mHandle);
    }

    public String GetASSvrIp() {
        return GetASSvrIp(mHandle);
    }

    public int GetASSvrPort() {
        return GetASSvrPort(mHandle);
    }

    public String GetASSvrInfo() {
        return GetASSvrInfo(mHandle);
    }

    public String GetFaqSvrIp() {
        return GetFaqSvrIp(mHandle);
    }

    /**
     * The Faq port comes back as a String, matching the native declaration, whereas the other port
     * getters return int. The Faq setter below still takes an int, despite its parameter name
     * strPort.
     */
    public String GetFaqSvrPort() {
        return GetFaqSvrPort(mHandle);
    }

    public void SetFaqSvrInfo(String strIp, int strPort) {
        SetFaqSvrInfo(strIp, strPort, mHandle);
    }

    public String GetFaqSvrInfo() {
        return GetFaqSvrInfo(mHandle);
    }

    /**
     * The Aps and Utp setters forward an ip string and an int port in the same order as the other
     * Set…Info wrappers.
     */
    public void SetApsSvrInfo(String strIp, int strPort) {
        SetApsSvrInfo(strIp, strPort, mHandle);
    }


    public void SetUtpSvrInfo(String strIp, int strPort) {
        SetUtpSvrInfo(strIp, strPort, mHandle);
    }

    /**
     * Passes one serverInfo string to native initialization and returns the native int result
     * unchanged. Its meaning is defined on the native side.
     */
    public int InitEasy4IpSDK(String serverInfo) {
        return InitEasy4IpSDK(serverInfo, mHandle);
    }

    /**
     * Takes only the handle. It does not touch mHandle or the shared instance on the Java side.
     */
    public void UnInitEasy4IpSDK() {
        UnInitEasy4IpSDK(mHandle);
    }

    /**
     * The argument order is username, newKey, oldKey, with the new key ahead of the old one. The
     * native call keeps that order, so swapping them in a caller silently reverses the change.
     */
    public int UsrModifyKey(String username, String newKey, String oldKey) {
        return UsrModifyKey(username, newKey, oldKey, mHandle);
    }

    /**
     * Calls the native UsrLogin, whose name differs from this wrapper's, and returns its string
     * result. usrInfo is passed through untouched.
     */
    public String UserLogin(String username, String password, String usrInfo) {
        return UsrLogin(username, password, usrInfo, mHandle);
    }

    /**
     * Each of the five Login… wrappers sends a username and password to one native login routine
     * and returns its int result. SetToken below uses all five.
     */
    public int LoginUAD(String username, String password) {
        return LoginUAD(username, password, mHandle);
    }

    public int LoginVQS(String username, String password) {
        return LoginVQS(username, password, mHandle);
    }

    public int LoginCFS(String username, String password) {
        return LoginCFS(username, password, mHandle);
    }

    public int LoginFAQ(String username, String password) {
        return LoginFAQ(username, password, mHandle);
    }

    public int LoginMTS(String username, String password) {
        return LoginMTS(username, password, mHandle);
    }

    /**
     * Runs the five logins with the token in the password position, in the order CFS, VQS, UAD,
     * FAQ, MTS, and only then passes username, password and token to the native SetToken. The
     * password argument reaches only that last call. All six int results are discarded, and the
     * method returns void.
     */
    public void SetToken(String username, String password, String token) {
        LoginCFS(username, token);
        LoginVQS(username, token);
        LoginUAD(username, token);
        LoginFAQ(username, token);
        LoginMTS(username, token);
        SetToken(username, password, token, mHandle);
    }

    /**
     * Calls the native UsrLogout and returns its string result. Like UserLogin, the wrapper and
     * native names differ.
     */
    public String UserLogout() {
        return UsrLogout(mHandle);
    }

    public String BindDevice(String deviceID, String userData) {
        return BindDevice(deviceID, userData, mHandle);
    }

    /**
     * PageNum and NumsPerPage are forwarded without any range check. Zero or negative values reach
     * native code unchanged, and the same holds for every paged method below.
     */
    public String GetDeviceList(int PageNum, int NumsPerPage) {
        return GetDeviceList(PageNum, NumsPerPage, mHandle);
    }

    /**
     * The setter sends a Java boolean and returns an int. The matching getter also returns an int,
     * not a boolean.
     */
    public int SetRepeatLoginAbility(boolean canRepeatLogin) {
        return SetRepeatLoginAbility(canRepeatLogin, mHandle);
    }

    public int GetRepeatLoginAbility() {
        return GetRepeatLoginAbility(mHandle);
    }

    /**
     * Forwards to the plural native UnBindDevices. The sns parameter carries all the serial data
     * as one string.
     */
    public String UnBindDevice(String sns, String userData) {
        return UnBindDevices(sns, userData, mHandle);
    }

    public String ModifyDeviceInfo(String DeviceID, String UserData) {
        return ModifyDeviceInfo(DeviceID, UserData, mHandle);
    }

    /**
     * Favorites come in two paged string queries. Upload, modify and delete return int codes
     * instead of strings.
     */
    public String GetFavorites(int PageNum, int NumsPerPage) {
        return GetFavorites(PageNum, NumsPerPage, mHandle);
    }

    public String GetFavoriteListInfo(int PageNum, int NumsPerPage) {
        return GetFavoriteListInfo(PageNum, NumsPerPage, mHandle);
    }

    /**
     * The favorite's name and its content travel as two separate strings, name first.
     */
    public int UploadFavorite(String favoriteName, String favorite) {
        return UploadFavorite(favoriteName, favorite, mHandle);
    }

    public String DownloadFavorite(String favoriteName) {
        return DownloadFavorite(favoriteName, mHandle);
    }

    /**
     * Old name first, new name second, in both the wrapper and the native call.
     */
    public int ModifyFavorite(String oldFavoriteName, String newFavoriteName) {
        return ModifyFavorite(oldFavoriteName, newFavoriteName, mHandle);
    }

    public int DeleteFavorites(String favoriteName) {
        return DeleteFavorites(favoriteName, mHandle);
    }

    /**
     * The config methods mirror the favorites group but return strings from every call, including
     * upload, rename and delete.
     */
    public String GetConfigs(int PageNum, int NumsPerPage) {
        return GetConfigs(PageNum, NumsPerPage, mHandle);
    }

    public String GetConfigNameList(int PageNum, int NumsPerPage) {
        return GetConfigNameList(PageNum, NumsPerPage, mHandle);
    }

    public String UploadConfig(String configContent) {
        return UploadConfig(configContent, mHandle);
    }

    public String GetConfigContent(String configName) {
        return GetConfigContent(configName, mHandle);
    }

    /**
     * The public name ModifyConfigName maps onto the native ModifyConfig, with the old name first
     * and the new name second.
     */
    public String ModifyConfigName(String oldConfigName, String newConfigName) {
        return ModifyConfig(oldConfigName, newConfigName, mHandle);
    }

    public String DeleteConfig(String configName) {
        return DeleteConfig(configName, mHandle);
    }

    /**
     * There are three int error getters: a general one and ones named for UAD and VQS. None takes
     * a request argument; each passes only the handle.
     */
    public int GetErrorCode() {
        return GetErrorCode(mHandle);
    }

    public int GetUADErrorCode() {
        return GetUADErrorCode(mHandle);
    }

    public int GetVQSErrorCode() {
        return GetVQSErrorCode(mHandle);
    }

    /**
     * The listener is typed as Object, so the compiler checks nothing about what is passed. It
     * goes to native code as is.
     */
    public void SetListener(Object sdkListener) {
        SetListener(sdkListener, mHandle);
    }

    /**
     * Returns void and passes appListener through as an Object. The EX form below adds a key
     * between sn and buildOnServer, and its native call keeps that order.
     */
    public void startUpgrade(String username, String password, String sn, String buildOnServer, Object appListener) {
        startUpgrade(username, password, sn, buildOnServer, appListener, mHandle);
    }

    public void startUpgradeEX(String username, String password, String sn, String key, String buildOnServer, Object appListener) {
        startUpgradeEX(username, password, sn, key, buildOnServer, appListener, mHandle);
    }

    /**
     * Takes only a device serial and the handle. Nothing on the Java side records which device
     * clients exist.
     */
    public void destroyDeviceClient(String sn) {
        destroyDeviceClient(sn, mHandle);
    }

    public String getDeviceVersion(String allSN) {
        return getDeviceVersion(allSN, mHandle);
    }

    /**
     * The query form returns a string. Its EX variant inserts key right after sn, the same shape
     * as startUpgradeEX.
     */
    public String QueryDeviceUpgradeProgress(String username, String password, String sn) {
        return QueryDeviceUpgradeProgress(username, password, sn, mHandle);
    }

    public String QueryDeviceUpgradeProgressEX(String username, String password, String sn, String key) {
        return QueryDeviceUpgradeProgressEX(username, password, sn, key, mHandle);
    }

    /**
     * The AES string helpers take the password first and the input second, matching their native
     * counterparts, and return strings. The 256 forms call separate native functions.
     */
    public String AesEncrypt(String userPassword, String in) {
        return AesEncrypt(userPassword, in, mHandle);
    }

    public String AesDecrypt(String userPassword, String in) {
        return AesDecrypt(userPassword, in, mHandle);
    }

    public String AesEncrypt256(String userPassword, String in) {
        return AesEncrypt256(userPassword, in, mHandle);
    }

    public String AesDecrypt256(String userPassword, String in) {
        return AesDecrypt256(userPassword, in, mHandle);
    }


    /**
     * The wrapper takes the password first, but the native AESEncryptGCM256 expects it after the
     * buffers, so the arguments are reordered here. outBuf is supplied by the caller. outBufLen is
     * an array, so changes native code makes to its element are visible to the caller, which a
     * plain int parameter would not allow.
     */
    public void AesEncryptGCM256(String userPassword, byte[] inBuf, int inBufLen, byte[] outBuf, int[] outBufLen) {
        AESEncryptGCM256(inBuf, inBufLen, outBuf, outBufLen, userPassword, mHandle);
    }

    /**
     * Reorders the arguments the same way as the encrypt wrapper: the input buffer and its length,
     * then the output buffer and length array, then the password, then the handle.
     */
    public void AesDecryptGCM256(String userPassword, byte[] inBuf, int inBufLen, byte[] outBuf, int[] outBufLen) {
        AESDecryptGCM256(inBuf, inBufLen, outBuf, outBufLen, userPassword, mHandle);
    }

    /**
     * The config info comes before the device serial in both the wrapper and the native call.
     */
    public String SetAlarmPushConfig(String strCfgInfo, String strDevSN) {
        return SetAlarmPushConfig(strCfgInfo, strDevSN, mHandle);
    }

    /**
     * The request body is forwarded as one string, and an int result comes back rather than a
     * string.
     */
    public int SubscribeAlarmEvt(String strReqBody) {
        return SubscribeAlarmEvt(strReqBody, mHandle);
    }

    public String GetCloudPackage(String strDevId, int iChannelId, String strUserData) {
        return GetCloudPackage(strDevId, strUserData, mHandle);
    }

    /**
     * Share and unshare both take the device id and a single user list string, in that order.
     */
    public String DeviceUnShare(String strDevId, String strUserList) {
        return DeviceUnShare(strDevId, strUserList, mHandle);
    }

    public String DeviceShare(String strDevId, String strUserList) {
        return DeviceShare(strDevId, strUserList, mHandle);
    }

    public String GetDeviceShare(String strDevId) {
        return GetDeviceShare(strDevId, mHandle);
    }

    public String UploadFeedback(String strFeedback) {
        return UploadFeedback(strFeedback, mHandle);
    }

    public String SetUserReceiveAlarm(String strUserData) {
        return SetUserReceiveAlarm(strUserData, mHandle);
    }

    public String GetUserReceiveAlarm() {
        return GetUserReceiveAlarm(mHandle);
    }

    /**
     * These record queries send the channel id as an int. QueryAlarmRecordEx adds strUserData
     * after the alarm id.
     */
    public String QueryRecord(String strDevId, int iChannelId, String strUserData) {
        return QueryRecord(strDevId, iChannelId, strUserData, mHandle);
    }

    public String QueryRecordCalender(String strDevId, int iChannelId, String strUserData) {
        return QueryRecordCalender(strDevId, iChannelId, strUserData, mHandle);
    }

    public String QueryAlarmRecordEx(String strDevId, int iChannelId, String strAlarmId, String strUserData) {
        return QueryAlarmRecordEx(strDevId, iChannelId, strAlarmId, strUserData, mHandle);
    }

    public String QueryAlarmRecord(String strDevId, int iChannelId, String strAlarmId) {
        return QueryAlarmRecord(strDevId, iChannelId, strAlarmId, mHandle);
    }

    /**
     * Has the same three-argument shape as QueryAlarmRecord and returns a string.
     */
    public String QueryAlarmPicture(String strDevId, int iChannelId, String strAlarmId) {
        return QueryAlarmPicture(strDevId, iChannelId, strAlarmId, mHandle);
    }

    public String GetDeviceStatList(String strUserData) {
        return GetDeviceStatList(strUserData, mHandle);
    }

    public String GetDevicePort(String strUserData) {
        return GetDevicePort(strUserData, mHandle);
    }

    public String UserEmailCheck(String strUserData) {
        return UserEmailCheck(strUserData, mHandle);
    }

    public String EmailCodeCheck(String strUserData) {
        return EmailCodeCheck(strUserData, mHandle);
    }

    public String UserRegister(String strUserData) {
        return UserRegister(strUserData, mHandle);
    }

    /**
     * Forwards to the native UserResetPasswd, whose name differs from this wrapper's.
     */
    public String UserResetPassword(String strUserData) {
        return UserResetPasswd(strUserData, mHandle);
    }

    /**
     * The record key helpers pair a device id with a key input. IsValidRcdKey takes a verifier
     * string instead of a device id.
     */
    public String SetRecordCryptKey(String strDevId, String strKeyInput) {
        return SetRecordCryptKey(strDevId, strKeyInput, mHandle);
    }

    public String IsValidRcdKey(String strKeyInput, String strVerifier) {
        return IsValidRcdKey(strKeyInput, strVerifier, mHandle);
    }

    public String CheckRecordCryptKey(String strDevId, String strKeyInput) {
        return CheckRecordCryptKey(strDevId, strKeyInput, mHandle);
    }

    /**
     * The image bytes and their size are passed separately, with the size as a long. Nothing here
     * compares lImgSize to imgData.length, so the caller has to keep them consistent.
     */
    public String UpdateUserImage(byte[] imgData, long lImgSize) {
        return UpdateUserImage(imgData, lImgSize, mHandle);
    }

    /**
     * Same byte array and size pairing as UpdateUserImage, with the device id ahead of them.
     */
    public String UpdateDeviceImage(String strDevId, byte[] imgData, long lImgSize) {
        return UpdateDeviceImage(strDevId, imgData, lImgSize, mHandle);
    }

    public String GetUpgradeInfo(String strUserData) {
        return GetUpgradeInfo(strUserData, mHandle);
    }

    public String UserInfoModify(String strUserData) {
        return UserInfoModify(strUserData, mHandle);
    }

    public String SortDevice(String strUserData) {
        return SortDevice(strUserData, mHandle);
    }

    public String GetDeviceAlarmInfo(String strDevId, String strUserData) {
        return GetDeviceAlarmInfo(strDevId, strUserData, mHandle);
    }

    public String NewGetDeviceList(String strUserData) {
        return NewGetDeviceList(strUserData, mHandle);
    }

    public String GetDeviceOwner(String strDevId) {
        return GetDeviceOwner(strDevId, mHandle);
    }

    public String GetDeviceInfo(String strDevId) {
        return GetDeviceInfo(strDevId, mHandle);
    }

    public String GetPictureUrlList(String strImgInfo) {
        return GetPictureUrlList(strImgInfo, mHandle);
    }

    public String UserPwdModify(String strUserData) {
        return UserPwdModify(strUserData, mHandle);
    }

    public String CheckDeviceInfo(String strDevId, String strUserData) {
        return CheckDeviceInfo(strDevId, strUserData, mHandle);
    }

    public String GetAlarmPushConfig(String strDevId) {
        return GetAlarmPushConfig(strDevId, mHandle);
    }

    public String GetDeviceTimeInfo(String strDevId) {
        return GetDeviceTimeInfo(strDevId, mHandle);
    }

    public String SetDeviceTimeInfo(String strDevId, String strUserData) {
        return SetDeviceTimeInfo(strDevId, strUserData, mHandle);
    }

    /**
     * The Java boolean is forwarded as is. No Java-side field records it.
     */
    public void SetUseSSL(boolean isUseSSL) {
        SetUseSSL(isUseSSL, mHandle);
    }

    /**
     * Username and token go in, and native code builds the returned string. Nothing is cached in
     * Java.
     */
    public String GenerateAuthorization(String strUsername, String strToken) {
        return GenerateAuthorization(strUsername, strToken, mHandle);
    }

    public String CheckThirdLogin(String strUserData) {
        return CheckThirdLogin(strUserData, mHandle);
    }

    public String GetSystemNty(String strUserData) {
        return GetSystemNty(strUserData, mHandle);
    }

    public String GetDeviceTransferStream(String strDeviceId, String strUserData) {
        return GetDeviceTransferStream(strDeviceId, strUserData, mHandle);
    }

    public String SetDeviceShareStream(String strDeviceId, String strUserData) {
        return SetDeviceShareStream(strDeviceId, strUserData, mHandle);
    }

    public String GeneralShareShow(String strUserData) {
        return GeneralShareShow(strUserData, mHandle);
    }

    public String DeviceWakeUp(String strDeviceId, String strUserData) {
        return DeviceWakeUp(strDeviceId, strUserData, mHandle);
    }

    public String SetClientInfo(String clientInfo) {
        return SetClientInfo(clientInfo, mHandle);
    }

    /**
     * Set and get of ability status both take a device id and an abilities string, in the same
     * order.
     */
    public String SetDeviceAbilityStatus(String strDevid, String strAbilities) {
        return SetDeviceAbilityStatus(strDevid, strAbilities, mHandle);
    }

    public String GetDeviceAbilityStatus(String strDevid, String strAbilities) {
        return GetDeviceAbilityStatus(strDevid, strAbilities, mHandle);
    }

    /**
     * The channel id here is a String, unlike the int channel ids of the record and PTZ wrappers.
     */
    public String GetDeviceCapabilitySet(String strDevId, String strChlId, String strUserData) {
        return GetDeviceCapabilitySet(strDevId, strChlId, strUserData, mHandle);
    }

    /**
     * A paged alarm query with the same int PageNum and NumsPerPage arguments as the device list.
     */
    public String GetAlarmList(int PageNum, int NumsPerPage) {
        return GetAlarmList(PageNum, NumsPerPage, mHandle);
    }

    public String ConfigHumanDetect(String strUserData) {
        return ConfigHumanDetect(strUserData, mHandle);
    }

    public String GetRecvHumanDectect(String strUserData) {
        return GetRecvHumanDectect(strUserData, mHandle);
    }

    public String BatchGetConfigContent(String strUserData) {
        return BatchGetConfigContent(strUserData, mHandle);
    }

    /**
     * The Wifi wrappers all share one shape: a device id followed by a user data string.
     */
    public String CloseWifi(String strDevId, String strUserData) {
        return CloseWifi(strDevId, strUserData, mHandle);
    }

    public String OpenWifi(String strDevId, String strUserData) {
        return OpenWifi(strDevId, strUserData, mHandle);
    }

    public String OperateWifi(String strDevId, String strUserData) {
        return OperateWifi(strDevId, strUserData, mHandle);
    }

    public String GetAllWifiInfo(String strDevId, String strUserData) {
        return GetAllWifiInfo(strDevId, strUserData, mHandle);
    }

    public String GetCurrentWifiInfo(String strDevId, String strUserData) {
        return GetCurrentWifiInfo(strDevId, strUserData, mHandle);
    }

    public String HeatMapAnalyse(String strUserData) {
        return HeatMapAnalyse(strUserData, mHandle);
    }

    /**
     * srcPath and dstPath follow the int channel id and keep that order in the native call.
     */
    public String HeatMapRealtime(String strDeviceId, int channelId, String srcPath, String dstPath) {
        return HeatMapRealtime(strDeviceId, channelId, srcPath, dstPath, mHandle);
    }

    public String HeatMapQueryState(String strDeviceId, int channelId) {
        return HeatMapQueryState(strDeviceId, channelId, mHandle);
    }

    /**
     * The wrapper takes AppID before paddingMode, but the native ResetSecurityCode expects
     * paddingMode before AppID, so the two are swapped here. For example, ResetSecurityCode(c, k,
     * 1, id, 2) calls native code with (c, k, 1, 2, id, mHandle).
     */
    public String ResetSecurityCode(String code, String key, int encryptMode, String AppID, int paddingMode) {
        return ResetSecurityCode(code, key, encryptMode, paddingMode, AppID, mHandle);
    }

    public String GetLastAlarm(String strUserData) {
        return GetLastAlarm(strUserData, mHandle);
    }

    public String GetRangeAlarm(String strUserData) {
        return GetRangeAlarm(strUserData, mHandle);
    }

    /**
     * strType goes ahead of strUserData in the native call.
     */
    public String MarkAlarmRead(String strType, String strUserData) {
        return MarkAlarmRead(strType, strUserData, mHandle);
    }

    public String RemoveAlarm(String strUserData) {
        return RemoveAlarm(strUserData, mHandle);
    }

    public String GetAlarmCalender(String strUserData) {
        return GetAlarmCalender(strUserData, mHandle);
    }

    public String GetDeviceElectric(String strDevId, String strUserData) {
        return GetDeviceElectric(strDevId, strUserData, mHandle);
    }

    public String DeviceRestart(String strDevId, String strUserData) {
        return DeviceRestart(strDevId, strUserData, mHandle);
    }

    /**
     * The three PTZ wrappers take the channel id as an int, unlike the path-building methods
     * below, which take channel ids as strings.
     */
    public String SetDevicePTZLocation(String strDevId, int nChlId, String strUserData) {
        return SetDevicePTZLocation(strDevId, nChlId, strUserData, mHandle);
    }

    public String MoveDevicePTZLocation(String strDevId, int nChlId, String strUserData) {
        return MoveDevicePTZLocation(strDevId, nChlId, strUserData, mHandle);
    }

    public String GetDevicePTZLocation(String strDevId, int nChlId, String strUserData) {
        return GetDevicePTZLocation(strDevId, nChlId, strUserData, mHandle);
    }

    public String BatchGetAlarmPushConfig(String strUserData) {
        return BatchGetAlarmPushConfig(strUserData, mHandle);
    }

    public String UpgradeDevice(String strDevId, String strUserData) {
        return UpgradeDevice(strDevId, strUserData, mHandle);
    }

    public String QueryUpgradeProcess(String strDevId, String strUserData) {
        return QueryUpgradeProcess(strDevId, strUserData, mHandle);
    }

    public String GetFaceCollectionVideo(String strUserData) {
        return GetFaceCollectionVideo(strUserData, mHandle);
    }

    /**
     * The local record count, bitmap and list wrappers share one signature: device id, int
     * channel, then user data.
     */
    public String GetDeviceLocalRecordNum(String strDevId, int nChlId, String strUserData) {
        return GetDeviceLocalRecordNum(strDevId, nChlId, strUserData, mHandle);
    }

    public String GetDeviceLocalRecordBitmap(String strDevId, int nChlId, String strUserData) {
        return GetDeviceLocalRecordBitmap(strDevId, nChlId, strUserData, mHandle);
    }

    public String GetDeviceLocalRecord(String strDevId, int nChlId, String strUserData) {
        return GetDeviceLocalRecord(strDevId, nChlId, strUserData, mHandle);
    }

    public String ConfigTLSMediaTransport(String strDevId, String strUserData) {
        return ConfigTLSMediaTransport(strDevId, strUserData, mHandle);
    }

    public String AlterStorageConf(String strDevId, String strUserData) {
        return AlterStorageConf(strDevId, strUserData, mHandle);
    }

    public String QueryStorageConf(String strDevId, String strUserData) {
        return QueryStorageConf(strDevId, strUserData, mHandle);
    }

    /**
     * Takes the channel id as a String and adds an alarm id before the user data.
     */
    public String QueryPicRecordInfo(String strDevId, String strChlId, String strAlarmId, String strUserData) {
        return QueryPicRecordInfo(strDevId, strChlId, strAlarmId, strUserData, mHandle);
    }

    public String GetAccessDeviceList(String strDevId, String strUserData) {
        return GetAccessDeviceList(strDevId, strUserData, mHandle);
    }

    /**
     * The hub access wrappers pair a hub device id with a user data string.
     */
    public String HubAccessDevUpgradeProcess(String strDevId, String strUserData) {
        return HubAccessDevUpgradeProcess(strDevId, strUserData, mHandle);
    }

    public String HubAccessDevUpgradeExecute(String strDevId, String strUserData) {
        return HubAccessDevUpgradeExecute(strDevId, strUserData, mHandle);
    }

    public String HubAccessDevUnbind(String strDevId, String strUserData) {
        return HubAccessDevUnbind(strDevId, strUserData, mHandle);
    }

    public String GetHubAccessDevElectricInfo(String strDevId, String strUserData) {
        return GetHubAccessDevElectricInfo(strDevId, strUserData, mHandle);
    }

    public String GetHubAccessDevWifiInfo(String strDevId, String strUserData) {
        return GetHubAccessDevWifiInfo(strDevId, strUserData, mHandle);
    }

    public String SetDeviceNameInfo(String strDevId, String strUserData) {
        return SetDeviceNameInfo(strDevId, strUserData, mHandle);
    }

    public String GetDeviceStorageCapacity(String strDevId, String strUserData) {
        return GetDeviceStorageCapacity(strDevId, strUserData, mHandle);
    }

    public String FormatDeviceStorage(String strDevId, String strUserData) {
        return FormatDeviceStorage(strDevId, strUserData, mHandle);
    }

    /**
     * GetAlarmPlanByChannel and GetDeviceAlarmRange take a String channel id between the device id
     * and the user data.
     */
    public String GetAlarmPlanByChannel(String strDevId, String strChlId, String strUserData) {
        return GetAlarmPlanByChannel(strDevId, strChlId, strUserData, mHandle);
    }

    public String GetDeviceAlarmPlan(String strDevId, String strUserData) {
        return GetDeviceAlarmPlan(strDevId, strUserData, mHandle);
    }

    public String GetLocalAlarmPlan(String strDevId, String strUserData) {
        return GetLocalAlarmPlan(strDevId, strUserData, mHandle);
    }

    public String GetDeviceAlarmRange(String strDevId, String strChlId, String strUserData) {
        return GetDeviceAlarmRange(strDevId, strChlId, strUserData, mHandle);
    }

    public String GetDeviceAlarmDejitter(String strDevId, String strUserData) {
        return GetDeviceAlarmDejitter(strDevId, strUserData, mHandle);
    }

    public String GetDeviceAlarmSound(String strDevId, String strUserData) {
        return GetDeviceAlarmSound(strDevId, strUserData, mHandle);
    }

    public String GetDeviceRomateDir(String strDevId, String strUserData) {
        return GetDeviceRomateDir(strDevId, strUserData, mHandle);
    }

    public String GetDeviceRomateLogFile(String strDevId, String strUserData) {
        return GetDeviceRomateLogFile(strDevId, strUserData, mHandle);
    }

    /**
     * Returns an int port from native code rather than a string result.
     */
    public int GetDevicePrivatePort(String strDevId) {
        return GetDevicePrivatePort(strDevId, mHandle);
    }

    /**
     * From here many methods build a request path in Java and send it through SendMessage instead
     * of calling a dedicated native function. With strDevId "A1" and strChlId "2" the path is
     * "/device/A1/alarm/range/config/2?", sent with server 0 and method 1 alongside strUserData.
     * Ids are concatenated as given, with no escaping, so a slash or question mark inside an id
     * changes the path.
     */
    public String SetDeviceAlarmRange(String strDevId, String strChlId, String strUserData) {
        String strUrl = "/device/" + strDevId + "/alarm/range/config/" + strChlId + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * This path has no device segment. It goes to USERSERVICE_SERVER, ordinal 1, rather than the
     * UAD server most neighbours use.
     */
    public String EnableExperiencePlan(String strUserData) {
        String strUrl = "/user/experience/plan/config?";
        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * With strDevID "A1" the path is "/device/A1/modify/password?", sent by POST to server 0.
     */
    public String ModifyDevicePasswd(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/modify/password?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The access-device variants insert "access/device" after the id. The rest of the path mirrors
     * the plain form, so "A1" gives "/device/A1/access/device/modify/password?".
     */
    public String ModifyAccessDevicePasswd(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/access/device/modify/password?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String DeviceInfoCheck(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/info/check?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Takes strData where its neighbours take strUserData, but forwards it in the same position.
     */
    public String AccessDeviceInfoCheck(String strDevID, String strData) {
        String strUrl = "/device/" + strDevID + "/access/device/info/check?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strData, mHandle);
    }

    /**
     * Video query and config pairs differ only in the query or config segment, and the channel id
     * comes last. GetVideoCodecParam("A1", "0", d) builds "/device/A1/video/encode/query/0?".
     */
    public String GetVideoCodecParam(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/video/encode/query/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetVideoCodecParam(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/video/encode/config/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Direction uses the same query and config split as the codec pair, with the channel id
     * appended last.
     */
    public String GetVideoDirection(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/video/direction/query/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetVideoDirection(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/video/direction/config/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The local record media and plan paths carry no channel id, just the device id and a fixed
     * suffix.
     */
    public String GetLocalRecordMedia(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/local/record/media/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetLocalRecordMedia(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/local/record/media/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetLocalRecordPlan(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/local/record/plan/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetLocalRecordPlan(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/local/record/plan/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The picture num, bitmap and list paths put the channel id last, for example
     * "/device/A1/picture/bitmap/3?" for channel "3".
     */
    public String GetDeviceLocalPictureNum(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/picture/num/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetDeviceLocalPictureBitmap(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/picture/bitmap/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetDeviceLocalPicture(String strDevID, String strChnID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/picture/list/" + strChnID + "?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The alarm sound, dejitter and plan setters all POST to the UAD server, differing only in the
     * path segment after the id.
     */
    public String SetDeviceAlarmSound(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarm/sound/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetDeviceAlarmDejitter(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarm/dejitter/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetDeviceAlarmPlan(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarm/plan/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Inserts "local" before "alarm/plan", which separates it from SetDeviceAlarmPlan's
     * "/alarm/plan/config?".
     */
    public String SetDeviceLocalAlarmPlan(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/local/alarm/plan/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * These paths use the mixed-case segment alarmPIR. GetAlarmPIRArea also adds the hyphenated
     * segment detection-area.
     */
    public String GetAlarmPIR(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmPIR/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetAlarmPIR(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmPIR/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetAlarmPIRArea(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmPIR/detection-area/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Alarm subscription config and query, plus the alarm channel count below, go to
     * USERSERVICE_SERVER, ordinal 1. The nearby device paths use UAD_SERVER.
     */
    public String AlarmSubscribeConfig(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarm/subscribe/config?";
        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String AlarmSubscribeQuery(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarm/subscribe/query?";
        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The segment is written alarmChannelNum in mixed case, followed by "/query?".
     */
    public String GetAlarmChannelNum(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmChannelNum/query?";
        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The time methods split into zone and plain time, each with config and query. All four POST
     * to server 0.
     */
    public String SetDeviceTimeZone(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/time/zone/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetDeviceTimeZone(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/time/zone/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetDeviceTime(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/time/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetDeviceTime(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/time/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The image code helpers go back to dedicated native functions instead of SendMessage.
     * GetImageValidCode also takes a username and password.
     */
    public String GetImageValidCode(String username, String password, String strUserData) {
        return GetImageValidCode(username, password, strUserData, mHandle);
    }

    public String VerifyImageValidCode(String strUserData) {
        return VerifyImageValidCode(strUserData, mHandle);
    }

    /**
     * The alarm channel status pair maps onto "alarmIn/ability" paths, with query for the getter
     * and config for the setter.
     */
    public String GetDeviceAlarmChannelStatus(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmIn/ability/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetDeviceAlarmChannelStatus(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/alarmIn/ability/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }


    /**
     * The rule engine paths sit under "/processing" with no device id, so strUserData is the only
     * argument carrying details.
     */
    public String LinkThings(String strUserData) {
        String strUrl = "/processing/rulesengine/link?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }


    public String unLinkThings(String strUserData) {
        String strUrl = "/processing/rulesengine/unlink?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }


    public String QueryLinkThings(String strUserData) {
        String strUrl = "/processing/rulesengine/linkquery?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The path uses the hyphenated segment third-ring followed by "type/nty?".
     */
    public String ThirdRingTypeNty(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/third-ring/type/nty?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The bell music query and config paths share the "/bell/music/" prefix after the device id.
     */
    public String GetBellMusicList(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/bell/music/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetBellMusic(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/bell/music/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The ring music size config and query paths differ only in their last segment.
     */
    public String SetRingMusicSize(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/ring/music/size/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetRingMusicSize(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/ring/music/size/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String NtyRingBell(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/ring/bell/nty?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Answer, refuse and hangup differ only in the final "call/…" segment. Each takes a device id
     * and user data and POSTs to server 0.
     */
    public String AnswerRingBell(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/call/answer?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String RefuseRingBell(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/call/refuse?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String HangupRingBell(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/call/hangup?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * Like the rule engine calls, this path has no device id and relies only on strUserData.
     */
    public String UserTestBellRing(String strUserData) {
        String strUrl = "/processing/belltest/ring?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The path ends in "capacity/query?" under the device id.
     */
    public String GetDeviceCoreCapacity(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/capacity/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * These paths use lowercase pir, unlike the alarmPIR segment above, so the two families reach
     * different paths.
     */
    public String GetDevicePir(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/pir/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String SetDevicePir(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/pir/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * The week-based time zone paths put "week" before "time/zone", so "A1" gives
     * "/device/A1/week/time/zone/config?".
     */
    public String SetDeviceTimeZoneByWeek(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/week/time/zone/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    public String GetDeviceTimeZoneByWeek(String strDevID, String strUserData) {
        String strUrl = "/device/" + strDevID + "/week/time/zone/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), strUrl, strUserData, mHandle);
    }

    /**
     * A public generic entry that takes raw ints for server and method. The enums are private, so
     * outside callers must supply the same numbers the ordinals produce: 0 or 1 for the server and
     * 0 to 3 for the method. No range check happens here.
     */
    public String SendMessage(int server, int Httpmothed, String strUrl, String strUserData) {
        return SendMessage(server, Httpmothed, strUrl, strUserData, mHandle);
    }

    /**
     * Passes the factor and salt arrays with separate counts, plus a caller-supplied key buffer
     * and its length. No count is checked against its array's length here. It calls the
     * jni-prefixed native, whose name differs from this wrapper's.
     */
    public int GetDerivationKeyByECCE(int algVer, KdfFactor[] factor, int factorsCount, KdfSalts[] salts, int saltsCount, byte[] keyBuf, int keyLen) {
        return jniGetDerivationKeyByECCE(algVer, factor, factorsCount, salts, saltsCount, keyBuf, keyLen, mHandle);
    }

    /**
     * Same argument layout as the ECCE form, forwarded to jniGetDerivationKeyByECE2.
     */
    public int GetDerivationKeyByECE2(int algVer, KdfFactor[] factor, int factorsCount, KdfSalts[] salts, int saltsCount, byte[] keyBuf, int keyLen) {
        return jniGetDerivationKeyByECE2(algVer, factor, factorsCount, salts, saltsCount, keyBuf, keyLen, mHandle);
    }

    /**
     * iLogState and iUserType are plain ints passed through unchanged, and native code builds the
     * returned header string.
     */
    public String GenerateHttpHdr(String strUserName, String strPasswd, int iLogState, int iUserType) {
        return GenerateHttpHdr(strUserName, strPasswd, iLogState, iUserType, mHandle);
    }

    /**
     * The flag and the path are always sent together. The path still reaches native code when
     * isUseCa is false.
     */
    public void SetCaInfo(boolean isUseCa, String strCaPath) {
        SetCaInfo(isUseCa, strCaPath, mHandle);
    }

    /**
     * Forwards a single string with the handle and returns nothing.
     */
    public void SetUserAgent(String strJson) {
        SetUserAgent(strJson, mHandle);
    }

    /**
     * Creates the native object and returns the handle the constructor stores in mHandle.
     */
    private static native long createObject();

    private static native void destroyObject(long handle);

    private static native int UsrModifyKey(String username, String newKey, String oldKey, long handle);

    /**
     * Backs the public UserLogin. Its username, password, usrInfo order is the same as the
     * wrapper's.
     */
    private static native String UsrLogin(String username, String password, String usrInfo, long handle);

    private static native String UsrLogout(long handle);

    private static native int LoginUAD(String username, String password, long handle);

    private static native int LoginVQS(String username, String password, long handle);

    private static native int LoginCFS(String username, String password, long handle);

    private static native int LoginFAQ(String username, String password, long handle);

    private static native int LoginMTS(String username, String password, long handle);

    /**
     * The native call returns an int, but the public SetToken wrapper is void and drops it.
     */
    private static native int SetToken(String username, String password, String token, long handle);

    private static native String BindDevice(String deviceID, String userData, long handle);

    private static native String GetDeviceList(int PageNum, int NumsPerPage, long handle);

    private static native int SetRepeatLoginAbility(boolean canRepeatLogin, long handle);

    private static native int GetRepeatLoginAbility(long handle);

    /**
     * Backs UnBindDevice. Only the native name is plural.
     */
    private static native String UnBindDevices(String sns, String userData, long handle);

    private static native String ModifyDeviceInfo(String DeviceID, String UserData, long handle);

    private static native String GetFavorites(int PageNum, int NumsPerPage, long handle);

    private static native String GetFavoriteListInfo(int PageNum, int NumsPerPage, long handle);


    private static native int UploadFavorite(String favoriteName, String favorite, long handle);

    private static native String DownloadFavorite(String favoriteName, long handle);

    private static native int ModifyFavorite(String oldFavoriteName, String newFavoriteName, long handle);

    private static native int DeleteFavorites(String favoriteName, long handle);

    private static native String GetConfigs(int PageNum, int NumsPerPage, long handle);

    private static native String GetConfigNameList(int PageNum, int NumsPerPage, long handle);

    private static native String UploadConfig(String configContent, long handle);

    private static native String GetConfigContent(String configName, long handle);

    /**
     * Backs ModifyConfigName. The native and wrapper names differ.
     */
    private static native String ModifyConfig(String oldConfigName, String newConfigName, long handle);

    private static native String DeleteConfig(String configName, long handle);

    private static native int GetErrorCode(long handle);

    private static native int GetUADErrorCode(long handle);

    private static native int GetVQSErrorCode(long handle);

    /**
     * Takes any Object. It is the only point where a listener reaches native code, apart from the
     * upgrade calls.
     */
    private static native void SetListener(Object sdkListener, long handle);

    private static native void startUpgrade(String username, String password, String sn, String buildOnServer, Object appListener, long handle);

    private static native void startUpgradeEX(String username, String password, String sn, String key, String buildOnServer, Object appListener, long handle);

    private static native void destroyDeviceClient(String sn, long handle);

    private static native String getDeviceVersion(String allSN, long handle);

    private static native String QueryDeviceUpgradeProgress(String username, String password, String sn, long handle);

    private static native String QueryDeviceUpgradeProgressEX(String username, String password, String sn, String key, long handle);

    private static native String AesEncrypt(String userPassword, String in, long handle);

    private static native String AesDecrypt(String userPassword, String in, long handle);

    private static native String AesEncrypt256(String userPassword, String in, long handle);

    private static native String AesDecrypt256(String userPassword, String in, long handle);

    /**
     * Buffer arguments come first and the password last, the reverse of the public wrapper's
     * order. Both sides must stay in step if either changes.
     */
    private static native void AESEncryptGCM256(byte[] inBuf, int inBufLen,
            byte[] outBuf, int[] outBufLen, String userPassword, long handle);


    private static native void AESDecryptGCM256(byte[] inBuf, int inBufLen,
            byte[] outBuf, int[] outBufLen, String userPassword, long handle);


    private static native String SetAlarmPushConfig(String strCfgInfo, String strDevSN, long handle);

    private static native int SubscribeAlarmEvt(String strReqBody, long handle);

    private static native String GetCloudPackage(String strDevId, String strUserData, long handle);

    private static native String DeviceUnShare(String strDevId, String strUserList, long handle);

    private static native String DeviceShare(String strDevId, String strUserList, long handle);

    private static native String GetDeviceShare(String strDevId, long handle);

    private static native String SetDeviceTimeInfo(String strDevId, String strUserData, long handle);

    private static native String UploadFeedback(String strFeedback, long handle);

    private static native String SetUserReceiveAlarm(String strUserData, long handle);

    private static native String GetUserReceiveAlarm(long handle);

    private static native String QueryRecord(String strDevId, int iChannelId, String strUserData, long handle);

    private static native String QueryRecordCalender(String strDevId, int iChannelId, String strUserData, long handle);

    private static native String QueryAlarmRecordEx(String strDevId, int iChannelId, String strAlarmId, String strUserData, long handle);

    private static native String QueryAlarmRecord(String strDevId, int iChannelId, String strAlarmId, long handle);

    private static native String QueryAlarmPicture(String strDevId, int iChannelId, String strAlarmId, long handle);

    private static native String QueryAlarmPictureEx(String strDevId, int iChannelId, String strAlarmId, String strUserData, long handle);

    private static native String GetDeviceStatList(String strUserData, long handle);

    private static native String GetDevicePort(String strUserData, long handle);

    private static native String UserEmailCheck(String strUserData, long handle);

    private static native String EmailCodeCheck(String strUserData, long handle);

    private static native String UserRegister(String strUserData, long handle);

    /**
     * Backs UserResetPassword under a shorter native name.
     */
    private static native String UserResetPasswd(String strUserData, long handle);

    private static native String SetRecordCryptKey(String strDevId, String strKeyInput, long handle);

    private static native String IsValidRcdKey(String strKeyInput, String strVerifier, long handle);

    private static native String CheckRecordCryptKey(String strDevId, String strKeyInput, long handle);

    private static native String UpdateUserImage(byte[] imgData, long lImgSize, long handle);

    private static native String UpdateDeviceImage(String strDevId, byte[] imgData, long lImgSize, long handle);

    private static native String GetUpgradeInfo(String strUserData, long handle);

    private static native String UserInfoModify(String strUserData, long handle);

    private static native String SortDevice(String strUserData, long handle);

    private static native String GetDeviceAlarmInfo(String strDevId, String strUserData, long handle);

    private static native String NewGetDeviceList(String strUserData, long handle);

    private static native String GetDeviceOwner(String strDevId, long handle);

    private static native String GetDeviceInfo(String strDevId, long handle);

    private static native String GetPictureUrlList(String strImgInfo, long handle);

    private static native String UserPwdModify(String strUserData, long handle);

    private static native String CheckDeviceInfo(String strDevId, String strUserData, long handle);

    private static native String GetAlarmPushConfig(String strDevId, long handle);

    private static native String GetDeviceTimeInfo(String strDevId, long handle);

    private static native void SetUseSSL(boolean isUseSSL, long handle);

    /**
     * From here many natives are public static, so code outside the class can call them with any
     * handle, not only this object's mHandle.
     */
    public static native String GenerateAuthorization(String strUsername, String strToken, long handle);

    public static native String CheckThirdLogin(String strUserData, long handle);

    public static native String GetSystemNty(String strUserData, long handle);

    public static native String GetDeviceTransferStream(String strDeviceId, String strUserData, long handle);

    public static native String SetDeviceShareStream(String strDeviceId, String strUserData, long handle);

    public static native String GeneralShareShow(String strUserData, long handle);

    public static native String DeviceWakeUp(String strDeviceId, String strUserData, long handle);

    public static native String SetClientInfo(String clientInfo, long handle);

    public static native String SetDeviceAbilityStatus(String strDevid, String strAbilities, long handle);

    public static native String GetDeviceAbilityStatus(String strDevid, String strAbilities, long handle);

    public static native String GetDeviceCapabilitySet(String strDevId, String strChlId, String strUserData, long handle);

    public static native String GetAlarmList(int PageNum, int NumsPerPage, long handle);

    public static native String ConfigHumanDetect(String strUserData, long handle);

    public static native String GetRecvHumanDectect(String strUserData, long handle);

    public static native String BatchGetConfigContent(String strUserData, long handle);

    public static native String CloseWifi(String strDevId, String strUserData, long handle);

    public static native String OpenWifi(String strDevId, String strUserData, long handle);

    public static native String OperateWifi(String strDevId, String strUserData, long handle);

    public static native String GetAllWifiInfo(String strDevId, String strUserData, long handle);

    public static native String GetCurrentWifiInfo(String strDevId, String strUserData, long handle);


    private static native String HeatMapAnalyse(String strUserData, long handle);


    private static native String HeatMapRealtime(String strDeviceId, int channelId, String srcPath, String dstPath, long handle);


    private static native String HeatMapQueryState(String strDeviceId, int channelId, long handle);

    /**
     * The native order is encryptMode, paddingMode, then AppID. The public wrapper reorders its
     * arguments to match.
     */
    public static native String ResetSecurityCode(String code, String key, int encryptMode, int paddingMode, String AppID, long handle);

    public static native String GetLastAlarm(String strUserData, long handle);

    public static native String GetRangeAlarm(String strUserData, long handle);

    public static native String MarkAlarmRead(String strType, String strUserData, long handle);

    public static native String RemoveAlarm(String strUserData, long handle);

    public static native String GetAlarmCalender(String strUserData, long handle);

    public static native String GetDeviceElectric(String strDevId, String strUserData, long handle);

    public static native String DeviceRestart(String strDevId, String strUserData, long handle);

    public static native String SetDevicePTZLocation(String strDevId, int nChlId, String strUserData, long handle);

    public static native String MoveDevicePTZLocation(String strDevId, int nChlId, String strUserData, long handle);

    public static native String GetDevicePTZLocation(String strDevId, int nChlId, String strUserData, long handle);

    public static native String BatchGetAlarmPushConfig(String strUserData, long handle);

    public static native String UpgradeDevice(String strDevId, String strUserData, long handle);

    public static native String QueryUpgradeProcess(String strDevId, String strUserData, long handle);

    public static native String GetFaceCollectionVideo(String strUserData, long handle);

    public static native String GetDeviceLocalRecordNum(String strDevId, int nChlId, String strUserData, long handle);

    public static native String GetDeviceLocalRecordBitmap(String strDevId, int nChlId, String strUserData, long handle);

    public static native String GetDeviceLocalRecord(String strDevId, int nChlId, String strUserData, long handle);

    public static native String ConfigTLSMediaTransport(String strDevId, String strUserData, long handle);

    public static native String AlterStorageConf(String strDevId, String strUserData, long handle);

    public static native String QueryStorageConf(String strDevId, String strUserData, long handle);

    public static native String QueryPicRecordInfo(String strDevId, String strChlId, String strAlarmId, String strUserData, long handle);

    public static native String GetAccessDeviceList(String strDevId, String strUserData, long handle);

    public static native String HubAccessDevUpgradeProcess(String strDevId, String strUserData, long handle);

    public static native String HubAccessDevUpgradeExecute(String strDevId, String strUserData, long handle);

    public static native String HubAccessDevUnbind(String strDevId, String strUserData, long handle);

    public static native String GetHubAccessDevElectricInfo(String strDevId, String strUserData, long handle);

    public static native String GetHubAccessDevWifiInfo(String strDevId, String strUserData, long handle);

    public static native String SetDeviceNameInfo(String strDevId, String strUserData, long handle);

    public static native String GetDeviceStorageCapacity(String strDevId, String strUserData, long handle);

    public static native String FormatDeviceStorage(String strDevId, String strUserData, long handle);

    public static native String GetAlarmPlanByChannel(String strDevId, String strChlId, String strUserData, long handle);

    public static native String SetAlarmPlanByChannel(String strDevId, String strChlId, String strUserData, long handle);

    public static native String GetDeviceAlarmPlan(String strDevId, String strUserData, long handle);

    public static native String GetLocalAlarmPlan(String strDevId, String strUserData, long handle);

    public static native String GetDeviceAlarmRange(String strDevId, String strChlId, String strUserData, long handle);

    public static native String GetDeviceAlarmDejitter(String strDevId, String strUserData, long handle);

    public static native String GetDeviceAlarmSound(String strDevId, String strUserData, long handle);

    public static native String GetDeviceRomateDir(String strDevId, String strUserData, long handle);

    public static native String GetDeviceRomateLogFile(String strDevId, String strUserData, long handle);

    /**
     * Returns an int port, the only device query among these natives that does not return a
     * String.
     */
    public static native int GetDevicePrivatePort(String strDevId, long handle);

    private static native String GetImageValidCode(String username, String password, String strUserData, long handle);

    private static native String VerifyImageValidCode(String strUserData, long handle);

    /**
     * The server address natives are public and static, so a caller can pass the handle of any
     * instance, not only the shared one.
     */
    public static native void SetVqsSvrInfo(String strIp, int iPort, long handle);

    public static native String GetVqsSvrIp(long handle);

    public static native int GetVqsSvrPort(long handle);

    public static native String GetVqsSvrInfo(long handle);

    public static native void SetUadSvrInfo(String strIp, int iPort, long handle);

    public static native String GetUadSvrIp(long handle);

    public static native int GetUadSvrPort(long handle);

    public static native String GetUadSvrInfo(long handle);

    public static native void SetCfsSvrInfo(String strIp, int iPort, long handle);

    public static native String GetCfsSvrIp(long handle);

    public static native int GetCfsSvrPort(long handle);

    public static native void SetCfsUserId(int iUserId, long handle);


    public static native void SetDusSvrInfo(String strIp, int iPort, long handle);

    public static native String GetDusSvrIp(long handle);

    public static native int GetDusSvrPort(long handle);


    public static native void SetMtsSvrInfo(String strIp, int iPort, long handle);

    public static native String GetMtsSvrIp(long handle);

    public static native int GetMtsSvrPort(long handle);


    public static native void SetMssSvrInfo(String strIp, int iPort, long handle);

    public static native String GetMssSvrIp(long handle);

    public static native int GetMssSvrPort(long handle);


    public static native void SetWebSvrInfo(String strIp, int iPort, long handle);

    public static native String GetWebSvrIp(long handle);

    public static native int GetWebSvrPort(long handle);

    public static native void SetUsvSvrInfo(String strIp, int iPort, long handle);

    public static native String GetUsvSvrIp(long handle);

    public static native int GetUsvSvrPort(long handle);

    public static native void SetCSSvrInfo(String strIp, int iPort, long handle);

    public static native String GetCSSvrIp(long handle);

    public static native int GetCSSvrPort(long handle);

    public static native String GetCSSvrInfo(long handle);

    public static native String GetASSvrIp(long handle);

    public static native int GetASSvrPort(long handle);

    public static native String GetASSvrInfo(long handle);

    public static native void SetFaqSvrInfo(String strIp, int iPort, long handle);

    public static native String GetFaqSvrIp(long handle);

    /**
     * Returns a String port, unlike every other port native here, which returns int.
     */
    public static native String GetFaqSvrPort(long handle);

    public static native String GetFaqSvrInfo(long handle);

    public static native void SetApsSvrInfo(String strIp, int iPort, long handle);

    public static native void SetUtpSvrInfo(String strIp, int iPort, long handle);

    /**
     * Initialization and teardown are private, so they can only be reached through the instance
     * wrappers using mHandle.
     */
    private static native int InitEasy4IpSDK(String serverInfo, long handle);

    private static native void UnInitEasy4IpSDK(long handle);

    public static native void SetUserAgent(String strJson, long handle);


    /**
     * "KdfSalts salts[]" is the C-style array syntax and means the same as "KdfSalts[] salts".
     */
    private static native int jniGetDerivationKeyByECCE(int algVer, KdfFactor[] factor, int factorsCount, KdfSalts salts[], int saltsCount, byte[] keyBuf, int keyLen, long handle);


    private static native int jniGetDerivationKeyByECE2(int algVer, KdfFactor[] factor, int factorsCount, KdfSalts[] salts, int saltsCount, byte[] keyBuf, int keyLen, long handle);

    /**
     * The single native entry behind every path-building method. server and Httpmothed carry the
     * enum ordinals or the raw ints from the public overload.
     */
    public static native String SendMessage(int server, int Httpmothed, String strUrl, String strUserData, long handle);

    /**
     * Public static, so it can be called directly with an explicit handle as well as through the
     * instance wrapper.
     */
    public static native String GenerateHttpHdr(String strUserName, String strPasswd, int iLogState, int iUserType, long handle);

    public static native void SetCaInfo(boolean isUseCa, String strCaPath, long handle);

    static {
        // Runs once when the class is initialized, before any native method is bound.
        // gnustl_shared is loaded first, so it is already present when Easy4IpComponent loads. If
        // either library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("Easy4IpComponent");
    }
}
