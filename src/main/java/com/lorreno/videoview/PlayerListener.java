package com.lorreno.videoview;

/**
 * @hide
 */
public interface PlayerListener {
    /**
     * 播放开始回调通知
     * @param mPlayerID
     */
    void onPlayBegan(int mPlayerID);

    /**
     * 播放结果回调通知
     * @param mPlayerID
     * @param code
     * @param type
     */
    void onPlayerResult(int mPlayerID, String code, int type);

    /**
     * 流数据接收回调通知
     * @param playerID
     * @param len 长度
     */
    void onReceiveData(int playerID, int len);

    /**
     * 文件或播放进度时间回调通知
     * @param mPlayerID
     * @param beginTime 开始时间
     * @param endTime 结束时间
     */
    void onFileTime(int mPlayerID, long beginTime, long endTime);

    /**
     * Every callback here receives the player ID, whatever the parameter is named.
     */
    void onPlayFinished(int mPlayerID);

    /**
     * 录像停止回调通知
     * @param mPlayerID
     * @param error 错误码
     */
    void onRecordStop(int mPlayerID, int error);

    void onBadFile(int playerID);

    void onNetworkDisconnected(int mPlayerID);

    void onFrameLost(int mPlayerID);

    /**
     * 监听分辨率改变的回调
     * @param mPlayerID
     * @param width
     * @param height
     */
    void onResolutionChanged(int mPlayerID, int width, int height);

    void onPlayerTime(int playerID, long nTime);
}
