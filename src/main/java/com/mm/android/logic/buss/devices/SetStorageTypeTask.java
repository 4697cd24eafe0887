/*
 * Writes a device's storage mode and duration through AlterStorageConf and reports the result code
 * with the requested values to a listener. JsonUtility.makeStorageTypeBody builds the body, the
 * device supplies the serial number, and ParseUtil turns the reply into a code.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetStorageTypeTask extends AsyncTask<String, Integer, Integer> {
    
    private OnSetStorageTypeListener mListener;
    
    private Device                   mDevice;
    
    private String                   mMode;
    
    private int                      mDuration;
    
    public SetStorageTypeTask(OnSetStorageTypeListener listener, Device device, String mode, int time) {
        mListener = listener;
        mDevice = device;
        mMode = mode;
        mDuration = time;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        int result;
        String body = JsonUtility.makeStorageTypeBody(mMode, mDuration).toString();
        Log.i("info", "  SetStorageTypeTask= " + body);
        // mDevice must be non-null; getSN is called here on the background thread.
        String r = Easy4IpComponentApi.instance().AlterStorageConf(mDevice.getSN(), body);
        result = ParseUtil.parseJSONToResult(r);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // Echoes the requested mode and duration, not values read back from the device, so
            // after a failure they may differ from the device's settings.
            mListener.OnSetStorageTypeResult(integer, mMode, mDuration);
        }
    }
    
    public interface OnSetStorageTypeListener {
        
        void OnSetStorageTypeResult(int result, String mode, int duration);
    }
}
