/*
 * Starts playback for the matching player using the source held by the player itself. It refuses
 * when there is no source, when the state is already PLAYING, or when CAN_PLAY is false. Just
 * before that CAN_PLAY check, it sets CAN_PLAY for an online channel whose encryption source has
 * an empty password. It then marks the state LOADING and sends a loading event. Finally it either
 * stops an LCChannel that the user stopped or hands the cell window to a PlaySourceController
 * source.
 */
package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.BaseCommand;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.Command;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.Player;
import com.lorreno.videoview.PlayerEvent;
import com.lorreno.videoview.Source;
import com.lorreno.videoview.controller.PlaySourceController;

/**
 * 播放命令
 *
 */
public class PlayCommand extends BaseCommand implements Command {

	/**
	 * 播放源
	 */
	private Source mPlaySource;

	public PlayCommand(int playerID) {
		super(playerID);
	}

	public void setPlaySource(Source playSource) {
		this.mPlaySource = playSource;
	}

	@Override
	public String getCommandName() {
		return "lc.command.play";
	}

	@Override
	public boolean processCommand(Player player, CellWindow cellWindow) {
		boolean bResult = true;
		if (getPlayerID() == player.getPlayerID()) {
			// 直接从player获取播放源
			Source source = player.getPlayerSource();
			if (source == null) {
				// 播放源不存在则直接返回false
				return false;
			}

			// Compares by reference with the PlayState constant; a player that is already playing
			// is left alone and the command returns false.
			if (player.getSerializableProperty("lc.player.property.PLAY_STATE") == PlayState.PLAYING) {
				return false;
			}

			// 通道在线且未设置密码时允许播放
			if (player.getBooleanProperty("lc.player.property.PROPERTY_CHANNEL_ONLINE")
					&& (source instanceof EncryptionSource) && TextUtils.isEmpty(((EncryptionSource)source).getPassword())) {
				player.putProperty("lc.player.property.CAN_PLAY", true);
			}
			if (!player.getBooleanProperty("lc.player.property.CAN_PLAY")) {
				return false;
			}

			// LOADING and the loading event are issued before the branch below, so they also
			// happen on the paths that then return false.
			player.putProperty("lc.player.property.PLAY_STATE", PlayState.LOADING);

			cellWindow.sendEvent(new PlayerEvent(EventID.PLAYER_LOADING, player.getPlayerID(), cellWindow.getWinID()));

			// A user-stopped LCChannel gets a StopCommand instead of playback, and the command
			// returns false. Sources that are neither a user-stopped LCChannel nor a
			// PlaySourceController also return false.
			if(player.getBooleanProperty("lc.player.property.STOP_BY_USER") && source instanceof LCChannel){
				player.execute(new StopCommand(player.getPlayerID(), true));
				return false;
			}else if (source instanceof PlaySourceController){
				((PlaySourceController)source).play(cellWindow);
			}else {
				return false;
			}
		}

		else{
			bResult = false;
		}
		return bResult;
	}
}
