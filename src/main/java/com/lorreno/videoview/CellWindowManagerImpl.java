/*
 * Keeps a fixed set of video cell windows in one split-screen grid and routes selection,
 * maximize/resume, drag-to-swap, audio and player commands to them. The constructor builds as many
 * windows as the split mode reports, numbers their positions in creation order and registers each
 * as a child of this manager's event dispatcher. Three shared references (selected, maximized,
 * dragging window) hold the UI state, and almost every method branches on whether a window is
 * maximized. Per-window operations look the window up by winID, require an attached Player, and
 * hand a command carrying that player's ID to the player.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.command.ClosePTZCommand;
import com.lorreno.videoview.command.OpenPTZCommand;
import com.lorreno.videoview.command.PauseCommand;
import com.lorreno.videoview.command.PlayAudioCommand;
import com.lorreno.videoview.command.PlayCommand;
import com.lorreno.videoview.command.ResumeCommand;
import com.lorreno.videoview.command.SeekCommand;
import com.lorreno.videoview.command.SnapPicCommand;
import com.lorreno.videoview.command.StartRecordCommand;
import com.lorreno.videoview.command.StopAudioCommand;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.command.StopRecordCommand;

import java.util.ArrayList;
import java.util.List;

public class CellWindowManagerImpl implements CellWindowManager{
	private static final String TAG = "apptest.CellManager";

	/**
	 * Built with this manager as owner; every event this class sends, posts or forwards goes
	 * through it, and added cell windows become its children.
	 */
	private DefaultEventDispatcher mDispatcher = new DefaultEventDispatcher(this);
	/**
	 * Kept in creation order, so the list index at insertion equals each window's initial winPos;
	 * swaps change winPos but never reorder the list.
	 */
	List<CellWindow> mCellWindows = new ArrayList<CellWindow>();
	private CellWindowFactory mCellWindowFactory;
	/**
	 * The current selection; setSelectedCellWindow reads the old value before replacing it, and
	 * null means no selection (getSelectedWinID then returns -1).
	 */
	private CellWindow mSelectedWindow;
	/**
	 * Non-null exactly while one window fills the view; isMaximized() is just this null check, so
	 * every maximized branch depends on it being set and cleared in step with the windows.
	 */
	private CellWindow mMaxCellWindow;
	/**
	 * Set when a WINDOW_DRAGING_START event names a known window and cleared on
	 * WINDOW_DRAGING_END; isDragging() tests it.
	 */
	private CellWindow mDragingWindow;

	public CellWindowManagerImpl(SpliteMode spliteMode, CellWindowFactory cellWindowFactory) {
		this.mCellWindowFactory = cellWindowFactory;
		
		// Windows must exist before the layout and color refresh inside this call can walk them.
		this.initCellWindow(spliteMode);
	}

	private void initCellWindow(SpliteMode spliteMode){
		// The grid size is fixed here; no other method adds windows afterwards.
		int windowSize = spliteMode.getCount();
		for (int i = 0; i < windowSize; i++) {
			this.addCellWindow(this.mCellWindowFactory.createCellWindow());
		}
		// With isinit true every window is simply resumed, skipping the maximized/hidden logic
		// that needs a maximized window to exist.
		this.refreshAllCellWindowLayout(true);
		// Marks as selected whichever window reports winID 0, if any; mSelectedWindow itself stays
		// null until setSelectedCellWindow is called.
		this.refreshAllCellWindowColor(0);
	}
	
	@Override
	public void setCoverViewAdapter(CoverViewAdapter adapter) {
		// The adapter is asked once per window, always with a null convert view and the window as
		// parent, so it must build a fresh view each time; the cast requires each CellWindow to be
		// a ViewGroup.
		for (CellWindow cellWindow: this.getCellWindows()) {
			View convertView = adapter.getView(cellWindow.getWinID(), null, (ViewGroup)cellWindow);
			cellWindow.addCoverView(convertView);
		}
	}

	@Override
	public void refreshAllCellWindowColor(int selectWinID) {
		// In grid mode each window gets the selected or unselected border by winID; in maximized
		// mode only the maximized window is recolored and the argument is ignored.
		if (!this.isMaximized()) {
			for (CellWindow cellWindow: this.getCellWindows()) {
				if(selectWinID == cellWindow.getWinID()) {
					cellWindow.setWindowBorder(LCVideoViewResource.mSelectedWindowBorderColor);
				} else {
					cellWindow.setWindowBorder(LCVideoViewResource.mUnselectedWindowBorderColor);
				}
			}
		} else {
			this.getMaximizedCellWindow().setWindowBorder(LCVideoViewResource.mMaxedWindowBorderColor);
		}
	}

	@Override
	public void refreshAllCellWindowLayout(boolean isinit) {
		for (CellWindow cell : this.getCellWindows()) {
			if (isinit) {
				cell.resume();
				continue;
			}
			// A maximized window is re-maximized; others are resumed and then hidden unless they
			// were shown and nothing is maximized, so with a maximized window present every other
			// window ends up hidden.
			if (cell.isMaximized()) {
				cell.maximize();
			} else {
				cell.resume();
				if (!(cell.isShown() && mMaxCellWindow == null)) {
					cell.hide();
				}
			}
		}
		
	}

	@Override
	public int getPlayerID(int winId) {
		CellWindow cellWindow = this.getCellWindowByWinID(winId);
		// -1 covers both an unknown winID and a window with no player attached.
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.d(TAG, "getPlayerID returned: cellWindow == null");
			return -1;
		}
		
		if (!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "getPlayerID returned: mPlayer == null");
			return -1;
		}
		
		return cellWindow.getPlayer().getPlayerID();
	}

	private void addCellWindow(CellWindow cellWindow) {
		// A window already in the list is ignored, so it cannot get a second position or be
		// registered twice as a child dispatcher.
		if (CommonUtils.nullObject(this.getCellWindows())) {
			LogUtil.e(TAG, "addCellWindow returned: getCellWindows == null");
			return;
		}
		
		if (!this.getCellWindows().contains(cellWindow)) {
			this.getCellWindows().add(cellWindow);
			// Position is the zero-based index just taken: the first window gets 0, the second 1,
			// and so on.
			cellWindow.setWinPos(this.getCellWindows().size()-1);

			// Registering the window as a child lets events from this manager's dispatcher reach
			// it.
			this.addChildDispatcher(cellWindow);
		}
	}

	@Override
	public CellWindow getCellWindowByWinID(int winID) {
		for (CellWindow window: this.getCellWindows()) {
			if (window.getWinID() == winID) {
				return window;
			}
		}
		return null;
	}
	
	@Override
	public CellWindow getCellWindowByPlayerID(int playerID) {
		for (CellWindow window: this.getCellWindows()) {
			// Windows without a player are skipped, so null is returned both for an unknown
			// playerID and for a grid with no players.
			if (!window.hasPlayer()) {
				LogUtil.d(TAG, "getCellWindowByPlayerID returned: mPlayer == null");
				continue;
			}
			
			Player player = window.getPlayer();
			if (player.getPlayerID() == playerID) {
				return window;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean isWinIDInvalid(int winID) {
		// Returns true when no window has this winID, the reverse of a lookup hit.
		for (CellWindow cellWindow: this.getCellWindows()) {
			if (cellWindow.getWinID() == winID) {
				return false;
			}
		}
		return true;
	}

	@Override
	public CellWindow getCellWindowByWinPos(int winPos) {
		for (CellWindow window: this.getCellWindows()) {
			if (window.getWinPos() == winPos) {
				return window;
			}
		}
		return null;
	}

	@Override
	public CellWindow getSelectedCellWindow() {
		return mSelectedWindow;
	}
	
	@Override
	public int getCellWindowSize() {
		if (CommonUtils.nullObject(this.getCellWindows())) {
			return 0;
		}
		return this.getCellWindows().size();
	}

	@Override
	public void setSelectedCellWindow(int winID) {
		CellWindow newSelectedCellWindow = getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(newSelectedCellWindow)) {
			LogUtil.e(TAG, "setSelectedCellWindow returned: newSelectedCellWindow == null");
			return;
		}

		// Audio switch and border recolor both read the previous mSelectedWindow, so the field
		// must be assigned only after them.
		this.resumeSelectedWindowAudio(newSelectedCellWindow);
		this.setSelectedWindowColor(newSelectedCellWindow);
		mSelectedWindow = newSelectedCellWindow;
	}

	private void resumeSelectedWindowAudio(CellWindow newSelectedCellWindow) {
		CellWindow oldSelectedCellWindow = mSelectedWindow;
		// While any talk session is open on the current page audio is left untouched; otherwise
		// the old window's sound is stopped and the new one's restarted only if its sound flag is
		// on and it is PLAYING.
		if (!isCurPageTalkOpened()) {
			if (null != oldSelectedCellWindow && oldSelectedCellWindow.isSoundOpened()) {
				oldSelectedCellWindow.stopAudio();
			}
			if (null != newSelectedCellWindow && newSelectedCellWindow.isSoundOpened() && PlayState.PLAYING == newSelectedCellWindow.getPlayState()) {
				newSelectedCellWindow.playAudio();
			}
		}
	}

	@Override
	public List<CellWindow> getCellWindows() {
		return mCellWindows;
	}

	@Override
	public int getSelectedWinID() {
		if (CommonUtils.nullObject(mSelectedWindow)) {
			LogUtil.e(TAG, "getSelectedWinID returned: mSelectedWindow == null");
			return -1;
		}
		return mSelectedWindow.getWinID();
	}
	
	@Override
	public void showDesSwapWindowBorder(int desWinID, boolean canDeleted) {
		for (CellWindow cellWindow: this.getCellWindows()) {
			// The selected window is skipped because it is the one being dragged; hidden windows
			// are skipped since they cannot be drop targets.
			if (cellWindow == mSelectedWindow) {
				continue;
			}
			
			if (!cellWindow.isShown()) {
				continue;
			}
			
			// Only the target window gets the drag-destination border, and only when canDeleted is
			// false; all other visible windows are reset to unselected.
			if (cellWindow.getWinID() == desWinID && !canDeleted) {
				cellWindow.setWindowBorder(LCVideoViewResource.mDraggingDesWindowBorderColor);
			} else {
				cellWindow.setWindowBorder(LCVideoViewResource.mUnselectedWindowBorderColor);
			}
		}
	}
	
	@Override
	public int getDesSwapWindowID() {
		CellWindow draggingCellWindow = this.getDraggingCellWindow();
		// A maximized window being dragged never swaps, so -1 is returned before any overlap test.
		if (draggingCellWindow.isMaximized()) {
			return -1;
		}
		
		for (CellWindow cellWindow: this.getCellWindows()) {
			if (cellWindow == this.getSelectedCellWindow()) {
				continue;
			}
			
			if (!cellWindow.isShown()) {
				continue;
			}
			
			// The first visible, non-selected window in list order that the rect utility reports
			// as overlapping the dragged window wins.
			if (CellWindowRectUtil.isWindowSwapEventHappen((ViewGroup)cellWindow, (ViewGroup)draggingCellWindow)) {
				return cellWindow.getWinID();
			}
		}
		return -1;
	}

	@Override
	public void swapCellWindow(int srcWinID, int desWinID) {
		CellWindow srcCellWindow = this.getCellWindowByWinID(srcWinID);
		CellWindow desCellWindow = this.getCellWindowByWinID(desWinID);
		if (CommonUtils.nullObject(srcCellWindow) || CommonUtils.nullObject(desCellWindow)) {
			LogUtil.e(TAG, "swapCellWindow returned: srcCellWindow == null||desCellWindow == null");
			return;
		}
		
		// Only winPos values are exchanged; the list order and winIDs stay the same.
		this.swapWindowPosition(srcCellWindow, desCellWindow);

		// If the drop target was maximized, the source takes over the maximized slot and is
		// announced as having a camera; otherwise both windows are re-laid out in their new
		// positions and the source keeps the selected border.
		if (desCellWindow.isMaximized()) {
			maximizeCellWindow(srcWinID);
			this.sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, srcCellWindow.getWinID()));
		} else {
			srcCellWindow.resume();
			desCellWindow.resume();

			srcCellWindow.setWindowBorder(LCVideoViewResource.mSelectedWindowBorderColor);
		}

		// The source is announced as selected in both branches, and the destination always ends
		// with the unselected border.
		this.sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, srcCellWindow.getWinID()));
		desCellWindow.setWindowBorder(LCVideoViewResource.mUnselectedWindowBorderColor);
	}
	
	private void swapWindowPosition(CellWindow srcCellWindow, CellWindow desCellWindow) {
		int tmpPosition = srcCellWindow.getWinPos();
		srcCellWindow.setWinPos(desCellWindow.getWinPos());
		desCellWindow.setWinPos(tmpPosition);
	}

	@Override
	public void maximizeSelectedCellWindow() {
		if (CommonUtils.nullObject(mSelectedWindow)) {
			LogUtil.e(TAG, "maximizeSelectedCellWindow: mSelectedWindow == null");
			return;
		}

		// Only triggers the window's own maximize when nothing is maximized yet; the manager's
		// state changes later in maximizeCellWindow or onCellWindowMaxized.
		if (!this.isMaximized()) {
			mSelectedWindow.triggerMaximize();
		}
	}

	@Override
	public void maximizeCellWindow(int winID) {
		CellWindow selectedCell = getCellWindowByWinID(winID);
		// Recorded before the loop so isMaximized() is already true while the other windows are
		// hidden.
		mMaxCellWindow = selectedCell;
		
		for (CellWindow cellWindow: this.getCellWindows()) {
			if (cellWindow.getWinID() != winID) {
				// Each other window is resumed before hiding, so a window hidden this way returns
				// to its normal layout when shown again.
				cellWindow.resume();
				cellWindow.hide();
			}
		}
		selectedCell.maximize();
	}

	@Override
	public int getWinIDByWinPos(int winPos) {
		for (CellWindow cellWindow:this.getCellWindows()) {
			if (cellWindow.getWinPos() == winPos) {
				return cellWindow.getWinID();
			}
		}
		
		return -1;
	}

	@Override
	public int getWinIDByPlaySource(Source playSource) {
		for (CellWindow cellWindow:this.getCellWindows()) {
			// The source is read only after checking it is non-null, so isSame is never called on
			// a missing source; the first match in list order wins.
			if (cellWindow.hasPlayer() && !CommonUtils.nullObject(cellWindow.getPlayer().getPlayerSource()) && cellWindow.getPlayer().getPlayerSource()
					.isSame(playSource)) {
				return cellWindow.getWinID();
			}
		}
		
		return -1;
	}
	
	@Override
	public CellWindow getMaximizedCellWindow() {
		return mMaxCellWindow;
	}
	
	@Override
	public int getMaximizedWinID(){
		CellWindow cellWindow = getMaximizedCellWindow();
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.d(TAG, "getMaximizedWinID returned: cellWindow == null");
			return -1;
		}
		
		return cellWindow.getWinID();
	}

	@Override
	public boolean isMaximized() {
		return mMaxCellWindow != null;
	}
	
	@Override
	public boolean isDragging(){
		return mDragingWindow != null;
	}
	
	@Override
	public CellWindow getDraggingCellWindow() {
		return mDragingWindow;
	}
	
	@Override
	public void resumeCellWindow(int winID) {
		for (CellWindow cellWindow: this.getCellWindows()) {
			// The currently selected window, found by its winID, is restored to normal layout with
			// the selected border; every other window is made visible again.
			if (cellWindow.getWinID() == this.getSelectedWinID()) {
				cellWindow.resume();
				cellWindow.setWindowBorder(LCVideoViewResource.mSelectedWindowBorderColor);
			} else {
				cellWindow.show();
			}
		}
	}
	
	@Override
	public void setParentDispatcher(EventDispatcher dispatcher) {
		// Dispatcher wiring methods below all delegate to mDispatcher, returning early with a log
		// (and null for getters) if it is missing.
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "setParentDispatcher returned: mDispatcher == null");
			return;
		}
		
		mDispatcher.setParentDispatcher(dispatcher);
	}

	@Override
        public void addChildDispatcher(EventDispatcher dispatcher) {
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "addChildDispatcher returned: mDispatcher == null");
			return;
		}
		
		mDispatcher.addChildDispatcher(dispatcher);
	}

	@Override
	public void removeChildDispatcher(EventDispatcher dispatcher) {
		
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "removeChildDispatcher returned: mDispatcher == null");
			return;
		}
		
		mDispatcher.removeChildDispatcher(dispatcher);
	}

	@Override
	public List<EventDispatcher> getChildDispatchers() {
		
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "getChildDispatchers returned: mDispatcher == null");
			return null;
		}
		
		return mDispatcher.getChildDispatchers();
	}
	
	@Override
	public EventDispatcher getParentDispatcher() {
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "getParentDispatcher returned: mDispatcher == null");
			return null;
		}
		
		return mDispatcher.getParentDispatcher();
	}
	
	@Override
	public void sendEvent(Event event) {
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "sendEvent returned: mDispatcher == null");
			return;
		}
		
		mDispatcher.sendEvent(event);
	}

	@Override
	public void postEvent(Event event) {
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "postEvent returned: mDispatcher == null");
			return;
		}
		
		mDispatcher.postEvent(event);
	}

	@Override
	public boolean dispatchEvent(Event event) {
		// Cell window events are handled here and reported as consumed (true); they are never
		// passed to mDispatcher. All other events go to the delegate dispatcher.
		if (event instanceof CellWindowEvent) {
			return this.processCellWindowEvent((CellWindowEvent)event);
		}
		
		if (CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG, "dispatchEvent returned: mDispatcher == null");
			return true;
		}
		
		return mDispatcher.dispatchEvent(event);
	}
	
	
	private boolean processCellWindowEvent(CellWindowEvent event) {
		if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
			// An unknown winID leaves mDragingWindow null, so isDragging() stays false and the
			// event is still reported as handled.
			mDragingWindow = getCellWindowByWinID(event.getWinID());
			if (CommonUtils.nullObject(mDragingWindow)) {
				return true;
			}
			
			// Brought to front so the dragged window draws over its neighbours; if it was
			// maximized, every non-maximized window is hidden during the drag.
			mDragingWindow.bringToFront();
			mDragingWindow.setWindowBorder(LCVideoViewResource.mDraggingSrcWindowBorderColor);
			if (mDragingWindow.isMaximized()) {
				for (CellWindow cellWindow: this.getCellWindows()) {
					if (!cellWindow.isMaximized()) {
						cellWindow.hide();
					}
				}
			}
		} else if (event.getEventID() == EventID.WINDOW_DRAGING_END) {
			mDragingWindow = null;
		} else if (event.getEventID() == EventID.EZOOM_BEGIN) {
			// zoom start needs no handling here
		} else if (event.getEventID() == EventID.WINDOW_MAX) {
			// WINDOW_MAX and WINDOW_RESUME are the hooks that apply the grid-wide layout after a
			// window changes state.
			this.maximizeCellWindow(event.getWinID());
		} else if (event.getEventID() == EventID.WINDOW_RESUME) {
			this.resumeCellWindow(event.getWinID());
		}
		
		return true;
	}

	@Override
	public CellWindow getCellWindowByPlaySource(Source playSource) {
		for (CellWindow window: this.getCellWindows()) {
			if (window.hasPlayer() && !CommonUtils.nullObject(window.getPlayer().getPlayerSource()) && window.getPlayer().getPlayerSource().isSame(playSource)) {
				return window;
			}
		}
		
		return null;
	}

	
	@Override
	public void play(int winID) {
		// Same pattern as the other per-window commands: unknown winID or no player logs and
		// returns, otherwise the player runs a command built from its own player ID.
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "play returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "play returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new PlayCommand(player.getPlayerID()));
	}

	@Override
	public void maximizeOrResumeWindow() {
		if (CommonUtils.nullObject(mSelectedWindow)) {
			LogUtil.e(TAG, "maximizeOrResumeWindow: mSelectedWindow == null");
			return;
		}

		// Toggles: resumes the selected window if any window is maximized, otherwise maximizes the
		// selected window.
		if (this.isMaximized()) {
			mSelectedWindow.triggerResume();
		} else {
			mSelectedWindow.triggerMaximize();
		}
	}
	
	@Override
	public void stop(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "stop returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "stop returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new StopCommand(player.getPlayerID()));
	}

	@Override
	public void stopByUser(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "stop returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "stop returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		// Differs from stop only by the extra true argument given to StopCommand.
		player.execute(new StopCommand(player.getPlayerID(), true));
	}
	
	@Override
	public void openPTZ(int winID) {

		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "openPTZ returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "openPTZ returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new OpenPTZCommand(player.getPlayerID()));
	}
	

	@Override
	public void resumeSound() {
		for (CellWindow cellWindow: this.getCellWindows()) {
			// Only the selected window can have its audio restarted, and only if its sound flag is
			// on.
			if (cellWindow.getWinID() == this.getSelectedWinID()) {
				if (cellWindow.isSoundOpened()) {
					cellWindow.playAudio();
				}
			}
		}
	}

	@Override
	public void closeSound() {
		for (CellWindow cellWindow: this.getCellWindows()) {
			// Stops audio on every window whose sound flag is on, regardless of selection or
			// maximize state.
			if (cellWindow.isSoundOpened()) {
				cellWindow.stopAudio();
			}
		}
	}
	
	@Override
	public boolean isTalkEnabled(int winID) {
		// False for an unknown winID or a window without a player, so callers cannot tell those
		// apart from talk being off.
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "isTalkEnabled returned: cellWindow == null");
			return false;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "isTalkEnabled returned: mPlayer == null");
			return false;
		}
		
		return cellWindow.isTalkEnabled();
	}

	@Override
	public boolean isPTZOpened(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "isPTZOpened returned: cellWindow == null");
			return false;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "isPTZOpened returned: mPlayer == null");
			return false;
		}
		
		return cellWindow.isPTZOpened();
	}
	
	@Override
	public void closePTZ(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "closePTZ returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "isPTZOpened returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new ClosePTZCommand(player.getPlayerID()));
	}
	
	@Override
	public void resumePlay(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "resumePlay returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "resumePlay returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		player.execute(new ResumeCommand(player.getPlayerID()));
	}
	
	@Override
	public void pausePlay(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "pausePlay returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "pausePlay returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		player.execute(new PauseCommand(player.getPlayerID()));
	}
	
	@Override
	public void seek(int winID, int progress) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "seek returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "seek returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		player.execute(new SeekCommand(player.getPlayerID(), progress));
	}
	
	@Override
	public boolean isRecording(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "isRecording returned: cellWindow == null");
			return false;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "isRecording returned: mPlayer == null");
			return false;
		}
		return cellWindow.isRecording();
	}
	
	@Override
	public Player getPlayer(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "getPlayer returned: cellWindow == null");
			return null;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "getPlayer returned: mPlayer == null");
			return null;
		}
		
		return cellWindow.getPlayer();
	}
	
	@Override
	public void startRecord(int winID, Source source) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "startRecord returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "startRecord returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		// The record source is attached to the command after construction, before execute.
		StartRecordCommand command = new StartRecordCommand(player.getPlayerID());
		command.setSource(source);
		
		player.execute(command);
	}
	
	@Override
	public void stopRecord(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "stopRecord returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "stopRecord returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		player.execute(new StopRecordCommand(player.getPlayerID()));
	}
	
	@Override
	public void snapPic(int winID, PictureSource pictureSource) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "snapPic returned: cellWindow == null");
			return;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "snapPic returned: mPlayer == null");
			return;
		}
		Player player = cellWindow.getPlayer();
		// The picture source's target and thumbnail flag are copied into the command;
		// pictureSource must be non-null.
		SnapPicCommand command = new SnapPicCommand(player.getPlayerID(), pictureSource.getSource(), pictureSource.isNeedShowThumbImage());
		player.execute(command);
	}
	
	@Override
	public void playAll() {
		// Windows without a player are skipped by play's own checks, each logging once.
		for (CellWindow cellWindow: this.getCellWindows()) {
			this.play(cellWindow.getWinID());
		}
	}

	@Override
	public void stopAll() {
		for (CellWindow cellWindow: this.getCellWindows()) {
			this.stop(cellWindow.getWinID());
		}
	}
	
	@Override
	public void onCellWindowResumed(int winID) {
		// Clearing the reference makes isMaximized() false, switching talk/record queries and
		// color refresh back to grid mode.
		mMaxCellWindow = null;
	}

	@Override
	public void onCellWindowMaxized(int winID) {
		// Stores the selected window, not the window looked up by winID, so the selection must
		// already point at the maximized window when this is called.
		mMaxCellWindow = this.getSelectedCellWindow();
		
		for (CellWindow cellWindow: this.getCellWindows()) {
			// Every non-maximized window has its playback stopped, since they are hidden while one
			// window is maximized.
			if (cellWindow.getWinID() != winID) {
				this.stop(cellWindow.getWinID());
			}
		}
	}

	@Override
	public void removeAll() {
		for (CellWindow cellWindow: this.getCellWindows()) {
			this.removePlayer(cellWindow.getWinID());
		}
	}

	@Override
	public boolean isSoundOpened(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "isSoundOpened returned: cellWindow == null");
			return false;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "isSoundOpened returned: mPlayer == null");
			return false;
		}
		
		return cellWindow.isSoundOpened();
	}
	
	@Override
	public PlayState getPlayState(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "getPlayState returned: cellWindow == null");
			return null;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "getPlayState returned: mPlayer == null");
			return null;
		}
		
		return cellWindow.getPlayState();
	}
	
	@Override
	public Source getPlayerSource(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "getPlayerSource returned: cellWindow == null");
			return null;
		}
		
		if(!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "getPlayState returned: mPlayer == null");
			return null;
		}
		
		return cellWindow.getPlayerSource();
	}

	@Override
	public void openSound(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "openSound returned: cellWindow == null");
			return;
		}
		
		if (!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "openSound returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new PlayAudioCommand(player.getPlayerID()));
	}
	
	@Override
	public void closeSound(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "closeSound returned: cellWindow == null");
			return;
		}
		
		if (!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "closeSound returned: mPlayer == null");
			return;
		}
		
		Player player = cellWindow.getPlayer();
		player.execute(new StopAudioCommand(player.getPlayerID()));
	}

	@Override
	public void addPlayer(int winID, Player player) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "addPlayer returned: cellWindow == null");
			return;
		}
		
		// The window takes the player even when it is null; only a non-null player is registered
		// under the window's dispatcher and announced with ADD_CAMERA_SUCCESS.
		cellWindow.setPlayer(player);
		if (null != player) {
			cellWindow.addChildDispatcher(player);
			this.sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, winID));
		} else {
			LogUtil.e(TAG, "addPlayer returned: player == null");
		}
		
	}
	
	@Override
	public void replacePlayer(int winID, Player newPlayer) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "removePlayer returned: cellWindow == null");
			return;
		}
		
		// Replacing requires an existing player; a window with none is left unchanged and
		// newPlayer is not attached.
		if (!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "removePlayer returned: mPlayer == null");
			return;
		}

		// Old player is unregistered first so it stops receiving events, the window then swaps
		// players and stops, and only then is the new player registered and announced.
		cellWindow.removeChildDispatcher(cellWindow.getPlayer());
		cellWindow.replacePlayer(newPlayer);
		cellWindow.stop();
		cellWindow.addChildDispatcher(newPlayer);
		this.sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, cellWindow.getWinID()));

	}
	
	@Override
	public void removePlayer(int winID) {
		CellWindow cellWindow = this.getCellWindowByWinID(winID);
		if (CommonUtils.nullObject(cellWindow)) {
			LogUtil.e(TAG, "removePlayer returned: cellWindow == null");
			return;
		}
		
		if (!cellWindow.hasPlayer()) {
			LogUtil.d(TAG, "removePlayer returned: mPlayer == null");
			return;
		}
		
		// Unregistered and stopped before the reference is cleared so the window stops the player
		// it still holds.
		cellWindow.removeChildDispatcher(cellWindow.getPlayer());
		cellWindow.stop();
		cellWindow.setPlayer(null);
	}

	void setSelectedWindowColor(CellWindow cellWindow) {
		// The previous selection is reset even in maximized mode, but the new window gets the
		// selected border only in grid mode.
		if (mSelectedWindow != null) {
			mSelectedWindow.setWindowBorder(LCVideoViewResource.mUnselectedWindowBorderColor);
		}
		if (!this.isMaximized()) {
			cellWindow.setWindowBorder(LCVideoViewResource.mSelectedWindowBorderColor);
		}
	}

	@Override
	public boolean hasPlayer(int winId) {
		CellWindow cellWindow = getCellWindowByWinID(winId);
		return cellWindow.hasPlayer();
	}
	
	@Override
	public void uninit() {
		// Windows are uninitialized before their players are removed; afterwards selection, drag
		// and maximize references are all null, so isMaximized() and isDragging() return false.
		for (CellWindow cellWindow: this.getCellWindows()) {
			cellWindow.uninit();
		}
		
		this.removeAll();
		mSelectedWindow = null;
		mDragingWindow = null;
		mMaxCellWindow = null;
	}

	@Override
	public boolean isCurPageTalkOpened() {

		// In grid mode any window with a player and talk enabled counts; in maximized mode the
		// maximized window decides, falling back to the selected one if the maximized window has
		// no player.
		if (!this.isMaximized()) {
			for (CellWindow cellWindow: this.getCellWindows()) {
				if (cellWindow.hasPlayer() && cellWindow.isTalkEnabled()) {
					return true;
				}
			}
		} else {
			if (mMaxCellWindow == null && mSelectedWindow == null) {
				return false;
			}
			
			if (mMaxCellWindow != null && mMaxCellWindow.hasPlayer()) {
				return mMaxCellWindow.isTalkEnabled();
			} else if (mSelectedWindow != null && mSelectedWindow.hasPlayer()){
				return mSelectedWindow.isTalkEnabled();
			} else {
				return false;
			}
		}
		
		return false;
	}

	@Override
	public boolean isCurPageRecording() {
		// Same grid/maximized split as isCurPageTalkOpened, but testing recording.
		if (!this.isMaximized()) {
			for (CellWindow cellWindow: this.getCellWindows()) {
				if (cellWindow.hasPlayer() && cellWindow.isRecording()) {
					return true;
				}
			}
		} else {
			if (mMaxCellWindow == null && mSelectedWindow == null) {
				return false;
			}
			
			if (mMaxCellWindow != null && mMaxCellWindow.hasPlayer()) {
				return mMaxCellWindow.isRecording();
			} else if (mSelectedWindow != null && mSelectedWindow.hasPlayer()){
				return mSelectedWindow.isRecording();
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isOnlySelectedWinRecording() {
		if (!this.isMaximized()) {
			// Counts recording windows with players; e.g. two recording gives 2 and returns false,
			// one recording that is the selected window returns true.
			int recordCellWin = 0;
			for (CellWindow cellWindow: this.getCellWindows()) {
				if (cellWindow.hasPlayer() && cellWindow.isRecording()) {
					recordCellWin++;
				}
			}
			return recordCellWin == 1 && mSelectedWindow.isRecording();
		} else {
			// In maximized mode this reduces to whether the maximized (or, lacking a player, the
			// selected) window is recording.
			if (mMaxCellWindow == null && mSelectedWindow == null) {
				return false;
			}
			
			if (mMaxCellWindow != null && mMaxCellWindow.hasPlayer()) {
				return mMaxCellWindow.isRecording();
			} else if (mSelectedWindow != null && mSelectedWindow.hasPlayer()){
				return mSelectedWindow.isRecording();
			} else {
				return false;
			}
		}
	}

	@Override
	public int getCurTalkWinID() {
		if (!this.isMaximized()) {
			// Returns the first talking window in list order, or -1 if none; in maximized mode
			// only the maximized or selected window is considered.
			for (CellWindow cellWindow: this.getCellWindows()) {
				if (cellWindow.hasPlayer() && cellWindow.isTalkEnabled()) {
					return cellWindow.getWinID();
				}
			}
		} else {
			if (mMaxCellWindow == null && mSelectedWindow == null) {
				return -1;
			}
			
			if (mMaxCellWindow != null && mMaxCellWindow.hasPlayer()) {
				if(mMaxCellWindow.isTalkEnabled()){
					return mMaxCellWindow.getWinID();
				} else {
					return -1;
				}
				
			} else if (mSelectedWindow != null && mSelectedWindow.hasPlayer()){
				if(mSelectedWindow.isTalkEnabled()){
					return mSelectedWindow.getWinID();
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		}
		return -1;
	}
}
