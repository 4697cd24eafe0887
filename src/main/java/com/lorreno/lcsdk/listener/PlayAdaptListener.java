/*
 * Translates player callbacks, which identify a stream by a decimal string uuid, into
 * LCSDK_PlayListener calls that identify it by a window index. Each handler parses the uuid to a
 * long and looks up the play window through a weak reference. It forwards the event only when the
 * window still exists and its mUUID equals the parsed value, so events for other streams or for a
 * collected window are dropped. The index passed on is whatever setIndex last stored. A uuid that
 * is not a valid long makes Long.parseLong throw NumberFormatException out of the handler.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.Logger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

public class PlayAdaptListener extends IPlayListener {

    private final static String tag = "LCSDK";

    private LCSDK_PlayListener mListener;
    /**
     * Held weakly so this listener does not keep the window alive; once the window is collected,
     * get returns null and every event is dropped.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
    /**
     * Slot number reported to the listener in place of the uuid; 0 until setIndex is called.
     */
    private int mIndex;

    /**
     * Declares two hooks matching the window methods the handlers call: onPlayBegan before the
     * listener hears of a start, and isInterceptOnPlayerResult to let the window take a result
     * itself.
     */
    public interface PlayStatus {
        void onPlayBegan();
        boolean isInterceptOnPlayerResult(String status, int error);
    }

    public PlayAdaptListener(LCSDK_PlayListener listener, LCSDK_PlayWindow playWindow){
        mListener = listener;
        mWeakPlayWindow = new WeakReference<>(playWindow);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void onPlayerResult(String uuid, String status, int error) {
        super.onPlayerResult(uuid,status,error);
        Logger.d(tag,"onPlayerResult context "+uuid+" index "+mIndex+" code "+status+" resultSource "+error);
        LCSDK_PlayWindow status1 = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status1 != null && status1.mUUID == l) {
            // When the window reports that it handles this status and error itself, the listener
            // is skipped for this result.
            if (status1.isInterceptOnPlayerResult(status, error)) {
                return;
            }
            mListener.onPlayerResult(mIndex, status, error);
        }
    }
    public void onResolutionChanged(String uuid, int width, int height) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onResolutionChanged(mIndex, width, height);
        }
    }
    public void onFrameLost(String uuid) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onFrameLost(mIndex);
        }
    }
    public void onPlayBegan(String uuid) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null&& status.mUUID == l) {
            // The window is told first and the listener second, and both only when the uuid
            // matches.
            status.onPlayBegan();
            mListener.onPlayBegan(mIndex);
        }
    }
    public void onRecordStop(String uuid, int error) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if ( status!= null && status.mUUID == l) {
            mListener.onRecordStop(mIndex, error);
        }
    }
    public void onReceiveData(String uuid, int status) {
        LCSDK_PlayWindow status1 = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if ( status1 != null && status1.mUUID == l) {
            mListener.onReceiveData(mIndex, status);
        }
    }
    public void onPlayFinished(String uuid) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onPlayFinished(mIndex);
        }
    }
    public void onFileTime(String uuid, long startTime, long endTime) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onFileTime(mIndex, startTime, endTime);
        }
    }
    public void onPlayerTime(String uuid, long time) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onPlayerTime(mIndex, time);
        }
    }
    public void onNetworkDisconnected(String uuid) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onNetworkDisconnected(mIndex);
        }
    }
    public void onBadFile(String uuid) {
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onBadFile(mIndex);
        }
    }
	public void onIVSInfo(String uuid, String result, long type, long len,long realLen){
		// The base class sees the event before the uuid check, so it receives results even for
		// other streams.
		super.onIVSInfo(uuid,result,type,len,realLen);
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onIVSInfo(mIndex, result, type, len, realLen);
        }
	}

	public void onStreamCallback(String uuid, byte[] buffer, int len){
		// Stream data goes only to the base class; nothing is forwarded to the listener and no
		// uuid check is made.
		super.onStreamCallback(uuid,buffer,len);
	}
	public void onStreamLogInfo(String uuid, String info){
		super.onStreamLogInfo(uuid,info);
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onStreamLogInfo(mIndex,info);
        }
	}
	public void onProgressStatus(String uuid, String progress){
		super.onProgressStatus(uuid,progress);
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(uuid);
        if (status != null && status.mUUID == l) {
            mListener.onProgressStatus(mIndex,progress);
        }
	}

    /**
     * Here the uuid arrives as context. On a match, the connection id, ip and ports are stored as
     * session info in the LCSDK_Login singleton under the window's device serial, and nothing
     * reaches the play listener.
     */
    public void onConnectInfoConfig(String context, String connId, String ip, int localPort, int remotePort) {
        super.onConnectInfoConfig(context, connId, ip, localPort, remotePort);
        LCSDK_PlayWindow status = mWeakPlayWindow.get();
        long l = Long.parseLong(context);
        if (status != null && status.mUUID == l) {
            LCSDK_Login.getInstance().setSessionInfo((short) remotePort, ip, (short) localPort,
                    connId, status.mDeviceSn);

        }
    }

}
