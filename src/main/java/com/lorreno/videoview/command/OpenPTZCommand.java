/*
 * Turns on PTZ for the matching player: sets PTZ support to true and ePTZ support to false, then
 * sends a PTZ-state-changed event. It does not check for an SDK play window before doing so.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;

/**
 * 
 * 打开云台
 */
public class OpenPTZCommand extends BaseCommand {

	public OpenPTZCommand(int playerID) {
		super(playerID);
	}

	@Override
	public String getCommandName() {
		return "lc.command.openPTZCommand";
	}

	@Override
	public boolean processCommand(Player player, CellWindow cellWindow) {
		// Starts as true and becomes false only when the player IDs differ.
		boolean bResult = true;
		// 判断当前命令的playID和执行该命令的playID是否一致
		if (this.getPlayerID() == player.getPlayerID()) {
			// 设置player属性：PTZ_IS_SUPPORTED为true
			player.putProperty("lc.player.property.PTZ_IS_SUPPORTED", true);
			//ePTZ
			player.putProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
			// 设置cellWindow发送事件
			cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_PTZ_STATE_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
		}
		else{
			bResult = false;
		}
		return bResult;
	}
}
