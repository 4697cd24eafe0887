/*
 * Declares the playback control surface: basic transport calls, snapshot and record actions,
 * seeking, and play overloads that start from a channel list, one channel, a named file or a
 * running cell.
 */
package com.mm.android.easy4ipplayer.api;

import com.mm.Api.CloudCamera;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;

import java.util.List;

public interface IPlayer {
	void play();
	void pause();
	void resume();
	void stop();
	void snapShot();
	void record();
	void seekTo(int pos);

	// 根据通道列表播放
	void play(List<Channel> channelList);
	
	// 根据设备播放
	void play(int windowId, Channel channel);

	// 根据文件播放
	void play(int windowId, Channel channel, String fileName);
	
	// 运行时 - 切换播放
	void play(PlaybackWinCell cell, CloudCamera record);
}
