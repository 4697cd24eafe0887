/*
 * Turns off audio for one player. When the play window exists and the player IDs match, it calls
 * stopAudio and clears the player's audio flag unless the call returned -1. It sends a
 * sound-changed event either way.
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

public class StopAudioCommand extends BaseCommand {
    public StopAudioCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.stopAudio";
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("StopAudioCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            int bRet = ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).stopAudio();
            // Only -1 is treated as failure. Any other return, including positive codes, clears
            // the flag.
            if (bRet != -1) {
                player.putProperty("lc.player.property.PLAYER_AUDIO", false);
            }
            // Sent even after a failed stop, so the event alone does not mean audio is off.
            // PLAYER_AUDIO holds the outcome.
            cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
            result = true;
        }
        return result;
    }
}
