package com.mm.android.easy4ip.controller;

import com.mm.android.common.adapter.BaseFragmentAdapter;

/**
 * Told by the home screen's tab adapter which page shows after a tab tap or a swipe, and has the
 * view show that tab, so the tab bar, its colours and the pager stay on the same tab.
 */
public class MainController implements BaseFragmentAdapter.OnPageChangedListener {

    private final IHomeView mView;

    public MainController(IHomeView view) {
        mView = view;
    }

    @Override
    public void onPageChanged(int position) {
        mView.tabChange(position);
    }
}
