/*
 * Pauses the matching player. It calls the SDK window's pauseAsync, records PAUSE as the play
 * state and sends a pause-or-resume event. It returns false, with no side effects, when there is
 * no play window or the player IDs differ.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;

/**
 * 
 * 暂停命令
 */
public class PauseCommand extends BaseCommand {

	public PauseCommand(int playerID) {
		super(playerID);
	}

	@Override
	public String getCommandName() {
		return "lc.command.pause";
	}

	@Override
	public boolean processCommand(Player player, CellWindow cellWindow) {
		boolean bResult = false;
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("PauseCommand", "play cellWindow.getPlayWindow() == null");
		}
		else{
			// 判断当前命令的playID和执行该命令的playID是否一致
			if (this.getPlayerID() == player.getPlayerID()) {
				// The PAUSE state is written as soon as pauseAsync returns; nothing here waits for
				// the call or checks its outcome.
				LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow)cellWindow.getPlayWindow();
				// 暂停流数据
				playWindow.pauseAsync();
				// 设置player属性：PLAY_STATE状态为PAUSE
				player.putProperty("lc.player.property.PLAY_STATE", PlayState.PAUSE);
				// 设置cellWindow发送事件
				cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_PAUSE_OR_RESUME, player.getPlayerID(), cellWindow.getWinID()));
				// 返回true
				bResult = true;
			}
		}
		return bResult;
	}
}
