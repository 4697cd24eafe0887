/*
 * Runs the device Wi-Fi settings screen. It loads the device's current network and the networks
 * the device can see, then connects the device to the entry the user taps. The load starts in the
 * constructor and runs again from doRequestData. Devices whose platform value is 2 use a chain of
 * Rx model calls: capability check, then current network, then scan list, with one optional WLAN
 * switch-on and rescan. Other devices use DeviceTaskServer tasks, which report back through this
 * object's listener callbacks. Both paths share mCurWifoInfo, which scan results enrich and taps
 * replace, and mListData, which backs the list view.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.google.gson.Gson;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.DevWifiListModel;
import com.mm.android.easy4ip.devices.setting.model.IDevWifiListModel;
import com.mm.android.easy4ip.devices.setting.settingevent.OperateWifiParms;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDevWifiListView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.buss.commonconfig.GetDevConfigTask;
import com.mm.android.logic.buss.commonconfig.GetNewDevConfigTask;
import com.mm.android.logic.buss.commonconfig.SetNewDevConfigTask;
import com.mm.android.logic.buss.devices.ChangeDeviceWifiTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each task is handed this object as its listener, so task results arrive in the callback methods
 * further down rather than in the code that started them.
 */
public class DevWifiListController extends BaseClickController implements
        AdapterView.OnItemClickListener,
        ChangeDeviceWifiTask.OnChangeWifiResultListener,
        GetDevConfigTask.OnGetDevConfigResultListener,
        GetNewDevConfigTask.OnGetNewDevConfigResultListener,
        SetNewDevConfigTask.OnSetNewDevConfigResultListener,
        CommonLoadingView.LoadingHandler {
    private static final String TAG = "DevWifiListActivity";
    private IDevWifiListView mView;
    private Context mContext;
    private List<WlanInfo> mListData;
    private Device mDevice;
    /**
     * The network shown in the current-network area. It is filled from the device's saved config,
     * updated from the scan row with the same SSID, and replaced by whichever row is tapped.
     */
    private WlanInfo mCurWifoInfo;
    IDevWifiListModel mDevWifiListModel;
    Gson mGson;
    /**
     * Allows the WLAN switch-on request at most once per load; getWlanConfig clears it, so each
     * reload may try once again.
     */
    private boolean mOpenWifiTried;

    public DevWifiListController(Context context, IDevWifiListView wifiView, Device dev) {
        mView = wifiView;
        mContext = context;
        mListData = new ArrayList();
        mDevice = dev;
        mDevWifiListModel = new DevWifiListModel();
        mGson = new Gson();
        // Loading starts here, so the view must already accept progress and loading calls when the
        // controller is built.
        getWlanConfig();
    }

    private void getWlanConfig() {
        // With a null device, nothing is shown or requested and the screen stays as it is.
        if (this.mDevice != null) {
            this.mView.showProDialog("");
            this.mView.loadingView();
            mOpenWifiTried = false;
            Log.i(TAG, "--------start get the wifi connection----------");
            // Platform value 2 goes through the capability check and Rx chain; any other value
            // asks the device task server, whose results come back through the listener callbacks.
            if (this.mDevice.getDevPlatform() == 2) {
                getDeviceCapability();
            } else {
                DeviceTaskServer.instance().getDeviceWlan(this.mDevice, this);
            }
        }
    }

    /**
     * After a tap, mCurWifoInfo is the tapped row, so the password lands on that row and the area
     * is relabelled as a saved network; with no entry known yet, nothing happens.
     */
    public void updateCurWifoInfo(String pwd) {
        if (this.mCurWifoInfo != null) {
            this.mCurWifoInfo.setWlanPassword(pwd);
            this.mView.showCurWifiLayout(this.mContext.getResources().getString(R.string.device_settings_saved_network), this.mCurWifoInfo);
        }
    }

    private void getWlanList() {
        // Clearing first stops a rescan from appending to the rows of the previous scan.
        this.mListData.clear();
        Log.i(TAG, "---------start get the wifi list----------");
        DeviceTaskServer.instance().getDeviceWifiList(this.mDevice, this);
    }

    /**
     * Second step of the Rx chain: parses the device's current network, then asks for the scan
     * list.
     */
    Action1<String> getCurWifiAction = new Action1<String>() {
        @Override
        public void call(String s) {
            WlanInfo wifiInfo = new WlanInfo();
            // On a parse failure the chain stops here and the scan list is never requested.
            if (ParseUtil.parseJsonToWlanInfo(s, wifiInfo) != ErrorHelper.SUCCESS) {
                mView.hideProDialog();
                mView.loadFailed();
                return;
            }
            // The saved network must be known before the scan, so that its password can be copied
            // onto the scan row with the same SSID.
            mCurWifoInfo = wifiInfo;
            getPassWifiList();
        }
    };

    private void getPassCurWifi() {
        Observable<String> curObservable = mDevWifiListModel.getCurWifi(mDevice);
        // The request runs on a new thread, and the action is delivered on the main thread because
        // it updates the view; the same pattern is used for every model call here.
        curObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getCurWifiAction);
    }

    private void getPassWifiList() {
        Observable<String> wifiObservable = mDevWifiListModel.getWifiList(mDevice);
        wifiObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getWifiListAction);
    }

    Action1<String> getWifiListAction = new Action1<String>() {
        @Override
        public void call(String s) {
            // The dialog is hidden before branching, so the switch-on request and rescan run with
            // no progress dialog shown.
            mView.hideProDialog();
            List<WlanInfo> listData = new ArrayList<WlanInfo>();
            // errVal[0] is the parse result and errVal[1] the entry count. A zero count with a
            // good parse turns WLAN on once before listing again.
            int[] errVal = ParseUtil.parseJsonToWifiList(s, listData);
            if (errVal[0] != ErrorHelper.SUCCESS) {
                mView.loadFailed();
            } else if (errVal[1] == 0 && !mOpenWifiTried) {//需要调通接口打开wifi、
                mOpenWifiTried = true;
                openWifi();
            } else {
                for (WlanInfo item : listData) {
                    // Matching is by SSID alone. The row takes the saved password, and the current
                    // entry takes the row's quality, encryption, auth mode and algorithm. A
                    // secured current network can then open the password page.
                    if (mCurWifoInfo != null && item.getWlanSSID().equals(mCurWifoInfo.getWlanSSID())) {
                        item.setWlanPassword(mCurWifoInfo.getWlanPassword());
                        mCurWifoInfo.setWlanQuality(item.getWlanQuality());
                        mCurWifoInfo.setWlanEncry(item.getWlanEncry());
                        mCurWifoInfo.setWlanAuthMode(item.getWlanAuthMode());
                        mCurWifoInfo.setWlanEncrAlgr(item.getWlanEncrAlgr());
                    }
                    mListData.add(item);
                }
                // An empty SSID counts as not connected, so the current-network area is hidden.
                if (mCurWifoInfo == null || mCurWifoInfo.getWlanSSID().length() == 0) {
                    mView.hideCurWifiLayout();
                } else {
                    mView.showCurWifiLayout(mContext.getResources().getString(R.string.device_setting_current_network), mCurWifoInfo);
                }
                mView.updateList(mListData);
            }
        }
    };

    private void openWifi() {
        Observable<Integer> real = mDevWifiListModel.openWifi(mDevice);
        real.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openWifiAction);
    }

    /**
     * On success the list is fetched again, and if the count is still zero, the empty list is shown.
     */
    Action1<Integer> openWifiAction = new Action1<Integer>() {
        @Override
        public void call(Integer error) {
            if (error.intValue() == ErrorHelper.SUCCESS) {
                getPassWifiList();
            } else {
                mView.hideProDialog();
                mView.loadFailed();
            }
        }
    };

    /**
     * Connects the device to an open network through the model; the reply is handled by
     * operateWifiAction.
     */
    private void operateWifi(WlanInfo info) {
        // Open networks are joined with an empty password; the SSID, the fixed action "connect"
        // and the password are sent as one JSON string.
        OperateWifiParms operateWifiParms = new OperateWifiParms(info.getWlanSSID(), "connect", "");
        Observable<Integer> real = mDevWifiListModel.operateWifi(mDevice, mGson.toJson(operateWifiParms).toString());
        real.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operateWifiAction);
    }

    Action1<Integer> operateWifiAction = new Action1<Integer>() {
        @Override
        public void call(Integer result) {
            mView.hideProDialog();
            if (result.intValue() == ErrorHelper.SUCCESS) {
                mView.changeWifiSucceed("");
            } else {
                // Error 50016 closes the screen; any other failure shows the save-failed toast and
                // leaves the screen open.
                if (result.intValue() == 50016) {
                    mView.viewFinish();
                } else {
                    mView.showToastInfo(mContext.getResources().getString(R.string.device_settings_wifi_config_save_failed));
                }
            }
        }
    };

    private void getDeviceCapability() {
        // Sends the serial number plus two empty strings. The JSON reply carries both a result
        // code and a capability list.
        Observable<String> real = mDevWifiListModel.getDeviceCapability(mDevice.getSN(), "", "");
        real.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDeviceCapabilityAction);
    }

    Action1<String> getDeviceCapabilityAction = new Action1<String>() {
        @Override
        public void call(String s) {
            int result = ParseUtil.parseJsonToResult(s);
            List<String> list = ParseUtil.parseDeviceCS(s);
            // Support is detected by the lowercase token "wlan" in the capability list. A
            // successful reply without it shows the not-supported toast before the load is marked
            // failed.
            if (result == ErrorHelper.SUCCESS && list.contains("WLAN".toLowerCase())) {
                getPassCurWifi();
            } else {
                if (result == ErrorHelper.SUCCESS && !list.contains("WLAN".toLowerCase())) {
                    mView.showToastInfo(mContext.getResources().getString(R.string.device_settings_wifi_not_support));
                }
                mView.hideProDialog();
                mView.loadFailed();
            }
        }
    };

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            default:
                return;
            case R.id.title_left:
                this.mView.viewFinish();
                return;
            case R.id.title_right:
                mView.showEthernetDialog();//连接有线网
                return;
            case R.id.device_settings_wifi_connected_area:
                // Only a secured current network (non-zero auth mode or encryption algorithm)
                // opens the password page; tapping an open current network does nothing.
                if (this.mCurWifoInfo != null && (this.mCurWifoInfo.getWlanAuthMode() != 0 || this.mCurWifoInfo.getWlanEncrAlgr() != 0)) {
                    this.mView.gotoWifiPwd(mDevice, mCurWifoInfo);//跳到wifi密码页面输入密码
                    return;
                }
                return;
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row becomes the current entry before any result arrives, so updateCurWifoInfo
        // and the connect callbacks refer to it.
        this.mCurWifoInfo = this.mListData.get(position);
        // Example: auth mode 0 with algorithm 0 connects at once with an empty password, while
        // auth mode 7 with algorithm 0 opens the password page.
        if (this.mCurWifoInfo.getWlanAuthMode() == 0 && this.mCurWifoInfo.getWlanEncrAlgr() == 0) {//打开
            this.mView.showProDialog("");
            if (this.mDevice.getDevPlatform() == 2) {
                operateWifi(mCurWifoInfo);//新协议连接
            } else {
                DeviceTaskServer.instance().changeDevWifi(this.mDevice, this.mCurWifoInfo, "", this);
            }
        } else {
            this.mView.gotoWifiPwd(this.mDevice, mCurWifoInfo);
        }
    }

    /**
     * Result of writing the WLAN enable flag back to the device, started from
     * OnGetNewDevConfigResult.
     */
    public void OnSetNewDevConfigResult(int closeWifiConfig, String commond) {
        Log.i(TAG, "set DHCP enable callback = " + closeWifiConfig);
        // The scan starts only when the write returned 0 for the "WLan" command; anything else
        // ends the load as failed.
        if (closeWifiConfig == 0 && commond.equals("WLan")) {
            getWlanList();
        } else {
            this.mView.hideProDialog();
            this.mView.loadFailed();
        }
    }

    /**
     * wifiEnc is only logged; result alone decides between the toast and success.
     */
    public void onChangeWifiResult(boolean result, int wifiEnc) {
        this.mView.hideProDialog();
        Log.i(TAG, "change wifi callback = " + wifiEnc);
        if (!result) {
            this.mView.showToastInfo(this.mContext.getResources().getString(R.string.device_settings_wifi_config_save_failed));
        } else {
            this.mView.changeWifiSucceed("");
        }
    }

    public void OnGetDevConfigResult(int errVal, int cmdId, Object result) {
        Log.i(TAG, "get wifi list callback = " + errVal);
        this.mView.hideProDialog();
        // Success needs error 0 and a result of the expected list type; anything else falls
        // through to the failure handling below.
        if (errVal == 0 && (result instanceof SDKDEV_WLAN_DEVICE_LIST_EX)) {
            SDKDEV_WLAN_DEVICE_LIST_EX wifiList = (SDKDEV_WLAN_DEVICE_LIST_EX) result;
            int wifiCount = wifiList.bWlanDevCount;
            // Only the first bWlanDevCount entries of lstWlanDev are read.
            for (int i = 0; i < wifiCount; i++) {
                int wifiEnc =
                        NetWorkUtility.getEncry(
                                wifiList.lstWlanDev[i].byAuthMode,
                                wifiList.lstWlanDev[i].byEncrAlgr);
                String deviceName = UIUtility.byteArray2String(wifiList.lstWlanDev[i].szSSID);
                WlanInfo wlanInfo = new WlanInfo();
                // Signal quality is the reported value plus 100; for example, -45 is stored as 55.
                // The current entry gets the same value when its SSID matches.
                wlanInfo.setWlanQuality(wifiList.lstWlanDev[i].nRSSIQuality + 100);
                wlanInfo.setWlanSSID(deviceName);
                wlanInfo.setWlanEncry(wifiEnc);
                wlanInfo.setWlanAuthMode(wifiList.lstWlanDev[i].byAuthMode);
                wlanInfo.setWlanEncrAlgr(wifiList.lstWlanDev[i].byEncrAlgr);
                // This is the same SSID merge as in the Rx path: the row takes the saved password,
                // and the current entry takes the scanned signal and security fields.
                if (this.mCurWifoInfo != null && deviceName.equals(this.mCurWifoInfo.getWlanSSID())) {
                    wlanInfo.setWlanPassword(this.mCurWifoInfo.getWlanPassword());
                    this.mCurWifoInfo.setWlanQuality(wifiList.lstWlanDev[i].nRSSIQuality + 100);
                    this.mCurWifoInfo.setWlanEncry(wifiEnc);
                    this.mCurWifoInfo.setWlanAuthMode(wifiList.lstWlanDev[i].byAuthMode);
                    this.mCurWifoInfo.setWlanEncrAlgr(wifiList.lstWlanDev[i].byEncrAlgr);
                }
                this.mListData.add(wlanInfo);
            }
            if (this.mCurWifoInfo == null || this.mCurWifoInfo.getWlanSSID().length() == 0) {
                this.mView.hideCurWifiLayout();
            } else {
                this.mView.showCurWifiLayout(this.mContext.getResources().getString(R.string.device_setting_current_network), this.mCurWifoInfo);
            }
            this.mView.updateList(this.mListData);
            return;
        }
        // This error code adds a not-supported toast; every failure ends in loadFailed.
        if (errVal == -2147483569) {
            this.mView.showToastInfo(this.mContext.getResources().getString(R.string.device_settings_wifi_not_support));
        }
        this.mView.loadFailed();
    }

    /**
     * cmdId serves as the error code here: 0 together with a CFG_NETAPP_WLAN object means success.
     */
    public void OnGetNewDevConfigResult(int cmdId, int channel, Object obj) {
        Log.i(TAG, "get wifi connection callback = " + cmdId);
        if (cmdId == 0 && (obj instanceof CFG_NETAPP_WLAN)) {
            CFG_NETAPP_WLAN wlanInfo = (CFG_NETAPP_WLAN) obj;
            // Only the first WLAN entry is read, both for its enable flag and for its SSID and
            // first key.
            boolean isDHCPEnable = wlanInfo.stuWlanInfo[0].bEnable;
            this.mCurWifoInfo = new WlanInfo();
            this.mCurWifoInfo.setWlanSSID(UIUtility.byteArray2String(wlanInfo.stuWlanInfo[0].szSSID));
            // Quality starts at 0 and is filled in if the scan finds the same SSID.
            this.mCurWifoInfo.setWlanQuality(0);
            String pwd = UIUtility.byteArray2String(wlanInfo.stuWlanInfo[0].szKeys[0]);
            // Only the text before the first "&&&" is kept; for example, "abc&&&x" gives "abc".
            if (pwd.contains("&&&")) {
                int index = pwd.indexOf("&&&");
                pwd = pwd.substring(0, index);
            }
            this.mCurWifoInfo.setWlanPassword(pwd);
            // An empty password marks the network open (auth 0, algorithm 0). Any password sets
            // auth mode 7, which makes taps on the current network open the password page.
            if (pwd.length() == 0) {
                this.mCurWifoInfo.setWlanAuthMode(0);
                this.mCurWifoInfo.setWlanEncrAlgr(0);
            } else {
                this.mCurWifoInfo.setWlanAuthMode(7);
                this.mCurWifoInfo.setWlanEncrAlgr(0);
            }
            // If the enable flag is off, it is set on and written back with SetNewDevConfigTask.
            // OnSetNewDevConfigResult then starts the scan, and the progress dialog stays up
            // meanwhile.
            if (isDHCPEnable) {
                getWlanList();
            } else {
                wlanInfo.stuWlanInfo[0].bEnable = true;
                Log.i(TAG, "-----------start DHCP enable-------------");
                SetNewDevConfigTask getWlanTask = new SetNewDevConfigTask(mDevice, -1, "WLan", wlanInfo, this);
                getWlanTask.execute(new String[0]);
            }
        } else {
            this.mView.hideProDialog();
            this.mView.loadFailed();
            if (cmdId == -2147483569) {
                this.mView.showToastInfo(this.mContext.getResources().getString(R.string.device_settings_wifi_not_support));
            }
        }
    }

    /**
     * A retry from the loading view reruns the whole load, which also resets the one-time
     * switch-on flag.
     */
    @Override
    public void doRequestData() {
        getWlanConfig();
    }
}
