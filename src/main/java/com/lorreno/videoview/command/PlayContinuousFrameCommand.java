/*
 * Asks the SDK window to play continuous frames for the matching player. It returns true only when
 * the play window exists and the player IDs match. It changes no player property and sends no
 * event.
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
 * 播放连续几帧命令
 */
public class PlayContinuousFrameCommand extends BaseCommand {

    public PlayContinuousFrameCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.playContinuousFrame";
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
                ((LCSDK_PlayWindow)cellWindow.getPlayWindow()).playContinuousFrame();
                // True means only that the SDK call was made; nothing is read back from it.
                bResult = true;
            }
        }
        return bResult;
    }
}
