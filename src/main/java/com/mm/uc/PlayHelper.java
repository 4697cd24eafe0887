/*
 * Holds message codes, protocol type codes and status strings for playback, plus two conversions
 * that map a play return code to 1 or 0.
 */
package com.mm.uc;

/**
 * 播放相关的常量及返回码转换
 *
 */
public class PlayHelper {
	
    /**点击窗口发出的消息*/
	static final int CLICK_EVENT = 1011;
	/**长按窗口发出的消息*/
	static final int LONG_CLICK_EVENT = 1012;
	/**播放开始发出的消息*/
	static final int PLAY_BEGIN = 1002;
	/**播放结束发出的消息*/
	static final int PLAY_FINISHED = 1001;
	/**播放速度改变后发出的消息*/
	static final int PLAY_SPEED = 1003;
	/**播放失败发出的消息*/
	static final int PLAY_FAILED = 1004;
	
	// protocol control 
	static final int RESULT_PROTO_TYPE_RTSP = 0;
	static final int RESULT_PROTO_TYPE_HLS  = 1;
	static final int RESULT_PROTO_TYPE_FILE = 2;
	static final int RESULT_PROTO_TYPE_NETSDK = 3;
	static final int RESULT_PROTO_TYPE_SIP = 4;
	static final int RESULT_PROTO_TYPE_REST = 99;
	
	// HLS 流播放流程
    public static final String HLS_DOWNLOAD_BEGIN = "1";
    public static final String HLS_SEEK_SUCCESS = "3";
    
    // 监控设备播放流程
    public static final String NETSDK_SUCCESS = "0";
    public static final String NETSDK_FAILD = "-1";

    public static final String RTSP_SUCCESS = "4";

    static final int CLICK_DELAYTIME = 400;
    
    public static int tranformPlayRetCode(int ret){
    	// Only 0, the value NETSDK_SUCCESS also uses, becomes 1; any other code becomes 0.
    	if (ret == 0)
    		return 1;
    	
    	return 0;
    }
    
    public static int tranformPlayRetCode(String ret){
    	// Only the string "0" becomes 1; any other value, null included, becomes 0.
    	if ("0".equals(ret))
    		return 1;
    	
    	return 0;
    }
}
