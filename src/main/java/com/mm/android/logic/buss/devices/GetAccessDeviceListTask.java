/*
 * Fetches the devices attached to the given device serial, parses them into a DeviceVersion list
 * on a worker thread and hands the result code, the serial and the list to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class GetAccessDeviceListTask extends AsyncTask<String, Integer, Integer> {

    private OnGetAccessDeviceListener mListener;
    private String mDeviceSN;
    private List<DeviceVersion> deviceVersions;

    public GetAccessDeviceListTask(OnGetAccessDeviceListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String allAccessDevices = Easy4IpComponentApi.instance().GetAccessDeviceList(mDeviceSN, "");
        // A null or empty response returns the API's own error code. deviceVersions is then never
        // created, so the listener receives null rather than an empty list.
        if (null == allAccessDevices || allAccessDevices.length() == 0) {
            return Easy4IpComponentApi.instance().GetErrorCode();
        }
        deviceVersions = new ArrayList<>();
        // The list is created just before parsing, and whatever the parser adds is what the
        // listener receives. The returned code comes from the parser, not from the API.
        Integer code = ParseUtil.parseJSONToHubDeviceVersion(allAccessDevices,deviceVersions);
        return code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != mListener) {
            mListener.OnGetAccessDeviceResult(integer, mDeviceSN,deviceVersions);
        }
    }

    public interface OnGetAccessDeviceListener{
        void OnGetAccessDeviceResult(int result, String deviceSN,List<DeviceVersion> deviceVersions);
    }
}
