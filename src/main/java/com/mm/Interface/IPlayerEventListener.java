/*
 * Declares the callbacks a player reports through, each tagged with the winIndex of its cell. They
 * cover received data, stream speed, lost frames, bad files, file and play times, finish, record
 * stop, disconnects, stream start, resolution changes and operation results.
 */
package com.mm.Interface;

import com.mm.Api.Time;

public interface IPlayerEventListener {
	public void onReceiveData(int winIndex, int totalRecLen);

	public void onStreamSpeed(int winIndex, int speed);

	public void onFrameLost(int winIndex);

	public void onBadFile(int winIndex);

	public void onFileTime(int winIndex, Time startTime, Time endTime);

	public void onPlayerTime(int winIndex, Time playerTime);

	public void onPlayFinished(int winIndex);

	public void onRecordStop(int winIndex, int reason);

	public void onNetworkDisconnected(int winIndex);

	public void onStreamStartRequest(int winIndex);

	public void onStreamPlayed(int winIndex);

	public void onResolutionChanged(int winIndex, int width, int height,
			int winType);
	
	public void onPlayerResult(int winIndex, int operation, int result);
}
