/*
 * Reads one named device configuration into an object the caller supplies. doTask builds input
 * params for channel -1 and the caller's command, points the output at mOutObject, and calls
 * getNewDevConfig. That method fetches the raw config into a 4M-char buffer and parses it into the
 * object. onPostExecute hands the code and the same object, now filled in place, to the listener.
 */
package com.mm.android.logic.buss.devices;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class QueryFlipStateTask extends BaseTask { // Task实现类

    public interface OnQueryFlipStateResultListener {
        public void OnQueryFlipStateResult(int result, Object object);
    }

    private String mCommond;
    /**
     * Shared with the caller and filled in place; its type has to match what ParseData produces
     * for mCommond.
     */
    private Object mOutObject;

    private OnQueryFlipStateResultListener mListener;

    public QueryFlipStateTask(Device loginDevice, String commond, Object outObject, OnQueryFlipStateResultListener listener) {
        this.mLoginDevice = loginDevice;
        this.mCommond = commond;
        this.mOutObject = outObject;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        inParams.nChannelID = -1;
        inParams.nStrCommand = mCommond;

        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();

        outParams.outData = mOutObject;

        // On failure the code is the SDK's last error if the fetch failed, or -1 if the fetch
        // worked but parsing did not.
        return getNewDevConfig(loginHandle.handle, inParams, outParams) ? 0 : outParams.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnQueryFlipStateResult(result, mOutObject);
        }
    }

    /**
     * Public and callable on its own. It returns true only when both fetch and parse succeed, and
     * it sets nErrorCode only on failure, so the code is stale after a success.
     */
    public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
        boolean result = true;
        Integer error = new Integer(0);
        int bufferSize = 4*1024*1024;
        char[] szBuffer = new char[bufferSize];
        Integer retLen = new Integer(0);

        if(!INetSDK.GetNewDevConfig(loginHandle, inParams.nStrCommand, inParams.nChannelID,
                szBuffer, 4*1024*1024, error, 10000)) {
            outParams.nErrorCode = INetSDK.GetLastError();
            result = false;
        } else if(!INetSDK.ParseData(inParams.nStrCommand, szBuffer,
                outParams.outData , retLen)) {
            outParams.nErrorCode = -1;
            result = false;
        }

        return result;
    }
}
