/*
 * Updates a device's infrared detection settings with a read-modify-write on the
 * IOT_InfraredDetect config. doTask first fetches the current config for channel -1 into a
 * CFG_IOT_INFRARED_DETECT_INFO, overwrites its enable flags and detect radius from the constructor
 * values, then writes that same object back, so fields not set here keep the device's values. The
 * result is 0 on success or the nErrorCode of whichever step failed.
 */
package com.mm.android.logic.buss.devices;

import android.util.SparseArray;

import com.company.NetSDK.CFG_IOT_INFRARED_DETECT_INFO;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class SetVTOMotionTask extends BaseTask {
    
    private OnSetVTOMotionListener mListener;
    
    /**
     * Read by key from 0 up to size minus one, each key giving the flag at that position of
     * bEnable.
     */
    private SparseArray<Boolean>   boolArray;
    
    private int                    mRadius;
    
    public SetVTOMotionTask(Device device, OnSetVTOMotionListener listener, SparseArray<Boolean> state, int radius) {
        mLoginDevice = device;
        mListener = listener;
        boolArray = state;
        mRadius = radius;
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig getInParams = new IN_GetNewDevConfig();
        // -1 is passed as the channel for both the get and the set.
        getInParams.nChannelID = -1;
        getInParams.nStrCommand = "IOT_InfraredDetect";
        OUT_GetNewDevConfig getOutParams = new OUT_GetNewDevConfig();
        CFG_IOT_INFRARED_DETECT_INFO ioInfraredtDetect = new CFG_IOT_INFRARED_DETECT_INFO();
        getOutParams.outData = ioInfraredtDetect;
        // The set is attempted only after a successful get, because it writes back the object the
        // get filled.
        if (CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, getInParams, getOutParams)) {
            IN_SetNewDevConfig setInParams = new IN_SetNewDevConfig();
            setInParams.nChannelID = -1;
            setInParams.nCommand = "IOT_InfraredDetect";
            // Needs a value for every key in 0 to size-1 and a bEnable at least that long; a
            // missing key yields null, which fails when unboxed.
            for (int i = 0; i < boolArray.size(); i++) {
                ioInfraredtDetect.bEnable[i] = boolArray.get(i);
            }
            ioInfraredtDetect.nDetectRadius = mRadius;
            setInParams.nCommandObject = ioInfraredtDetect;
            OUT_SetNewDevConfig setOutParams = new OUT_SetNewDevConfig();
            // 0 means success; otherwise the set's own nErrorCode is returned.
            return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, setInParams, setOutParams) ? 0 : setOutParams.nErrorCode;
        }
        
        // Reached only when the get fails.
        return getOutParams.nErrorCode;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onSetVTOMotionResult(integer);
        }
    }
    
    public interface OnSetVTOMotionListener {
        
        void onSetVTOMotionResult(int result);
    }
}
