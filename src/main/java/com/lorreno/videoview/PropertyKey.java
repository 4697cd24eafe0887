/*
 * String keys passed to the put and get property methods of players and video views; the stored
 * text, not the constant's name, is what identifies each property.
 */
package com.lorreno.videoview;

public class PropertyKey {

    //播放状态
    public static final String PROPERTY_PLAY_STATE = "lc.player.property.PLAY_STATE";
    // 是否由用户停止播放
    public static final String PROPERTY_STOP_BY_USER = "lc.player.property.STOP_BY_USER";
    //PTZ是否开启
    public static final String PROPERTY_PTZ_IS_OPENED = "lc.player.property.PTZ_IS_SUPPORTED";
    //电子PTZ是否开启
    public static final String PROPERTY_EPTZ_IS_OPENED = "lc.player.property.EPTZ_IS_SUPPORTED";
    //播放器是否可以播放
    public static final String PROPERTY_CAN_PLAY = "lc.player.property.CAN_PLAY";
    //是否允许开启音频
    public static final String PROPERTY_PLAYER_AUDIO = "lc.player.property.PLAYER_AUDIO";
    //是否录制
    public static final String PROPERTY_PLAYER_RECORD = "lc.player.property.PLAYER_RECORD";
    //录像路径
    public static final String PROPERTY_PLAYER_RECORD_PATH = "lc.player.property.PLAYER_RECORD_PATH";
    //当前播放源抓图路径(最后一次)
    public static final String PROPERTY_PLAYER_SNAP_IMAGE_PATH = "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH";
    //开始录像时间
    public static final String PROPERTY_PLAYER_RECORD_START_TIME = "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME";

    //播放器通道的状态，上线/离线
    public static final String PROPERTY_CHANNEL_ONLINE = "lc.player.property.PROPERTY_CHANNEL_ONLINE";

    /**
     * Keys for the X and Y translation values; the value type is fixed by whichever put and get
     * pair callers use, not here.
     */
    public static final String PROPERTY_TRANSLATE_X = "lc.player.property.TRANSLATE_X";
    public static final String PROPERTY_TRANSLATE_Y = "lc.player.property.TRANSLATE_Y";
    // 缩放比例
    public static final String PROPERTY_SCALE_RATIO = "lc.player.property.SCALE_RATIO";

    public static final String PROPERTY_RTSP_AUTH_FAILED = "lc.player.property.RTSP_AUTH_FAILED";

    /**
     * Unlike the other keys, this value has no "lc.player.property." prefix.
     */
    public static final String SELECTED_POINT = "SELECTED_POINT";

    /** 视频秘钥不匹配 */
    public static final String PROPERTY_VIDEO_KEY_ERROR = "lc.player.property.VIDEO_KEY_ERROR";

    /**
     * Talk state has its own key, separate from the playback state kept under PROPERTY_PLAY_STATE.
     */
    public static final String PROPERTY_TALK_STATE = "lc.player.property.TALK_STATE";
}
