package com.mm.uc;

import android.graphics.Rect;

/**
 * Where each window sits when the play view is split into splitNum windows: a grid of equal
 * cells, filled row by row (4 gives 2 x 2, 9 gives 3 x 3).
 */
public class CellWindowPosition {
    private final int mCols;
    private final int mRows;

    public CellWindowPosition(int splitNum) {
        int count = Math.max(1, splitNum);
        mCols = (int) Math.ceil(Math.sqrt(count));
        mRows = (count + mCols - 1) / mCols;
    }

    public Rect getCellWindowRect(int index, Rect parentRect) {
        int width = parentRect.width() / mCols;
        int height = parentRect.height() / mRows;
        int left = parentRect.left + (index % mCols) * width;
        int top = parentRect.top + (index / mCols) * height;
        return new Rect(left, top, left + width, top + height);
    }
}
