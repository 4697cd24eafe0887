package com.mm.android.easy4ip.share.views;

import android.content.Context;

/** Divider lines between the rows (orientation 1, vertical) or columns of a RecyclerView list. */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
