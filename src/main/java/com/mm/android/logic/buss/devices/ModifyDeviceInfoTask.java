/*
 * Sends a device-info change to the cloud API off the main thread and hands the parsed result code
 * to the listener, if one is set, on the UI thread.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {

    public interface OnModifyDeviceInfoResultListener {
        public void OnModifyDeviceInfoResult(int result);
    }

    private OnModifyDeviceInfoResultListener mListener;
    private String mModifyInfo;

    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String info) {
        this.mListener = listener;
        this.mModifyInfo = info;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The device id comes from the first execute argument, while the info is fixed at
        // construction; execute must be given at least one string, or params[0] throws.
        String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], mModifyInfo);

        return ParseUtil.parseJSONToResult(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnModifyDeviceInfoResult(result);
        }
    }
}
