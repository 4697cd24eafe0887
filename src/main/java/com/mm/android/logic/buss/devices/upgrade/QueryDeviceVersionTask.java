/*
 * Fetches version records for a list of serial numbers off the main thread. doInBackground lets
 * UpGradeServer fill the task's own list, and onPostExecute passes that same list with the result
 * code to the listener. The list may be empty when the query fails.
 */
package com.mm.android.logic.buss.devices.upgrade;

import android.os.AsyncTask;

import com.mm.android.logic.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceVersionTask extends AsyncTask<String, Integer, Integer> {
    private List<String> mDeviceSNs;
    private List<DeviceVersion> mDeviceVersions;
    private QueryDeviceVersionListener mListener;
    public QueryDeviceVersionTask(List<String> deviceSNs, QueryDeviceVersionListener listener){
        mDeviceSNs = deviceSNs;
        // A fresh list per task, so results from different queries never mix.
        mDeviceVersions = new ArrayList<>();
        mListener = listener;
    }
    @Override
    protected Integer doInBackground(String... strings) {
        return UpGradeServer.instance().queryDeviceVersion(mDeviceSNs, mDeviceVersions);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener != null){
            mListener.onQueryDeviceVersionResult(integer, mDeviceVersions);
        }
    }

    public interface QueryDeviceVersionListener{
        void onQueryDeviceVersionResult(int errCode, List<DeviceVersion> deviceVersions);
    }
}
