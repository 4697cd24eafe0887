/*
 * Requests the device info for one serial, parses the device family out of it in the background
 * and passes the parse code and family string to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceFamilyTask extends AsyncTask<String, Integer, Integer> {

    private GetDeviceFamilyTaskListener mListener;
    private String mDeviceSn;
    private String mDeviceFamily;

    public GetDeviceFamilyTask(GetDeviceFamilyTaskListener listener, String deviceSn) {
        mListener = listener;
        mDeviceSn = deviceSn;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String getResult = Easy4IpComponentApi.instance().GetDeviceInfo(mDeviceSn);
        Integer resultCode;
        Log.i("32752", "getDeviceFamilyTask->" + getResult);
        DeviceInfo deviceInfo = new DeviceInfo();
        // The family is read whether or not parsing succeeded, so after a failed parse it may
        // still be null at this point.
        resultCode = ParseUtil.parseJson2DeviceFamily(deviceInfo, getResult);
        mDeviceFamily = deviceInfo.getDeviceFamily();
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (null != mListener) {
            // A null or empty family is replaced with "", so the listener never receives null. The
            // result code, however, is passed through unchanged.
            if (TextUtils.isEmpty(mDeviceFamily)) {
                mDeviceFamily = "";
            }
            mListener.getDeviceInfoResult(integer, mDeviceFamily);
        }
    }

    public interface GetDeviceFamilyTaskListener{
        void getDeviceInfoResult(int result, String family);
    }
}
