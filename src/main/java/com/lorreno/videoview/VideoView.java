package com.lorreno.videoview;

import com.lorreno.videoview.command.RecordSource;

import java.io.Serializable;
import java.util.List;

/**
 * 播放窗口接口，用以定义播放窗口视频播放的控制规范
 */
public interface VideoView {

    /**
     * 增加通道
     *
     * @param winID
     * @param channel
     */
    void addChannel(int winID, LCChannel channel);

    /**
     * Batch form of addChannel, with no window IDs given.
     */
    void addChannels(List<LCChannel> channels);

    /**
     * 播放视频
     *
     * @param winID 第几个窗口，
     */
    void play(int winID);

    /**
     * 停止播放当前页面
     */
    void stopCurPage();

    /**
     * 播放当前页面
     */
    void playCurPage();

    /**
     * 抓拍图片
     *
     * @param winID
     * @param pictureSource 用来抓拍图片的自定义组建
     */
    void snapPic(int winID, PictureSource pictureSource);

    /**
     * 开始录像
     *
     * @param winID
     * @param recordSource 用来录像的自定义组建
     */
    void startRecord(int winID, RecordSource recordSource);

    /**
     * 停止录像
     *
     * @param winID
     */
    void stopRecord(int winID);

    /**
     * 设置平台返回的密码
     *
     * @param winID
     * @param passwd
     */
    void setPassword(int winID, String passwd);

    /**
     * 获取当前视频的播放器状态
     *
     * @param winID
     * @return
     */
    PlayState getPlayState(int winID);

    //获取当前选择的窗口
    int getSelectedWinID();


    boolean needSelectedPoint();

    /**
     * 获取当前窗口的宽度
     *
     * @return
     */
    int getWindowWidth();

    /**
     * 获取当前窗口的高度
     *
     * @return
     */
    int getWindowHeight();

    /**
     * 根据视频窗口ID判断当前视频窗口是否在录像
     *
     * @param winID
     * @return
     */
    boolean isRecording(int winID);


    /**
     * 获取设备源
     *
     * @param winID
     * @return
     */
    Source getPlayerSource(int winID);


    /**
     * 跳转到视频指定的位置
     *
     * @param winID
     * @param time
     */
    void seek(int winID, int time);

    /**
     * 判断当前时刻窗口是否开启音频
     *
     * @param winID
     * @return
     */
    boolean isSoundOpened(int winID);

    /**
     * 开启窗口的音频
     *
     * @param winID
     */
    void openSound(int winID);

    /**
     * 关闭窗口的音频
     *
     * @param winID
     */
    void closeSound(int winID);

    /**
     * 判断指定的设备是否支持双向语音对讲
     *
     * @param winID
     */
    boolean isTalkEnabled(int winID);

    /**
     * 暂停播放
     *
     * @param winID
     */
    void pause(int winID);

    /**
     * 继续播放
     *
     * @param winID
     */
    void resume(int winID);

    /**
     * 是否开启PTZ控制
     */
    boolean isPTZOpened(int winID);

    /**
     * 开启或关闭PTZ控制
     */
    void changePTZ(int winID, boolean open);

    /**
     * Maximized, dragging and freeze state apply to the whole view, not to one window.
     */
    boolean isMaximized();

    /**
     * 视频拖动中
     *
     * @return
     */
    boolean isDragging();

    /**
     * 是否在定格状态
     */
    boolean isFreezeMode();

    /**
     * Per-window string property access; keys are PropertyKey strings.
     */
    String getStringProperty(int winID, String key);

    void putStringProperty(int winID, String key, String value);

    /**
     * 设置RTSP播放认证的密码
     *
     * @param winID
     * @param password
     */
    void setRTSPAuthPassword(int winID, String password);

    /**
     * The caller casts the result to the type stored under the key.
     */
    Serializable getSerializableProperty(int winID, String key);

    /**
     * 判断是否开启P2P
     *
     * @param winID
     * @return
     */
    boolean isRunP2p(int winID);
}
