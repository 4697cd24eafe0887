/*
 * Builds a screen with a title bar and two tabs. The subclass's onCreateTabView inflates the view
 * and must assign the four protected buttons before it returns, because the single shared click
 * listener is attached right afterwards. On a tab click, the tab is marked selected before the
 * subclass is asked to show that tab's content.
 */
package com.mm.android.common.baseclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A fragment with a title bar (left and right buttons) and two tabs. onCreateTabView builds the
 * view and sets the buttons; clicks then go to the matching callbacks, and the tab clicked is
 * shown as selected.
 */
public abstract class BaseTabFragment extends BaseFragment {
    protected View rootView;
    protected Button title_left;
    protected Button title_right;
    protected Button tab_One;
    protected Button tab_Two;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Buttons assigned after this call returns get no listener. Any still null here are
        // skipped by the loop below.
        View view = onCreateTabView(inflater, container, savedInstanceState);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is matched by identity against the fields as they hold at click time.
                if (v == title_left) {
                    onLeftButtonClick(v);
                } else if (v == title_right) {
                    onRightButtonClick(v);
                } else if (v == tab_One) {
                    selectTab(tab_One);
                    showOneFragment(v);
                } else if (v == tab_Two) {
                    selectTab(tab_Two);
                    showTwoFragment(v);
                }
            }
        };
        for (View button : new View[]{title_left, title_right, tab_One, tab_Two}) {
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }
        // Only the selected state is set here. showOneFragment is not called, so this step does
        // not show the first tab's content.
        if (tab_One != null) {
            selectTab(tab_One);
        }
        return view;
    }

    /**
     * Marks the tab passed as selected and clears the other one. Either tab may be null, and a
     * null tab is skipped.
     */
    private void selectTab(Button tab) {
        if (tab_One != null) {
            tab_One.setSelected(tab == tab_One);
        }
        if (tab_Two != null) {
            tab_Two.setSelected(tab == tab_Two);
        }
    }

    protected abstract View onCreateTabView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onLeftButtonClick(View v);

    protected abstract void onRightButtonClick(View v);

    protected abstract void showOneFragment(View v);

    protected abstract void showTwoFragment(View v);
}
