/*
 * Base for background device jobs. It wakes a sleeping doorbell when needed, obtains a login
 * handle, runs the subclass's doTask with that handle, then releases the login. The integer it
 * returns is passed on to AsyncTask's onPostExecute.
 */
package com.mm.android.logic.base;

import android.os.AsyncTask;

import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;

public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {
	
	/**
	 * Must be assigned before execute(), because doInBackground dereferences it first.
	 */
	protected Device mLoginDevice;
	
	public BaseTask() {
		
	}
	
	protected abstract Integer doTask(LoginHandle login, String... params);
	
	@Override
	protected Integer doInBackground(String... params) {
		
		// video doorbells sleep and have to be woken up before login
		if(mLoginDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE){
			Easy4IpComponentApi.instance().DeviceWakeUp(mLoginDevice.getSN(),"");
		}

		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		Integer result;
		
		// A zero handle means login failed, so its error code becomes the result, doTask is
		// skipped and nothing is released.
		if (loginHandle.handle == 0) {
			result = loginHandle.errorCode;
		} else {
			result = doTask(loginHandle, params);
			// Runs only after doTask returns, and releases by the device id converted to a string.
			LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		}
		
		return result;
	}
}
