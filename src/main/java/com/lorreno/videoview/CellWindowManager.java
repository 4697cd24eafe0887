/*
 * Declares the contract for a manager of cell windows and the players bound to them. Windows are
 * addressed by window ID, layout position, play source or player ID. It covers selection,
 * maximizing and resuming, drag-and-swap, and per-window playback, sound, PTZ, recording and talk,
 * and it inherits event dispatch.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * 窗口管理类
 */
public interface CellWindowManager extends EventDispatcher {
    public void uninit();

    public int getSelectedWinID();

    public void setSelectedCellWindow(int winID);

    /**
     * Lookups by window ID, play source, player ID or position; the int-returning methods further
     * down map sources and positions back to window IDs.
     */
    public CellWindow getCellWindowByWinID(final int winID);

    public CellWindow getCellWindowByPlaySource(final Source playSource);

    public CellWindow getCellWindowByPlayerID(final int playerID);

    public CellWindow getCellWindowByWinPos(int winPos);

    public int getCurTalkWinID();

    public List<CellWindow> getCellWindows();

    public int getCellWindowSize();

    /**
     * Pairs with getDesSwapWindowID and swapCellWindow, whose first argument is the drop target's
     * ID and second the selected window's.
     */
    public void showDesSwapWindowBorder(int winID, boolean isShow);

    public void refreshAllCellWindowColor(int num);

    public void onCellWindowResumed(final int winID);

    public void onCellWindowMaxized(int winID);

    public CellWindow getMaximizedCellWindow();

    public CellWindow getSelectedCellWindow();

    public CellWindow getDraggingCellWindow();

    public boolean isDragging();

    public int getWinIDByPlaySource(final Source playSource);

    public int getWinIDByWinPos(int winPos);

    public int getDesSwapWindowID();

    public void swapCellWindow(int desSwapWinID, int selectedWinID);


    /**
     * Players are keyed by window ID; getPlayerID maps a window to its player's ID, the reverse of
     * getCellWindowByPlayerID.
     */
    public void addPlayer(int winID, Player player);

    public void replacePlayer(int winID, Player newPlayer);

    public boolean hasPlayer(int winID);

    public Player getPlayer(int winID);

    public void removePlayer(int winID);

    public void removeAll();

    public void stopAll();

    public int getPlayerID(int winID);

    public boolean isWinIDInvalid(int winID);

    public void playAll();

    /**
     * 播放指定窗口上的播放器
     *
     * @param winID
     */
    public void play(int winID);

    public void resumePlay(int lastMaxmizedWinID);

    public void seek(int winID, int cur_position);

    public void pausePlay(int winID);

    public void stop(int winID);

    public void stopByUser(int winID);

    public void snapPic(int winID, PictureSource desPictureSource);

    public boolean isSoundOpened(int winID);

    /**
     * 打开指定播放窗口的声音
     *
     * @param winID
     */
    public void openSound(int winID);

    /**
     * 关闭指定播放窗口的声音
     *
     * @param winID
     */
    public void closeSound(int winID);


    /**
     * 打开指定播放窗口的云台
     *
     * @param winID
     */
    public void openPTZ(int winID);

    public void closePTZ(int winID);

    /**
     * resumeSound and closeSound without arguments take no window ID, unlike openSound and
     * closeSound(int).
     */
    public void resumeSound();

    public void closeSound();

    public Source getPlayerSource(int winID);

    public void startRecord(int winID, Source source);

    public void stopRecord(int winID);

    public boolean isRecording(int winID);

    public boolean isCurPageRecording();

    public boolean isOnlySelectedWinRecording();

    public boolean isPTZOpened(int winID);

    public boolean isTalkEnabled(int winID);

    public PlayState getPlayState(final int winID);

    public void maximizeCellWindow(int winID);

    public void maximizeSelectedCellWindow();

    public void maximizeOrResumeWindow();

    public int getMaximizedWinID();

    public boolean isMaximized();

    public void resumeCellWindow(int winID);

    public void setCoverViewAdapter(CoverViewAdapter adapter);

    public boolean isCurPageTalkOpened();

    public void refreshAllCellWindowLayout(boolean needRefresh);
}
