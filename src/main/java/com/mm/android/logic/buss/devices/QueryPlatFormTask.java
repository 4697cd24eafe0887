/*
 * Asks the cloud for the status of a single device and reports whether it runs on the old
 * platform. doInBackground sends the serial in a "Devices" list to the device status call and
 * parses the reply into a serial-keyed map. It stores that map through DeviceManager, then reads
 * the device back by serial and checks its platform field. onPostExecute passes the result code
 * and the flag to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPlatFormTask extends AsyncTask<String, Integer, Integer> {

	public interface OnQueryPlatFromListener {
		public void onQueryPlatFrom(int result, boolean isOldPlatform);
	}

	private OnQueryPlatFromListener mListener;
    private Device mDevice;
    /**
     * Stays false unless the status update succeeds and the stored device's platform value is 0.
     */
    private boolean mIsOldDev = false;

    public QueryPlatFormTask(OnQueryPlatFromListener listener, Device device) {
        this.mListener = listener;
        this.mDevice = device;
		
	}

	@Override
	protected Integer doInBackground(String... params) {
        // Starts at -1 and keeps that value if an exception is thrown before the parse.
        Integer result = -1;
        ArrayList<Device> devices = new ArrayList<Device>();
        devices.add(mDevice);
        if (devices.size() == 0) {
           return result;
        }

		try{
			JSONObject requestStr = new JSONObject();
			JSONArray array = new JSONArray();
			for (Device device : devices) {
				array.put(device.getSN());
			}

			requestStr.put("Devices", array);

			String str = Easy4IpComponentApi.instance().GetDeviceStatList(requestStr.toString());

			HashMap<String,Integer> mMap = new HashMap<String,Integer>();
			result = ParseUtil.parseJSONToMap(mMap, str);

			if(result == ErrorHelper.SUCCESS){
				DeviceManager.instance().updateDevicesState(mMap);
                // The platform comes from the record DeviceManager returns after
                // updateDevicesState, not from mDevice.
                int plt = DeviceManager.instance().getDeviceBySN(mDevice.getSN()).getDevPlatform();
                if (plt == 0) {

                    mIsOldDev = true;
                } else {
                    mIsOldDev = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer integer) {
		if(mListener != null){
            mListener.onQueryPlatFrom(integer, mIsOldDev);
		}
	}

}
