/*
 * Runs the password step of adding a device, checks the password against the device and then
 * routes to the next page. A click builds mDeviceInAdd from the shared serial number and the typed
 * password. In the AP flow it logs in over IP through the Rx subscriber; otherwise the task server
 * checks the password. Both paths end in onLoginResult, which reads the device's login info,
 * reports errors, and routes the user. In Wi-Fi offline configuration mode, a successful result
 * also stores the password, re-registers the device with the SDK and returns to the main screen.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceEditView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.easy4ip.devices.adddevices.model.AddDeviceModel;
import com.mm.android.easy4ip.devices.adddevices.model.IAddDeviceModel;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.DeviceLoginTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class DeviceEditController extends BaseClickController implements DeviceLoginTask.OnLoginDevListener {
    private IDeviceEditView mDeviceEditView;
    private DeviceInterfaceManager mInterfaceManager;
    private Context mContext;
    /**
     * Built on each Next click. onLoginResult reads it, so a login result is only valid after a
     * click.
     */
    private Device mDeviceInAdd;
    /**
     * Looked up by serial only in offline configuration mode. Only the offline success branch of
     * onLoginResult writes to it, so that branch relies on this lookup having found a record.
     */
    private Device mDeviceInDb;
    private String mDeviceSn;
    private boolean mIsEthernet;
    private boolean mIsWifiOfflineConfiguration;
    private String mDevicePassword;
    IAddDeviceModel mAddDeviceModel;

    public DeviceEditController(Context context, IDeviceEditView deviceEditView, boolean isEthernet) {
        this.mDeviceEditView = deviceEditView;
        this.mContext = context;
        this.mIsEthernet = isEthernet;
        mAddDeviceModel = new AddDeviceModel();
        // Both values come from the shared AddDevHelper singleton once, at construction, so
        // earlier add-device steps must have set them first.
        mDeviceSn = AddDevHelper.instance().getDeviceSN();
        mIsWifiOfflineConfiguration = AddDevHelper.instance().getIsWifiOfflineConfiguration();
        if(mIsWifiOfflineConfiguration){
            initData();
        }
    }

    private void initData(){
        mDeviceInDb = DeviceManager.instance().getDeviceBySN(mDeviceSn);
        if(null == mDeviceInDb){
        }
    }

    private boolean checkInput(String input) {
        // True for any non-empty string, including one made only of spaces.
        return input.length() != 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_device_edit_next:
                if (!checkInput(mDeviceEditView.getDevicePassword())) {
                    mDeviceEditView.showToastInfo(mContext.getResources().getString(R.string.add_devices_setup_hint));
                } else {
                    mDeviceEditView.showProDialog("");
                    mDevicePassword = mDeviceEditView.getDevicePassword();
                    mDeviceInAdd = AddDevHelper.getDevice(mDeviceSn, mDevicePassword);
                    // Doorbells get the video door type before login, so later steps receive the
                    // right device type.
                    if ("DOORBELL".equals(AddDevHelper.instance().getDeviceFamily())) {
                        mDeviceInAdd.setDeviceType(ParseUtil.VIDEO_DOOR_TYPE);
                    }
                    // In the AP flow the device is reached through the Wi-Fi gateway IP. Other
                    // flows ask the task server, which calls back onLoginResult on this object.
                    if (AddDevHelper.instance().isAPFlow()) {
                        goIPLogin();
                    } else {
                        DeviceTaskServer.instance().checkDevPwd(mDeviceInAdd, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginResult(int result) {
        // If the view is already detached, nothing runs, not even hiding the progress dialog.
        if (!mDeviceEditView.isDetach()) {
            mDeviceEditView.hideProDialog();
            // These defaults stay in the AP flow or when parsing fails. If ChanNum parses but
            // LeftLogTimes is missing, channelNum keeps the parsed value and leftLogTimes stays
            // -1.
            int channelNum = 1;
            int leftLogTimes = -1;
            if (!AddDevHelper.instance().isAPFlow()) {
                String deviceInfoJson = LCSDK_Login.getInstance().getDevLogInfo(mDeviceSn);
                try {
                    JSONObject jsonObject = new JSONObject(deviceInfoJson);
                    channelNum = jsonObject.getInt("ChanNum");
                    leftLogTimes = jsonObject.getInt("LeftLogTimes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (result != 0) {
                // The attempts-left message appears only for 1 to 5 remaining tries. For example,
                // LeftLogTimes 3 formats the message with 3, while 0 or -1 fall through to the
                // generic error text.
                if (CommonHelper.isDevPwdError(result) && (leftLogTimes > 0  && leftLogTimes < 6)) {
                    String msg = mContext.getResources().getString(R.string.device_add_login_error_count);
                    mDeviceEditView.showToastInfo(String.format(msg, leftLogTimes));
                } else {
                    mDeviceEditView.showToastInfo(ErrorHelper.getError(result, mContext));
                }
            } else {
                mDeviceInAdd.setChannelCount(channelNum);
                if(mIsWifiOfflineConfiguration){
                    // The server gets the password AES-encrypted with the user's login token. The
                    // local database record gets the 256 variant from the next call.
                    JSONObject jsonObject =JsonUtility.devPwdToJSON(Easy4IpComponentApi.instance().AesEncrypt(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), mDevicePassword));
                    DeviceTaskServer.instance().updateDeviceInfo(mDeviceSn, null, jsonObject.toString());
                    mDeviceInDb.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), mDevicePassword));
                    mDeviceInDb.setIsOnline("true");
                    DeviceManager.instance().updateDevice(mDeviceInDb);

                    List<DeviceLoginParams> deviceLoginParamsList = new ArrayList<>();
                    ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                    extP2PInfo.setDstPort(554);
                    List<ExtP2PInfo> extP2PInfos = new ArrayList<>();
                    extP2PInfos.add(extP2PInfo);

                    // The password is read back from the database record and decrypted, so the SDK
                    // receives the plain text.
                    String devicePassword = mDeviceInDb.getPassWord();
                    String realPwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider",
                            ILoginModule.class).getUserLoginToken(),devicePassword);
                    // parseInt throws NumberFormatException if the stored port is not numeric.
                    DeviceLoginParams deviceLoginParams = new DeviceLoginParams(mDeviceInDb.getSN(), 0,
                            Integer.parseInt(mDeviceInDb.getPort()), mDeviceInDb.getUserName(), realPwd);
                    // Only PaaS devices get the extra P2P entry, whose destination port is 554.
                    if (CommonHelper.isPaaSDevice(mDeviceInDb)) {
                        deviceLoginParams.setExtP2PInfo(extP2PInfos);
                    }
                    deviceLoginParamsList.add(deviceLoginParams);
                    // The SDK takes a JSON array, even for this single device.
                    LCSDK_Login.getInstance().addDevices(new Gson().toJson(deviceLoginParamsList));

                    mDeviceEditView.showToastInfo(mContext.getResources().getString(R.string.common_pwd_modify_success));
                    Intent intent = new Intent();
                    // CLEAR_TOP brings back an existing MainActivity. The posted event then asks
                    // it to show the device tab.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new MessageEvent(AppConstant.BACK_2_MAIN_DEVICE_TAB) {
                    });
                } else {
                    // Ethernet is checked before the AP flow, so an ethernet device goes to Wi-Fi
                    // config even in the AP flow.
                    if (mIsEthernet) {
                        mDeviceEditView.gotoDevWifiConfig(mDeviceInAdd);
                    } else if (AddDevHelper.instance().isAPFlow()) {
                        mDeviceEditView.gotoDoorbellWifiConfig(mDeviceInAdd);
                    } else {
                        mDeviceEditView.gotoBindDevice(mDeviceInAdd);
                    }
                }
            }
        }

    }

    private void goIPLogin() {
        WifiHelper wifiHelper = new WifiHelper(mContext);
        String ip = wifiHelper.getGatewayIp();
        // The login runs on a new thread, and its result is delivered on the main thread because
        // onLoginResult updates views.
        Observable ipLoginObserable = mAddDeviceModel.deviceIPLogin(ip, mDeviceInAdd);
        ipLoginObserable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Subscribers.from(mIPLoginAction));
    }

    /**
     * Converts a LoginHandle into the result-code convention of onLoginResult, where 0 means
     * success.
     */
    Subscriber<LoginHandle> mIPLoginAction = new Subscriber<LoginHandle>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            // Any exception from the login is reported as the generic ErrorHelper.ERROR code.
            onLoginResult(ErrorHelper.ERROR);
        }

        @Override
        public void onNext(LoginHandle loginHandle) {
            // A zero handle means the login failed, and its errorCode is passed on. Any non-zero
            // handle counts as success.
            if (loginHandle.handle == 0) {
                onLoginResult(loginHandle.errorCode);
            } else {
                onLoginResult(0);
            }
        }
    };
}
