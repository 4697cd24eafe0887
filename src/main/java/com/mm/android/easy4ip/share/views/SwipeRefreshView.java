/*
 * Wraps a ListView in a pull-to-refresh layout and adds a "load more" that fires when the user
 * drags upward while the last row is visible. initListView must be called first: it attaches the
 * footer, resets the loading state and installs the scroll listener. Touch moves and scroll-state
 * changes both run the canLoadMore check, and loadData then calls the listener. The caller must
 * call setLoading(false) when its load finishes, which hides the footer and turns refresh back on.
 * While loading, refresh is disabled and touches on this layout are consumed.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mm.android.easy4ip.R;

public class SwipeRefreshView extends SwipeRefreshLayout {
    private ListView mListView;
    private View mFooterView;
    /**
     * Y of the last ACTION_DOWN, paired with mUpY, the Y of the latest MOVE or UP; their
     * difference is the upward drag distance.
     */
    private float mDownY;
    private float mUpY;
    private boolean mIsLoading;
    private OnLoadMoreListener mOnLoadListener;
    private OnScrollStateListener mOnScrollStateListener;
    private boolean mIsLoadEnable = true;
    private boolean mIsRefreshEnable = true;
    private final int mScaledTouchSlop;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setOnScrollStateListener(OnScrollStateListener l) {
        mOnScrollStateListener = l;
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.colorPrimary);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A null list is ignored. Without loading, mFooterView stays null, so setLoading returns at
     * once and the footer and loading state never change.
     */
    public void initListView(ListView listView, boolean isLoadEnable) {
        if (listView != null) {
            mListView = listView;

            if (isLoadEnable) {
                mFooterView = View.inflate(getContext(), R.layout.message_list_footer_layout, null);
                // The inflated footer is centred inside a RelativeLayout wrapper, and the wrapper
                // is the row added to the list.
                RelativeLayout pFooterView = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                pFooterView.addView(mFooterView, rlp);
                mListView.addFooterView(pFooterView);
            }
            setLoadEnable(isLoadEnable);
            setLoading(false);
            setListViewOnScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                mUpY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                mUpY = ev.getY();
                // Checking on every MOVE starts a load while the finger is still dragging;
                // mIsLoading, set in loadData, blocks repeat calls until setLoading(false).
                if (canLoadMore()) {
                    loadData();
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据当前ListView状态，判断是否可以加载更多数据
     */
    private boolean canLoadMore() {

        // With a down at y=800, a current y=760 and a slop of 24, 800-760=40 counts as an upward
        // drag; a downward drag gives a negative value and fails.
        boolean downMor = mDownY - mUpY >= mScaledTouchSlop;
        boolean viewLayls = false;
        if (mListView != null && mListView.getAdapter() != null) {
            // True only when the last visible position is the adapter's last index; ListView
            // returns a wrapping adapter once a footer is added.
            viewLayls = mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
        boolean boolm = !mIsLoading && !isRefreshing();
        return mIsLoadEnable && downMor && viewLayls &&  boolm;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The state is set before the callback, so a listener that finishes at once and calls
            // setLoading(false) is not overwritten.
            setLoading(true);
            mOnLoadListener.onLoadMore();
        }
    }

    /**
     * 设置正在加载状态
     *
     * @param isLoading
     */
    public void setLoading(boolean isLoading) {
        if (mListView == null || mFooterView == null) {
            return;
        }
        mIsLoading = isLoading;
        if (mIsLoading) {
            setRefreshEnable(false);
            mFooterView.setVisibility(View.VISIBLE);
            mListView.setSelection(mListView.getBottom());// 滚动到底
        } else {
            setRefreshEnable(true);
            mFooterView.setVisibility(View.GONE);
            // Zeroing both Y values makes the drag distance 0, so no load starts until a new drag
            // is recorded.
            mDownY = 0;
            mUpY = 0;
        }

    }

    public void setLoadEnable(boolean isLoadEnable) {
        mIsLoadEnable = isLoadEnable;
    }

    public void setRefreshEnable(boolean isRefreshEnable) {
        mIsRefreshEnable = isRefreshEnable;
    }

    private void setListViewOnScroll() {
        mListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollStateListener != null) {
                    mOnScrollStateListener.onScrollStateChanged(view, scrollState);
                }

                // Loads can also start from a fling, with no touch move at all.
                if (canLoadMore()) {
                    loadData();
                }

                // Refresh is enabled only when the first row is at the top and not scrolled past
                // the padding, so pull-down refreshes only from the top of the list.
                if ((mListView.getChildCount() > 0 && mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop())) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 设置上拉加载监听接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 设置滚动监听接口
     */
    public interface OnScrollStateListener {
        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When refresh is disabled, the event is consumed without reaching the refresh handling,
        // so no refresh can start during a load.
        return !mIsRefreshEnable || super.onTouchEvent(ev);
    }

}
