/*
 * Wraps blocking device SDK calls against a device reached by its IP in cold RxJava Observables,
 * so nothing runs until subscription and the work happens on the subscribing thread. Each
 * subscription decrypts the password stored in the cloud Device record with the current user's
 * login token, then logs in with that record's port and user name. deviceIPLogin emits the login
 * result. getDoorbellWifiList reads a wireless list and emits it or null. connectWifi reads the
 * "WLan" config, writes the chosen network into its first entry, sets it back and emits a result
 * code. On a normal run each emits one item, and none calls onCompleted.
 */
package com.mm.android.easy4ip.devices.adddevices.model;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.params.IN_GetDevConfig;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import rx.Observable;
import rx.Subscriber;

/**
 * Has no fields, so one instance can be shared and every call builds an independent Observable.
 */
public class AddDeviceModel implements IAddDeviceModel {

    @Override
    public Observable deviceIPLogin(final String ip, final Device cloudDevice) {
        Observable<LoginHandle> observable = Observable.create(new Observable.OnSubscribe<LoginHandle>() {
            @Override
            public void call(Subscriber<? super LoginHandle> subscriber) {
                //get password
                NET_DEVICEINFO_Ex device_info_ex = new NET_DEVICEINFO_Ex();
                // The stored password is not sent as is; it is decrypted with the logged-in user's
                // token, so the result depends on that token.
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.<ILoginModule>createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),
                        cloudDevice.getPassWord());
                // getPort() is a string, so a non-numeric value makes parseInt throw before any
                // login is tried. A returned handle of 0 means the login failed, which the checks
                // below rely on.
                long loginHandle = INetSDK.LoginEx2(ip, Integer.parseInt(cloudDevice.getPort()), cloudDevice.getUserName(),
                        pwd, 20, null, device_info_ex, -1);

                LoginHandle ipHandle = new LoginHandle();
                ipHandle.deviceId = cloudDevice.getSN();
                ipHandle.handle = loginHandle;
                // errorCode stays -1 when login succeeds, so -1 marks success and any other value
                // is the SDK's last error. For example, a handle of 0 with last error 5 yields
                // errorCode 5.
                int ret = -1;
                if (loginHandle == 0) {
                    ret = INetSDK.GetLastError();
                }
                ipHandle.errorCode = ret;
                // Unlike the other two methods, this one does not log the handle out; the open
                // handle travels to the subscriber inside the LoginHandle.
                subscriber.onNext(ipHandle);
            }
        });
        return observable;
    }

    @Override
    public Observable getDoorbellWifiList(final String ip, final Device cloudDevice, final int channelNum) {
        Observable<SDKDEV_WLAN_DEVICE_LIST_EX> observable = Observable.create(new Observable.OnSubscribe<SDKDEV_WLAN_DEVICE_LIST_EX>() {
            @Override
            public void call(Subscriber<? super SDKDEV_WLAN_DEVICE_LIST_EX> subscriber) {
                //get password
                NET_DEVICEINFO_Ex device_info_ex = new NET_DEVICEINFO_Ex();
                // The SDK fills this object in place. It goes in through outParam.outData[0], and
                // the same instance is emitted on success.
                SDKDEV_WLAN_DEVICE_LIST_EX wlan_info = new SDKDEV_WLAN_DEVICE_LIST_EX();
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.<ILoginModule>createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),
                        cloudDevice.getPassWord());
                long loginHandle = INetSDK.LoginEx2(ip, Integer.parseInt(cloudDevice.getPort()), cloudDevice.getUserName(),
                        pwd, 20, null, device_info_ex, -1);

                IN_GetDevConfig inParam = new IN_GetDevConfig();
                inParam.nCommand = 88;
                inParam.nChannelID = channelNum;
                OUT_GetDevConfig outParam = new OUT_GetDevConfig();
                outParam.outData = new Object[1];
                outParam.outData[0] = wlan_info;
                // A failed read is reported as a null item, not through onError, so subscribers
                // must check for null.
                if (CommonConfigServer.instance().getDevConfig(loginHandle, inParam, outParam)) {
                    subscriber.onNext(wlan_info);
                } else {
                    outParam.nErrorCode = INetSDK.GetLastError();
                    subscriber.onNext(null);
                }
                // Logout runs only for a nonzero handle, because 0 is the failed-login value. It
                // runs after onNext, so the session is still open while a synchronous subscriber
                // handles the item.
                if (loginHandle != 0) {
                    INetSDK.Logout(loginHandle);
                }
            }
        });
        return observable;
    }

    @Override
    public Observable connectWifi(final String ip, final WlanInfo wlanSelected, final Device cloudDevice, final String password) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                //get password
                NET_DEVICEINFO_Ex device_info_ex = new NET_DEVICEINFO_Ex();
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.<ILoginModule>createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),
                        cloudDevice.getPassWord());

                long loginHandle = INetSDK.LoginEx2(ip, Integer.parseInt(cloudDevice.getPort()), cloudDevice.getUserName(),
                        pwd, 20, null, device_info_ex, -1);

                // This is a read-modify-write. The device's current "WLan" config is fetched into
                // stuWlan first, so fields not overwritten below keep their device values when the
                // same object is written back.
                IN_GetNewDevConfig getInparam = new IN_GetNewDevConfig();
                getInparam.nChannelID = -1;
                getInparam.nStrCommand = "WLan";
                OUT_GetNewDevConfig getOutParam = new OUT_GetNewDevConfig();

                CFG_NETAPP_WLAN stuWlan = new CFG_NETAPP_WLAN();
                getOutParam.outData = stuWlan;

                boolean bRet = CommonConfigServer.instance().getNewDevConfig(loginHandle, getInparam, getOutParam);

                // Only the first wireless entry, stuWlanInfo[0], is changed, and only when the
                // read succeeded.
                if (bRet == true) {
                    IN_SetNewDevConfig setInParam = new IN_SetNewDevConfig();
                    setInParam.nChannelID = -1;
                    setInParam.nCommand = "WLan";
                    // These are fresh zero-filled buffers: 36 bytes for the SSID and 64 for the
                    // key, in the default charset. A longer SSID or password makes arraycopy
                    // throw, for example a 40-byte SSID into 36.
                    stuWlan.stuWlanInfo[0].szSSID = new byte[36];
                    stuWlan.stuWlanInfo[0].szKeys[0] = new byte[64];
                    System.arraycopy(wlanSelected.getWlanSSID().getBytes(), 0, stuWlan.stuWlanInfo[0].szSSID, 0, wlanSelected.getWlanSSID().getBytes().length);
                    System.arraycopy(password.getBytes(), 0, stuWlan.stuWlanInfo[0].szKeys[0], 0, password.getBytes().length);
                    // Encryption comes from the selected scan entry, and nKeyID 0 below points at
                    // the key slot szKeys[0] filled above.
                    stuWlan.stuWlanInfo[0].nEncryption = wlanSelected.getWlanEncry();
                    stuWlan.stuWlanInfo[0].bEnable = true;
                    stuWlan.stuWlanInfo[0].bConnectEnable = true;
                    stuWlan.stuWlanInfo[0].nKeyID = 0;
                    stuWlan.stuWlanInfo[0].bKeyFlag = false;
                    stuWlan.stuWlanInfo[0].bLinkEnable = true;

                    // Both DNS slots get fresh zeroed 40-byte buffers holding fixed server
                    // addresses as text, replacing the DNS the device had for this entry.
                    stuWlan.stuWlanInfo[0].stuNetwork.szDnsServers[0] = new byte[40];
                    stuWlan.stuWlanInfo[0].stuNetwork.szDnsServers[1] = new byte[40];
                    System.arraycopy("8.8.8.8".getBytes(), 0, stuWlan.stuWlanInfo[0].stuNetwork.szDnsServers[0], 0, "8.8.8.8".getBytes().length);
                    System.arraycopy("8.8.4.4".getBytes(), 0, stuWlan.stuWlanInfo[0].stuNetwork.szDnsServers[1], 0, "8.8.4.4".getBytes().length);
                    setInParam.nCommandObject = stuWlan;

                    OUT_SetNewDevConfig setOutParam = new OUT_SetNewDevConfig();
                    bRet = CommonConfigServer.instance().setNewDevConfig(loginHandle, setInParam, setOutParam);
                    if (bRet) {
                        // The emitted Integer is 0 on success, otherwise the write's or the read's
                        // nErrorCode, so the value alone does not tell a read failure from a write
                        // failure.
                        subscriber.onNext(0);
                    } else {
                        subscriber.onNext(setOutParam.nErrorCode);
                    }
                } else {
                    subscriber.onNext(getOutParam.nErrorCode);
                }
                if (loginHandle != 0) {
                    INetSDK.Logout(loginHandle);
                }
            }
        });
        return observable;
    }
}
