/*
 * Starts recording one player's stream to the file described by a RecordSource, first snapping a
 * cover image. Successes are written to player properties: the snap path, the recording flag and
 * the record path. A record-state-changed event is sent after every attempt, whatever its outcome.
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
import com.lorreno.videoview.Source;

public class StartRecordCommand extends BaseCommand {
    /**
     * Must be a RecordSource by the time processCommand runs, because it is cast there without a
     * check. It is null until setSource is called.
     */
    private Source source;

    public StartRecordCommand(int playerID) {
        super(playerID);
    }

    @Override
    public String getCommandName() {
        return "lc.command.startRecord";
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    @Override
    public boolean processCommand(Player player, CellWindow cellWindow) {
        boolean result = false;
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return result;
        }
        if (this.getPlayerID() == player.getPlayerID()) {
            RecordSource recordSource = (RecordSource) this.getSource();
            // The cover image is snapped first. If that fails, recording is still attempted, and a
            // record-failed event is sent only if recording does not start.
            boolean snapFailed = false;
            int bRet = ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).snapPic(recordSource.getImageCoverPath());
            if (bRet == 0) {
                player.putProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", recordSource.getImageCoverPath());
            } else {
                snapFailed = true;
            }
            bRet = ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).startRecord(recordSource.getFilePath(), recordSource.getFileType());
            // Recording counts as started if startRecord returns 0 or the window reports that it
            // is recording. A nonzero return is therefore tolerated while the window is recording.
            if (bRet == 0 || ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).isRecording()) {
                player.putProperty("lc.player.property.PLAYER_RECORD", true);
                player.putProperty("lc.player.property.PLAYER_RECORD_PATH", recordSource.getFilePath());
            } else if (snapFailed) {
                cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_FAILED, player.getPlayerID(), cellWindow.getWinID()));
            }
            cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_STATE_CHANGED, player.getPlayerID(), cellWindow.getWinID()));
            result = true;
        }
        return result;
    }
}
