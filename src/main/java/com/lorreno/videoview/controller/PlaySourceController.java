/*
 * Single callback that starts playback into a given cell window.
 */
package com.lorreno.videoview.controller;

import com.lorreno.videoview.CellWindow;

public interface PlaySourceController {
    void play(CellWindow window);
}
