/*
 * Reads a device's infrared motion-detection settings over an SDK login. doTask receives a login
 * handle, fetches the "IOT_InfraredDetect" config for channel -1 into a 2M-char buffer, parses it,
 * and copies the detect radius and per-index enable flags into fields. onPostExecute then passes
 * the code, the flags and the radius to the listener if one is set.
 */
package com.mm.android.logic.buss.devices;

import android.util.SparseArray;

import com.company.NetSDK.CFG_IOT_INFRARED_DETECT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class GetVTOMotionTask extends BaseTask {
    public interface OnGetVTOMotionListener {
        public void onGetVTOMotionResult(int result, SparseArray<Boolean> boolarray, int motionRadius);
    }
    
    /**
     * Filled only when both fetch and parse succeed, so after a failure the listener gets an empty
     * array and a radius of 0.
     */
    private SparseArray<Boolean> boolArray;
    private int radius;

    private OnGetVTOMotionListener mListener;

    public GetVTOMotionTask(Device mDevice, OnGetVTOMotionListener listener) {
        this.mLoginDevice = mDevice;
        mListener = listener;
        boolArray = new SparseArray<Boolean>();
        radius = 0;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        CFG_IOT_INFRARED_DETECT_INFO ioInfraredtDetect = new CFG_IOT_INFRARED_DETECT_INFO();
        String strCmd = "IOT_InfraredDetect";

        int nBufferLen = 2 * 1024 * 1024;
        Integer error = new Integer(0);
        char[] szBuffer = new char[nBufferLen];

        // Parsing is attempted only if the fetch returned true, because of the short-circuit &&.
        if (INetSDK.GetNewDevConfig(loginHandle.handle, strCmd, -1,
                szBuffer, nBufferLen, error, 10000)
                && INetSDK.ParseData(strCmd, szBuffer, ioInfraredtDetect, null)) {
            radius = ioInfraredtDetect.nDetectRadius;
            // Each index of bEnable becomes the same key, e.g. bEnable {true, false, true} yields
            // {0: true, 1: false, 2: true}.
            for (int i =0;i<ioInfraredtDetect.bEnable.length;i++){
                if (ioInfraredtDetect.bEnable[i]){
                    boolArray.put(i,true);
                }else{
                    boolArray.put(i,false);
                }
            }

            // 0 marks success; any other value is the error passed back from the failed branch.
            return 0;
        } else {
            return error;
        }
    }

    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onGetVTOMotionResult(integer, boolArray, radius);
        }
    }
}
