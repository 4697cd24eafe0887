/*
 * Sets the playback speed of one player's play window when the window exists and the command's
 * player ID matches the player's. It sends no event and stores no player property.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Player;

public class SetPlaySpeedCommand extends BaseCommand {
    /**
     * Passed as is to setPlaySpeed. The constructor takes no speed, so the value stays 0 unless
     * setSpeed is called before the command runs.
     */
    private float speed;

    public SetPlaySpeedCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.setPlaySpeed";
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("SetPlaySpeedCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            playWindow.setPlaySpeed(this.getSpeed());
            result = true;
        }
        return result;
    }
}
