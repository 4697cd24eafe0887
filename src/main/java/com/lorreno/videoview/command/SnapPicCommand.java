/*
 * Saves a snapshot of one player's current picture to a file. The play window's snapPic takes the
 * snapshot when the window exists and the player IDs match. In thumbnail mode the result is
 * reported through a player property and a success or failure event.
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

public class SnapPicCommand extends BaseCommand {
    private String filePath;
    /**
     * True by default. When false, snapPic is still called, but its status is ignored and no
     * property or event is produced.
     */
    private boolean needShowThumbImage;

    public SnapPicCommand(int playerID, String filePath) {
        super(playerID);
        this.filePath = filePath;
        needShowThumbImage = true;
    }

    public SnapPicCommand(int playerID, String filePath, boolean needShowThumbImage) {
        super(playerID);
        this.filePath = filePath;
        this.needShowThumbImage = needShowThumbImage;
    }

    @Override
    public String getCommandName() {
        return "lc.command.snapPic";
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("SnapPicCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            LCSDK_PlayWindow playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
            if (needShowThumbImage) {
                int status = playWindow.snapPic(this.getFilePath());
                // A status of 0 counts as success. The saved path is stored on the player before
                // the success event is sent, so it is already set when handlers of that event run.
                if (status == 0) {
                    player.putProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", this.getFilePath());
                    cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_SNAP_PIC_SUCCESS, player.getPlayerID(), cellWindow.getWinID()));
                } else
                    cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_SNAP_PIC_FAILED, player.getPlayerID(), cellWindow.getWinID()));
            } else
                playWindow.snapPic(this.getFilePath());
            // True means the snapshot was attempted, not that it succeeded.
            result = true;
        }
        return result;
    }
}
