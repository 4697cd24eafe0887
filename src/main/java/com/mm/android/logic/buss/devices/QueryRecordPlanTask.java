/*
 * Checks whether recording is scheduled on every channel of a device. doTask reads and parses the
 * "Record" config of each channel in turn and looks at the first time section of each of 7 rows.
 * It stops at the first zero record mask, clears mIsOpen and returns 0. A fetch or parse failure
 * returns -1. onPostExecute passes the code and the flag to the listener.
 */
package com.mm.android.logic.buss.devices;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class QueryRecordPlanTask extends BaseTask {

    public interface OnQueryRecordPlanListener {
        public void onQueryRecordPlanResult(int result, boolean isOpened);
    }

    private OnQueryRecordPlanListener mListener;
    /**
     * Starts true, so a device with zero channels, or a run that ends with -1 before any zero
     * mask, still reports open.
     */
    private boolean mIsOpen;

    public QueryRecordPlanTask(Device loginDevice, OnQueryRecordPlanListener listener) {
        mListener = listener;
        mLoginDevice = loginDevice;

        mIsOpen = true;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int channelCount = mLoginDevice.getChannelCount();
        CFG_RECORD_INFO[] mRecordInfo = new CFG_RECORD_INFO[channelCount];

        int bufferSize = 32 * 1024;
        // One buffer is reused for every channel, and each fetch overwrites it.
        char[] szBuffer = new char[bufferSize];
        Integer error = new Integer(0);

        for (int i = 0; i < channelCount; i++) {
            mRecordInfo[i] = new CFG_RECORD_INFO();
            if(!INetSDK.GetNewDevConfig(loginHandle.handle, "Record", i, szBuffer,
                    bufferSize, error, 10000)) {
                return -1;
            }

            if(!INetSDK.ParseData("Record", szBuffer, mRecordInfo[i], null)) {
                return -1;
            }

            // Only entry [j][0] of each row is tested. For example, a channel whose fourth row has
            // mask 0 in its first section marks the whole device not open, and later channels are
            // never read.
            for(int j = 0; j < 7; j++) {
                if (mRecordInfo[i].stuTimeSection[j][0].dwRecordMask == 0)
                {
                    mIsOpen = false;
                    return 0;
                }
            }

        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null) {
            mListener.onQueryRecordPlanResult(result, mIsOpen);
        }
    }
}
