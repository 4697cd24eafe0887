/*
 * Maintains a paged grid of video windows, backed by a window manager and a player registry. A
 * slot table maps absolute list positions to player IDs, so page p of an N-window grid shows slots
 * (p-1)*N to p*N-1. Paging stops the page, takes its players out of the windows, moves the
 * split-page counter and refills the windows from the slot table. In maximized mode each window
 * counts as its own page; the maximized window steps through positions and reloads only when it
 * wraps past the first or last window. Most other methods forward to the window manager after a
 * null check. Events go through a shared dispatcher, and page-slide and maximize/resume events are
 * handled here first.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;

import java.util.Arrays;
import java.util.List;

public class PageWindowManagerImpl implements PageWindowManager {

    private static final String TAG = "apptest.PageManager";


    /**
     * Size of the slot table. setPlayerIDIndex drops writes at or beyond it, and getPlayerPosition
     * returns it as its not-found result.
     */
    private static final int MAX_PLAYER_SIZE = 256;

	/**
	 * 焦点，选中以及菜单显示的窗口
	 */
    private CellWindowManager mCellWindowManager;

	/**
	 * 每个窗口的播放对象
	 */
    private PlayerManager mPlayerManager;

	/**
	 * 每个播放对象（播放器或直接录像）在列表中的位置
	 */
    private int[] mPlayerIDIndex;
	/**
	 * 当前页在分屏状态下的位置
	 */
    private int mCurPageIndexOfSplitState;
	
	/**
	 * 默认情况下，数据集事件分派对象为页面管理器（属于根对象）
	 */
	private DefaultEventDispatcher mDispatcher = new DefaultEventDispatcher(this);
	

	/**
	 * 页面初始化
	 * @param cellWindowFactory Cell Window的构造工厂
	 */
    public PageWindowManagerImpl(CellWindowFactory cellWindowFactory) {
        //选中器、数据集
		mCellWindowManager = new CellWindowManagerImpl(SpliteMode.FOUR_WINDOW, cellWindowFactory);
        // The window manager and player registry are built before they are registered as child
        // dispatchers, because mDispatcher must already hold them when they are added below.
        mPlayerManager = new PlayerManagerImpl();
        
        //监听子对象
		addChildDispatcher(mCellWindowManager);
		addChildDispatcher(mPlayerManager);
        //记录播放器在列表中的位置，初值赋为-1
        mPlayerIDIndex = new int[MAX_PLAYER_SIZE];
        // -1 marks an empty slot. getPlayerByPos, getPageSize and the swap code all treat -1 as
        // "no player here".
        Arrays.fill(mPlayerIDIndex, -1);
        // The split-state page counter is 1-based, so page 1 covers slots 0 to N-1.
        mCurPageIndexOfSplitState = 1;
    }

    @Override
    public void setCoverViewAdapter(CoverViewAdapter coverViewAdapter) {
		// Each forwarding method follows this pattern: with no window manager it logs and returns
		// a neutral value (nothing, false, -1 or null) instead of throwing.
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "setCoverViewAdapter: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.setCoverViewAdapter(coverViewAdapter);
    }

    @Override
    public void maximizeOrResumeWindow() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "maximizeOrResumeWindow: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.maximizeOrResumeWindow();
    }

    @Override
    public int getPlayerID(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getPlayerID: mCellWindowManager == null");
			// -1 is the same "no player" value the slot table uses.
			return -1;
		}
		return mCellWindowManager.getPlayerID(winID);
    }

    @Override
    public boolean hasPlayer(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "hasPlayer: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.hasPlayer(winID);
    }

    @Override
    public void addPlayers(List<Player> players) {
        if (CommonUtils.nullObject(mPlayerManager)) {
            LogUtil.e(TAG, "addPlayers: mPlayerManager == null");
            return;
        }
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "addPlayers: mCellWindowManager == null");
            return;
        }
        if (CommonUtils.nullObject(players)) {
            LogUtil.e(TAG, "addPlayers: players == null");
            return;
        }
        int playerSize = players.size();
        if (playerSize <= 0) {
            LogUtil.d(TAG, "addPlayers returned: playerSize <= 0");
            return;
        }
        // Players are registered before their IDs go into the slot table, so getPlayerByPos below
        // can resolve them by ID.
        mPlayerManager.addPlayers(players);
        // Slots for this batch start at the current page's first slot. For example, on split page
        // 2 with four windows and nothing maximized, this is (2-1)*4 = 4, so the players fill
        // slots 4, 5 and so on.
        int startPos = (getCurPageIndex() - 1) * getWindowSizeOfPage();
        // setPlayerIDIndex ignores positions past MAX_PLAYER_SIZE, so players beyond the table are
        // registered but never placed in a slot.
        for (int i = 0; i < players.size(); i++) {
            setPlayerIDIndex(startPos + i, players.get(i).getPlayerID());
        }

        // The loop walks every window, not every player. The window at position i gets slot
        // startPos+i, and gets null when that slot holds -1.
        for (int i = 0; i < mCellWindowManager.getCellWindowSize(); i++) {
            CellWindow cellWindow = mCellWindowManager.getCellWindowByWinPos(i);
            if (CommonUtils.nullObject(cellWindow)) {
                LogUtil.d(TAG, "addPlayers returned: cellWindow == null");
                continue;
            }
            mCellWindowManager.addPlayer(cellWindow.getWinID(),getPlayerByPos(startPos + i));
        }
    }
	
	/**
	 * 获取指定位置的数据
	 * @param position 序列位置（绝对位置，从0开始）
	 * @return position指向的数据
	 */
	private Player getPlayerByPos(int position) {
		Player player = null;
		if (CommonUtils.nullObject(mPlayerManager)) {
			LogUtil.e(TAG, "getPlayerByPos: mPlayerManager == null");
		} else {
            // A position is turned into a player in two steps: the slot gives a player ID, and the
            // registry gives the player. An empty slot (-1) skips the lookup and returns null.
            int playerID = mPlayerIDIndex[position];
            if (playerID != -1) {
                player = mPlayerManager.getPlayer(playerID);
            }
		}
		return player;
	}

    @Override
    public List<Player> getPlayers() {
		List<Player> players = null;
		if (CommonUtils.nullObject(mPlayerManager)) {
			LogUtil.e(TAG, "getPlayerByPos: mPlayerManager == null");
		} else {
            players = mPlayerManager.getPlayers();
		}
		return players;
    }

    @Override
    public boolean isSoundOpened(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isSoundOpened: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isSoundOpened(winID);
    }

    @Override
    public PlayState getPlayState(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getPlayState: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getPlayState(winID);
    }

    @Override
    public Source getPlayerSource(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getPlayerSource: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getPlayerSource(winID);
    }

    @Override
    public int getMaximizedWinID() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getMaximizedWinID: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getMaximizedWinID();
    }

    @Override
    public CellWindow getMaximizedCellWindow() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getMaximizedCellWindow: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getMaximizedCellWindow();
    }

    @Override
    public CellWindow getCellWindowByPlaySource(Source playSource) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindowByPlaySource: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getCellWindowByPlaySource(playSource);
    }

    @Override
    public Player getPlayer(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getPlayer: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getPlayer(winID);
    }

    @Override
    public Player getPlayer(Source playSource) {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "getPlayer: mCellWindowManager == null");
            return null;
        }
        // Unlike the winID overload, this resolves the player through the registry by its source,
        // not through a window.
        return mPlayerManager.getPlayer(playSource);
    }

	@Override
	public int getWinIDByPlaySource(Source playSource) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getWinIDByPlaySource: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getWinIDByPlaySource(playSource);
	}

    private void setPlayerIDIndex(int position, int playerID) {
        // Out-of-range positions, including the MAX_PLAYER_SIZE not-found result from
        // getPlayerPosition, are ignored without any error.
        if (position < 0 || position >= MAX_PLAYER_SIZE) {
            return;
        }
        mPlayerIDIndex[position] = playerID;
    }

    private int getPlayerPosition(int playerID) {
        // Linear scan that returns the first slot holding playerID. Passing -1 therefore returns
        // the first empty slot.
        for (int i = 0; i < MAX_PLAYER_SIZE; i++) {
            if (mPlayerIDIndex[i] == playerID) {
                return i;
            }
        }
        // Not-found result. It is one past the last valid index, so
        // setPlayerIDIndex(getPlayerPosition(id), -1) does nothing for an unknown ID.
        return MAX_PLAYER_SIZE;
    }

    @Override
    public void stopAll() {

    }

    @Override
    public void onCellWindowResumed(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "onCellWindowResumed: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.onCellWindowResumed(winID);
    }

    @Override
    public void onCellWindowMaxized(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "onCellWindowMaxized: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.onCellWindowMaxized(winID);
    }

    @Override
    public void playOtherWindowsOfCurPage(int curWinID) {
		if (CommonUtils.nullObject(getCellWindows())) {
			LogUtil.e(TAG, "playOtherWindowsOfCurPage: getCellWindows == null");
			return;
		}
		// Plays each window on the current page except curWinID, through play(winID).
		for (CellWindow cellWindow : getCellWindows()) {
			if (curWinID == cellWindow.getWinID()) {
				continue;
			}
			play(cellWindow.getWinID());
		}
    }

    @Override
    public LCDevice getAddedLCDeviceBySnCode(String snCode) {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "playPage: mCellWindowManager == null");
            return null;
        }
        return mPlayerManager.getAddedLCDeviceBySnCode(snCode);
    }

	@Override
	public void playPage() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "playPage: mCellWindowManager == null");
			return;
		}
		// In maximized mode only the visible maximized window is started; the hidden windows are
		// left alone.
		if (mCellWindowManager.isMaximized()) {
			mCellWindowManager.play(mCellWindowManager.getMaximizedWinID());
		} else {
			mCellWindowManager.playAll();
		}
	}

	@Override
	public void stopPage() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "stopPage: mCellWindowManager == null");
			return;
		}
		if (mCellWindowManager.isMaximized()) {
			mCellWindowManager.stop(mCellWindowManager.getMaximizedWinID());
		} else {
			mCellWindowManager.stopAll();
		}
	}

    private void removePage() {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "removePage: mCellWindowManager == null");
            return;
        }
        // Only the windows lose their players. The slot table and registry keep them, so the page
        // can be loaded again later from the same slots.
        if (mCellWindowManager.isMaximized()) {
            mCellWindowManager.removePlayer(mCellWindowManager.getMaximizedWinID());
        } else {
            mCellWindowManager.removeAll();
        }
    }
	
	@Override
	public int getCurPageIndex() {
		// With no selected window, this falls back to the split-page counter.
		if (CommonUtils.nullObject(getSelectedCellWindow())) {
			LogUtil.e(TAG, "getCurPageIndex returned: getSelectedCellWindow() == null");
			return mCurPageIndexOfSplitState;
		}
		int curPage = mCurPageIndexOfSplitState;
		if (isMaximized()) {
			// In maximized mode every window is a page. For example, on split page 2 with four
			// windows and the window at position 1 maximized, this gives 1 + 1 + (2-1)*4 = 6.
			curPage = getSelectedCellWindow().getWinPos() + 1 + (mCurPageIndexOfSplitState - 1) * getCellWindowSize();
		}
		return curPage;
	}

    public int getWindowSizeOfPage() {
        // Maximized mode shows one window per page; split mode shows the whole grid.
        return isMaximized() ? 1 : getCellWindowSize();
    }
	
	@Override
	public int getPageSize() {
        if (CommonUtils.nullObject(mPlayerManager)) {
            LogUtil.e(TAG, "getPageSize: mPlayerManager == null");
            return 0;
        }
        // The player count is only a starting value. The scan below replaces it with the highest
        // occupied slot, so the count survives only when every slot is empty.
        int maxPosition = mPlayerManager.getPlayerSize();
		// Scanning downward, the first non-empty slot is the highest occupied position.
		for (int i = MAX_PLAYER_SIZE - 1; i >= 0; i--) {
            if (mPlayerIDIndex[i] != -1) {
                maxPosition = i;
                break;
            }
        }
        // 计算当前是第几页
        int curPageIndex = getCurPageIndex();
        // Multiplier for the page count: each split page becomes N pages in maximized mode, and
        // stays one page in split mode.
        int cellWindowSize = isMaximized() ? getCellWindowSize() : 1;
        // Example with four windows and slot 5 as the highest occupied slot: split mode gives
        // (5/4+1)*1 = 2 pages; maximized mode gives (5/4+1)*4 = 8. With an empty table this still
        // gives at least one split page.
        int pageSize = (maxPosition / getCellWindowSize() + 1) * cellWindowSize;
        // If the user has already moved past the last occupied page, one more page (or one more
        // split page's worth of windows) is counted, so the current page is never beyond the
        // total.
        if (curPageIndex > pageSize) {
            pageSize += cellWindowSize;
        }
		return pageSize;
	}

	/**
	 * 将一页数据加入到播放器管理器中
	 * @param pageIndex 要加前的页码
	 */
	private void addPlayerOfPageToCellWindowManager(int pageIndex) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "addPlayerOfPageToCellWindowManager: mCellWindowManager == null");
			return;
		}
		int cellWindowSize = mCellWindowManager.getCellWindowSize();
		// Example: page 3 with four windows loads slots 8 to 11 into window positions 0 to 3.
		int startPos = (pageIndex - 1) * cellWindowSize;
		for (int i = 0; i < cellWindowSize; i++) {
			Player currentPlayer = getPlayerByPos(startPos + i);
			// Empty slots resolve to null, so the window at that position is explicitly given no
			// player and does not keep the previous page's content.
			if (currentPlayer != null) {
				mCellWindowManager.addPlayer(mCellWindowManager.getWinIDByWinPos(i), currentPlayer);
			} else {
				mCellWindowManager.addPlayer(mCellWindowManager.getWinIDByWinPos(i), null);
			}
		}
	}
	
	@Override
	public void slideLastPage() {
		// In maximized mode getCurPageIndex counts windows, so this stops going back only at the
		// first window of the first split page.
		if (getCurPageIndex() == 1) {
			return;
		}
		// Playback is stopped before the windows are repopulated or the maximized window changes.
		stopPage();
		int selectWinID = getSelectedWinID();
		if (isMaximized()) {
			if (CommonUtils.nullObject(getSelectedCellWindow())) {
				LogUtil.e(TAG, "slideLastPage: getSelectedCellWindow == null");
				return;
			}
			int winPos = getSelectedCellWindow().getWinPos();
            // Stepping back from the leftmost window crosses into the previous split page, so that
            // page is loaded before the wrap below.
            if (winPos == 0) {
                getLastPageData();
            }
			int totalWindow = getCellWindowSize();
			// Wraps backward through window positions. For example, with four windows, position 0
			// gives (0+4-1)%4 = 3, the last window of the page that was just loaded.
			winPos = (getSelectedCellWindow().getWinPos() + totalWindow - 1) % totalWindow;
			selectWinID = getWinIDByWinPos(winPos);
			maximizeCellWindow(selectWinID);
		} else {
			getLastPageData();
		}
		// The selection event goes first. The page-change end event then reads the updated page
		// index and size, and the borders are recoloured for the final selection.
		sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, selectWinID));
		sendPageChangedEvent(EventID.PAGE_CHANGE_END, selectWinID, PageChange.PrePage);
		refreshAllCellWindowColor(getSelectedWinID());
	}

    /**
     * Order matters: the current players are removed from the windows before the counter moves and
     * the earlier page fills them. No lower bound is checked here; callers guard with
     * getCurPageIndex.
     */
    private void getLastPageData() {
        removePage();
        mCurPageIndexOfSplitState--;
        addPlayerOfPageToCellWindowManager(mCurPageIndexOfSplitState);
    }

    @Override
    public void refreshAllCellWindowColor(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "refreshAllCellWindowColor: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.refreshAllCellWindowColor(winID);
    }

    @Override
	public void slideNextPage() {
		// getPageSize counts in the same unit as getCurPageIndex for the current mode, so this
		// blocks moving past the last counted page or window.
		if (getCurPageIndex() >= getPageSize()) {
			return;
		}
		stopPage();

		int selectWinID = getSelectedWinID();
		if (isMaximized()) {
			if (CommonUtils.nullObject(getSelectedCellWindow())) {
				LogUtil.e(TAG, "slideNextPage: getSelectedCellWindow == null");
				return;
			}
			int totalCellWindow = getCellWindowSize();
			// Stepping forward from the rightmost window crosses into the next split page, which
			// is loaded before the wrap below.
			if (getSelectedCellWindow().getWinPos() == totalCellWindow - 1) {
                getNextPageData();
            }
			// Wraps forward. For example, with four windows, position 3 gives (3+1)%4 = 0, the
			// first window of the newly loaded page.
			int winPos = (getSelectedCellWindow().getWinPos() + 1) % totalCellWindow;
			selectWinID = getWinIDByWinPos(winPos);
			maximizeCellWindow(selectWinID);
		} else {
			getNextPageData();
		}
		sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, selectWinID));
		sendPageChangedEvent(EventID.PAGE_CHANGE_END, selectWinID, PageChange.NextPage);
		refreshAllCellWindowColor(getSelectedWinID());
	}

    private void sendPageChangedEvent(EventID id, int winID, PageChange type) {
        // Page size and index are read when the event is sent. A start event therefore carries the
        // values from before the change, and an end event carries the values from after it.
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", getPageSize());
        bundle.putInt("cur_page_index", getCurPageIndex());
        bundle.putSerializable("page_change_dir", type);
        sendEvent(new CellWindowEvent(id, winID, bundle));
    }

    private void getNextPageData() {
        removePage();
        mCurPageIndexOfSplitState++;
        addPlayerOfPageToCellWindowManager(mCurPageIndexOfSplitState);
    }

    @Override
    public void setParentDispatcher(EventDispatcher dispatcher) {
        // mDispatcher is created at field initialisation with this object as its owner, so this
        // guard only matters if it is later cleared.
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "setParentDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.setParentDispatcher(dispatcher);
    }

    @Override
    public void addChildDispatcher(EventDispatcher dispatcher) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.addChildDispatcher(dispatcher);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher dispatcher) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.removeChildDispatcher(dispatcher);
    }

    @Override
    public List<EventDispatcher> getChildDispatchers() {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "getChildDispatchers returned: mDispatcher == null");
            return null;
        }
        return mDispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcher getParentDispatcher() {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return mDispatcher.getParentDispatcher();
    }

    @Override
    public boolean dispatchEvent(Event event) {
        // Cell-window events are handled here first and then forwarded to the dispatcher in every
        // case. The result of processCellWindowEvent is not used.
        if (event instanceof CellWindowEvent) {
            processCellWindowEvent((CellWindowEvent) event);
        }
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "dispatchEvent returned: mDispatcher == null");
            // With no dispatcher the event is reported as handled.
            return true;
        }
        return mDispatcher.dispatchEvent(event);
    }

    private boolean processCellWindowEvent(CellWindowEvent event) {
        // Start events are sent before the action and end events after it. At a boundary a slide
        // returns early, so only the start event goes out.
        if (event.getEventID() == EventID.SLIDE_LAST_PAGE) {
            sendPageChangedEvent(EventID.PAGE_CHANGE_START, event.getWinID(), PageChange.PrePage);
            slideLastPage();
        } else if (event.getEventID() == EventID.SLIDE_NEXT_PAGE) {
            sendPageChangedEvent(EventID.PAGE_CHANGE_START, event.getWinID(), PageChange.NextPage);
            slideNextPage();
        } else if (event.getEventID() == EventID.WINDOW_RESUME_END) {
            onCellWindowResumed(event.getWinID());
            sendPageChangedEvent(EventID.PAGE_CHANGE_END, event.getWinID(), PageChange.ResumeWindow);
        } else if (event.getEventID() == EventID.WINDOW_MAX_END) {
            onCellWindowMaxized(event.getWinID());
            sendPageChangedEvent(EventID.PAGE_CHANGE_END, event.getWinID(), PageChange.MaxWindow);
        } else if (event.getEventID() == EventID.WINDOW_MAX) {
            sendPageChangedEvent(EventID.PAGE_CHANGE_START, event.getWinID(), PageChange.MaxWindow);
        } else if (event.getEventID() == EventID.WINDOW_RESUME) {
            sendPageChangedEvent(EventID.PAGE_CHANGE_START, event.getWinID(), PageChange.ResumeWindow);
        }
        return false;
    }

    @Override
    public void postEvent(Event event) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "postEvent returned: mDispatcher == null");
            return;
        }
        mDispatcher.postEvent(event);
    }

    @Override
    public void sendEvent(Event event) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "sendEvent returned: mDispatcher == null");
            return;
        }
        mDispatcher.sendEvent(event);
    }

    @Override
    public void refreshAllCellWindowLayout(final boolean isRepaint) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "refreshAllCellWindowLayout: mCellWindowManager == null");
            return;
		}
		mCellWindowManager.refreshAllCellWindowLayout(isRepaint);
    }

	@Override
	public CellWindow getCellWindowByWinID(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindowByWinID: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getCellWindowByWinID(winID);
	}

	@Override
	public CellWindow getCellWindowByPlayerID(int playerID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindowByPlayerID: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getCellWindowByPlayerID(playerID);
	}

	@Override
	public List<CellWindow> getCellWindows() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindows: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getCellWindows();
	}

	@Override
	public boolean isWinIDInvalid(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isWinIDInvalid: mCellWindowManager == null");
			return true;
		}
		return mCellWindowManager.isWinIDInvalid(winID);
	}

	@Override
	public CellWindow getCellWindowByWinPos(int position) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindowByWinPos: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getCellWindowByWinPos(position);
	}
	
	@Override
	public CellWindow getSelectedCellWindow() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getSelectedCellWindow: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getSelectedCellWindow();
	}

	@Override
	public int getWinIDByWinPos(int winPos) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getWinIDByWinPos: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getWinIDByWinPos(winPos);
	}

	@Override
	public int getCellWindowSize() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCellWindowSize: mCellWindowManager == null");
			return 0;
		}
		return mCellWindowManager.getCellWindowSize();
	}

	@Override
	public void setSelectedCellWindow(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "setSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.setSelectedCellWindow(winID);
	}

	@Override
	public int getSelectedWinID() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getSelectedWinID: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getSelectedWinID();
	}

	@Override
	public void showDesSwapWindowBorder(int winID, boolean isStopDrag) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "showDesSwapWindowBorder: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.showDesSwapWindowBorder(winID, isStopDrag);
	}

	@Override
	public int getDesSwapWindowID() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getDesSwapWindowID: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getDesSwapWindowID();
	}

    @Override
    public void swapCellWindow(int srcWinID, int desWinID) {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "swapCellWindow: mCellWindowManager == null");
            return;
        }
        CellWindow srcCellWindow = mCellWindowManager.getCellWindowByWinID(srcWinID);
        CellWindow desCellWindow = mCellWindowManager.getCellWindowByWinID(desWinID);
        int cellWindowSize = getWindowSizeOfPage();
        // Both positions are absolute slot indices. When the target window is maximized, they are
        // computed from the split-page counter and the full window count, so a maximized swap
        // touches the same slots as a split-mode swap. Example: split page 2, four windows, source
        // at position 1 gives 1 + (2-1)*4 = 5.
        int srcPosition = desCellWindow.isMaximized() ? srcCellWindow.getWinPos() + (mCurPageIndexOfSplitState - 1) * getCellWindowSize() : srcCellWindow.getWinPos() + (getCurPageIndex() - 1) * cellWindowSize;
        int desPosition = desCellWindow.isMaximized() ? desCellWindow.getWinPos() + (mCurPageIndexOfSplitState - 1) * getCellWindowSize() : desCellWindow.getWinPos() + (getCurPageIndex() - 1) * cellWindowSize;
        // The slot table is swapped from each window's current player before the windows
        // themselves swap, because afterwards each window would report the other's player.
        if (srcCellWindow.hasPlayer()) {
            mPlayerIDIndex[desPosition] = srcCellWindow.getPlayer().getPlayerID();
        } else {
            mPlayerIDIndex[desPosition] = -1;
        }
        if (desCellWindow.hasPlayer()) {
            mPlayerIDIndex[srcPosition] = desCellWindow.getPlayer().getPlayerID();
        } else {
            mPlayerIDIndex[srcPosition] = -1;
        }
        mCellWindowManager.swapCellWindow(srcWinID, desWinID);
    }

    @Override
	public void maximizeSelectedCellWindow() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "maximizeSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.maximizeSelectedCellWindow();
	}

	@Override
	public void maximizeCellWindow(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "maximizeCellWindow: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.maximizeCellWindow(winID);
	}

	@Override
	public boolean isMaximized() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isMaximized: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isMaximized();
	}

	@Override
	public boolean isDragging() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isDragging: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isDragging();
	}

	@Override
	public CellWindow getDraggingCellWindow() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getDraggingCellWindow: mCellWindowManager == null");
			return null;
		}
		return mCellWindowManager.getDraggingCellWindow();
	}

	@Override
	public void resumeCellWindow(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "resumeCellWindow: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.resumeCellWindow(winID);
	}

	@Override
	public void play(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "play: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.play(winID);
	}

	@Override
	public boolean isPTZOpened(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isPTZOpened: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isPTZOpened(winID);
	}

	@Override
	public void resumeSound() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "resumeSound: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.resumeSound();
	}

	@Override
	public boolean isTalkEnabled(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isTalkEnabled: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isTalkEnabled(winID);
	}

	@Override
	public void closeSound() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.closeSound();
	}

	@Override
	public void stop(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "stop: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.stop(winID);
	}

    @Override
	public void stopByUser(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "stop: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.stopByUser(winID);
	}

	@Override
	public void openPTZ(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "openPTZ: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.openPTZ(winID);
	}

	@Override
	public void closePTZ(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "closePTZ: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.closePTZ(winID);
	}

	@Override
	public boolean isRecording(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isRecording: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isRecording(winID);
	}

	@Override
	public void startRecord(int winID, Source source) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "startRecord: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.startRecord(winID, source);
	}

	@Override
    public void snapPic(int winID, PictureSource source) {
	    if (CommonUtils.nullObject(mCellWindowManager)) {
	        LogUtil.e(TAG, "snapPic: mCellWindowManager == null");
	        return;
	    }
	    mCellWindowManager.snapPic(winID, source);
    }

	@Override
	public void stopRecord(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "stopRecord: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.stopRecord(winID);
	}

	@Override
	public void openSound(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "openSound: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.openSound(winID);
	}

	@Override
	public void closeSound(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.closeSound(winID);
	}

	@Override
	public void addPlayer(int winID, Player player) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "addPlayer: mCellWindowManager == null");
			return;
		}
		
		CellWindow cellWindow = mCellWindowManager.getCellWindowByWinID(winID);
		LogUtil.d(TAG, "addPlayer" + winID + "CellWindow" + cellWindow);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "addPlayer: cellWindow == null");
			return;
		}
        if (CommonUtils.nullObject(mPlayerManager)) {
            LogUtil.e(TAG, "addPlayer: mPlayerManager == null");
            return;
        }
        int desPos;
        // Target slot for this window. If the window is maximized, getCurPageIndex already counts
        // windows: split page 2 with the window at position 1 gives page 6 and slot 5. In split
        // mode, page 2 with four windows and position 3 gives 4+3 = 7.
        desPos = cellWindow.isMaximized() ? (getCurPageIndex() - 1) : ((getCurPageIndex() - 1) * getWindowSizeOfPage()) + cellWindow.getWinPos();
        if (CommonUtils.nullObject(player)) {
            LogUtil.e(TAG, "addPlayer: player == null");
            return;
        }
        // A player not yet in the registry is registered and placed directly in the window.
        if (!mPlayerManager.containsPlayer(player)) {
            mPlayerManager.addPlayer(player);
            mCellWindowManager.addPlayer(winID, player);
        } else {
            // 交换窗口和位置
            int lastSelectedWinID = getWinIDByPlaySource(player.getPlayerSource());
            int lastPostion = getPlayerPosition(player.getPlayerID());
            if (lastSelectedWinID != -1) {
                swapCellWindow(lastSelectedWinID, winID);
                desPos = getPlayerPosition(player.getPlayerID());
            } else {
                // A known player not shown in any window is placed here, and its old slot is
                // cleared so its ID is not left in two slots.
                mCellWindowManager.addPlayer(winID, player);
                setPlayerIDIndex(lastPostion, -1);
            }
        }
        // Runs on every path that reaches here, so the player's ID ends up in its final slot.
        setPlayerIDIndex(desPos, player.getPlayerID());
	}

    @Override
    public void replacePlayer(int winID, Player oldPlayer, LCPlaySource newPlaySource) {
        if (CommonUtils.nullObject(mPlayerManager)) {
            LogUtil.e(TAG, "replacePlayer: mPlayerManager == null");
            return;
        }
        CellWindow cellWindow = mCellWindowManager.getCellWindowByWinID(winID);
        if (CommonUtils.nullObject(cellWindow)) {
            LogUtil.e(TAG, "addPlayer: cellWindow == null");
            return;
        }
        Player newPlayer;
        // The new player type is chosen by the source's class, checked in this order. Any other
        // source becomes a plain LCPlayer.
        if (newPlaySource instanceof CloudRecordCamera) {
            newPlayer = new CloudRecordPlayer(newPlaySource);
        } else if (newPlaySource instanceof DevRecordCamera) {
            newPlayer = new DevRecordPlayer(newPlaySource);
        } else if (newPlaySource instanceof LCChannel){
            newPlayer = new RTPPlayer(newPlaySource);
        } else {
            newPlayer = new LCPlayer(newPlaySource);
        }
        // The old player's properties are copied into a fresh Bundle before being given to the new
        // player. The casts require both players to be LCPlayer instances, or a ClassCastException
        // is thrown.
        if (!CommonUtils.nullObject(oldPlayer)) {
            Bundle properties = new Bundle();
            properties.putAll(((LCPlayer) oldPlayer).getProperties());
            ((LCPlayer) newPlayer).setProperties(properties);
            // The old player leaves the registry, but its slot is not cleared here. It is
            // overwritten below only when it is the same slot as desPos.
            mPlayerManager.removePlayer(oldPlayer);
        }
        int desPos;
        desPos = cellWindow.isMaximized() ? (getCurPageIndex() - 1) : ((getCurPageIndex() - 1) * getWindowSizeOfPage()) + cellWindow.getWinPos();
        mPlayerManager.addPlayer(newPlayer);
        setPlayerIDIndex(desPos, newPlayer.getPlayerID());
        // The registry and slot table are updated first; then the overload hands the new player to
        // the window.
        replacePlayer(winID, newPlayer);
    }

    @Override
    public void replacePlayer(int winID, Player player) {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "removePlayer: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.replacePlayer(winID, player);
    }

    @Override
	public void removePlayer(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "removePlayer: mCellWindowManager == null");
			return;
		}
		CellWindow cellWindow = mCellWindowManager.getCellWindowByWinID(winID);
        // The player leaves the registry, its slot is cleared by looking up its ID, and then it is
        // taken out of the window. An ID with no slot gives MAX_PLAYER_SIZE, which
        // setPlayerIDIndex ignores.
        if (cellWindow.hasPlayer()) {
            Player player = cellWindow.getPlayer();
            mPlayerManager.removePlayer(player);
            int pos = getPlayerPosition(player.getPlayerID());
            setPlayerIDIndex(pos, -1);
            mCellWindowManager.removePlayer(winID);
        }
    }

	@Override
	public int getCurTalkWinID() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "getCurTalkWinID: mCellWindowManager == null");
			return -1;
		}
		return mCellWindowManager.getCurTalkWinID();
	}

	@Override
	public boolean isCurPageTalkOpened() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isCurPageTalkOpened: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isCurPageTalkOpened();
	}

	@Override
    public boolean isCurPageRecording() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "isCurPageRecording: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isCurPageRecording();
	}

	@Override
	public boolean isOnlySelectedWinRecording() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "resumePlay: mCellWindowManager == null");
			return false;
		}
		return mCellWindowManager.isOnlySelectedWinRecording();
	}

	@Override
    public void resumePlay(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "resumePlay: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.resumePlay(winID);
	}

	@Override
	public void pausePlay(int winID) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "pausePlay: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.pausePlay(winID);
	}

	@Override
	public void seek(int winID, int progress) {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "seek: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.seek(winID, progress);
	}

	@Override
	public void playAll() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "playAll: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.playAll();
	}

    @Override
    public void removeAll() {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "removeAll: mCellWindowManager == null");
            return;
        }
		// Only the windows are emptied. The registry and slot table keep their players.
		mCellWindowManager.removeAll();
    }

    @Override
    public void playAudio(int winID) {
        if (CommonUtils.nullObject(mCellWindowManager)) {
            LogUtil.e(TAG, "pausePlay: mCellWindowManager == null");
            return;
        }
		mCellWindowManager.getCellWindowByWinID(winID).playAudio();
    }

	@Override
	public void uninit() {
		if (CommonUtils.nullObject(mCellWindowManager)) {
			LogUtil.e(TAG, "uninit: mCellWindowManager == null");
			return;
		}
		mCellWindowManager.uninit();

        // The static window-ID reset runs after the window manager has been torn down.
        AbstractCellWindow.resetWinID();
	}

}
