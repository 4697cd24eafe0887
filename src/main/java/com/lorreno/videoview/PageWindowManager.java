package com.lorreno.videoview;

import java.util.List;

/**
 * The windows of the video view by page: the window calls of CellWindowManager over the current
 * page, the players of all pages, and paging.
 */
public interface PageWindowManager extends CellWindowManager {
    void addPlayers(List<Player> players);

    List<Player> getPlayers();

    Player getPlayer(Source playSource);

    LCDevice getAddedLCDeviceBySnCode(String snCode);

    void replacePlayer(int winID, Player oldPlayer, LCPlaySource newPlaySource);

    void playOtherWindowsOfCurPage(int curWinID);

    void playPage();

    void stopPage();

    int getCurPageIndex();

    int getPageSize();

    void slideLastPage();

    void slideNextPage();

    void playAudio(int winID);
}
