/*
 * Requests the real-time heat map for one device channel, passing a source and destination file
 * path, and reports the parsed result code to a listener. The reply is decoded by
 * JsonUtility.parseJsonTohotPicResult rather than ParseUtil.parseJSONToResult.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * 可视化录像 实时趋势文件保存路径 设置接口
 * 
 */

public class SetHotPicFilePath extends AsyncTask<String, Integer, Integer> {
    
    private SetHotPicFilePathListener mListener;
    
    private String                    mSrcPath;
    
    private String                    mDstPath;
    
    private String                    mDeviceSN;
    
    /**
     * Holds the channel one above the constructor argument.
     */
    private int                       mChannelNum;
    
    public SetHotPicFilePath(SetHotPicFilePathListener Listener, String deviceSn, int channeNum, String srcPath, String dstPath) {
        mListener = Listener;
        mDeviceSN = deviceSn;
        // The passed channel is shifted by one, so a caller's channel 0 reaches HeatMapRealtime as
        // 1.
        mChannelNum = channeNum + 1;
        mSrcPath = srcPath;
        mDstPath = dstPath;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        String hotPic = Easy4IpComponentApi.instance().HeatMapRealtime(mDeviceSN, mChannelNum, mSrcPath, mDstPath);
        // Logs the raw reply under the dev_hotPic tag before it is parsed.
        Log.i("dev_hotPic", hotPic);
        return JsonUtility.parseJsonTohotPicResult(hotPic);
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // A null listener means the code is dropped.
            mListener.onSetHotPicFilePathResult(integer);
        }
    }
    
    public interface SetHotPicFilePathListener {
        
        void onSetHotPicFilePathResult(int result);
    }
}
