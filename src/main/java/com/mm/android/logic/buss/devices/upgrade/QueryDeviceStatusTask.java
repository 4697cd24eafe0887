/*
 * Runs a two-step upgrade check for one device off the main thread. It first fetches the device's
 * version record through UpGradeServer. Only if that succeeds with at least one record does it
 * read upgrade status and progress, from UpGradeServer when the platform value is below 2 and from
 * UpGradeModule otherwise. onPostExecute hands the final code and the fields set in doInBackground
 * to the listener on the main thread.
 */
package com.mm.android.logic.buss.devices.upgrade;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusTask extends AsyncTask<String, Integer, Integer> {
    private Device mDevice;
    private String mStatue;
    private String mProgress;
    private DeviceVersion mDeviceVersion;
    private QueryDeviceStatueListener mListener;
    public QueryDeviceStatusTask(Device device, QueryDeviceStatueListener listener){
        mDevice = device;
        mListener = listener;
    }
    @Override
    protected Integer doInBackground(String... strings) {
        List<String> deviceSNs = new ArrayList<>();
        deviceSNs.add(mDevice.getSN());
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        int ret = UpGradeServer.instance().queryDeviceVersion(deviceSNs, deviceVersions);
        // Only one serial number is queried, so only the first returned record is kept.
        if(ret == ErrorHelper.SUCCESS && deviceVersions.size() > 0) {
            mDeviceVersion = deviceVersions.get(0);
            String[] array;
            if(mDevice.getDevPlatform() < 2){
                array = UpGradeServer.instance().queryDeviceStatues(mDevice);
            }else{
                array = UpGradeModule.instance().queryUpgradeStatus(mDevice.getSN());
            }
            if(array != null && array.length > 0){
                mStatue = array[0];
                mProgress = array[1];
            }
            // mStatue stays null when the status array is null or empty, or when its first element
            // was never filled. A successful version query can therefore still end with this
            // replacement code.
            if(mStatue == null || mStatue.length() <= 0){
                // no upgrade status available
                ret = 60002;
            }
        }
        // When the version query fails, its own code is returned and all three result fields stay
        // null.
        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener != null){
            mListener.onQueryDeviceStatueResult(integer, mStatue, mProgress, mDeviceVersion);
        }
    }

    public interface QueryDeviceStatueListener{
        void onQueryDeviceStatueResult(int errCode, String statue, String percent, DeviceVersion deviceVersion);
    }
}
