/*
 * Advances the matching player's SDK window by one frame through playNextFrame. It returns false
 * with a debug log when there is no play window, and false with no log when the player IDs differ.
 * No player property or event is touched.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Player;

/**
 *
 * 播放一帧命令
 */
public class PlayNextFrameCommand extends BaseCommand {

    public PlayNextFrameCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.playNextFrame";
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean bResult = false;
        // 判断当前SDK PlayWindow是否为null
        boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
        if (bPlayWindow) {
            // 提示PlayWindow == null
            LogUtil.d("PlayNextFrameCommand", "play cellWindow.getPlayWindow() == null");
        }
        else{
            // 判断当前命令的playID和执行该命令的playID是否一致
            if (this.getPlayerID() == player.getPlayerID()) {
                LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow)cellWindow.getPlayWindow();
                // 播放下一帧
                playWindow.playNextFrame();
                // Set right after the call, without inspecting any result from playNextFrame.
                bResult = true;
            }
        }
        return bResult;
    }
}
