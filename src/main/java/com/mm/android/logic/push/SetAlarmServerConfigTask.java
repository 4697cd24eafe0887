/*
 * Uploads an alarm server configuration to the cloud in the background and reports the parsed
 * result code with the caller's action. The upload happens only when params[0] is "1", and
 * params[1] is the content sent.
 */
package com.mm.android.logic.push;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {
	private AlarmServerConfigListener mListener;
	private int action;
	public interface AlarmServerConfigListener{
		void alarmServerConfigResult(int result, int action);
	}
	public SetAlarmServerConfigTask(AlarmServerConfigListener listener, int action) {
		mListener = listener;
        this.action = action;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 when params[0] is not "1" or when any exception is thrown; for example ("0",
		// cfg) returns -1 without any upload.
		int r = -1;
		try {
			if (params[0].equals("1")) {
				Log.i("info", "params[1]:" + params[1]);
				String s = Easy4IpComponentApi.instance().UploadConfig(params[1]);
				Log.i("info", "upload config:" + s);
				r = ParseUtil.parseJSONToResult(s);
			}
			Log.i("info", "error:" + Easy4IpComponentApi.instance().GetErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
		return r;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if(mListener != null) {
			mListener.alarmServerConfigResult(result, action);
		}
	}
}
