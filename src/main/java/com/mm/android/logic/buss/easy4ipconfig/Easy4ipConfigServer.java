/*
 * Pushes server endpoints and client identity into the component SDK, the INameSolution layer, the
 * LCSDK login and REST clients, and sets up per-user storage after login. initServiceAddress runs
 * before any user is known and builds its settings from OEMMoudle values.
 * initAppConfigWithLoginSucceed then runs the per-user steps in a fixed order: user directory,
 * account preferences, database, token, stored service addresses, REST client and, for manual
 * logins, re-encryption of stored device passwords. One HTTPS flag from OEMMoudle picks the port
 * set and turns SSL on or off. Everything else these methods set lives in the singletons they
 * call; this class keeps only its instance and a version string.
 */
package com.mm.android.logic.buss.easy4ipconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.logic.db.DBHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.oem.P2PInfo;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.easy4ip.dhcommonlib.p2plogin.INameSolution;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Warning This class must be implement singleton pattern
 */
public class Easy4ipConfigServer {
    /**
     * volatile makes sure a thread that sees a non-null value also sees a fully built object,
     * which the unlocked first check in instance() relies on.
     */
    private static volatile Easy4ipConfigServer mInstance = null;
    /**
     * Sent as "version" in the client info. The user agent gets a separate local copy of the same
     * text, so changing only one makes the two reports differ.
     */
    private String SERVICE_AGREEMENT_VERSION = "2.22.000";

    /**
     * @return Easy4ipConfigServer
     */
    public static Easy4ipConfigServer instance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (null == mInstance) {
            synchronized (Easy4ipConfigServer.class) {
                if (null == mInstance) {
                    mInstance = new Easy4ipConfigServer();
                }
            }
        }
        return mInstance;
    }

    /**
     * init utp info
     */
    public void setUTPAddress(String utpAddress) {
        // Boolean.valueOf gives true only for "true" in any letter case; anything else, null
        // included, gives false and selects the HTTP port.
        boolean ret = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
        int proto;
        if (ret) {
            // Integer.valueOf throws NumberFormatException on a non-numeric port string, and this
            // method does not catch it.
            proto = Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttps());
        } else {
            proto = Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttp());
        }
        Easy4IpComponentApi.instance().SetUtpSvrInfo(utpAddress, proto);
    }

    /**
     * init server
     */
    public void initServiceAddress(Context context) {
        JSONObject addandport = new JSONObject();
        // Only JSONException is caught. If a port parse fails first, for example at the US server
        // port, the method exits before InitEasy4IpSDK, so none of the SDK, SSL, client,
        // user-agent or P2P calls below take place.
        try {
            // This one flag decides every port pair below and the SSL switch further down, so
            // endpoints and SSL always agree.
            boolean ret = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            // Despite its name, proto holds a port number; it is reused for the US, token and
            // third-access servers in turn.
            int proto;
            addandport.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            if (ret) {
                proto = Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttps());
            } else {
                proto = Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttp());
            }
            addandport.put("usport", proto);

            addandport.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            if (ret) {
                proto = Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttps());
            } else {
                proto = Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttp());
            }
            addandport.put("tokenSvrPort", proto);

            addandport.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            if (ret) {
                proto = Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttps());
            } else {
                proto = Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttp());
            }
            addandport.put("thirdAccessSvrPort", proto);

            // DUS, device, MSS data center, TS load balancer and share web server have one port
            // each, with no HTTPS/HTTP choice.
            addandport.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            addandport.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));
            addandport.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            addandport.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));

            addandport.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            addandport.put("mssDataCenterPort", Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));
            addandport.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            addandport.put("mtsLBport", Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));
            addandport.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            addandport.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));

            // These two endpoints are fixed here and do not come from the OEM settings.
            addandport.put("dhsAddr", "mobileapi.vendor.example");
            addandport.put("dhsPort", 443);

            addandport.put("fcvAddr", "fcv-show.cloud.example");
            addandport.put("fcvPort", 18008);

            // The whole map goes to the SDK as one JSON string; all keys must be put before this
            // call to take effect.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(addandport.toString());
            // SSL is switched the same way on INameSolution and the component SDK so both layers
            // use the same scheme as the chosen ports.
            if (ret) {
                INameSolution.instance().setUseSSL(true);
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                INameSolution.instance().setUseSSL(false);
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }

            JSONObject clientInfo = new JSONObject();
            clientInfo.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            clientInfo.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            clientInfo.put("clientId", OEMMoudle.instance().getClientId());
            String clientVersion = "2.22.000";
            clientInfo.put("version", SERVICE_AGREEMENT_VERSION);
            Easy4IpComponentApi.instance().SetClientInfo(clientInfo.toString());

            JSONObject userAgentInfo = new JSONObject();
            userAgentInfo.put("clientType", "phone");
            userAgentInfo.put("clientVersion", clientVersion);
            userAgentInfo.put("clientOV", Build.VERSION.RELEASE);
            userAgentInfo.put("terminalModel", Build.MODEL);
            userAgentInfo.put("terminalId", Build.SERIAL);
            Easy4IpComponentApi.instance().SetUserAgent(userAgentInfo.toString());

            // The same P2P server, port and key pair go to INameSolution (started asynchronously)
            // and to LCSDK_Login; the remaining LCSDK_Login arguments are the fixed empty string,
            // 0 and false.
            P2PInfo p2PInfo = OEMMoudle.instance().getP2pInfo();
            INameSolution.instance().initAsync(
                    p2PInfo.getP2PServer(),
                    p2PInfo.getPort(),
                    p2PInfo.getmP2p_ak(),
                    p2PInfo.getmP2p_sk());
            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2PInfo.getP2PServer(), p2PInfo.getPort(), "", 0,
                    p2PInfo.getmP2p_ak(), p2PInfo.getmP2p_sk(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * init server
     */
    public void setServiceAddress() {
        // Each stored address is "host:port" and is split at its first colon; for example
        // "hostA:8080" sets host "hostA" and port 8080.
        ServiceAddressInfo loginInfo = SharedPreferAppUtility.getServiceAddress();
        String strTemp = "";
        int port;
        int index;

        strTemp = loginInfo.getCFS_Addr();
        // An empty address or one without a colon is skipped, so that server keeps whatever value
        // the SDK already had.
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            // A colon with nothing numeric after it, such as "hostA:", makes Integer.valueOf throw
            // and ends the method, so later servers are not set.
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetCfsSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getAS_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetApsSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getCS_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetCSSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getFAQ_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetFaqSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getUAD_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetUadSvrInfo(strTemp.substring(0, index), port);
        }

        // The CS address is read a second time and also feeds the INameSolution count service.
        strTemp = loginInfo.getCS_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            INameSolution.instance().setCountService(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getShareWeb_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetWebSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getDUS_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetDusSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getMSSLB_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetMssSvrInfo(strTemp.substring(0, index), port);
        }

        strTemp = loginInfo.getUSV_Addr();
        if (strTemp.length() > 0 && strTemp.contains(":")) {
            index = strTemp.indexOf(":");
            port = Integer.valueOf(strTemp.substring(index + 1, strTemp.length()));
            Easy4IpComponentApi.instance().SetUsvSvrInfo(strTemp.substring(0, index), port);
        }
    }

    /**
     * Sets up the LCSDK REST client for the logged-in user; it runs after the token has been
     * handed to the component.
     */
    private void initComponentServer(Context context) {
        String ua = "phone";

        // Defaults to the US server on port 443; a non-empty token server address replaces it, so
        // "hostA" becomes "hostA:443".
        String latestHost = OEMMoudle.instance().getUsServerAddr() + ":443";

        String utpAddress = OEMMoudle.instance().getTokenSvrAddr();
        if(!TextUtils.isEmpty(utpAddress)){
            latestHost = StringUtility.appendStr(utpAddress, ":443");
        }

        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        ILoginModule loginService = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        // The REST user name is the literal prefix uuid, a backslash, then the local user name,
        // without lowercasing.
        String username = "uuid\\" + localUserProvider.getUserName();
        String accesstoken = loginService.getUserLoginToken();
        LCSDK_RestApi.getInstance().init(latestHost, 1, username, accesstoken);

        // Used only if the package lookup fails; otherwise the installed versionName replaces it.
        String appVersion = "2.22";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo thisInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = thisInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LCSDK_RestApi.getInstance().setClientUaInfo(ua, appVersion, Build.VERSION.CODENAME, "", Build.BRAND, "", "", "", "", "");
    }

    /**
     * after login successfully, call initAppConfig
     */
    public void initAppConfigWithLoginSucceed(Context context, boolean bAutoLogin) {
        // Must be called only after a successful login, because it reads the login token and user
        // name from the providers.
        ILoginModule loginService = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        String userAddress = localUserProvider.getUserName();
        String accesstoken = loginService.getUserLoginToken();
        // The directory uses the user name as returned, while account preferences and analytics
        // use it lowercased.
        SDsolutionUtility.createDir(userAddress);
        SharedPreferAccountUtility.init(userAddress.toLowerCase(), context);
        // initDB lowercases the name itself, so the database matches the preference store whatever
        // the name's case.
        initDB(context, userAddress);
        // The token reaches the component before the service addresses and REST client are set.
        loginService.setTokenToComponent(userAddress, accesstoken);
        setServiceAddress();
        initComponentServer(context);
        // Device passwords are re-encrypted only on a manual login, using the last token saved in
        // app preferences under the same user name.
        if (!bAutoLogin) {
            String oldIssuid = SharedPreferAppUtility.getLastToken(userAddress);
            updateDeviceToken(oldIssuid, accesstoken);
        }
        // These account settings run after SharedPreferAccountUtility.init for this user and are
        // reset to the same defaults on every login.
        SharedPreferAccountUtility.setPTZStep(5);
        SharedPreferAccountUtility.setCaptureMode(0);
        SharedPreferAccountUtility.setPushDuration(1);

        // Unlike the HTTPS flag, this check is case-sensitive: the OEM value must be exactly
        // "true", and the per-account switch must also be on.
        if (OEMMoudle.instance().getEnableFlurry().equals("true") && SharedPreferAccountUtility.enableFlurry()) {
            FlurryAgent.setLogEvents(true);
            FlurryAgent.init(context, OEMMoudle.instance().getFlurryKey());
            FlurryAgent.setCaptureUncaughtExceptions(true);
        }

        // The analytics profile is keyed by the lowercased user name, like the account
        // preferences.
        MobclickAgent.onProfileSignIn(userAddress.toLowerCase());
    }

    /**
     * init db
     */
    public void initDB(Context context, String userName) {
        String dbname = "";
        try {
            // Hashing the lowercased name gives "Alice" and "alice" the same database; if MD5 is
            // unavailable the name keeps its initial value.
            dbname = MD5Utility.getMD5(userName.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The database is opened only long enough for initDataBase to run with the phone type,
        // then closed again.
        DBHelper.instance().init(context, dbname);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
    }

    /**
     * init certificate
     */
    public void initCertificate(String strCaPath) {
        Easy4IpComponentApi.instance().SetCaInfo(false, strCaPath);
    }

    /**
     * Moves each stored device password and cloud-free password from the old login token's
     * encryption to the new token's.
     */
    private static void updateDeviceToken(String oldToken, String newToken) {
        // Without an old token the stored values cannot be decrypted, so every stored device is
        // removed.
        if (oldToken == null || oldToken.length() == 0)
            DeviceManager.instance().clearDevices();
        else
            try {
                List<Device> devices = DeviceManager.instance().getAllDevice();
                // A null or empty device list leaves nothing to change.
                if (devices != null && devices.size() != 0)
                    for (Device device : devices) {
                      // Each device has its own try, so a failed decrypt or encrypt skips only
                      // that device, whose database record stays unchanged.
                      try {
                        String password = device.getPassWord();
                        String cloudpwd = device.getCloudFreePwd();
                        boolean needUpdate = false;
                        String tmpdevpwd;
                        if ((password != null) && (password.length() != 0)) {
                            // Decrypting with the old token and encrypting with the new one keeps
                            // the plaintext the same and changes only the key.
                            tmpdevpwd = Easy4IpComponentApi.instance().AesDecrypt256(oldToken, password);
                            tmpdevpwd = Easy4IpComponentApi.instance().AesEncrypt256(newToken, tmpdevpwd);
                            device.setPassWord(tmpdevpwd);
                            needUpdate = true;
                        }
                        if ((cloudpwd != null) && (cloudpwd.length() != 0)) {
                            tmpdevpwd = Easy4IpComponentApi.instance().AesDecrypt256(oldToken, cloudpwd);
                            tmpdevpwd = Easy4IpComponentApi.instance().AesEncrypt256(newToken, tmpdevpwd);
                            device.setCloudFreePwd(tmpdevpwd);
                            needUpdate = true;
                        }
                        // The device is written back only if at least one of its two fields was
                        // re-encrypted.
                        if (needUpdate) {
                            DeviceManager.instance().updateDevice(device);
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
