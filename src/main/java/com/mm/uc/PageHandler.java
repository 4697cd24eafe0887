/*
 * Tracks which page of cell positions is shown and whether one cell is maximized, for a PlayWindow
 * whose cells CellWindowManager holds. A page holds split-number positions. Changing pages stops
 * the visible windows, moves the page index and the selected window by one page, resets window
 * positions, then binds and plays each visible window's cell. Maximizing saves the split number
 * and switches to one cell, and resuming restores it.
 */
package com.mm.uc;

import android.util.Log;

import com.mm.Interface.IPage;

public class PageHandler implements IPage {

	CellWindowManager mCellWindowManager;
	
	PlayWindow mPlayWindow;
	
	PageHandler(CellWindowManager m, PlayWindow win) {
		mCellWindowManager = m;
		mPlayWindow	= win;
	}
	
	int mCurPage  		 			= 0;//当前页下标索引,从0开始计算
	int mTotalPage					= 1;//页总数
	
	/**单元格窗口被最大化前,窗口的分屏模式*/
	int mSplitNumBeforeMax	= 1;
	@Override
	public int getPageCount() {
		return mTotalPage;
	}

	@Override
	public int getCurPageIndex() {
		return mCurPage;
	}

	@Override
	public int getPosByWinIndex(int winIndex) {
		return mCellWindowManager.getCellManager().getPositionByWinIndex(winIndex);
	}
	
	@Override
	public int getWinIndexByPos(int pos) {
		return mCellWindowManager.getCellManager().getWinIndexByPosition(pos);
	}

	@Override
	public boolean isInCurrentPage(int winIndex) {
		int winPos = getPosByWinIndex(winIndex);
		// While maximized a page holds one position; otherwise, with split 4, page 1 covers
		// positions 4 to 7.
		int startPos = (getCurPageIndex()) * getRealCellNum();
		int endPos	= (getCurPageIndex() + 1) * getRealCellNum();
		return (winPos >= startPos && winPos < endPos);
	}
	
	@Override
	public void onPageChange(boolean isNext) {
		if (isNext) {
			doNextPageTask();
		} else {
			doPrePageTask();
		}
	}
	
	@Override
	public int getRealCellNum() {
		return (isMaxCell()? 1 : mCellWindowManager.getSpiltNum());
	}
	
	@Override
	public void updatePageInfo() {
		int cellCount = mCellWindowManager.getCellManager().getMaxWinPosition() + 1;
		// Rounds up, e.g. a highest position of 9 gives 10 cells, and with split 4 that is 3
		// pages; no cells still counts as one page.
		int total = cellCount / mCellWindowManager.getSpiltNum();
		
		if (cellCount % mCellWindowManager.getSpiltNum() != 0) {
			total += 1;
		}
		total	= 	total == 0 ? 1:total;
	
		mTotalPage = total;
		
		int curPos = getPosByWinIndex(mCellWindowManager.getSelectedWinIndex());
		// The selected window has no position, so window index 0 is selected and page 0 is used.
		if (curPos == -1) {
			curPos = 0;
			mCellWindowManager.setSelectedWinIndex(curPos);
		}
		int page = curPos / mCellWindowManager.getSpiltNum();
		mCurPage = page;
	}
	
	private boolean isMaxCellState = false;
	@Override
	public boolean isMaxCell() {
		return isMaxCellState;
	}
	
	@Override
	public void resetMaxCellState() {
		isMaxCellState = false;
	}
    
    @Override
    public void onMaxWindow(CellWindow cellWindow) {
    	int pageCellNumber = mCellWindowManager.getSpiltNum();
    	// Already showing one cell, so there is nothing to maximize and the state is left
    	// unchanged.
    	if (pageCellNumber == 1) {
    		return; // 无分屏不切换
    	} 
    	// Saved before setSplitMode replaces the split number, so onResumeWindow can restore it.
    	mSplitNumBeforeMax = mPlayWindow.getSplitNumber();
    	mPlayWindow.setSplitMode(1);
    	isMaxCellState = true;
    	
    }

    @Override
    public void onResumeWindow(CellWindow cellWindow) {
    	int pageCellNumber = mCellWindowManager.getSpiltNum();
    	if (isMaxCell()) {
    		// While maximized the current split is 1, so the saved split decides whether there is
    		// a layout to restore.
    		pageCellNumber = mSplitNumBeforeMax;
    	}
    	if (pageCellNumber == 1) {
    		return;
    	} 
    	
    	isMaxCellState = false;
    	mPlayWindow.setSplitMode(mSplitNumBeforeMax);
    	// Back to 1 until the next maximize.
    	mSplitNumBeforeMax = 1;
    }
    
    @Override
    public void doPrePageTask() {
    	if (getCurPageIndex() <= 0) {
    		Log.i("PageDebug", getCurPageIndex() + "/" + getPageCount());
	    	return;
	    }
    	// The old page's windows are stopped before the page index and the selection change.
    	stopCurPage();
	    mCurPage--;
	    int index = mCellWindowManager.getSelectedWinIndex();
	    int pos = mCellWindowManager.getCellManager().getPositionByWinIndex(index);
	    // The step is the split number, e.g. with split 4 a selection at position 6 moves to
	    // position 2.
	    int step = (mCellWindowManager.getSpiltNum() == 1)? 1 : mCellWindowManager.getSpiltNum();
	    pos -= step;
	    index = mCellWindowManager.getCellManager().getWinIndexByPosition(pos);
	    mCellWindowManager.setSelectedWinIndex(index);
	    
	    // Positions are reset before playCurPage, which reads each window's position to find its
	    // cell.
	    mCellWindowManager.resetCellWindowPosition();
	    playCurPage();
	    
	    Log.i("PageDebug", getCurPageIndex() + "/" + getPageCount());
    }
    
    @Override
    public void doNextPageTask() {
    	
    	if ((getCurPageIndex() + 1) >= getPageCount()) {
    		Log.i("PageDebug", getCurPageIndex() + "/" + getPageCount());
    		return;
    	}
    	
    	stopCurPage();
    	mCurPage++;
    	
    	
    	int index = mCellWindowManager.getSelectedWinIndex();
    	int step = (mCellWindowManager.getSpiltNum() == 1)? 1 : mCellWindowManager.getSpiltNum();
    	int pos = mCellWindowManager.getCellManager().getPositionByWinIndex(index);
    	// With split 4, a selection at position 2 moves to position 6.
    	pos +=  step;
    	index = mCellWindowManager.getCellManager().getWinIndexByPosition(pos);
	    mCellWindowManager.setSelectedWinIndex(index);
    	
	    mCellWindowManager.resetCellWindowPosition();
	    playCurPage();
    	
	    Log.i("PageDebug", getCurPageIndex() + "/" + getPageCount());
    }
    
    @Override
    public void playCurPage() {
    	// Only the first split-number cell windows are shown, so only those are bound and played.
    	for (int i = 0; i < mCellWindowManager.getSpiltNum(); i++) {
    		CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
    		int	winPos = cellWindow.getWinPos();
    		Cell cell = mCellWindowManager.getCellByPos(winPos);
    		cellWindow.setCell(cell);
    		cellWindow.play();
    	}
    }
    
    @Override
    public void stopCurPage() {
    	for (int i = 0; i < mCellWindowManager.getSpiltNum(); i++) {
    		CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
    		cellWindow.stop();
    	}
    }
    
    @Override
    public void resetPage() {
    	mCurPage	 = 0;
    	mTotalPage   = 1;
    }

	@Override
	public int getSpiltNumBeforeMax() {
		return mSplitNumBeforeMax;
	}
}
