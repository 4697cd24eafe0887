/*
 * Command bound to a player ID. Its name is null and processCommand does nothing and returns
 * false, leaving both for a subclass to override.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.controller.CommandController;

public class BaseCommand extends BaseEvent implements Command, CommandController {
	private int mPlayerID;

	public BaseCommand(int playerID) {
		super();
		mPlayerID = playerID;
	}

	@Override
	public String getCommandName() {
		return null;
	}
	
	public int getPlayerID() {
		return mPlayerID;
	}

	@Override
	public boolean processCommand(Player player, CellWindow window) {
		return false;
	}
}
