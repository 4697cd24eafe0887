/*
 * Checks that a device can be logged into. Low-power door devices get a wake-up request first.
 * When the login handle is 0 it returns that handle's error code. Otherwise it releases the login
 * under the device id and returns 0, and onPostExecute passes the code to the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;

public class DeviceLoginTask extends AsyncTask<String, Integer, Integer>{

	private OnLoginDevListener mListener;
	
	protected Device mLoginDevice;
	
	public interface OnLoginDevListener {
		
		void onLoginResult(int result);
		
	}
	
	DeviceLoginTask(Device loginDevice, OnLoginDevListener listener) {
		mListener = listener;
		mLoginDevice = loginDevice;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// 如果为低功耗设备，需要先发wake-up
		if (mLoginDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE) {
			Easy4IpComponentApi.instance().DeviceWakeUp(mLoginDevice.getSN(), "");
		}
		
		// A handle of 0 means the login failed and errorCode holds why.
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0) {
			return loginHandle.errorCode;
		}
		
		// The session is not kept: on success it is released at once, keyed by the device id as a
		// string.
		LoginManager.instance().release(mLoginDevice.getId() + "");
		
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onLoginResult(result);
		}
	}

}
