/*
 * Runs one process-wide two-way audio talk session through a single shared AudioTalker. A
 * device-based start first stops any current talk. It then saves its parameters into mTalkParam
 * and asks TalkUtils for a talk address. mHandler receives that address, builds the TalkerParam
 * from the saved fields, creates and starts the talker, and reports failures to the listener. A
 * URL start and a handleKey start create the talker at once, while startDHTalk logs in on a worker
 * thread. stopTalk tears the talker down and bumps mTalkSession, so a late address result finds no
 * talker and a pending startDHTalk worker finds the session changed.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.TalkParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.utils.TalkUtils;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Talk {

	private static final String tag = "LCSDK";

	/**
	 * The one active talker, or null when no talk is set up; the control methods below delegate to
	 * it and return -1 or false while it is null.
	 */
	private static AudioTalker mAudioTalker = null;
	
	private static LCSDK_TalkerListener mListener;	// 单向对讲消息回执监听

	/**
	 * Single instance overwritten by each RTSP or DHHTTP start; the handler reads it only when the
	 * address arrives, so it holds the parameters of the most recent request.
	 */
	private static TalkParameter mTalkParam = new TalkParameter();

	/**
	 * Replaced on each device-based start, saved with the talk parameters and passed with the
	 * address request.
	 */
	public static long mUUID;
	
	/**
	 * Included in every log JSON sent to the listener and copied into the saved parameters when a
	 * device-based start begins; empty until setRequestId is called.
	 */
	private static String mRequestId = "";

	/**
	 * Set just before a talker is started; getCurStreamMode maps it to 0 for P2P and NETSDK and -1
	 * otherwise.
	 */
	private static int mCurTalkProtocolType;// 当前配置的talk协议

	/**
	 * startDHTalk's worker compares its captured copy with this value under the class lock, so a
	 * stop or restart during its login makes it quit.
	 */
	private static int mTalkSession;	// incremented by every stopTalk

	/*
	 * 处理日志事件，以及 rtsp 或 dhhttp 对讲地址的获取结果
	 */
	private static Handler mHandler = new Handler()
	{
		// A what at or above the Start log status is a log event; lower values are address results
		// from TalkUtils, where obj is the address or a numeric error string and arg1 is the
		// TalkProType ordinal.
		public void handleMessage(Message msg){
			
			// Both kinds of message need the listener, so without one the message is discarded.
			if(Utils.checkNUll(mListener)){
				
				Logger.e("LCSDK","talk listener is null");
				return;
				
			}
			
			if(msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
				
				
				LCSDK_StatusCode.LogEventStatus[] status = LCSDK_StatusCode.LogEventStatus.values();

				String eventStr = "";
				// Linear lookup of the status text; an unknown code leaves eventStr empty but
				// still emits a log event.
				for (int i = 0; i < status.length; i++) {
					if (status[i].getValue() == msg.what) {
						eventStr = status[i].getMsg();
						break;
					}
				}

				long timeStamp = System.currentTimeMillis();
				String remark = null;
				
				// obj chooses the payload: a Long replaces the current time as the event time, a
				// String becomes the remark, and anything else keeps the current time and a null
				// remark.
				if(msg.obj != null) {
					
					if(msg.obj instanceof Long) {
						
						timeStamp = (Long) msg.obj;
						
					}else if(msg.obj instanceof String){
						
						remark = (String) msg.obj;
						
					}else if(msg.obj instanceof URLData) {
						
						// URLData events carry their own time, SSL time and total time, so they
						// use the longer getLogJson form and return early with a null remark;
						// total time is narrowed to int.
						long time = ((URLData)msg.obj).getCurrentTime();
						
						mListener.onTalkLogMessage(LogEvent.getLogJson(eventStr, mRequestId, time, remark, ((URLData)msg.obj).getSslTime(),(int) ((URLData)msg.obj).getTotalTime()));
						return ;
					}
						
				}
							
				
				mListener.onTalkLogMessage(LogEvent.getLogJson(eventStr, mRequestId, timeStamp, remark));
				
				return ;
			}
			
			
			// A result that arrives after stopTalk has no talker to start and is dropped.
			if(mAudioTalker == null) {
				return;
			}
			
			String url = (String) msg.obj;
			
			if(url != null) {
				
				// A string of an optional minus sign and digits only, such as "-1" or "404", is an
				// error code forwarded unchanged; anything else is taken as the address.
				if(!url.matches("^-?\\d+$")){// 处理成功，生成url
					
					if(msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {//rtsp

						// Both protocol branches use 8000 Hz, 16-bit samples; only the DHHTTP form
						// also takes shared-link mode and handleKey.
						TalkerParam localTalkerParam = new TalkerParam(url, mTalkParam.getIsEncrypt(), mTalkParam.getPSK(), 
								mTalkParam.getUserName(), mTalkParam.getPsw(), mTalkParam.isTls(), mTalkParam.getRequestId());
						
						localTalkerParam.setSampleRate(8000);
						localTalkerParam.setSampleDepth(16);
						localTalkerParam.setPackType(0);
						localTalkerParam.setEncodeType(14);
						
						mAudioTalker.create(localTalkerParam);
						
					} else if(msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {//dh over http
						
						TalkerParam localTalkerParam = new TalkerParam(url, mTalkParam.getIsEncrypt(), mTalkParam.getPSK(), 
								mTalkParam.getUserName(), mTalkParam.getPsw(),mTalkParam.getSharedLinkMode(),mTalkParam.getHandleKey(), mTalkParam.isTls(), mTalkParam.getRequestId());
						
						localTalkerParam.setSampleRate(8000);
						localTalkerParam.setSampleDepth(16);
						localTalkerParam.setPackType(0);
						localTalkerParam.setEncodeType(14);
						
						mAudioTalker.create(localTalkerParam);
						
					}
					
					
					// Registered after create, so talker callbacks reach the same listener as the
					// handler's own results.
					mAudioTalker.setListener(mListener);
					
					// what TYPE_MTS maps RTSP to PROTOCOL_RTSP and DHHTTP to PROTOCOL_DHHTTP. Any other
					// what gives PROTOCOL_P2P, which getCurStreamMode reports as 0.
					if(msg.what == TalkUtils.TYPE_MTS) {
						if(msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal()) {
							
							mCurTalkProtocolType = TalkUtils.PROTOCOL_RTSP;
							
						} else if(msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal()) {
							
							mCurTalkProtocolType = TalkUtils.PROTOCOL_DHHTTP;
							
						}
					}else {
						mCurTalkProtocolType = TalkUtils.PROTOCOL_P2P;
					}
					
					int state = mAudioTalker.startTalk();
					
					// Only 1 is success; any other value is reported as "-1" with code 99, and the
					// talker stays in place until the next stopTalk.
					if(state != 1) {// start TALK 失败
						
						mListener.onTalkResult("-1", 99);
						
					}
					
				}else{// 处理失败，返回错误码
					
					mListener.onTalkResult(url, 99);
					
				}
				
			}else{// 处理失败，获取不到url
				
				// A null obj ends with the same callback as a failed start.
				mListener.onTalkResult("-1", 99);
				
			}
		}
	};
	
	/**
	 * Every start method returns "-2" while this is null, and the handler drops all messages
	 * without it.
	 */
	public static void setListener(LCSDK_TalkerListener listerner){
		mListener = listerner;
	}
	public static LCSDK_TalkerListener getListener(){
		return mListener;
	}
	
	/**
	 * Depends only on the last protocol set: P2P and NETSDK give 0, RTSP and DHHTTP give -1;
	 * stopTalk does not reset it.
	 */
	public static int getCurStreamMode()
	{
		if ((mCurTalkProtocolType == TalkUtils.PROTOCOL_P2P) || (mCurTalkProtocolType == TalkUtils.PROTOCOL_NETSDK))
		{
			return 0;
		}
		
		return -1;
		
	}
	
	
	
	/**
	 * 开始对讲，isOPT 为 1 时走 dhhttp，否则走 rtsp
	 * userName,psw 为空时使用默认账号
	 * @param deviceSn
	 * @param channelId
	 * @param userName
	 * @param psw
	 * @param subType
	 * @param isEncrypt
	 * @param PSK
	 * @param forceMts
	 * @param deviceType
	 * @param talkType
	 * @param isOPT
	 * @param sharedLinkMode
	 * @param isAudioEncode
	 * @param isTls
	 * @return 
	 */
	public static String startTalk(String deviceSn, int channelId, String userName, String psw, int subType, boolean isEncrypt, String PSK, boolean forceMts, String deviceType, String talkType,int isOPT, int sharedLinkMode, boolean isAudioEncode, boolean isTls) {
		if(mListener != null){
			// Sent with time 0 and an empty remark before the old talk is stopped, using whatever
			// request id is current.
			mListener.onTalkLogMessage(LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
		}
		stopTalk();//清除上次请求信息，保证正常访问
	
		// Only 1 selects DHHTTP; 0 and every other value take RTSP. The returned "0" means the
		// address request was issued, not that talk has started.
		if(isOPT == 1){
			return startDHHttpTalk(deviceSn, channelId, userName, psw, subType, isEncrypt, PSK, forceMts, deviceType, talkType, sharedLinkMode, isAudioEncode,  isTls);
		}else{
			return startRtspTalk(deviceSn, channelId, userName, psw, subType, isEncrypt, PSK, forceMts, deviceType, talkType,  isAudioEncode,isTls);
		}
	}

	
	/**
	 * 播放地址为rtsp地址
	 * @param url
	 *    播放地址
	 * @param isEncrypt
	 *    加密视频流
	 * @param psk
	 *    加密key
	 * @return 
	 */
	public static String startTalk(String url, Boolean isEncrypt, String psk) {
		// Runs before validation, so a call rejected with "-2" still ends any current session.
		stopTalk();//清除上次请求信息，保证正常访问
		
		int state;
		if(Utils.checkNUll(url, mListener)){
			Logger.d(tag, "LCSDK_Talk error ! param is null or not set listener");
			return "-2";
		}
		
		mAudioTalker = new AudioTalker();
		Logger.d(tag, "LCSDK_Talk startTalk + url:" + url +"  isEncrypt" + isEncrypt);
		
		
		TalkerParam localTalkerParam = new TalkerParam(url, isEncrypt, psk);

		localTalkerParam.setSampleRate(8000);
		localTalkerParam.setSampleDepth(16);
		localTalkerParam.setPackType(0);
		localTalkerParam.setEncodeType(14);
		

		mAudioTalker.create(localTalkerParam);

		mAudioTalker.setListener(mListener);

		mCurTalkProtocolType = TalkUtils.PROTOCOL_RTSP;
		
		// Unlike the device path this start is synchronous: "-1" when startTalk does not return 1,
		// "0" otherwise, with no listener callback for either.
		state = mAudioTalker.startTalk();
		
		if(state != 1) {
			
			return "-1";
			
		}
		
		return "0";
		
	}
	
	
	/**
	 * DHP2P方式对讲业务，结果通过监听异步回调
	 * @param deviceSn
	 *    设备唯一编码，设备标识
	 * @param channelId
	 *    通道号
	 * @param isTalkWithChannel
	 *    是否通道对讲
	 * @param isAutoDecideParam
	 *    是否自动决策参数
	 * @return 
	 */
	public static String startDHTalk(final String deviceSn, final int channelId, final boolean isTalkWithChannel,final boolean isAutoDecideParam) {
		stopTalk();//清除上次请求信息，保证正常访问
		
		if(Utils.checkNUll(deviceSn, mListener)){
			Logger.d(tag, "LCSDK_Talk playDHRTStream error! param is null");
			return "-2";
		}
		// Captured after stopTalk has bumped the counter, so it identifies this call; any later
		// stopTalk makes the worker's check fail.
		final int session = mTalkSession;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Blocking login on the worker thread, so the caller gets "0" before the outcome;
				// a handle of 0 means failure.
				long netSdkHandler = Login.getInstance().getNetSDKHandler("{\"Sn\":\""+deviceSn+"\",\"Type\":0, \"Port\":0,\"User\":\"\",\"Pwd\":\"\"}",15000,false);
				
				Logger.d(tag, "LCSDK_Talk netSdkHandler is : " + netSdkHandler);
				
				if(netSdkHandler != 0){
					
					TalkerParam localTalkerParam = new TalkerParam(netSdkHandler,isTalkWithChannel,channelId,isAutoDecideParam);
					
					localTalkerParam.setSampleRate(0);
					localTalkerParam.setSampleDepth(0);
					localTalkerParam.setPackType(0);
					localTalkerParam.setEncodeType(0);
					// Same monitor as the static synchronized stopTalk, so the session check and
					// talker creation cannot interleave with a stop.
					synchronized (LCSDK_Talk.class) {
					// A stale worker returns without any onTalkResult callback.
					if(session != mTalkSession) {
						return;
					}
					mCurTalkProtocolType = TalkUtils.PROTOCOL_NETSDK;
					// reset AudioTalker
					mAudioTalker = new AudioTalker();
					mAudioTalker.create(localTalkerParam);

					mAudioTalker.setListener(mListener);

					int state = mAudioTalker.startTalk();
					// Results on this path use code 3: "0" on success, "-1" when startTalk does
					// not return 1 or the handle was 0.
					if(state != 1) {
						mListener.onTalkResult("-1", 3);
						return;
					}else{
						mListener.onTalkResult("0", 3);
						return;
					}
					}
				}
				mListener.onTalkResult("-1", 3);

			}
		}).start();
		
		return "0";
		
	}
	

	private static String startDHHttpTalk(String deviceSn, int channelId, String userName, String psw, int subType, boolean isEncrypt, String PSK, boolean forceMts, String deviceType, String talkType, int sharedLinkMode, boolean isAudioEncode, boolean isTls)  {

		// Generated before validation, so even a rejected call replaces mUUID.
		mUUID = Utils.generateUUID();
		Logger.d("LOG_TALK_STEP", mUUID+"_TalkBegin_" + System.currentTimeMillis());
		
		if(Utils.checkNUll(deviceSn, userName, psw, mListener)){
			Logger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener");
			return "-2";
		}
		
		// Created before the address request so the handler finds a non-null talker when the
		// result arrives; it is configured only there.
		mAudioTalker = new AudioTalker();
		
		
		// Empty credentials fall back to built-in defaults.
		if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
			
			userName = "lorreno";
			psw = "DEVICE_DEFAULT_PASSWORD";
			
		}
		Logger.d(tag, "startDHHttpTalk + deviceSn:" + deviceSn +",channelId:" + channelId +",userName:" + userName + ",subType:" + subType + ",isEncrypt:" + isEncrypt +",forceMts:" + forceMts 
				+",deviceType:"+ deviceType +",talkType:"+ talkType + ",context:"+ mUUID + ",sharedLinkMode : " + sharedLinkMode + " isAudioEncode: " + isAudioEncode+ " isTls :" + isTls);
		
		// For deviceSn "SN1" and channelId 2 the key is "SN1+2".
		String handleKey = deviceSn + "+" + channelId;
		// Any nonzero mode, such as 1 or 2, counts as shared-link.
		boolean isSharedLinkMode = (sharedLinkMode == 0) ? false : true;
		// Must precede the request, since the handler reads these fields when the address comes
		// back.
		mTalkParam.saveDHHTTPTalkParameter(deviceSn, channelId, userName, psw, subType, isEncrypt, PSK, forceMts, mUUID,sharedLinkMode, handleKey, isTls, mRequestId);
		
		// mHandler receives the address or error code; the DHHTTP type tells it which TalkerParam
		// form to build.
		TalkUtils.getDHHTTPTalkUrl(deviceSn, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP,isSharedLinkMode, isAudioEncode, isTls, mRequestId);
		
		return "0";
				
	}
	
	private static String startRtspTalk(String deviceSn, int channelId, String userName, String psw, int subType, boolean isEncrypt, String PSK, boolean forceMts, String deviceType, String talkType, boolean isAudioEncode, boolean isTls) {
		// Same flow as startDHHttpTalk, minus handleKey and shared-link mode.
		mUUID = Utils.generateUUID();
		Logger.d("LOG_TALK_STEP", mUUID+"_TalkBegin_" + System.currentTimeMillis());
		
		if(Utils.checkNUll(deviceSn, userName, psw, mListener)){
			Logger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener");
			return "-2";
		}
		
		mAudioTalker = new AudioTalker();
		
		
		if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
			
			userName = "lorreno";
			psw = "DEVICE_DEFAULT_PASSWORD";
			
		}
		Logger.d(tag, "startRtspTalk + deviceSn:" + deviceSn +",channelId:" + channelId +",userName:" + userName + ",subType:" + subType + ",isEncrypt:" + isEncrypt +",forceMts:" + forceMts 
				+",deviceType:"+ deviceType +",talkType:"+ talkType + ",context:"+ mUUID + " isAudioEncode: " + isAudioEncode+ " isTls :" + isTls);
		
		mTalkParam.saveRTSPTalkParameter(deviceSn, channelId, userName, psw, subType, isEncrypt, PSK, forceMts, mUUID, isTls, mRequestId);
		
		TalkUtils.getRTSPTalkUrl(deviceSn, channelId, subType, isEncrypt, forceMts, deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls, mRequestId);
		
		return "0";
		
		
	}
	
	
	/**
	 * 根据handleKey对讲
	 * 
	 * @param handleKey
	 *    根据handleKey继续对讲
	 * @param talkType
	 *    对讲类型
	 *    
	 * @return 0 ：对讲成功，-1 对讲失败，-2 未设置监听
	 */
	public static String startTalkByHandleKey(String handleKey, final String talkType) {
		
		stopTalk();

		if(Utils.checkNUll(mListener)){
			Logger.e(tag, "LCSDK_Talk startDHHttpTalkByHandleKey error ! param is null or not set listener");
			return "-2";
		}
		
		// An empty key is reported both by callback with code 5 and by the "-1" return value.
		if(handleKey == null || handleKey.length() == 0) {
			Logger.e(tag, "startDHHttpTalkByHandleKey: ! handleKey  is not right");
			mListener.onTalkResult("-1", 5);
			return "-1";
		}
		
		mAudioTalker = new AudioTalker();
		
		TalkerParam localTalkerParam = new TalkerParam(2, handleKey,talkType);
		
		mAudioTalker.create(localTalkerParam);

		mAudioTalker.setListener(mListener);

		// Marked DHHTTP, so getCurStreamMode reports -1 for this session.
		mCurTalkProtocolType = TalkUtils.PROTOCOL_DHHTTP;
		Logger.d(tag, "startDHHttpTalkByHandleKey: ! handleKey : "+handleKey + "  talkType : " + talkType);
		int state = mAudioTalker.startTalk();
		
		// Failure is reported twice, by callback with code 99 and by the "-1" return; success has
		// no callback.
		if(state != 1) {
		
			mListener.onTalkResult("-1", 99);
			return "-1";
			
		}
		
		return "0";
		
	}
	
	/**
	 * Locks the class, excluding startDHTalk's locked section. The counter is bumped even with no
	 * talker, which still invalidates a pending worker; the talker is stopped, destroyed, then
	 * nulled so late handler results are dropped.
	 */
	public static synchronized void stopTalk() {
		mTalkSession++;
		if (mAudioTalker != null) {
			
			mAudioTalker.stopTalk();
			mAudioTalker.destroy();
			mAudioTalker = null;
		}
	}
	
	
	/**
	 * 播放声音
	 * 
	 * @return 播放结果
	 */
	public static int playSound() {
		// Like the other control methods, this needs an active talker.
		if (mAudioTalker != null) {

			return mAudioTalker.playSound();
		}
		return -1;
	}
	
	/**
	 * 停止播放声音
	 */
	public static int stopSound() {
		if (mAudioTalker != null) {

			return mAudioTalker.stopSound();
		}
		return -1;
	}
	
	/**
	 * 开始音频采集
	 */
	public static int startSampleAudio() {
		if (mAudioTalker != null) {

			return mAudioTalker.startSampleAudio();
		}
		return -1;
	}
	
	/**
	 * 停止音频采集
	 */
	public static int stopSampleAudio() {
		if (mAudioTalker != null) {

			return mAudioTalker.stopSampleAudio();
		}
		return -1;
	}
	
	public static boolean isOptHandleOK(String handleKey) {
		
		// False without a talker, whatever the key.
		if(mAudioTalker != null) {
			Logger.d(tag, "LCSDK_Talk handleKey  : "+handleKey);
			return mAudioTalker.isOptHandleOK(handleKey);
		}
		return false;
	}
	
	public static boolean setAudioRecScaling(float ratio) {
		
		if(mAudioTalker != null) {
			return mAudioTalker.setAudioRecScaling(ratio);
		}
		
		return false;
		
	}
	
	/**
	 * 设置请求标识，随日志事件回调给APP
	 * @param requestId
	 */
	public static void setRequestId(String requestId) {
		
		// Affects log events at once and saved talk parameters from the next device-based start.
		LCSDK_Talk.mRequestId = requestId;
		
	}
	
	
}
