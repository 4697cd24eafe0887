/*
 * Renames one channel on a device: doTask encodes the new name, places it in an AV_CFG_ChannelName
 * and writes it as the ChannelTitle config for mChannelNum through CommonConfigServer.
 * onPostExecute then reports the result code along with the channel number and name it was asked
 * to set.
 */
package com.mm.android.logic.buss.chennelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.io.UnsupportedEncodingException;

public class SetChannelNameTask extends BaseTask {
    private int mChannelNum;
    private String mChannelName;
    private OnSetChannelNameListener mListener;

    public interface OnSetChannelNameListener  {
        void onSetChannelNameResult(int result, int channelNum, String channelName);
    }

    public SetChannelNameTask(OnSetChannelNameListener onSetChannelNameListener, Device loginDevice, int channelNum, String channelName) {
        this.mChannelNum = channelNum;
        this.mChannelName = channelName;
        this.mLoginDevice = loginDevice;
        this.mListener = onSetChannelNameListener;
    }

    protected void onPostExecute(Integer result) {
        if (this.mListener != null) {
            this.mListener.onSetChannelNameResult(result.intValue(), this.mChannelNum, this.mChannelName);
        }
    }

    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig channelInParams = new IN_SetNewDevConfig();
        channelInParams.nChannelID = this.mChannelNum;
        channelInParams.nCommand = "ChannelTitle";
        AV_CFG_ChannelName channel = new AV_CFG_ChannelName();
        try {
            byte[] name = this.mChannelName.getBytes("utf-8");
            // Bytes beyond szName.length are dropped, and a name shorter than szName leaves the
            // rest of the array as it was after construction.
            System.arraycopy(name, 0, channel.szName, 0, Math.min(name.length, channel.szName.length));
            channelInParams.nCommandObject = channel;
            OUT_SetNewDevConfig channelOutParams = new OUT_SetNewDevConfig();
            boolean ret = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, channelInParams, channelOutParams);
            // Returns 0 on success, otherwise the error code the setter put into the out params.
            if (ret) {
                return Integer.valueOf(0);
            }
            return Integer.valueOf(channelOutParams.nErrorCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // -1 signals that the name could not be encoded as UTF-8, apart from any error code
            // from the device.
            return Integer.valueOf(-1);
        }
    }
}
