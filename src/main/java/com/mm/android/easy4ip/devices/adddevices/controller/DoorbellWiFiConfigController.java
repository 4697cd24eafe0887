/*
 * Loads the Wi-Fi networks a doorbell can see and lets the user send one of them to it. The
 * constructor at once asks the model for the doorbell's WLAN list, using the phone's gateway IP as
 * the device address. The request runs on a new thread and is delivered on the main thread, where
 * each entry becomes a WlanInfo in mListData and is shown by the view. Tapping an open network
 * sends it straight to the doorbell with an empty password, and any other network opens the detail
 * page. Both requests route results through forwardTo, so unRegisterAction silences late results.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellWiFiConfigView;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.easy4ip.devices.adddevices.model.AddDeviceModel;
import com.mm.android.easy4ip.devices.adddevices.model.IAddDeviceModel;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoorbellWiFiConfigController extends BaseClickController implements
        AdapterView.OnItemClickListener, CommonLoadingView.LoadingHandler {

    /**
     * Backs the view's list: the tapped position indexes into it, so it must stay in the order
     * passed to updateList.
     */
    private List<WlanInfo> mListData;
    /**
     * The network tapped last; the success callback hands it back to the view.
     */
    private WlanInfo mCurWifoInfo;

    Context mContext;
    IDoorbellWiFiConfigView mDoorbellWiFiConfigView;
    Device mDevice;
    IAddDeviceModel mAddDeviceModel;

    public DoorbellWiFiConfigController(IDoorbellWiFiConfigView doorbellWiFiConfigView,
            Device device, Context context) {
        mDoorbellWiFiConfigView = doorbellWiFiConfigView;
        mDevice = device;
        mListData = new ArrayList<WlanInfo>();
        mAddDeviceModel = new AddDeviceModel();
        mContext = context;
        // Runs in the constructor, so the view must already accept progress and list calls.
        getWifiList();
    }

    private void getWifiList() {
        // Without a device, nothing is requested and no progress is shown.
        if (mDevice == null) {
            return;
        }
        // Cleared before each load so a retry through doRequestData does not append duplicates.
        mListData.clear();
        mDoorbellWiFiConfigView.showProDialog("");
        mDoorbellWiFiConfigView.loadingView();
        WifiHelper wifiHelper = new WifiHelper(mContext);
        // The gateway IP is used as the doorbell's address, which holds while the phone is on the
        // doorbell's own network.
        String addr = wifiHelper.getGatewayIp();
        Observable<SDKDEV_WLAN_DEVICE_LIST_EX> obsDoorbellWifiList = mAddDeviceModel
                .getDoorbellWifiList(addr, mDevice, 0);
        obsDoorbellWifiList.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(forwardTo(getWifiListAction));
    }

    public void unRegisterAction() {
        getWifiListAction.unsubscribe();
        connectWifiAction.unsubscribe();
    }

    /**
     * Wraps a long-lived subscriber in a fresh one for each subscription. RxJava ends the
     * subscriber it is given when the stream finishes, so ending the wrapper keeps the shared
     * target usable for later loads. Once the target is unsubscribed, the wrapper drops every
     * event.
     */
    private static <T> Subscriber<T> forwardTo(final Subscriber<T> target) {
        return new Subscriber<T>() {

            @Override
            public void onCompleted() {
                if (!target.isUnsubscribed()) {
                    target.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!target.isUnsubscribed()) {
                    target.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                if (!target.isUnsubscribed()) {
                    target.onNext(t);
                }
            }
        };
    }

    /**
     * Shared across all list loads. onCompleted does nothing because onNext already updates the
     * view.
     */
    Subscriber<SDKDEV_WLAN_DEVICE_LIST_EX> getWifiListAction = new Subscriber<SDKDEV_WLAN_DEVICE_LIST_EX>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mDoorbellWiFiConfigView.hideProDialog();
            mDoorbellWiFiConfigView.loadFailed();
        }

        @Override
        public void onNext(SDKDEV_WLAN_DEVICE_LIST_EX wlanDeviceList) {
            mDoorbellWiFiConfigView.hideProDialog();
            // A null list is handled the same way as an error.
            if (wlanDeviceList == null) {
                mDoorbellWiFiConfigView.loadFailed();
            } else {
                int wlanDeviceNum = wlanDeviceList.bWlanDevCount;
                // Reads only the first bWlanDevCount entries of lstWlanDev.
                for (int i = 0; i < wlanDeviceNum; i++) {
                    int wlanEngry = NetWorkUtility.getEncry(wlanDeviceList.lstWlanDev[i].byAuthMode,
                            wlanDeviceList.lstWlanDev[i].byEncrAlgr);
                    String wlanSSID = UIUtility.byteArray2String(wlanDeviceList.lstWlanDev[i].szSSID);
                    WlanInfo wlanInfo = new WlanInfo();
                    // Shifts the RSSI quality up by 100; for example, a value of -45 is stored as
                    // 55.
                    wlanInfo.setWlanQuality(wlanDeviceList.lstWlanDev[i].nRSSIQuality + 100);
                    wlanInfo.setWlanSSID(wlanSSID);
                    wlanInfo.setWlanEncry(wlanEngry);
                    wlanInfo.setWlanAuthMode(wlanDeviceList.lstWlanDev[i].byAuthMode);
                    wlanInfo.setWlanEncrAlgr(wlanDeviceList.lstWlanDev[i].byEncrAlgr);
                    mListData.add(wlanInfo);
                }
                mDoorbellWiFiConfigView.updateList(mListData);
            }
        }
    };
    
    /**
     * Result of sending a network to the doorbell: code 0 is success, and any other code or an
     * error shows the save-failed toast.
     */
    Subscriber<Integer> connectWifiAction = new Subscriber<Integer>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mDoorbellWiFiConfigView.hideProDialog();
            mDoorbellWiFiConfigView.showToastInfo(mContext
                    .getString(R.string.device_settings_wifi_config_save_failed));
        }

        @Override
        public void onNext(Integer code) {
            mDoorbellWiFiConfigView.hideProDialog();
            if (code != 0) {
                mDoorbellWiFiConfigView.showToastInfo(mContext
                        .getString(R.string.device_settings_wifi_config_save_failed));
            } else {
                mDoorbellWiFiConfigView.ConnectWifiSucceed(mCurWifoInfo);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCurWifoInfo = mListData.get(position);
        // Auth mode 0 together with algorithm 0 is taken to mean a network with no password.
        if (mCurWifoInfo.getWlanAuthMode() == 0 && mCurWifoInfo.getWlanEncrAlgr() == 0) {
            // 不需要密码
            connectWifi(mCurWifoInfo);
        } else {
            mDoorbellWiFiConfigView.goWifiDetailPage(mDevice, mCurWifoInfo);
        }
    }

    /**
     * Retry hook of the loading view; it reloads the whole list.
     */
    @Override
    public void doRequestData() {
        getWifiList();

    }

    /**
     * Only used for open networks, hence the empty password.
     */
    private void connectWifi(WlanInfo wlanInfo) {
        mDoorbellWiFiConfigView.showProDialog("");
        WifiHelper wifiHelper = new WifiHelper(mContext);
        String addr = wifiHelper.getGatewayIp();
        Observable<Integer> obsConnectWifi = mAddDeviceModel.connectWifi(addr, wlanInfo,
                mDevice, "");
        obsConnectWifi.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(forwardTo(connectWifiAction));
    }
}
