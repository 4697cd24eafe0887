/*
 * Owns sixteen CellWindow views and maps the channel Cells held by a CellManager onto the windows
 * shown for the current page and split count. refresh rebuilds the layout helper for mSplitNum,
 * pads or trims blank cells, then swaps windows so a window already showing a cell keeps it when
 * the split changes. It stops or starts playback only where content differs. The page handler
 * supplies the current page and the lookup from window index to position. Positions count across
 * pages, and the first mSplitNum array slots hold the visible windows.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Rect;

import com.mm.Interface.IPage;

public class CellWindowManager {

	public final static int DEFAULT_CELLWINDOW_COUNT = 1;
	/**
	 * Length of mCellWindows; every slot is filled at construction, so split counts and slot
	 * indexes must stay below it.
	 */
	public final static int MAX_CELLWINDOW_COUNT = 16;

	CellManager mCellManager;// 信息管理器
	CellWindowPosition mCellWindowPosition;
	PlayWindow mPlayWindow;
	private int mSelectedWinIndex;// 选中的窗口索引
	private int mOldSelectedWinIndex = 0;// 上次选中的窗口索引
	int mSplitNum = 1; //当前分割数
	int mPreSplitNum = 1;// 上次分割窗口数量
	/**
	 * Array order matters: refreshCellWindow swaps entries so that slot i holds the window drawn
	 * at the i-th place of the page.
	 */
	CellWindow[] mCellWindows;
	Context mContext;
	IPage mPageHandler;

	public CellWindowManager(Context context, PlayWindow playWindow) {
		mContext = context;
		mPlayWindow = playWindow;
		mCellManager = new CellManager();
		// 添加分页处理
		mPageHandler = new PageHandler(this, playWindow);
		// 初始化最大支持的窗口数
		mCellWindows = new CellWindow[MAX_CELLWINDOW_COUNT];
		initCellWindows(playWindow);
		mCellWindowPosition = new CellWindowPosition(1);
	}

	private void initCellWindows(PlayWindow playWindow) {
		for (int index = 0; index < MAX_CELLWINDOW_COUNT; index++) {
			if (mCellWindows[index] == null) {
				mCellWindows[index] = new CellWindow(mContext);
				mCellWindows[index].setPlayWindow(playWindow);
				mCellWindows[index].setWinPos(index);
			}
		}
	}

	public CellWindow[] getCellWindows() {
		return mCellWindows;
	}

	/**
	 * Looks up the window's position through the page handler, using position 0 when it is
	 * unknown, then wraps it by getRealCellNum. For example, position 5 with 4 real cells returns
	 * slot 1.
	 */
	public CellWindow getCellWindowByIndex(int index) {
		int pos = mPageHandler.getPosByWinIndex(index);
		if(pos == -1){
			pos = 0;
		}
		pos = pos % (getPageHandler().getRealCellNum());
		return mCellWindows[pos];
	}

	public CellWindow getCellWindow(int id) {
		return mCellWindows[id];
	}

	public int getOldSelectedWinIndex() {
		return mOldSelectedWinIndex;
	}

	public int getSelectedWinIndex() {
		return mSelectedWinIndex;
	}

	/**
	 * The previous selection is kept so callers can compare the old and new windows.
	 */
	public void setSelectedWinIndex(int selectedWinIndex) {
		mOldSelectedWinIndex = mSelectedWinIndex;
		mSelectedWinIndex = selectedWinIndex;
	}

	public int getSpiltNum() {
		return mSplitNum;
	}

	// 只设置分割数不做其他刷新，如果有需要手动refresh
	public void setSpiltNum(int spilt) {
		mSplitNum = spilt;
	}

	/**
	 * Order matters: blank cells and positions must be settled before refreshCellWindow matches
	 * windows to cells.
	 */
	public void refresh() {
		mCellWindowPosition = new CellWindowPosition(mSplitNum);
		updateBlankCell();
		refreshCellWindow();
	}

	public int getPreSplitNum() {
		return mPreSplitNum;
	}

	public void setPreSplitNum(int mPreSplitNum) {
		this.mPreSplitNum = mPreSplitNum;
	}

	// 获取分页处理
	public IPage getPageHandler() {
		return mPageHandler;
	}

	// 添加通道信息管理
	public void addCell(Cell cell) {
		mCellManager.addCell(cell);
		mPageHandler.updatePageInfo();
	}

	// 获取分配通道信息数量
	public int getCellCount() {
		return mCellManager.getCellCount();
	}

	// 根据索引获取分配通道信息
	public Cell getCellByIndex(int index) {
		return mCellManager.getCellByIndex(index);
	}

	// 根据位置获取分配通道信息
	public Cell getCellByPos(int pos) {
		return mCellManager.getCellByPos(pos);
	}

	// 获取通道信息管理器
	public CellManager getCellManager() {
		return mCellManager;
	}

	// 获取某个窗口在当前分割数下的属性
	public Rect getWinRectByIndex(int index, Rect parentRect) {
		return mCellWindowPosition.getCellWindowRect(index, parentRect);
	}

	/**
	 * Only the first getSpiltNum slots, the visible ones, are touched; equals decides which one
	 * gets focus.
	 */
	public void showFocus(CellWindow cellWindow) {
		for (int index = 0; index < getSpiltNum(); index++) {
			if (mCellWindows[index].equals(cellWindow)) {
				mCellWindows[index].setFocus(true);
			} else {
				mCellWindows[index].setFocus(false);
			}
		}
	}

	/**
	 * First pass: when the cell at a visible window's position differs from what that window
	 * shows, it searches the previous split's slots for a window already showing a cell at that
	 * position. It swaps the two array entries so the playing window moves instead of restarting.
	 */
	private void refreshCellWindow() {

		// 内容与窗口交换
		for (int index = 0; index < mSplitNum; index++) {
			CellWindow cellWindow = getCellWindow(index);
			// 当前位置
			int pos = cellWindow.getWinPos();
			Cell cell = mCellManager.getCellByPos(pos);
			// 有新的信号内容
			if (cell != null && !cell.equals(cellWindow.getCell())) {
				// 找窗口旧值
				for (int i = 0; i < mPreSplitNum; i++) {
					CellWindow lastCellWindow = getCellWindow(i);
					if (lastCellWindow.getCell() == null) {
						continue;
					}

					// 查找与该通道信息的地址相同的窗口
					if (lastCellWindow.getCell().getWinPosition() == cell.getWinPosition()) {
						// 新窗口位置放入旧窗口
						if (!lastCellWindow.equals(cellWindow)) {
							// 更换窗口，确保最大支持通道的窗口一致
							mCellWindows[i] = cellWindow;
							mCellWindows[index] = lastCellWindow;
							break;
						}
					}
				}
			}
		}
		//整理窗口位置
		resetCellWindowPosition();
		// 窗口与内容对应
		for (int index = 0; index < mSplitNum; index++) {
			// Second pass: a window whose cell no longer matches its position is stopped, then
			// given the new cell and started. Focus goes to the window whose index equals the
			// selected index.
			CellWindow cellWindow = getCellWindow(index);
			// 当前位置
			int pos = cellWindow.getWinPos();
			// 新于旧的内容
			Cell cell = mCellManager.getCellByPos(pos);
			// 没有信号内容
			if (cellWindow.getCell() != null && !cellWindow.getCell().equals(cell)) {
				cellWindow.stop();
			}
			// 有信号内容
			if (cell != null && !cell.equals(cellWindow.getCell())) {
				// 有置换，分配新内容
				cellWindow.setCell(cell);
				cellWindow.play();
			}
			// 焦点
			if (cellWindow.getWinIndex() == getSelectedWinIndex()) {
				cellWindow.setFocus(true);
			} else {
				cellWindow.setFocus(false);
			}
		}
	}
	
	/**
	 * Gives slots 0 to split-1 positions on the current page. For example, page 2 with split 4
	 * gives slots 0 to 3 positions 8 to 11.
	 */
	public void resetCellWindowPosition(){
		int curPage = mPageHandler.getCurPageIndex();
		int resetPos = 0;
		int minPos = curPage * getSpiltNum();
		int maxPos = (curPage + 1) * getSpiltNum();
		for(int index = minPos; index < maxPos; index ++){
			mCellWindows[resetPos].setWinPos(index);
			resetPos++;
		}
	}

	public void updateBlankCell() {
		// 最大位置
		int maxPos = mCellManager.getMaxWinPosition();
		// 分页数
		int pageCount = mPageHandler.getPageCount();
		// Pads the last page to a whole page. With max position 5 and split 4, count is 6 % 4 = 2,
		// so blanks go at positions 6 and 7. With no real cells, a full page of blanks is added.
		int count = (maxPos + 1) % mSplitNum;
		int showBlankWindow = 0;
		if (mCellManager.getRealCellCount() != 0) {
			if (count == 0) {
				showBlankWindow = 0;
			} else {
				showBlankWindow = mSplitNum - count;
			}
		} else {
			showBlankWindow = mSplitNum;
		}
		//填充空白窗口
		for (int index = 0; index < showBlankWindow; index++) {
			// 计算插入位置
			int pos = maxPos + index + 1;
			Cell cell = mCellManager.getCellByPos(pos);
			if (cell == null) {
				Cell blankCell = new Cell(pos, null);
				mCellManager.addCell(blankCell);
			}
		}
		//移除空白窗口数
		int maxCount = pageCount * mSplitNum;
		int tempCount = mCellManager.getCellCount();
		for (int index = maxCount; index < tempCount; index++) {
			Cell cell = mCellManager.getCellByPos(index);
			if(cell == null){
				continue;
			}
			//移除当前窗口并获取上一个窗口
			if (cell.getWinIndex() == getSelectedWinIndex()) {
				int winIndex = mCellManager.getWinIndexByPosition(maxPos);
				setSelectedWinIndex(winIndex);
			}
			if (cell.getWinIndex() == cell.getWinPosition()) {
				mCellManager.removeCell(cell);
			}
		}
		// 更新页面信息
		mPageHandler.updatePageInfo();
		// Positions are reassigned after the page info update so they use the current page index.
		resetCellWindowPosition();
	}
}
