/*
 * Declares page handling for a split play window. It tracks the current page and page count, and
 * moves between pages. It plays or stops the current page, converts between window indexes and
 * positions, and tracks a maximized cell.
 */
package com.mm.Interface;

import com.mm.uc.CellWindow;

public interface IPage {
	public void updatePageInfo();
	public int getCurPageIndex();
	public int getPageCount();
	public void onPageChange(final boolean onNext);
	public void resetPage();
	public void stopCurPage();
	public void playCurPage();
	public void doNextPageTask();
	public void doPrePageTask();
	public boolean isInCurrentPage(int winIndex);
	
	public int getWinIndexByPos(int posIndex);
	public int getPosByWinIndex(int winIndex);
	
	public int getRealCellNum();
	
	public boolean isMaxCell();
	public void onMaxWindow(CellWindow maxWin);
	public void onResumeWindow(CellWindow maxWin);
	public int getSpiltNumBeforeMax();
	public void resetMaxCellState();
}
