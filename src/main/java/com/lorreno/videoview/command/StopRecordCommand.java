/*
 * Stops recording for one player through the play window's stopRecord and clears the player's
 * recording flag when the stop is confirmed. It then sends a record-state-changed event. It
 * returns false and does nothing if the play window is missing or the player IDs differ.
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

public class StopRecordCommand extends BaseCommand {
    public StopRecordCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.stopRecord";
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {

        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            int bRet = playWindow.stopRecord();
            // A stop is confirmed by a 0 return or by the window no longer recording, so a nonzero
            // code is tolerated once recording has ended. Otherwise PLAYER_RECORD stays true.
            if (bRet == 0 || !playWindow.isRecording()) {
                player.putProperty("lc.player.property.PLAYER_RECORD", false);
            }

            cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_STATE_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
            result = true;
        }
        return result;
    }
}
