/*
 * Creates one shared object, on first use, that starts and stops a two-way audio talk with a
 * device. It can start in one of two ways: a device target built from a login handle, or an RTSP
 * target built from a stored device record. Each start replaces the AudioTalker and login handle
 * kept in its fields, and stopTalk and stopSound act on whatever the latest start left there.
 * Results go back through a TalkListener that wraps the output parameter, the callback and the
 * device type.
 */
package com.mm.android.logic.buss.talk;

import com.company.NetSDK.INetSDK;
import com.lorreno.videoview.MD5Helper;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.audiotalk.AudioTalker;
import com.mm.easy4ip.dhcommonlib.audiotalk.target.DeviceTalkTarget;
import com.mm.easy4ip.dhcommonlib.audiotalk.target.RTSPTalkTarget;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.List;

public class TalkServer {
	private static final String TAG = "TalkManager";
	/**
	 * Empty array used only as the monitor for creating the single instance.
	 */
	private static byte[] mInstanceLock = new byte[0];
	/**
	 * Volatile so that another thread never sees a half-built object while creation runs inside
	 * the lock.
	 */
	private static volatile TalkServer mTalkManager = null;

	private AudioTalker mAudioTalker;
	private LoginHandle mLoginHandle;
	private List<AudioFormat> mLocalSupportedList = new ArrayList<>();

	/**
	 * Fills the local format list with twelve entries: each first value 2, 4 and 1 paired with
	 * 16000, 8000, 8192 and 48000, all ending in 16.
	 */
	private TalkServer() {
		mLocalSupportedList.add(new AudioFormat(2,16000,16));
		mLocalSupportedList.add(new AudioFormat(2,8000,16));
		mLocalSupportedList.add(new AudioFormat(4,16000,16));
		mLocalSupportedList.add(new AudioFormat(4,8000,16));
		mLocalSupportedList.add(new AudioFormat(1,16000,16));
		mLocalSupportedList.add(new AudioFormat(1,8000,16));
		mLocalSupportedList.add(new AudioFormat(2,8192,16));
		mLocalSupportedList.add(new AudioFormat(4,8192,16));
		mLocalSupportedList.add(new AudioFormat(1,8192,16));
		mLocalSupportedList.add(new AudioFormat(2,48000,16));
		mLocalSupportedList.add(new AudioFormat(4,48000,16));
		mLocalSupportedList.add(new AudioFormat(1,48000,16));
	}

	public static TalkServer instance() {
		// The first check skips locking once the object exists, and the check inside the lock
		// stops two racing threads from each creating one.
		if (null == mTalkManager) {
			synchronized (mInstanceLock) {
				if (null == mTalkManager) {
					mTalkManager = new TalkServer();
				}
			}
		}
		return mTalkManager;
	}

	public void startTalk(TalkInParam inParam, TalkOutParam outParam, int deviceType, TalkModule.StartTalkCallBack talkCallBack){
		DeviceTalkTarget deviceTalkTarget = new DeviceTalkTarget();
		if(inParam.loginHandle != null) {
			deviceTalkTarget.setDeviceSn(inParam.loginHandle.deviceId);
		}
		deviceTalkTarget.setAutoDecideParam(true);
		deviceTalkTarget.setPackType(0);
		// When talking by channel, mTargetID must be a decimal integer, or parseInt throws before
		// any field of this object is changed.
		if(inParam.isTalkWithChannel) {
			deviceTalkTarget.setTalkWithChannel(true);
			deviceTalkTarget.setTalkChannel(Integer.parseInt(inParam.mTargetID));
		} else {
			deviceTalkTarget.setTalkWithChannel(false);
		}
		mAudioTalker = new AudioTalker(deviceTalkTarget);
		// The handle is stored so that stopTalk can stop listening on it and release its login
		// later.
		mLoginHandle = inParam.loginHandle;
		mAudioTalker.setListener(new TalkListener(mAudioTalker, outParam, talkCallBack, deviceType));
		mAudioTalker.startTalk();
	}

	public void startRtspTalk(Device device, TalkOutParam mTalkOutParam, TalkModule.StartTalkCallBack mStartTalkCallBack) {
		List<Channel> chns = ChannelManager.instance().getChannelsByDSN(device.getSN());
		// With no channels for the serial number, nothing is started, no field changes and the
		// callback is never called.
		if(chns != null && chns.size() > 0) {
			Channel chn = chns.get(0);
			RTSPTalkTarget target = new RTSPTalkTarget();
			target.setDeviceSn(device.getSN());
			target.setChannelId(chn.getNum());
			target.setUserName(device.getUserName());
			// The stored password is decrypted with the current user's login token; the PSK below
			// is then derived from the plain result.
			String psw = Easy4IpComponentApi.instance().AesDecrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), device.getPassWord());
			target.setPsw(psw);
			// Sub type is 5 for a device with more than one channel and 0 otherwise; a channel
			// count of 4 gives 5.
			target.setSubType(device.getChannelCount() > 1 ? 5 : 0);
			target.setEncrypt(false);
			target.setPsk(MD5Helper.encryptPsk(psw));
			target.setForceMts(device.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE ? true : false);
			target.setContext(-1L);

			mAudioTalker = new AudioTalker(target);
			// Null here means stopTalk skips StopListen and the login release for RTSP sessions.
			mLoginHandle = null;
			mAudioTalker.setListener(new TalkListener(mAudioTalker, mTalkOutParam, mStartTalkCallBack, device.getDeviceType()));
			mAudioTalker.startTalk();
		}
	}

	public boolean stopTalk() {
		// Returns true when no talker was started; otherwise false only when AudioTalker.stopTalk
		// returns 0.
		boolean res = true;

		if(mAudioTalker != null) {
			if(mLoginHandle != null && mLoginHandle.handle != 0) {
				INetSDK.StopListen(mLoginHandle.handle);
				// Setting the handle to zero keeps a repeated stop from calling StopListen again
				// on the same handle.
				mLoginHandle.handle = 0;
			}
			int ret = mAudioTalker.stopTalk();
			if( mLoginHandle != null) {
				LoginManager.instance().release(mLoginHandle.deviceId);
			}
			if (0 == ret) {
				res = false;
			}
		}
		return res;

	}

	public void stopSound() {
		if(mAudioTalker != null) {
			mAudioTalker.stopSound();
		}
	}

	public LoginHandle getLoginHandle(){
		return mLoginHandle;
	}
}
