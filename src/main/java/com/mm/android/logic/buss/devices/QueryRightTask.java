/*
 * Asks a logged-in device whether its login user holds one named right and hands the filled result
 * object to a listener. BaseTask supplies the login handle to doTask, which takes the user name
 * from mLoginDevice and the right name from the first execute argument; onPostExecute then
 * delivers mOutRights on the UI thread.
 */
package com.mm.android.logic.buss.devices;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_QueryRights;
import com.mm.android.logic.params.OUT_QueryRights;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class QueryRightTask extends BaseTask {
    
    private OnQueryRightListener mListener;
    
    /**
     * Filled by queryRights inside doTask; stays null if doTask never reached its assignment.
     */
    private OUT_QueryRights     mOutRights;
    
    public QueryRightTask(Device loginDevice, OnQueryRightListener listener) {
        mListener = listener;
        mLoginDevice = loginDevice;
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_QueryRights inRights = new IN_QueryRights();
        inRights.nUserName = mLoginDevice.getUserName();
        // The first execute argument is required; calling execute with none throws
        // ArrayIndexOutOfBoundsException here.
        inRights.right = params[0];
        mOutRights = new OUT_QueryRights();
        CommonConfigServer.instance().queryRights(loginHandle.handle, inRights, mOutRights);
        return 0;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // When doTask did not create the output, a fresh one carrying the task result as
            // nErrorCode is built, so the listener never receives null.
            if (mOutRights == null) {
                mOutRights = new OUT_QueryRights();
                mOutRights.nErrorCode = result;
            }
            mListener.onQueryRightResult(mOutRights);
        }
    }
    
    public interface OnQueryRightListener {
        
        void onQueryRightResult(OUT_QueryRights out_QueryRights);
    }
    
}
