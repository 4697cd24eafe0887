/*
 * Reads channel names and the channel count from a logged-in device through INetSDK. The listener
 * form of getChannelNames wraps the work in a QueryChannelNamesTask, whose doTask calls the
 * LoginHandle form. Names come from one bulk query with a fixed 32-byte slot per channel, or one
 * at a time from each channel's ChannelTitle config when that query fails. getChannelCount picks
 * its source from the handle's channelNumber and returns 0 when its queries fail.
 */
package com.mm.android.logic.buss.chennelname;

import android.util.Log;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.logic.buss.commonconfig.ConfigManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetDevConfig;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.OUT_GetDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.utility.StringUtility;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.util.List;

public class ChannelNameServer {

    private static ChannelNameServer mInstance = null;

    public static ChannelNameServer instance() {
        if (mInstance == null) {
            mInstance = new ChannelNameServer();
        }
        return mInstance;
    }

    public void getChannelNames(Device loginDevice, int channelNum, QueryChannelNamesTask.OnQueryChannelNamesListener onQueryChannelNamesListener) {
        QueryChannelNamesTask getChannelNameTask = new QueryChannelNamesTask(loginDevice, channelNum, onQueryChannelNamesListener);
        getChannelNameTask.execute(new String[0]);
    }

    /**
     * Appends names to channelNames and returns 0, or returns -1 without touching the list when
     * the handle reports no channels. channelNum -1 selects every channel; any other value selects
     * that single index, which has to be below channelNumber because the buffer only holds that
     * many slots.
     */
    public int getChannelNames(LoginHandle loginHandle, int channelNum, List<String> channelNames) {
        if (loginHandle.channelNumber <= 0) {
            return -1;
        }
        int start;
        int end;
        if (channelNum == -1) {
            start = 0;
        } else {
            start = channelNum;
        }

        // Example: with channelNumber 4, channelNum -1 gives the range 0 to 3, while channelNum 2
        // gives start 2 and end 3, so only channel 2.
        if (channelNum == -1) {
            end = loginHandle.channelNumber;
        } else {
            end = channelNum + 1;
        }
        Log.d("channelname", "start:" + start + "    end:" + end);
        // The bulk query fills 32 bytes per channel, so channel i sits at offset i * 32; channel 2
        // occupies bytes 64 to 95.
        byte[] buf = new byte[loginHandle.channelNumber * 32];
        boolean bRet = INetSDK.QueryChannelName(loginHandle.handle, buf, loginHandle.channelNumber * 32, 5000);
        if (bRet) {
            for (int i = start; i < end; i++) {
                byte[] chname = new byte[32];
                System.arraycopy(buf, i * 32, chname, 0, 32);
                Log.d("channelname", "i:" + i +"    name:" + StringUtility.byteArray2String(chname));
                channelNames.add(StringUtility.byteArray2String(chname));
            }
        } else {
            // Fall back to reading each channel's title from the device config
            for (int i = start; i < end; i++) {
                Log.d("channelname", "i:" + i);
                IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
                inParams.nStrCommand = "ChannelTitle";
                inParams.nChannelID = i;
                OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
                outParams.outData = new AV_CFG_ChannelName();
                boolean result = ConfigManager.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
                if (result) {
                    byte[] titleChar = ((AV_CFG_ChannelName) outParams.outData).szName;
                    String titleString = StringUtility.byteArray2String(titleChar);
                    Log.d("channelname", "i:" + i +"    titleString:" + titleString);
                    channelNames.add(titleString);
                } else {
                    Log.d("channelname", "i:" + i +"    titleString = null");
                    // A null is added for a failed channel so each list position still matches its
                    // channel within the requested range.
                    channelNames.add(null);
                }
            }
        }
        // Returns 0 from both branches, even when some fallback entries are null.
        return 0;
    }

    public int getChannelCount(LoginHandle loginHandle) {
        int channelNum;
        // Comparing the low 8 bits with 255 means a count whose low byte is all ones, such as 255
        // or 511, is taken from the production definition as local video inputs plus remote
        // inputs.
        if ((loginHandle.channelNumber & 255) == 255) {
            SDK_PRODUCTION_DEFNITION outParams = new SDK_PRODUCTION_DEFNITION();
            boolean ret = INetSDK.QueryProductionDefinition(loginHandle.handle, outParams, 5000);
            if (ret) {
                channelNum = outParams.nVideoInChannel + outParams.nMaxRemoteInputChannels;
            } else {
                channelNum = 0;
            }
            return channelNum;
        } else {
            IN_GetDevConfig inParams = new IN_GetDevConfig();
            inParams.nCommand = 1;
            inParams.nChannelID = 0;

            OUT_GetDevConfig outParams = new OUT_GetDevConfig();
            outParams.outData = new Object[1];
            outParams.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
            // Otherwise the system attribute config is tried first, and the device state query is
            // used only when that fails.
            boolean result = ConfigManager.instance().getDevConfig(loginHandle.handle, inParams, outParams);
            if (!result) {
                NET_DEV_CHN_COUNT_INFO chnCountInfo = new NET_DEV_CHN_COUNT_INFO();
                result = INetSDK.QueryDevState(loginHandle.handle, 82, chnCountInfo, 5000);
                if (result) {
                    channelNum = chnCountInfo.stuVideoIn.nMaxTotal;
                } else {
                    channelNum = 0;
                }
                return channelNum;
            } else {
                // The mask keeps the low 8 bits, so a byte stored as -1 reads as 255.
                return ((SDKDEV_SYSTEM_ATTR_CFG) outParams.outData[0]).byVideoCaptureNum & 255;
            }
        }
    }


}
