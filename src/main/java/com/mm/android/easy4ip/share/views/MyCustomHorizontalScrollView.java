/*
 * Lays out a row of items inside a horizontal scroller so that, in portrait, a set number of them
 * fill the width. On each draw it also reports whether the content is at the left edge, at the
 * right edge, in between, or cannot scroll. The single child must be a LinearLayout, and onDraw
 * recomputes its children's margins from the dimension read in init and from mVisibleViewCount.
 * onDraw calls the listener on every draw, so one must be set through
 * setOnScrollStateChangedListener before the view is drawn.
 */
package com.mm.android.easy4ip.share.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mm.android.easy4ip.R;

public class MyCustomHorizontalScrollView extends HorizontalScrollView {

    public MyCustomHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public MyCustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MyCustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public enum ScrollType {
        LEFT, MIDDLE, RIGHT, NONE
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    private ScrollViewListener scrollViewListener;
    /**
     * Number of items meant to fit across the width.
     */
    int mVisibleViewCount = 5;
    int firstViewMargin;

    private void init() {
        firstViewMargin = getContext().getResources().getDimensionPixelSize(R.dimen.play_control_first_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Content width minus viewport width; zero or less means everything fits and no scrolling
        // is possible.
        int maxScrollx = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        View lastVisibleView = null;
        int marginLeft = 0;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (i == 0) {
                    // Spreads the leftover width over the gaps between mVisibleViewCount items,
                    // using the first child's width for all of them. For example, width 1080, item
                    // 150, count 5 and edge margin 30 give (1080 - 750 - 60) / 4 = 67 pixels per
                    // gap after integer division.
                    marginLeft = (getMeasuredWidth() - view.getMeasuredWidth() * mVisibleViewCount - firstViewMargin * 2) / (mVisibleViewCount - 1);
                    params.setMargins(firstViewMargin, 0, 0, 0);
                } else {
                    params.setMargins(marginLeft, 0, 0, 0);
                }
                view.setLayoutParams(params);
                if (view.getVisibility() == VISIBLE) {
                    lastVisibleView = view;
                }
            }
            // Only the last child that is VISIBLE also gets the edge margin on its right, so the
            // row ends the same way it starts even when trailing items are hidden.
            if (lastVisibleView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastVisibleView.getLayoutParams();
                params.setMargins(marginLeft, 0, firstViewMargin, 0);
                lastVisibleView.setLayoutParams(params);
            }
        }
        if (maxScrollx <= 0) {
            scrollViewListener.onScrollChanged(ScrollType.NONE);
        } else {
            // getScrollX equals maxScrollx only at the right end; any other nonzero offset counts
            // as MIDDLE.
            if (getScrollX() == 0) {
                scrollViewListener.onScrollChanged(ScrollType.LEFT);
            } else if (getScrollX() == maxScrollx) {
                scrollViewListener.onScrollChanged(ScrollType.RIGHT);
            } else {
                scrollViewListener.onScrollChanged(ScrollType.MIDDLE);
            }
        }
    }

    public void setOnScrollStateChangedListener(ScrollViewListener s) {
        scrollViewListener = s;
    }

    public void setVisibeViewCount(int count) {
        // Values of 1 or less are ignored, since the gap formula divides by count minus one.
        if (count > 1) {
            mVisibleViewCount = count;
        }
    }
}
