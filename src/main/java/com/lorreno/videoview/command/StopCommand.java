/*
 * Stops one player's playback and records the stop on the player. Four conditions must hold: the
 * play window exists, the player IDs match, the stored play state is set and it is not STOPPED.
 * Only then does it call stop, reset the EPTZ-support flag, mark the state STOPPED, store whether
 * the user asked for the stop and send a stopped event.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.Command;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;

public class StopCommand extends BaseCommand implements Command {
    private static final String TAG = "video_view.StopCommand";
    /**
     * Copied into STOP_BY_USER on each stop that takes effect. It is false unless the two-argument
     * constructor sets it.
     */
    private boolean isStopByUser = false;

    public StopCommand(int playerID) {
        super(playerID);
    }

    public StopCommand(int playerID, boolean stopByUser) {
        super(playerID);
        isStopByUser = stopByUser;
    }

    @Override
    public String getCommandName() {
        return "lc.command.stop";
    }

    @Override
    public boolean processCommand(final Player player, final CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            // Skipping a null or STOPPED state makes a repeated stop a no-op. It returns false,
            // leaves the window alone and sends no second stopped event.
            if (player.getSerializableProperty("lc.player.property.PLAY_STATE") != PlayState.STOPPED && player.getSerializableProperty("lc.player.property.PLAY_STATE") != null) {
                LogUtil.d(TAG, "processStopCommand:  stop");

                playWindow.stop();
                player.putProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                player.putProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                player.putProperty("lc.player.property.STOP_BY_USER", isStopByUser);
                cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, player.getPlayerID(), cellWindow.getWinID()));
                result = true;
            }
        }
        return result;
    }
}
