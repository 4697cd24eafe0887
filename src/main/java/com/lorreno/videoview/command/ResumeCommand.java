/*
 * Resumes paused playback for one player. When the command's player ID matches, it asks the SDK
 * play window to resume asynchronously, marks the player PLAYING and sends a pause-or-resume event
 * to the cell window. It returns false and does nothing when the cell window has no play window or
 * the IDs differ.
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

public class ResumeCommand extends BaseCommand {

    public ResumeCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.resume";
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {

        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("ResumeCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            playWindow.resumeAsync();
            // The state is set right after the asynchronous request is made, not when playback
            // actually resumes.
            player.putProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
            cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_PAUSE_OR_RESUME, player.getPlayerID(), cellWindow.getWinID()));
            result = true;
        }
        return result;
    }
}
