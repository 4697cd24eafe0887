/*
 * Tab host whose tab change only forwards the tab id to the listener set through
 * setOnTabChangedListener.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MyCustomFragmentTabHost extends FragmentTabHost {

    private TabHost.OnTabChangeListener mOnTabChangeListener;

    public MyCustomFragmentTabHost(Context context) {
        super(context);
    }

    public MyCustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        // super.onTabChanged is not called, so the base class's own handling of a tab change is
        // skipped; only the listener sees it.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        super.setOnTabChangedListener(l);
        // Kept here too so the override above can call it.
        mOnTabChangeListener = l;
    }
}
