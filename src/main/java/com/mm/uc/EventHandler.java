/*
 * Turns gestures on the cell windows of a PlayWindow into layout changes and listener callbacks. A
 * double-click toggles a cell between maximized and split layout. A horizontal swipe that ends on
 * a cell moves to the previous or next page through the PageHandler. A long press starts a drag
 * that doCellMove follows on each move and ends on up or cancel. The dragged cell, the last touch
 * point and the touch-to-corner offset are shared across those calls and go back to -1 after each
 * drag.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.Interface.IEvent;
import com.mm.Interface.IWindowListener;

public class EventHandler implements IEvent {
	/**
	 * Time in milliseconds of the last accepted double-click; 0 means none yet, so the first
	 * double-click is never throttled.
	 */
	long mLastDbClick 				= 0l;
	/**
	 * Set by a long press and cleared when the drag ends; while it is non-null, doCellMove
	 * consumes move, up and cancel events.
	 */
	CellWindow mDragCell;
	
	// record move coordinate values
	int lastX = -1;
	int lastY = -1;
	/**
	 * Offset of the first touch from the dragged cell's left and top edges, kept so the cell does
	 * not jump under the finger; -1 until the first move.
	 */
	int desWidth = -1;
	int desHeight = -1;
	
	PlayWindow mPlayWindow;
	
	EventHandler(PlayWindow playWindow) {
		mPlayWindow = playWindow;
	}

	@Override
	public void onControlClick(CellWindow win, IWindowListener.ControlType type) {
		if (mPlayWindow.getWindowListener() != null) {
			mPlayWindow.getWindowListener().onControlClick(win.getWinIndex(), type);
		}
	}
	
	@Override
	public boolean onLongCLick(CellWindow cell, float x, float y) {
		// Storing the cell is what arms doCellMove; bringing it to front keeps it drawn above the
		// other cells while dragged.
		this.mDragCell = cell;
		mPlayWindow.bringChildToFront(cell);
		if (mPlayWindow.getWindowListener() != null) {
			mPlayWindow.getWindowListener().onMoveWindowBegin(cell.getWinIndex());
		}
		
		
		return false;
	}

	@Override
	public boolean onDBCLick(CellWindow cell) {
		// A double-click within 1000 ms of the last accepted one is consumed with no action, e.g.
		// clicks at 5000 and 5600 ms leave the layout as it was.
		if (mLastDbClick != 0) {
		    if (System.currentTimeMillis() - mLastDbClick < 1000) {
		        return true;
		    }
		}
		mLastDbClick = System.currentTimeMillis();
		
		int winIndex = cell.getWinIndex();
		
		// The cell is maximized or restored only when it is not zoomed in; at a scale above 1 the
		// double-click is only reported.
		if (mPlayWindow.getScale(winIndex)  <= 1) {
			// toggle between maximized cell and split layout
			if (mPlayWindow.getPageHandler().isMaxCell()) {
				mPlayWindow.getPageHandler().onResumeWindow(cell);
				if (mPlayWindow.getWindowListener() != null) {
					mPlayWindow.getWindowListener().onResumeWindowSize(winIndex, 
							mPlayWindow.getCurrentPage(), mPlayWindow.getSplitNumber());
				}
			} else {
				mPlayWindow.getPageHandler().onMaxWindow(cell);
				if (mPlayWindow.getWindowListener() != null) {
					mPlayWindow.getWindowListener().onMaximineWindowSize(winIndex, 
							mPlayWindow.getCurrentPage(), mPlayWindow.getSplitNumber());
				}
			}
		
		}
		
		// Read after the toggle, so listeners get the new state: 1 when the cell is now maximized.
		int isMax = mPlayWindow.getPageHandler().isMaxCell() ? 1 : 0;
		if (mPlayWindow.getWindowListener() != null) {
			mPlayWindow.getWindowListener().onWindowDBClick(winIndex, 
					isMax);
		}
		
		return true;	
	}

	@Override
	public boolean onFlingBegin(CellWindow cell, Direction dir) {
		return false;
	}

	@Override
	public boolean onFlinging(CellWindow cell, Direction dir) {
		return false;
	}

	@Override
	public boolean onFlingEnd(CellWindow cell, Direction dir) {
		return false;
	}

	@Override
	public boolean onCellMoveEnd(CellWindow win, MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY, Direction dir,
			boolean bMustTrans) {
		
		int newpage = 0;
		int oldPage = mPlayWindow.getPageHandler().getCurPageIndex();
		// A rightward swipe shows the previous page and a leftward one the next; with 3 pages, a
		// left swipe on page 2 or a right swipe on page 0 returns with no change and no callback.
		if (dir == Direction.Right || dir == Direction.Right_up
				|| dir == Direction.Right_down) {
			if (oldPage <= 0) {
				return false;
			}
			mPlayWindow.getPageHandler().doPrePageTask();
			newpage = oldPage - 1;
		} else if (dir == Direction.Left || dir == Direction.Left_up
				|| dir == Direction.Left_down) {
			
			if ((oldPage + 1) >= mPlayWindow.getPageHandler().getPageCount()) {
				return false;
			}
			mPlayWindow.getPageHandler().doNextPageTask();
			newpage = oldPage + 1;
		} else {
			return false;
		}
		
		if (mPlayWindow.getWindowListener() != null) {
			mPlayWindow.getWindowListener().onPageChange(oldPage, newpage, 0);
		}
		
		return false;
	}

	@Override
	public boolean onTranslateBegin(CellWindow cell) {
		return false;
	}

	@Override
	public boolean onTranslate(CellWindow cell, float moveX, float moveY) {
		return false;
	}

	@Override
	public boolean onTranslateEnd(CellWindow cell) {
		return false;
	}

	@Override
	public boolean onFishEyeBegin(CellWindow cell, float x, float y) {
		return false;
	}

	@Override
	public void onFishEyeDoing(CellWindow cell, float delta, float lastDistance) {
	}

	@Override
	public boolean onFishEyeEnd(CellWindow cell) {
		return false;
	}

	@Override
	public void onZoomBegin(CellWindow win) {

	}

	@Override
	public void onDoingZoom(CellWindow win, float scale) {

	}

	@Override
	public void onZoomEnd(CellWindow win, int nValue) {

	}

	@Override
	public void onSlideTimeStart() {

	}

	@Override
	public void onSlideTimeing(float moveX) {

	}

	@Override
	public void onSlideTimeEnd() {

	}

	@Override
	public boolean doCellMove(MotionEvent ev) {
		
		if (null != mDragCell) {
			CellWindow win = mDragCell;
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				doingMoveCellWinEvent(win, ev.getRawX(), ev.getRawY());
				return true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Up and cancel both finish the drag, so an interrupted gesture still lays the
				// cells out again and clears the drag state.
				doEndMoveCellWinEvent(ev.getRawX(), ev.getRawY(), win);
				mDragCell = null;
				onSlideTimeEnd();
				return true;
			}
		}
		
        return false;
	}
	
	/**
	 * when the state of moving 
	 * @param cellWin
	 * @param upX
	 * @param upY
	 */
    private void doingMoveCellWinEvent(CellWindow cellWin, float upX, float upY) {

        int winIndex = cellWin.getWinIndex();
        // On the first move only the touch point and its offset are recorded, e.g. a touch at
        // (300,200) over a cell at left 250 and top 150 gives an offset of (50,50).
        if (lastX == -1 || lastY == -1) {
            lastX = (int) upX;
            lastY = (int) upY;
            desWidth = lastX - cellWin.getLeft();
            desHeight = lastY - cellWin.getTop();
        } else {

            // Later moves keep that offset and the cell's size: with offset (50,50), a touch at
            // (320,210) lays the cell out from (270,160) to (270 plus width, 160 plus height).
            int current_Left = ((int) upX) - desWidth;
            int current_Top = ((int) upY) - desHeight;
            int current_Right = current_Left + cellWin.getWidth();
            int current_Bottom = current_Top + cellWin.getHeight();
            cellWin.layout(current_Left, current_Top, current_Right,
                    current_Bottom);
            lastX = (int) upX;
            lastY = (int) upY;
        }
        if (mPlayWindow.getWindowListener() != null) {
            mPlayWindow.getWindowListener().onMovingWindow(winIndex, lastX, lastY);
        }
    }

    /**
     * when the state of moving end
     * @param x
     * @param y
     * @param cellWin
     */
    private void doEndMoveCellWinEvent(float x, float y, CellWindow cellWin) {
    	
    	int winIndex = cellWin.getWinIndex();
        // lastX and lastY still at -1 mean no move arrived after the long press, so only the end
        // is reported; otherwise the cell may swap with the window it was dropped on, and the
        // layout is rebuilt.
        if (lastX == -1 && lastY == -1 && mPlayWindow.getWindowListener() != null) {
            mDragCell = null;
            mPlayWindow.getWindowListener().onMoveWindowEnd(winIndex, x, y);
        } else {
            mPlayWindow.trySwapWindow(cellWin);
            mPlayWindow.refreshLayoutWindow();
            mDragCell = null;
            // Resetting to -1 makes the next drag start by recording a fresh offset.
            lastX = -1;
            lastY = -1;
            desWidth = -1;
            desHeight = -1;
        }
        
    }

	@Override
	public void resetDragCell() {
		mDragCell = null;
        // record move coordinate values
        lastX = -1;
        lastY = -1;
        desWidth = -1;
        desHeight = -1;
	}

	@Override
	public boolean isDraging() {
		return mDragCell != null;
	}
	
}
