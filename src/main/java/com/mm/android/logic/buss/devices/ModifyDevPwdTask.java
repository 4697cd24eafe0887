/*
 * Changes the password of a device's login account, then records the new password on the server.
 * doInBackground logs the device out by serial and fetches a login handle. It then calls the SDK
 * user-info operation, with the account name and old password in one struct and the new password
 * in the other. It returns the login error code, the SDK's last error, or 0. onPostExecute reports
 * that code and, only on 0, encrypts the new password with the user's login token and sends it to
 * DeviceTaskServer as device info.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.json.JSONObject;

public class ModifyDevPwdTask extends AsyncTask<String,Integer,Integer> {

    public interface OnModifyPwdResultListener {
        public void onModifyPwdResult(int result);
    }

    private OnModifyPwdResultListener mListener;

    /**
     * 需要修改密码的设备信息
     */
    private Device mDevice;

    /**
     * 该设备原密码
     */
    private String mOldPassword;

    /**
     * 新密码
     */
    private String mNewPassword;

    public ModifyDevPwdTask(Device device, String oldPassword, String newPassword, OnModifyPwdResultListener listener) {
        this.mDevice = device;
        this.mOldPassword = oldPassword;
        this.mNewPassword = newPassword;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {

        LoginModule.instance().logOut(mDevice.getSN());

        LoginHandle loginInfo = LoginModule.instance().getLoginHandle(mDevice);
        long loginHandle = loginInfo.handle;
        Integer result;

        // A handle of 0 means the login failed; its errorCode is returned and no SDK call is made.
        if(loginHandle == 0) {
            result = loginInfo.errorCode;
        } else {

            // Only stOld carries the account name; stNew carries just the new password.
            USER_INFO_NEW stOld = new USER_INFO_NEW();
            USER_INFO_NEW stNew = new USER_INFO_NEW();
            char[] szOldPwd = StringUtility.StringToCharArray(mOldPassword,"UTF-8");
            char[] szNewPwd = StringUtility.StringToCharArray(mNewPassword,"UTF-8");
            stOld.name = StringUtility.StringToCharArray(mDevice.getUserName(),"UTF-8");
            stOld.passWord = szOldPwd;
            stNew.passWord= szNewPwd;
            boolean Result = INetSDK
                    .OperateUserInfoNew(loginHandle, 6, stNew, stOld,5000);
            // The SDK reports failure only through its return value, so the detail comes from
            // GetLastError.
            if (!Result) {
                result = INetSDK.GetLastError();
            } else {
                result = 0;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // The listener is told before the server update, so that update's outcome is never
        // reported to it.
        if(mListener != null) {
            mListener.onModifyPwdResult(result);
        }

        if(result == 0) {
            // The login module is looked up by its route path each time a change succeeds.
            ILoginModule loginModule = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
            String token = loginModule.getUserLoginToken();
            // The new password is AES-encrypted using the current user's login token before it
            // leaves the device.
            String strEncrypt = Easy4IpComponentApi.instance().AesEncrypt(token,mNewPassword);

            JSONObject obj = JsonUtility.devPwdToJSON(strEncrypt);
            // The encrypted value is wrapped as JSON by JsonUtility and sent as the info for this
            // device's serial.
            DeviceTaskServer.instance().updateDeviceInfo(mDevice.getSN(),null,obj.toString());
        }
    }
}
