/*
 * Sets up the whole process: the native libraries load when the class loads, and onCreate stores
 * the running instance in a static field before calling init. init configures the SDKs, logging,
 * routing, image loading, server addresses, an optional certificate and network timing in a fixed
 * order, then registers one connectivity receiver. OEM configuration is parsed before the
 * analytics, Facebook and push steps, which read their IDs from OEMMoudle. getInstance returns
 * null until onCreate has run.
 */
package com.mm.android.easy4ip;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lorreno.cache.LCCache;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.common.utility.FileUtils;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.receiver.NetworkChangedReceiver;
import com.mm.android.easy4ip.share.CustomImageDownloader;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.log.Logger;
import com.mm.easy4ip.dhcommonlib.oem.ConfigParser;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Easy4ipApplication extends Application {

    static {
        // This runs once, when the class is first loaded, so the native libraries are present
        // before init makes any INetSDK call. If a library is missing, UnsatisfiedLinkError is
        // thrown here and startup stops.
        System.loadLibrary("netsdk");
        System.loadLibrary("configsdk");
        System.loadLibrary("jninetsdk");
        System.loadLibrary("gnustl_shared");
    }

    /**
     * Set in onCreate just before init, so the init helpers can pass it as a Context.
     */
    private static Easy4ipApplication mEasy4ipApplication;

    public static Easy4ipApplication getInstance() {
        return mEasy4ipApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before init(), because ConfigParser, initUmeng, initImageLoader and other
        // steps receive this field as their context.
        mEasy4ipApplication = this;
        init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops only the image loader's memory cache, which initImageLoader sized to one eighth of
        // the heap.
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void init() {
        MultiDex.install(this);
        ConfigParser.parseConfigXml(mEasy4ipApplication);
        LCSDK_Utils.initSDK();
        LCCache.init(this);
        initARouter();
        initUmeng();
        initFacebook();
        initPushConfig();
        initImageLoader();
        setLogFile();
        // LogHelper writes under <external storage>/log/. This is a separate location from the
        // Logger file that setLogFile chooses.
        String logDir = Environment.getExternalStorageDirectory().getPath()+"/log/";
        LogHelper.setLogSavePath(logDir);
        // The stored log switch chooses the mode. When it is on, Logger gets level 5 and LogHelper
        // is given the single filter tag "startRealPlay". When it is off, all three LogHelper
        // switches are false.
        boolean isOpenLog = SharedPreferAppUtility.getLogEnable();
        if (isOpenLog) {
            Logger.setLogLevel(5, "");
            ArrayList<String> tags = new ArrayList<String>();
            tags.add("startRealPlay");
            LogHelper.setFilterTagList(tags);
            LogHelper.setLogMode(true, true, true);
        } else {
            LogHelper.setLogMode(false, false, false);
        }
        // This comes after the branch, so it applies whether logging is on or off.
        LCSDK_Utils.setLogLevel(0);
        Easy4ipConfigServer.instance().initServiceAddress(this);
        LCSDK_Login.getInstance().setMaxDeviceNum(100);
        // initCertificate takes a file path, so the certificate is first copied out of the assets
        // into the cache directory. If the copy reports failure, no certificate is set.
        if (FileUtils.copyFileFromAssets(this, "easy4ip_certificate.pem", getCacheDir().getPath())) {
            Easy4ipConfigServer.instance().initCertificate(getCacheDir().getPath() + "/easy4ip_certificate.pem");
        }
        INetSDK.SetOptimizeMode(1, null);
        setDefaultDate();
        SharedPreferAppUtility.init(mEasy4ipApplication);
        CommonHelper.savePhoneInfo(mEasy4ipApplication);
        // The lookup uses an ARouter path, so it depends on initARouter having run above. If a
        // user is already logged in, the logged-in app config is restored at startup.
        ILoginModule localUserProvider = ARouterUtil.createProvider(
                "/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        if (localUserProvider.isLogined())
            Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(mEasy4ipApplication,true);
        // One receiver instance handles three broadcasts: Wi-Fi state changes, Wi-Fi network state
        // changes and general connectivity changes.
        IntentFilter wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangedReceiver(),wifiStateFilter);
    }
    /**
     * Puts all of the native SDK's network timing defaults into one NET_PARAM: 10000 for the wait
     * and connection-info times, 3000 for the connect time and 50 for sub-connection spacing. init
     * calls this right after SetOptimizeMode.
     */
    private void setDefaultDate() {
        NET_PARAM stuNetParam = new NET_PARAM();
        stuNetParam.nWaittime = 10000;
        stuNetParam.nConnectTime = 3000;
        stuNetParam.nSubConnectSpaceTime = 50;
        stuNetParam.nGetConnInfoTime = 10000;
        stuNetParam.byNetType = 1;
        INetSDK.SetNetworkParam(stuNetParam);
    }
    /**
     * 初始化ARouter
     */
    private void initARouter(){
        // The debug and log switches are set before ARouter.init, so they apply from the start of
        // initialisation.
        ARouter.openDebug();
        ARouter.openLog();
        ARouter.init(this);
    }

    private void initUmeng() {
        // The OEM flag arrives as a string. Boolean.parseBoolean returns true only for "true" in
        // any letter case, so null or any other value leaves analytics off.
        boolean umengEnable = Boolean.parseBoolean(OEMMoudle.instance().isUmengEnable());
        if (umengEnable) {
            MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(mEasy4ipApplication, OEMMoudle.instance().getUmengID(), OEMMoudle.instance().getUmengChannelID());
            MobclickAgent.startWithConfigure(config);
        }
    }

    private void initFacebook(){
        // The OEM app ID is set before sdkInitialize, so initialisation uses it. The isInitialized
        // check skips a second initialisation if the SDK is already up.
        FacebookSdk.setApplicationId(OEMMoudle.instance().getFacebookID());
        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        AppEventsLogger.activateApp(mEasy4ipApplication);
    }

    /**
     *  初始化推送服务
     */
    private void initPushConfig() {
        // Firebase is built in code from OEM values, with the OEM sender ID placed in the
        // application ID field.
        FirebaseOptions.Builder firebaseOption = new FirebaseOptions.Builder();
        firebaseOption.setApiKey(OEMMoudle.instance().getApiKey());
        firebaseOption.setApplicationId(OEMMoudle.instance().getSenderID());
        FirebaseOptions option = firebaseOption.build();
        FirebaseApp.initializeApp(this, option);
    }

    private void initImageLoader() {
        // The memory cache gets one eighth of the VM's maximum heap; for example, a 256 MB heap
        // gives 32 MB. All downloads go through CustomImageDownloader.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(mEasy4ipApplication)
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory()/8))
                .imageDownloader(new CustomImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    private void setLogFile() {
        // Returns early, after a debug log, unless the external storage state is MEDIA_MOUNTED.
        String path = Environment.MEDIA_MOUNTED;
        if (!path.equals(Environment.getExternalStorageState())){
            LogHelper.d("easy4ip","Not mount SD card!",null);
            return;
        }else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())){
            LogHelper.d("easy4ip","Not allow write SD card!",null);
            return;
        }
        // The folder is named after the last dot-separated part of the package name. For example,
        // x.y.app gives <storage>/app_log/easy4ip. A name with no dot gives index -1+1 = 0, so the
        // whole name is used. Logger receives 1<<22 (4194304) and 1 as its size arguments.
        String packageName = mEasy4ipApplication.getPackageName();

        String fileName = Environment.getExternalStorageDirectory()+
                "/"+packageName.substring(packageName.lastIndexOf(".")+1)
                +"_log/easy4ip";
        Logger.setLogFile(fileName,1<<22, 1);
        Log.i("nxw_log","filename: "+fileName);
    }
}
