/*
 * Callbacks for an alarm pager view: changing the shown day, opening or closing a playback window,
 * and closing.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.logic.db.Message;

public interface IAlarmViewPagerView {
    void changeDay(String toDay);

    void openPlaybackWindow(Message message);

    void closePlaybackWindow();

    void viewFinish();
}
