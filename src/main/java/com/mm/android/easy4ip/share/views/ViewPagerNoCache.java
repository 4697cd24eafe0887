package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager whose swiping can be turned off; pages then change only through setCurrentItem. It keeps no
 * page but the one it shows: that page is built when it is shown, the others not at all, and it is
 * dropped when another is shown.
 */
public class ViewPagerNoCache extends ViewPager {
    private boolean mSlideEnabled = true;

    public ViewPagerNoCache(Context context) {
        super(context);
        init();
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Drops the page shown before and builds the one now shown.
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    /** The pages come from adapter, but only the one shown is built. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = getAdapter();
        if (old instanceof ShownPageOnly) {
            ((ShownPageOnly) old).mPages.unregisterDataSetObserver(((ShownPageOnly) old).mForward);
        }
        super.setAdapter(adapter == null ? null : new ShownPageOnly(adapter));
    }

    public void slidePageEnable(boolean enable) {
        mSlideEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }

    /** Hands the pager the adapter's page at the current item; every other position holds NONE. */
    private class ShownPageOnly extends PagerAdapter {
        private final Object NONE = new Object();
        private final PagerAdapter mPages;
        /** The adapter's pages built, by their position. */
        private final Map<Object, Integer> mBuilt = new HashMap<>();
        /** Passes the adapter's change notices on to the pager. */
        private final DataSetObserver mForward = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        ShownPageOnly(PagerAdapter pages) {
            mPages = pages;
            mPages.registerDataSetObserver(mForward);
        }

        @Override
        public int getCount() {
            return mPages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mPages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position != getCurrentItem()) {
                return NONE;
            }
            Object page = mPages.instantiateItem(container, position);
            mBuilt.put(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mBuilt.remove(object) != null) {
                mPages.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (mBuilt.containsKey(object)) {
                mPages.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mPages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mBuilt.containsKey(object) && mPages.isViewFromObject(view, object);
        }

        /** Only the page built at the current item stays; the others are dropped and built anew. */
        @Override
        public int getItemPosition(Object object) {
            Integer position = mBuilt.get(object);
            return position != null && position == getCurrentItem() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return mPages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mPages.restoreState(state, loader);
        }
    }
}
