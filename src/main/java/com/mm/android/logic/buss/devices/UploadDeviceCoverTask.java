/*
 * Uploads one image as a device's cover picture and reports the parsed result code to a listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class UploadDeviceCoverTask extends AsyncTask<byte[], Integer, Integer> {
    
    FininshUploadCoverListener mListener;
    
    String                     mDeviceSn;
    
    public UploadDeviceCoverTask(FininshUploadCoverListener listener, String deviceSn) {
        mListener = listener;
        mDeviceSn = deviceSn;
    }
    
    @Override
    protected Integer doInBackground(byte[]... bitmapBytes) {
        // Only the first byte array is sent, with its full length; execute must be given at least
        // one non-null array.
        String res = Easy4IpComponentApi.instance().UpdateDeviceImage(mDeviceSn, bitmapBytes[0], bitmapBytes[0].length);
        int result = ParseUtil.parseJSONToResult(res);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The listener is called without a null check, so one must be supplied at construction.
        mListener.FinishUploadCover(result);
    }
    
    public interface FininshUploadCoverListener {
        
        void FinishUploadCover(int result);
    }
}
