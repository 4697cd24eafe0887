package com.mm.android.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Joins a TabHost and a ViewPager: each added tab is one fragment page. Picking a tab shows its
 * page, swiping to a page selects its tab, and either change is reported to the listener.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    /** Told the position of the page shown after each tab or page change. */
    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final OnPageChangedListener mListener;
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    /** The position last reported, so a tap or swipe lands once, however often the TabHost reports it. */
    private int mShown = -1;

    private static final class TabInfo {
        final Class<?> clss;
        final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /** Gives the TabHost an empty view for each tab; the pages live in the ViewPager. */
    private static class EmptyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        EmptyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public BaseFragmentAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager,
                               OnPageChangedListener listener) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        mListener = listener;
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new EmptyTabFactory(mContext));
        mTabs.add(new TabInfo(clss, args));
        mTabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = mTabHost.getCurrentTab();
        if (position == mShown) {
            return;
        }
        mShown = position;
        mViewPager.setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
