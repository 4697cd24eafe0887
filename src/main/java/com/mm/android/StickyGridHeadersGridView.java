/*
 * Turns a StickyGridHeadersSimpleAdapter into grid cells: setAdapter wraps it in a SectionAdapter,
 * whose list of header, item and blank cells is what the GridView sees. That list depends on the
 * column count, so column or size changes rebuild it, as do changes the wrapped adapter reports.
 * Click listeners and getItemPosition map grid cells back to adapter positions through the same
 * list. Blanks copy the height of their left neighbour; any other adapter goes to the GridView
 * unchanged.
 */
package com.mm.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid that shows a StickyGridHeadersSimpleAdapter's items in sections: each section starts on a
 * new row with its header, and its items follow. Click listeners get the adapter's own item
 * positions; header cells and the blanks that fill their rows are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
    /**
     * Null whenever the current adapter is not a StickyGridHeadersSimpleAdapter; each method
     * checks it before use and otherwise treats grid positions as item positions.
     */
    private SectionAdapter mSectionAdapter;
    private boolean mHeadersIgnorePadding;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether header views span the grid's padding; with it off they keep the padding. */
    public void setHeadersIgnorePadding(boolean ignore) {
        mHeadersIgnorePadding = ignore;
        if (mSectionAdapter != null) {
            mSectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper's observer so the previous adapter's changes no longer
        // rebuild a list the grid has dropped.
        if (mSectionAdapter != null) {
            mSectionAdapter.detach();
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mSectionAdapter);
        } else {
            mSectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // The number of blanks in each row depends on the column count, so the cell list must be
        // laid out again.
        if (mSectionAdapter != null) {
            mSectionAdapter.rebuild();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSectionAdapter != null) {
            mSectionAdapter.rebuild();
        }
    }

    /** The adapter position of a grid cell, or -1 for a header or blank cell. */
    public int getItemPosition(int gridPosition) {
        // Without a wrapper the grid shows the adapter directly, so grid and item positions are
        // equal.
        return mSectionAdapter == null ? gridPosition : mSectionAdapter.itemAt(gridPosition);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and blank cells map to -1 and are swallowed; the listener sees only item
                // positions, with the id the wrapper reported for the cell.
                int item = getItemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = getItemPosition(position);
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    private int columns() {
        int n = getNumColumns();
        // A column count of zero or less counts as one, which keeps the modulo in build from
        // dividing by zero.
        return n > 0 ? n : 1;
    }

    /** Lays the items out as cells: per section a header row (header plus blanks), then items and blanks. */
    private class SectionAdapter extends BaseAdapter {
        private static final int HEADER = -2;
        private static final int BLANK = -1;
        private final StickyGridHeadersSimpleAdapter mAdapter;
        /** For each cell: an item position, HEADER (its section's first item in mHeaderOf) or BLANK. */
        private final ArrayList<Integer> mCells = new ArrayList<Integer>();
        /**
         * Parallel to mCells: for a HEADER cell and the blanks of its row, the position of the
         * section's first item, passed to getHeaderView; -1 elsewhere.
         */
        private final ArrayList<Integer> mHeaderOf = new ArrayList<Integer>();
        private DataSetObserver mObserver;

        SectionAdapter(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                }
            });
            build();
        }

        private void add(int cell, int header) {
            mCells.add(cell);
            mHeaderOf.add(header);
        }

        /**
         * Example with 3 columns and header ids A, A, B, B, B, B: the cells become H, -, -, 0, 1,
         * - and then H, -, -, 2, 3, 4, 5, -, -, fifteen cells where H is a header and - a blank.
         */
        private void build() {
            mCells.clear();
            mHeaderOf.clear();
            int columns = columns();
            int count = mAdapter.getCount();
            int i = 0;
            while (i < count) {
                long headerId = mAdapter.getHeaderId(i);
                add(HEADER, i);
                // Blanks fill the rest of the header's row so the section's first item starts a
                // new row.
                for (int c = 1; c < columns; c++) {
                    add(BLANK, i);
                }
                int inSection = 0;
                // A section ends at the first item whose header id differs, so equal ids that are
                // not next to each other form separate sections.
                while (i < count && mAdapter.getHeaderId(i) == headerId) {
                    add(i, -1);
                    i++;
                    inSection++;
                }
                // Pads the last item row to a full row so the next header starts in the first
                // column.
                while (inSection % columns != 0) {
                    add(BLANK, -1);
                    inSection++;
                }
            }
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        void detach() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        int itemAt(int cell) {
            if (cell < 0 || cell >= mCells.size()) {
                return -1;
            }
            int value = mCells.get(cell);
            return value >= 0 ? value : -1;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemAt(position);
            return item >= 0 ? mAdapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemAt(position);
            return item >= 0 ? mAdapter.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return itemAt(position) >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types, header at the wrapped count and blank one above it, so the
            // grid recycles a header only as a header and a blank only as a blank.
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int value = mCells.get(position);
            if (value == HEADER) {
                return mAdapter.getViewTypeCount();
            }
            if (value == BLANK) {
                return mAdapter.getViewTypeCount() + 1;
            }
            return mAdapter.getItemViewType(value);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int value = mCells.get(position);
            if (value == HEADER) {
                View header = mAdapter.getHeaderView(mHeaderOf.get(position), convertView, parent);
                // Only the left padding is changed, to the grid's own left padding; top, right and
                // bottom stay as the header view set them.
                if (!mHeadersIgnorePadding) {
                    header.setPadding(getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(), header.getPaddingBottom());
                }
                return header;
            }
            if (value == BLANK) {
                View blank = convertView != null ? convertView : new Blank(parent.getContext());
                // A recycled blank may now sit next to a cell of another height, so it is marked
                // to measure again.
                blank.forceLayout();
                return blank;
            }
            return mAdapter.getView(value, convertView, parent);
        }
    }

    /**
     * A hidden cell as high as the cell to its left, which the grid measures first: the grid puts
     * each row below the last cell of the row before, so a blank of no height let the next row
     * run over its header or items.
     */
    private class Blank extends View {
        Blank(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Blanks never begin a row, so the child before one is the cell to its left, already
            // measured; index 0 falls back to height 0.
            int at = StickyGridHeadersGridView.this.indexOfChild(this);
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), at > 0 ? StickyGridHeadersGridView.this.getChildAt(at - 1).getMeasuredHeight() : 0);
        }
    }
}
