/*
 * Queries a device's hard-disk state over an SDK login and passes it to the listener together with
 * a code: 0 on success, otherwise the SDK's last error.
 */
package com.mm.android.logic.buss.devices;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class QueryDiskInfoTask extends BaseTask {

    public interface OnQueryDiskListener {
        public void OnDiskInfo(int result, SDK_HARDDISK_STATE state);
    }

    /**
     * Created once in the constructor and filled in place by QueryDevState. The listener receives
     * this same object even when the query failed, so the code should be checked before its
     * contents are used.
     */
    private SDK_HARDDISK_STATE mDiskState;
    private OnQueryDiskListener mListener;

    public QueryDiskInfoTask(Device loginDevice, OnQueryDiskListener listener) {
        this.mListener = listener;
        this.mLoginDevice = loginDevice;
        this.mDiskState = new SDK_HARDDISK_STATE();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // state type 4: hard disk state
        boolean ret = INetSDK.QueryDevState(loginHandle.handle,
                4, mDiskState, 5000);

        // The SDK signals failure only through its return value, so the detail comes from
        // GetLastError.
        if (!ret) {
            return INetSDK.GetLastError();
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {

        if (mListener != null) {
            mListener.OnDiskInfo(result, mDiskState);
        }
    }
}
