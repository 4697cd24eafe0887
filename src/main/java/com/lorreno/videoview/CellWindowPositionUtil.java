/*
 * Computes a cell's pixel rectangle inside a parent rectangle for the active split layout. The
 * layouts are one full cell, 2x2, 3x3 or 4x4 grids, or a six-cell layout on a 3x3 grid whose first
 * cell spans the top-left 2x2 block. The cell count sits in one static field shared by all callers
 * and set by splitCellWindow or the constructor, so it must match the indices later passed to
 * getCellWindowRect. The 3x3 and 4x4 helpers build right and bottom relative to zero and shift
 * them by the parent's left and top at the end.
 */
package com.lorreno.videoview;

import android.graphics.Rect;

class CellWindowPositionUtil {
    /**
     * Static and shared: the constructor and splitCellWindow both overwrite it, changing results
     * for every caller. Defaults to the 2x2 layout.
     */
    private static int mMaxWindowCount = 4;

    /**
     * No check is made; a count other than 1, 4, 6, 9 or 16 makes getCellWindowRect return null.
     */
    static void splitCellWindow(SpliteMode spliteMode) {
        mMaxWindowCount = spliteMode.getCount();
    }

    /**
     * Writes the shared static count, not per-instance state.
     */
    CellWindowPositionUtil(int nCount) {
        mMaxWindowCount = nCount;
    }

    /**
     * Returns a copy of the parent, so callers can change it without touching the parent; the
     * index plays no part in this layout.
     */
    static Rect getOneCellWindowRect(Rect parentRect) {
        Rect rect = new Rect();
        rect.set(parentRect);
        return rect;
    }

    /**
     * Row-major 4x4 grid: index = row * 4 + column. Cell sizes use integer division, so when the
     * width is not a multiple of 4, the last column ends short of parentRect.right.
     */
    private static Rect getSixteenCellWindowRect(int nIndex, Rect parentRect) {
        Rect rect = new Rect();
        int nCellWidth = (parentRect.right - parentRect.left) / 4;
        int nCellHeight = (parentRect.bottom - parentRect.top) / 4;
        switch (nIndex) {
            case 0:
                rect.set(parentRect.left, parentRect.top, nCellWidth, nCellHeight);
                break;

            case 1:
                rect.set(parentRect.left + nCellWidth, parentRect.top,
                        nCellWidth + nCellWidth, nCellHeight);
                break;

            case 2:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top,
                        nCellWidth * 2 + nCellWidth, nCellHeight);
                break;

            case 3:
                rect.set(parentRect.left + nCellWidth * 3, parentRect.top,
                        nCellWidth * 3 + nCellWidth, nCellHeight);
                break;

            case 4:
                rect.set(parentRect.left, parentRect.top + nCellHeight,
                        nCellWidth, nCellHeight + nCellHeight);
                break;


            case 5:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight,
                        nCellWidth + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 6:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight,
                        nCellWidth * 2 + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 7:
                rect.set(parentRect.left + nCellWidth * 3, parentRect.top + nCellHeight,
                        nCellWidth * 3 + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 8:
                rect.set(parentRect.left, parentRect.top + nCellHeight * 2,
                        nCellWidth, nCellHeight * 2 + nCellHeight);
                break;


            case 9:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight * 2,
                        nCellWidth + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            case 10:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight * 2,
                        nCellWidth * 2 + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            case 11:
                rect.set(parentRect.left + nCellWidth * 3, parentRect.top + nCellHeight * 2,
                        nCellWidth * 3 + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;


            case 12:
                rect.set(parentRect.left, parentRect.top + nCellHeight * 3,
                        nCellWidth, nCellHeight * 3 + nCellHeight);
                break;


            case 13:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight * 3,
                        nCellWidth + nCellWidth, nCellHeight * 3 + nCellHeight);
                break;

            case 14:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight * 3,
                        nCellWidth * 2 + nCellWidth, nCellHeight * 3 + nCellHeight);
                break;

            case 15:
                rect.set(parentRect.left + nCellWidth * 3, parentRect.top + nCellHeight * 3,
                        nCellWidth * 3 + nCellWidth, nCellHeight * 3 + nCellHeight);
                break;

            // Indices outside 0..15 return an all-zero Rect without the shift, not null.
            default:
                return rect;
        }
        // Left and top were already absolute, but right and bottom were built from zero. For
        // example, parent (10,20,410,420) gives 100 px cells, and index 5 first becomes
        // (110,120,200,200), then (110,120,210,220).
        rect.right += parentRect.left;
        rect.bottom += parentRect.top;
        return rect;

    }


    /**
     * Index 0 spans the top-left 2x2 block, 1 and 2 fill the right column of rows 0 and 1, and 3
     * to 5 form the bottom row. Other indices give an all-zero Rect.
     */
    private static Rect getSixCellWindowRect(int nIndex, Rect parentRect) {
        Rect rect = new Rect();
        int nCellWidth = (parentRect.right - parentRect.left) / 3;
        int nCellHeight = (parentRect.bottom - parentRect.top) / 3;
        switch (nIndex) {
            case 0:
                // With parent (0,0,900,600), cells are 300x200, so the large cell is
                // (0,0,600,400).
                rect.set(parentRect.left, parentRect.top, nCellWidth + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 1:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top,
                        nCellWidth * 2 + nCellWidth, nCellHeight);
                break;

            case 2:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight,
                        nCellWidth * 2 + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 3:
                rect.set(parentRect.left, parentRect.top + nCellHeight * 2,
                        nCellWidth, nCellHeight * 2 + nCellHeight);
                break;


            case 4:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight * 2,
                        nCellWidth + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            case 5:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight * 2,
                        nCellWidth * 2 + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            default:
                return rect;
        }
        rect.right += parentRect.left;
        rect.bottom += parentRect.top;
        return rect;

    }

    /**
     * Row-major 3x3 grid: index = row * 3 + column. For example, parent (10,20,910,620) gives
     * 300x200 cells, and index 4 becomes (310,220,610,420) after the shift. Out-of-range indices
     * give an all-zero Rect.
     */
    private static Rect getNineCellWindowRect(int nIndex, Rect parentRect) {
        Rect rect = new Rect();
        int nCellWidth = (parentRect.right - parentRect.left) / 3;
        int nCellHeight = (parentRect.bottom - parentRect.top) / 3;
        switch (nIndex) {
            case 0:
                rect.set(parentRect.left, parentRect.top, nCellWidth, nCellHeight);
                break;

            case 1:
                rect.set(parentRect.left + nCellWidth, parentRect.top,
                        nCellWidth + nCellWidth, nCellHeight);
                break;

            case 2:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top,
                        nCellWidth * 2 + nCellWidth, nCellHeight);
                break;

            case 3:
                rect.set(parentRect.left, parentRect.top + nCellHeight,
                        nCellWidth, nCellHeight + nCellHeight);
                break;

            case 4:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight,
                        nCellWidth + nCellWidth, nCellHeight + nCellHeight);
                break;


            case 5:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight,
                        nCellWidth * 2 + nCellWidth, nCellHeight + nCellHeight);
                break;

            case 6:
                rect.set(parentRect.left, parentRect.top + nCellHeight * 2,
                        nCellWidth, nCellHeight * 2 + nCellHeight);
                break;


            case 7:
                rect.set(parentRect.left + nCellWidth, parentRect.top + nCellHeight * 2,
                        nCellWidth + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            case 8:
                rect.set(parentRect.left + nCellWidth * 2, parentRect.top + nCellHeight * 2,
                        nCellWidth * 2 + nCellWidth, nCellHeight * 2 + nCellHeight);
                break;

            default:
                return rect;
        }
        rect.right += parentRect.left;
        rect.bottom += parentRect.top;
        return rect;
    }


    /**
     * Halves are computed directly in absolute coordinates, so no final shift is needed. The right
     * and bottom cells run to the parent's own edges, so an odd size leaves no gap. An invalid
     * index yields null, not an empty Rect.
     */
    private static Rect getFourCellWindowRect(int nIndex, Rect parentRect) {
        Rect rect = new Rect();
        switch (nIndex) {
            case 0:
                rect.set(parentRect.left, parentRect.top,
                        (parentRect.right - parentRect.left) / 2 + parentRect.left,
                        (parentRect.bottom - parentRect.top) / 2 + parentRect.top);
                break;

            case 1:
                rect.set((parentRect.right - parentRect.left) / 2 + parentRect.left, parentRect.top,
                        parentRect.right,
                        (parentRect.bottom - parentRect.top) / 2 + parentRect.top);
                break;

            case 2:
                rect.set(parentRect.left,
                        (parentRect.bottom - parentRect.top) / 2 + parentRect.top,
                        (parentRect.right - parentRect.left) / 2 + parentRect.left,
                        parentRect.bottom);
                break;

            case 3:
                rect.set((parentRect.right - parentRect.left) / 2 + parentRect.left,
                        (parentRect.bottom - parentRect.top) / 2 + parentRect.top,
                        parentRect.right,
                        parentRect.bottom);
                break;

            default:
                rect = null;
                break;
        }
        return rect;
    }


    /**
     * Dispatches on the shared count; the valid index range depends on it, and callers must handle
     * a null result.
     */
    static Rect getCellWindowRect(int index, Rect parentRect) {
        Rect rect;

        switch (mMaxWindowCount) {
            case 1:
                rect = getOneCellWindowRect(parentRect);
                break;

            case 4:
                rect = getFourCellWindowRect(index, parentRect);
                break;

            case 9:
                rect = getNineCellWindowRect(index, parentRect);
                break;

            case 16:
                rect = getSixteenCellWindowRect(index, parentRect);
                break;

            case 6:
                rect = getSixCellWindowRect(index, parentRect);
                break;
            default:
                rect = null;
                break;
        }

        return rect;
    }

}
