/*
 * Extends Event with one hook that handles a command for a given player and cell window.
 */
package com.lorreno.videoview.controller;

import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.Event;
import com.lorreno.videoview.Player;

public interface CommandController extends Event {
    boolean processCommand(Player player, CellWindow window);
}
