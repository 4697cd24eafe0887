/*
 * Seeks one player's playback to a given time. Once the play window exists and the player IDs
 * match, it sends a seek-start event and then requests an asynchronous seek. Nothing here sends a
 * seek-end event or changes the play state, and it returns true as soon as the request is made.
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

public class SeekCommand extends BaseCommand {
    /**
     * Passed as is to seekAsync. It stays 0 unless the two-argument constructor or setTime sets
     * it.
     */
    private long time;

    public SeekCommand(int playerID) {
        super(playerID);
    }

    public SeekCommand(int playerID, long time) {
        super(playerID);
        this.time = time;
    }

    @Override
    public String getCommandName() {
        return "lc.command.seek";
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("SeekCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_SEEK_START, player.getPlayerID(), cellWindow.getWinID()));
            playWindow.seekAsync(this.getTime());
            result = true;
        }
        return result;
    }
}
