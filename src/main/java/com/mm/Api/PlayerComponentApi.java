package com.mm.Api;

public class PlayerComponentApi {

    //RESULT值
    public static final int RESULT_SOURCE_PLAY = 0; //播放
    public static final int RESULT_SOURCE_STOP = 1; //停止
    public static final int RESULT_SOURCE_PAUSE = 2;//暂停
    public static final int RESULT_SOURCE_RESUME = 3;//恢复
    public static final int RESULT_SOURCE_SEEK = 4;//seek


    //STATUS 播放
    public static final int STATUS_PLAYING = 0;//正在播放
    public static final int STATUS_STOPED = 1; //停止
    public static final int STATUS_PAUSE = 2;//暂停
    public static final int STATUS_REQUESING = 3;//正在请求
    public static final int STATUS_FAILED = 4;//失败
    /**
     * The only negative status, kept apart from the play states 0 to 4.
     */
    public static final int STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED = -1; //根据playHandle获取不到index(没有获取到index)

    //录像类型
    public static final int RECORDER_TYPE_DAV = 0;//dav
    public static final int RECORDER_TYPE_MP4 = 1;//mp4

    //播放库策略控制层的C部门 策略
    public static final int STRATEG_C_PAGE_CHAGE_LEAF_PAGE = 1000;//翻页，策略，离开上一页面
    public static final int STRATEG_C_PAGE_CHAGE_ENTER_PAGE = 1001; //翻页，策略，进入新页面
    public static final int STRATEG_C_MAXIMINE_WINDOW = 1002;//窗口放大，单个播放策略
    public static final int STRATEG_C_RESUME_WINDOW = 1003;//窗口恢复，单个播放策略
    public static final int STRATEG_C_SPLITE_LEAF_PLAYER = 1004;//播放库切换布局，离开播放器
    public static final int STRATEG_C_SPLITE_ENTER_PLAYER = 1005;//播放库切换布局，进入播放库


    public static final int STRATEG_SUB_C_DEFAULT = 0;//播放库策略控制层的C部门 策略下的，子策略(默认播放库C策略处理)
    public static final int STRATEG_SUB_C_PLAYER_IS_RECORDING = 1;//播放库策略控制层的C部门 策略下的，子策略（播放库正在录像）

    //STRATEG_V_ACTION 返回值
    public static final int STRATEG_V_ACTION_PLAY = 100;//播放库策略控制层的V部门，返回值，播放库策略
    public static final int STRATEG_V_ACTION_STOP = 101;//播放库策略控制层的V部门，返回值，停止播放库策略
    public static final int STRATEG_V_ACTION_PAUSE = 102;//播放库策略控制层的V部门，返回值，暂停播放库策略
    public static final int STRATEG_V_ACTION_RESUME = 103;//播放库策略控制层的V部门，返回值，恢复播放库策略
    public static final int STRATEG_V_ACTION_DISPLAY_NOT = 104; //播放库策略控制层的V部门，返回值，不操作任何DISPLAY，画面保持现状。
    public static final int STRATEG_V_ACTION_DISPLAY_YES = 105;//播放库策略控制层的V部门，返回值，停止解码，并清理所有DISPLAY的画面
    public static final int STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING = 106;//暂停并停止录像

    //STRATEG_V _BOOL 返回值
    public static final int STRATEG_V_BOOL_TRUE = 1;//播放库vBool字段，返回值
    public static final int STRATEG_V_BOOL_FALSE = 0;//播放库vBool字段，返回值

}
