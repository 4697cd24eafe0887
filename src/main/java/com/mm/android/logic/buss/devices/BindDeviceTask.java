/*
 * Binds a device to the user's account on a background thread and, when the device is not yet
 * stored locally, builds and stores its local record. doInBackground hashes the device code,
 * converts the stored password with AesDecrypt256 then AesEncrypt under the user login token, and
 * sends the bind request. For a new device it fills platform, type and channel names from the
 * reply and sets mIsUpdateDevInfo. onPostExecute reads that flag on the main thread to upload the
 * device info before handing the result code to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Written during doInBackground and read again in onPostExecute, so the device passed in is
	 * changed in place.
	 */
	private Device mDevice;
	
	private String mDeviceCode;
	
	private OnBindDeviceResultListener mListener;
	
	/**
	 * Set only when a new local record was added; AsyncTask makes this background write visible in
	 * onPostExecute.
	 */
	private boolean mIsUpdateDevInfo;
	
	public interface OnBindDeviceResultListener {
		
		void onBindDeviceResult(int result);
		
	}
	
	/**
	 * 
	 * @param listener
	 * @param deviceCode 设备的随机码
	 * @param device
	 */
	BindDeviceTask(OnBindDeviceResultListener listener, String deviceCode, Device device) {
		mListener = listener;
		mDevice = device;
		mDeviceCode = deviceCode;
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Stays empty when the code is null or empty, or when MD5 is unavailable, and is sent as
		// it is.
		String md5Code = "";
		if (mDeviceCode != null && mDeviceCode.length() != 0) {
			try {
				md5Code = MD5Utility.getMD5(mDeviceCode).toLowerCase();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		// 改成AES128加密
		String encrypt256Pwd = mDevice.getPassWord();
		String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),encrypt256Pwd);
		String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),devicePwd);
		
		JSONObject deviceInfo = JsonUtility.bindDevToJSON(md5Code, mDevice.getUserName(), 
				encrypt128Pwd);
		String bindResult = Easy4IpComponentApi.instance().BindDevice(mDevice.getSN(), deviceInfo.toString());

		// The bind reply is parsed twice: once here for the result code and again below for device
		// details.
		int res = ParseUtil.parseJSONToResult(bindResult);
		// Code 40116 is treated exactly like success from here on, so the listener never sees it.
		if (res == ErrorHelper.SUCCESS || res == 40116) {
			res = ErrorHelper.SUCCESS;
			
			// A device already in DeviceManager still gets a success result but no new record and
			// no info upload.
			if (!DeviceManager.instance().isDevExist(mDevice.getSN())) {
				int platFrom = 0;
				String deviceType = "IPC";
				String serial = "";
				
				// A missing PlatForm throws before DevType is read, so the defaults of platform 0,
				// "IPC" and an empty serial are kept. Serial is optional.
				try {
					JSONObject jsonObject = new JSONObject(bindResult);
					platFrom = jsonObject.getInt("PlatForm");
					deviceType = jsonObject.getString("DevType");
					if (jsonObject.has("Serial")) {
						serial = jsonObject.getString("Serial");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mDevice.setDevPlatform(platFrom);
				mDevice.setIsOnline("true");
				
				int devTypeCode = ParseUtil.IPC_TYPE;
				
				// The serial check wins over DevType; an unlisted DevType keeps IPC_TYPE.
				if ("Ring1XX".equals(serial)) {
					devTypeCode = ParseUtil.VIDEO_DOOR_TYPE;
				} else {
					switch (deviceType) {
					case "IPC":
						devTypeCode = ParseUtil.IPC_TYPE;
						break;
					case "NVR":
						devTypeCode = ParseUtil.NVR_TYPE;
						break;
					case "TS":
						devTypeCode = ParseUtil.HUB_TYPE;
						break;
					}
				}
				mDevice.setDeviceType(devTypeCode);
				
				ArrayList<String> channelNames = new ArrayList<String>();
				// A count below 1 still yields one channel. For example, a count of 3 gives the
				// default name with suffixes _01, _02 and _03.
				if (mDevice.getChannelCount() < 1) {
					channelNames.add(String.format(Locale.US, "%s_%02d", OEMMoudle.instance().getDefaultChnName(), 1));
				} else {
					for (int i = 0; i < mDevice.getChannelCount(); i++) {
						channelNames.add(String.format(Locale.US, "%s_%02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
					}
				}
				ChannelManager.instance().updateChannelNames(mDevice.getSN(), channelNames.toArray(new String[channelNames.size()]));
				// Written back from the list size, so a count of 0 is stored as 1.
				mDevice.setChannelCount(channelNames.size());
				mDevice.setChannelNames(channelNames);
				
				DeviceManager.instance().addDevice(mDevice);
				mIsUpdateDevInfo = true; //UDID新绑定，需要上报密码
			}
		}
		
		return res;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Repeats the same password conversion on the main thread and stores the result into
		// mDevice before building the uploaded JSON.
		if (mIsUpdateDevInfo) {
			String encrypt256Pwd = mDevice.getPassWord();
			String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),encrypt256Pwd);
			String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(),devicePwd);
			
			mDevice.setPassWord(encrypt128Pwd);
			DeviceTaskServer.instance().updateDeviceInfo(mDevice.getSN(), null, JsonUtility.deviceInfoToJSON(mDevice).toString());
		}
		
		// Receives res, which is ErrorHelper.SUCCESS for 40116 as well.
		if (mListener != null) {
			mListener.onBindDeviceResult(result);
		}
	}
}
