/*
 * Hosts two child fragments, the alarm list and the system-type list, in one container and
 * switches between them with show and hide, so both stay added. Clicks on the two tab labels go to
 * a MessageTabController, and "alarmPush" or "systemPush" events switch tabs directly.
 * mCurrentIndex remembers which tab is shown, so asking for that same tab again does nothing.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.controller.MessageTabController;
import com.mm.android.easy4ip.message.minterface.IMessageTabView;

public class MessageTabFragment extends BaseFragment implements IMessageTabView {
    @InjectView(R.id.message_tab_alarm)
    private TextView mAlarmMessage;
    @InjectView(R.id.message_tab_system)
    private TextView mSystemMessage;
    /**
     * Starts at 0 to match init, which shows the alarm child and selects its label.
     */
    private int mCurrentIndex = 0;
    private boolean mIsVisible;

    private AlarmLastListFragment mAlarmFragment;
    private SystemTypeFragment mSystemFragment;

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof com.mm.android.easy4ip.message.event.MessageEvent) {
            if (event.getmMessage().equals("systemPush")) {
                changeTab(1);
            } else if (event.getmMessage().equals("alarmPush")) {
                changeTab(0);
            }
        }
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Each time the tab becomes visible while the alarm list is shown, the latest messages
            // are reloaded; the null check covers calls made before init has created the child.
            if(mAlarmFragment != null && !mAlarmFragment.isHidden()) {
                mAlarmFragment.getLastMessage();
            }
        }

    }

    private void init() {
        mAlarmMessage.setSelected(true);
        MessageTabController presenter = new MessageTabController(this);
        mAlarmMessage.setOnClickListener(presenter);
        mSystemMessage.setOnClickListener(presenter);
        changeFragment(0);
    }

    private void changeFragment(int index) {
        // Each child is created once and reused for later switches.
        if (mAlarmFragment == null) {
            mAlarmFragment = new AlarmLastListFragment();
        }

        if (mSystemFragment == null) {
            mSystemFragment = new SystemTypeFragment();
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The isAdded checks make each child get added only once; on the first call both are added
        // and one is hidden in the same transaction.
        if (!mAlarmFragment.isAdded()) {
            ft.add(R.id.message_tab_content, mAlarmFragment);
        }

        if (!mSystemFragment.isAdded()) {
            ft.add(R.id.message_tab_content, mSystemFragment);
        }

        switch (index) {
            case 0:
                ft.show(mAlarmFragment);
                ft.hide(mSystemFragment);
                break;
            case 1:
                ft.show(mSystemFragment);
                ft.hide(mAlarmFragment);
                break;
            // Any other index adds the children but changes neither one's visibility.
            default:
                break;

        }

        // commitAllowingStateLoss lets a switch go through even after the state has been saved,
        // such as a push event that arrives while the host is stopped; that change can be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    public boolean getMessageTabVisible() {
        return mIsVisible;
    }

    @Override
    public void changeTab(int index) {
        // Asking for the current tab returns early, so neither the transaction nor the label
        // selection runs.
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            changeFragment(index);
            switch (index) {
                case 0: {
                    mAlarmMessage.setSelected(true);
                    mSystemMessage.setSelected(false);
                    break;
                }
                case 1: {
                    mAlarmMessage.setSelected(false);
                    mSystemMessage.setSelected(true);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
