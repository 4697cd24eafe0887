package com.mm.android.easy4ip.share.views.CustomizedSwipeRefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swipe-to-refresh around a list, with loading more at its end: pulling down (when refresh is
 * enabled) calls onRefresh; scrolling a RecyclerView inside to its last item calls onLoading
 * once, until finishLoadmore.
 */
public class CustomizedSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface CSROnRefreshListener {
        void onRefresh();

        void onLoading();

        void onRefreshPulStateChange(float percent, int state);

        void onLoadmorePullStateChange(float percent, int state);
    }

    private CSROnRefreshListener mListener;
    private boolean mRefreshEnable = true;
    private boolean mLoadingMore;
    private RecyclerView mWatchedList;

    public CustomizedSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomizedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final CSROnRefreshListener listener) {
        mListener = listener;
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /** Whether pulling down starts a refresh. */
    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    @Override
    public boolean canChildScrollUp() {
        return !mRefreshEnable || super.canChildScrollUp();
    }

    /** Ends a load started at the list's end, so the next one can start. */
    public void finishLoadmore() {
        mLoadingMore = false;
        setRefreshing(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mWatchedList == null && child instanceof RecyclerView) {
            mWatchedList = (RecyclerView) child;
            mWatchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !mLoadingMore && mListener != null && !recyclerView.canScrollVertically(1)) {
                        mLoadingMore = true;
                        mListener.onLoading();
                    }
                }
            });
        }
    }
}
