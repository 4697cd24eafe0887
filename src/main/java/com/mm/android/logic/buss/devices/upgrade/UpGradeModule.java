/*
 * Lazily created singleton in front of the device upgrade calls. The query and upgrade methods
 * each start a new AsyncTask, and each result comes back through that task's listener.
 * startUpgrade forwards straight to UpGradeServer. queryUpgradeStatus runs synchronously on the
 * caller's thread, and QueryDeviceStatusTask calls it from its background work.
 */
package com.mm.android.logic.buss.devices.upgrade;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeModule {
    private static UpGradeModule mInstance;

    public static UpGradeModule instance() {
        if (mInstance == null) {
            mInstance = new UpGradeModule();
        }

        return mInstance;
    }

    public void queryDeviceVersion(List<String> deviceSNs, QueryDeviceVersionTask.QueryDeviceVersionListener listener){
        QueryDeviceVersionTask task = new QueryDeviceVersionTask(deviceSNs, listener);
        // An AsyncTask can be executed only once, which is why every call builds a new task
        // instead of reusing one.
        task.execute();
    }

    public void queryDeviceStatue(Device device, QueryDeviceStatusTask.QueryDeviceStatueListener listener){
        QueryDeviceStatusTask task = new QueryDeviceStatusTask(device, listener);
        task.execute();
    }

    public void startUpgrade(Device device, String url, IAppListener listener){
        UpGradeServer.instance().startUpgrade(device, url, listener);
    }

    public void upgradeDevice(UpgradeDeviceTask.UpgradeDeviceListener listener, String deviceSN, String url){
        UpgradeDeviceTask task = new UpgradeDeviceTask(listener, deviceSN, url);
        task.execute();
    }

    public void queryUpgradeProgress(QueryUpgradeProgressTask.QueryProgressListener listener, String deviceSN){
        QueryUpgradeProgressTask task = new QueryUpgradeProgressTask(listener, deviceSN);
        task.execute();
    }

    /**
     * Returns null for a null or empty serial number. Otherwise it returns a two-element array of
     * status then percent, whose elements stay null when the code is not success or parsing fails.
     */
    public String[] queryUpgradeStatus(String serialNo) {
        String[] array = null;
        if(serialNo == null || "".equals(serialNo)){
            return array;
        }
        String r = Easy4IpComponentApi.instance().QueryUpgradeProcess(serialNo, "");
        int result = ParseUtil.parseJSONToResult(r);
        array = new String[2];
        if (result == ErrorHelper.SUCCESS) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(r);
                array[0] = jsonObject.optString("status");
                array[1] = jsonObject.optString("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
