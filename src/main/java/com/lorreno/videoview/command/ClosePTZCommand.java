/*
 * Turns off PTZ for the matching player: when an SDK play window exists and the player IDs match,
 * it sets PTZ support to false and ePTZ support to true, then sends a PTZ-state-changed event.
 * Otherwise it changes nothing and returns false.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;

/**
 * 
 * 关闭云台
 */
public class ClosePTZCommand extends BaseCommand {

	public ClosePTZCommand(int playerID) {
		super(playerID);
	}

	@Override
	public String getCommandName() {
		return "lc.command.closePTZCommand";
	}

	@Override
	public boolean processCommand(Player player, CellWindow cellWindow) {
		// Stays false both when the play window is missing and when the player IDs differ, so a
		// caller cannot tell the two cases apart from the result.
		boolean bResult = false;
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("ClosePTZCommand", "play cellWindow.getPlayWindow() == null");
		}
		else{
			// 判断当前命令的playID和执行该命令的playID是否一致
			if (this.getPlayerID() == player.getPlayerID()) {
				// 设置player属性：PTZ_IS_SUPPORTED为false
				player.putProperty("lc.player.property.PTZ_IS_SUPPORTED", false);
				//ePTZ
				player.putProperty("lc.player.property.EPTZ_IS_SUPPORTED", true);
				// 设置cellWindow发送事件
				cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_PTZ_STATE_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
				bResult = true;
			}
		}
		return bResult;
	}
}
