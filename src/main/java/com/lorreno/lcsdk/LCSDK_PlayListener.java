package com.lorreno.lcsdk;

/**
 * <p>
 * 播放器监听者类<br>
 */
public interface LCSDK_PlayListener {

    /**
     * 背景图url透传<br>
     *
     * @param id
     * @param url
     * 背景图url
     */
    public void onProgressStatus(int id, String url);
    /**
     * 无码流数据回调<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     */
    public void onNetworkDisconnected(int id);

    /**
     * 播放状态回调<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     * @param jsonPlayerResult
     *            播放状态结果
     */
    public void onPlayerResult(int id, String jsonPlayerResult, int result);

    /**
     * 码流接收状态回调<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     * @param msg
     *            关于码流接收相关的日志信息
     */
    public void onStreamLogInfo(int id, String msg);
    /**
     * 视频开始播放<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     */
    public void onPlayBegan(int id);

    /**
     * 关键帧差值信息<br>
     *
     * @param id 对应IVideo的ID
     * @param jsonIVSInfo  帧信息 json
     * @param pts 帧序号
     * @param sts 帧时间戳
     * @param flag 帧标识 （为P帧或者I帧）
     *
     */
    public void onIVSInfo(int id, String jsonIVSInfo ,long pts,long sts,long flag);

    /**
     * 视频服务器返回当前播放的时间戳<br>
     *
     * @param id
     *            对应的IVideo的ID
     * @param pts
     *            时间戳
     */
    public void onPlayerTime(int id, long pts);

    /**
     * 录像播放结束<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     */
    public void onPlayFinished(int id);

    /**
     * 码流分辨率发生变化<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     * @param width
     *            宽
     * @param height
     *            高
     */
    public void onResolutionChanged(int id, int width, int height);

    /**
     * 录像开始时间<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     * @param starttime
     *            开始时间
     * @param endTime
     *            结束时间
     */
    public void onFileTime(int id, long starttime, long endTime);

    /**
     * 视频帧丢包监听<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     */
    public void onFrameLost(int id);

    /**
     * 视频文件损坏<br>
     *
     * @param id
     *            id
     *            对应的IVideo的ID
     */
    public void onBadFile(int id);

    /**
     * 接收数据监听<br>
     *
     * @param listener_id
     *            id
     *            对应的IVideo的ID
     * @param size
     *            数据大小
     */
    public void onReceiveData(int listener_id, int size);

    /**
     * 录像回放停止回调<br>
     *
     * @param iHandle
     *            起录对应的句柄
     *
     * @param iErrorCode
     *            errorCode码
     * <br>
     */
    public void onRecordStop(int iHandle, int iErrorCode);

}
