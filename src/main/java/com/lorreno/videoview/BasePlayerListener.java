/*
 * PlayerListener in which every callback is empty, so a subclass overrides only the result,
 * timing, data, recording and error notifications it needs. Each callback receives the ID of the
 * player it concerns.
 */
package com.lorreno.videoview;

public class BasePlayerListener implements PlayerListener {

	@Override
	public void onPlayerResult(int playerID, String json, int errorCode) {

	}

	@Override
	public void onResolutionChanged(int playerID, int resWidth, int resHeight) {

	}

	@Override
	public void onFrameLost(int playerID) {

	}

	// 播放开始
	@Override
	public void onPlayBegan(int playerID) {

	}

	@Override
	public void onRecordStop(int playerID, int errorCode) {

	}

	@Override
	public void onReceiveData(int playerID, int dataSize) {

	}

	// 文件播放结束
	@Override
	public void onPlayFinished(int playerID) {

	}

	@Override
	public void onFileTime(int playerID, long beginTime, long endTime) {

	}

	// 正在播放时间的回调
	@Override
	public void onPlayerTime(int playerID, long time) {

	}

	// 链接中断
	@Override
	public void onNetworkDisconnected(int playerID) {

	}

	@Override
	public void onBadFile(int playerID) {

	}

}
