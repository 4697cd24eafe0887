/*
 * Asks the server whether a device can be added and returns the parsed result with a DeviceInfo
 * for it. doInBackground needs params in the order code, virtual serial, SN. It sends the
 * lowercase MD5 of the code with the serial and keeps the raw code in mDeviceInfo. The result code
 * comes from ParseUtil.parseDeviceInfo, and onPostExecute hands that code and the same DeviceInfo
 * object to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.common.utility.MD5Utility;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {

	private DeviceInfo mDeviceInfo;
	
	private OnCheckDeviceResultListener mListener;
	
	public interface OnCheckDeviceResultListener {
		
		void onCheckDeviceResult(int result, DeviceInfo deviceInfo);
		
	}
	
	CheckDeviceTask(OnCheckDeviceResultListener listener) {
		mListener = listener;
		mDeviceInfo = new DeviceInfo();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Fewer than three params throw ArrayIndexOutOfBoundsException here.
		String deviceCode = params[0];// 设备随机码
		String deviceSerial = params[1];// 设备虚拟号
		String deviceSN = params[2];// 设备序列号
		String md5Code = "";
		try {
			// If MD5 is unavailable, the empty code is sent as it is.
			md5Code = MD5Utility.getMD5(deviceCode).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		JSONObject info = new JSONObject();
		try {
			info.put("Code", md5Code);
			info.put("Serial", deviceSerial);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mDeviceInfo.setDeviceSN(deviceSN);
		mDeviceInfo.setDeviceCode(deviceCode);
		mDeviceInfo.setDeviceSerial(deviceSerial);
		String checkResult = Easy4IpComponentApi.instance().CheckDeviceInfo(deviceSN, info.toString());
		
		return ParseUtil.parseDeviceInfo(mDeviceInfo, checkResult);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onCheckDeviceResult(result, mDeviceInfo);
		}
	}

}
