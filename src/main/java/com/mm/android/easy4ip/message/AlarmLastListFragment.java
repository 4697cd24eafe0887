/*
 * Shows the latest alarm of each device in a pull-to-refresh list. onActivityCreated wires the
 * controller in as the refresh and row-click listener. It then loads the stored alarms and starts
 * a refresh from the cloud. The controller hands results back through refreshListView and
 * hideRefreshView. A click leads to gotoViewPager, which opens the pager activity for that
 * device's serial number.
 */
package com.mm.android.easy4ip.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.LastAlarmListAdapter;
import com.mm.android.easy4ip.message.controller.AlarmLastController;
import com.mm.android.easy4ip.message.minterface.IAlarmLastView;
import com.mm.android.easy4ip.share.views.SwipeRefreshView;
import com.mm.android.logic.db.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm side of the message tab: the latest alarm of each device. A row opens that device's
 * alarms by day.
 */
public class AlarmLastListFragment extends BaseFragment implements IAlarmLastView {

    @InjectView(R.id.message_list)
    private ListView mMsgListView;

    @InjectView(R.id.message_list_refresh_layout)
    private SwipeRefreshView mRefreshLayout;

    @InjectView(R.id.message_list_no_data)
    private ImageButton mNoMessageView;

    private AlarmLastController mController;

    private LastAlarmListAdapter mAdapter;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_last_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController = new AlarmLastController(getActivity(), this);
        // Connects the list to the refresh layout before the adapter exists.
        mRefreshLayout.initListView(mMsgListView, false);
        mRefreshLayout.setOnRefreshListener(mController);
        // Starts empty; it is set on the list only when the first data arrives in refreshListView.
        mAdapter = new LastAlarmListAdapter(new ArrayList<Message>(), getActivity(), mMsgListView);
        mAdapter.setOnItemClickListener(mController);
        // Stored alarms first, then the cloud refresh that getLastMessage starts.
        mController.getDateFromLocal();
        getLastMessage();
    }

    /** Refreshes the latest alarms from the cloud; does nothing before the view is set up. */
    public void getLastMessage() {
        // mController is set only in onActivityCreated, so an earlier call returns without showing
        // the spinner.
        if (mController == null) {
            return;
        }
        mRefreshLayout.setRefreshing(true);
        mController.onRefresh();
    }

    @Override
    public void hideRefreshView() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshListView(List<Message> data) {
        mAdapter.updateList(data);
        // An empty list shows the placeholder and hides the list; one or more rows do the
        // opposite.
        mNoMessageView.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        mMsgListView.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        // The adapter and its scroll listener are attached only once, on the first result.
        if (mMsgListView.getAdapter() == null) {
            mMsgListView.setAdapter(mAdapter);
            mRefreshLayout.setOnScrollStateListener(mAdapter);
        }
    }

    @Override
    public void showToastInfo(String info, int error) {
        // Errors are not shown while the fragment is hidden.
        if (!isHidden()) {
            showToast(info, error);
        }
    }

    @Override
    public void gotoViewPager(String deviceSN) {
        Intent intent = new Intent(getActivity(), AlarmViewPagerActivity.class);
        intent.putExtra("devSN", deviceSN);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Lets the adapter release what it holds when the fragment is destroyed.
            mAdapter.onDestroy();
        }
    }
}
