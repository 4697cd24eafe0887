/*
 * Queries channel names for one device as a task: doTask delegates to
 * ChannelNameServer.getChannelNames with the stored channel number, which fills mChannelNames, and
 * onPostExecute hands that same list, the result code and the device id to the listener.
 */
package com.mm.android.logic.buss.chennelname;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.util.ArrayList;
import java.util.List;

public class QueryChannelNamesTask extends BaseTask {
    private List<String> mChannelNames;
    private int mChannelNum;
    private OnQueryChannelNamesListener mListener;

    public interface OnQueryChannelNamesListener {
        void onQueryChannelNamesResult(int result, int deviceId, List<String> channelNames);
    }

    public QueryChannelNamesTask(Device loginDevice, int channelNum, OnQueryChannelNamesListener onQueryChannelNamesListener) {
        // Each task gets its own list, so names from one query are not mixed with those of
        // another.
        this.mChannelNames = new ArrayList<>();
        this.mLoginDevice = loginDevice;
        this.mChannelNum = channelNum;
        this.mListener = onQueryChannelNamesListener;
    }

    protected void onPostExecute(Integer result) {
        if (this.mListener != null) {
            this.mListener.onQueryChannelNamesResult(result.intValue(), this.mLoginDevice.getId(), this.mChannelNames);
        }
    }

    protected Integer doTask(LoginHandle loginHandle, String... params) {
        return Integer.valueOf(ChannelNameServer.instance().getChannelNames(loginHandle, this.mChannelNum, this.mChannelNames));
    }
}
