/*
 * Expandable list whose header, added by initHeaderView, starts hidden and is revealed by dragging
 * down from the top of the list. A negative top padding equal to the header's height hides it, and
 * onTouchEvent shrinks that padding as the finger moves, then snaps it to zero on release.
 * initHeaderView must run before any touch reaches the list, since onTouchEvent reads mHeaderView.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

public class PullShowHeaderListViewLikeIOS extends ExpandableListView {


    private View mHeaderView;

    /**
     * Measured at inflate time and used as the fully hidden padding offset.
     */
    private int mHeaderViewHeight;
    private static final int STATE_PULLING_DOWN = 0;
    private static final int STATE_PULLING_UP = 1;
    private int startY = -1;
    private int pulling_state = -1;

    public PullShowHeaderListViewLikeIOS(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);

    }

    public PullShowHeaderListViewLikeIOS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullShowHeaderListViewLikeIOS(Context context) {
        this(context, null, 0);
    }

    //初始化顶部区域的头部
    public void initHeaderView(Context context, int headerViewId) {
        mHeaderView = View.inflate(context, headerViewId, null);

        /*添加顶部区域的头部*/
        RelativeLayout footerParent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerParent.addView(mHeaderView, rlp);

        addHeaderView(footerParent, null, true);
        // A zero spec is MeasureSpec.UNSPECIFIED, so the header reports its natural height before
        // it is laid out.
        mHeaderView.measure(0, 0);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
        mHeaderView.setVisibility(View.GONE);
        setChildDivider(getDivider());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event sends all gestures, including those starting on child rows,
        // into onTouchEvent.
        return true;
    }

    //手指触摸listView事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startY = (int) event.getRawY();
                // Only when the first item is visible and the header is not fully open is it
                // shown, still pushed up out of view.
                if (getFirstVisiblePosition() == 0
                        && mHeaderView.getPaddingTop() != 0) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (mHeaderView.getVisibility() == View.VISIBLE) {
                    int moveY = (int) event.getRawY();
                    int offsetY = moveY - startY;
                    // Drags of 10 pixels or less are ignored. With header height 120, a 50 pixel
                    // drag gives padding -70, and any drag past 120 is clamped to 0, fully open.
                    if (offsetY > 10 && mHeaderView.getPaddingTop() != 0) {
                        int paddingTop = offsetY - mHeaderViewHeight;
                        if (paddingTop > 0) paddingTop = 0;
                        mHeaderView.setPadding(0, paddingTop, 0, 0);
                    }
                }
            }
            break;
            //当手指抬起时，自动还原头部控件
            case MotionEvent.ACTION_UP:
                // Any partial reveal snaps fully open; a header still at -mHeaderViewHeight stays
                // hidden.
                if (mHeaderView.getPaddingTop() > -mHeaderViewHeight) {
                    mHeaderView.setPadding(0, 0, 0, 0);
                    mHeaderView.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
