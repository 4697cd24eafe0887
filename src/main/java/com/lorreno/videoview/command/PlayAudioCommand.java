/*
 * Turns on sound for the matching player through the SDK window's playAudio. It then marks audio
 * as on, sends a sound-changed event and returns true. It returns false with no side effects when
 * there is no play window or the player IDs differ.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;

/**
 * 
 * 播放声音命令
 */
public class PlayAudioCommand extends BaseCommand {

	public PlayAudioCommand(int playerID) {
		super(playerID);
	}

	@Override
	public String getCommandName() {
		return "lc.command.playAudio";
	}

	@Override
	public boolean processCommand(Player player, CellWindow cellWindow) {

		boolean bResult = false;
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
		}
		else{
			// 判断当前命令的playID和执行该命令的playID是否一致
			if (this.getPlayerID() == player.getPlayerID()) {
				// A result of -1 leaves the audio property untouched, but the sound-changed event
				// is still sent and the method still returns true.
				int playAudio = ((LCSDK_PlayWindow)cellWindow.getPlayWindow()).playAudio();
				if(playAudio != -1){
					player.putProperty("lc.player.property.PLAYER_AUDIO", true);
				}
				// 设置cellWindow发送事件
				cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
				bResult = true;
			}
		}
		return bResult;
	}
}
