/*
 * Lazily created singleton making the synchronous Easy4Ip calls behind the upgrade tasks.
 * queryDeviceVersion sends the serial numbers as a JSON array and parses the reply into the
 * caller's list. queryDeviceStatues and startUpgrade both first derive a module token with
 * AesDecrypt256 from the user login token and the device password. They then pass that token with
 * the device user name and serial number to the component.
 */
package com.mm.android.logic.buss.devices.upgrade;

import android.util.Log;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeServer {

    private static UpGradeServer mInstance;

    public static UpGradeServer instance(){
        if (mInstance == null){
            mInstance = new UpGradeServer();
        }
        return mInstance;
    }
    /**
     * Appends parsed records to the caller's deviceVersions and returns the code parsed from the
     * reply. If the reply is null or empty it returns the component's GetErrorCode instead, and
     * 60004 if building the request throws.
     */
    public int queryDeviceVersion(List<String> deviceSNs, List<DeviceVersion> deviceVersions){
        int ret = -1;
        JSONObject joData = new JSONObject();
        try {
            JSONArray mArray = new JSONArray();
            for(String SN:deviceSNs){
                mArray.put(SN);
            }
            // For serial numbers "A" and "B" the request body becomes {"DeviceSN":["A","B"]}.
            joData.putOpt("DeviceSN", mArray);
            String data = Easy4IpComponentApi.instance().getDeviceVersion(joData.toString());
            Log.i("info", " UpGradeServer ret = " + data);
            if(data != null && data.length() != 0){
                ret = ParseUtil.parseJSONToDeviceVersion(data, deviceVersions);
            }else{
                ret = Easy4IpComponentApi.instance().GetErrorCode();
            }
        }catch (JSONException e){
            e.printStackTrace();
            ret = 60004;
        }
        return ret;
    }

    /**
     * Returns null only for a null device. Otherwise it returns a two-element array of status then
     * progress, whose elements stay null when the code is not success or the reply has no
     * "Upgrade" object.
     */
    public String[] queryDeviceStatues(Device device){
        if(device == null){
            return null;
        }
        // The login module is looked up by this route string through ARouterUtil, and its login
        // token is needed to derive the module token.
        ILoginModule provider = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        String moduleToken = Easy4IpComponentApi.instance().AesDecrypt256(provider.getUserLoginToken(), device.getPassWord());
        String[] array = new String[2];
        String data = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgress(device.getUserName(), moduleToken, device.getSN());
        int ret = ParseUtil.parseJSONToResult(data);
        if(ret == ErrorHelper.SUCCESS){
            try {
                JSONObject jo = new JSONObject(data).optJSONObject("Upgrade");
                if(jo != null){
                    // Inside an "Upgrade" object a missing Status becomes "" and a missing
                    // Progress becomes "0".
                    array[0] = jo.optString("Status", "");
                    // Progress arrives as an int and is turned into a string, so this array has
                    // the same shape as UpGradeModule.queryUpgradeStatus.
                    array[1] = String.valueOf(jo.optInt("Progress", 0));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return array;
    }

    public void startUpgrade(Device device, String url, IAppListener l){
        ILoginModule provider = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
        String moduleToken = Easy4IpComponentApi.instance().AesDecrypt256(provider.getUserLoginToken(), device.getPassWord());
        Easy4IpComponentApi.instance().startUpgrade(device.getUserName(), moduleToken, device.getSN(), url, l);
    }

}
