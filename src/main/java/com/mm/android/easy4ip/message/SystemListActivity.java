/*
 * Lists notices of one type, system or advertisement, chosen by the "notifyMsgType" extra. init
 * builds a SystemListController and asks it to fetch the list from the network; the controller
 * reports back through updateListView, showProgress, hideProgress, getListFailed and
 * showToastInfo. The back key goes through viewFinish, which clears that type's new-message flag
 * and posts the tab read-state event before finishing. Toasts are dropped while the activity is
 * paused.
 */
package com.mm.android.easy4ip.message;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.SystemListAdapter;
import com.mm.android.easy4ip.message.controller.SystemListController;
import com.mm.android.easy4ip.message.minterface.ISystemListView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.DividerItemDecoration;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemListActivity extends BaseActivity implements ISystemListView {
    /**
     * Set in onPause and cleared in onResume; it is used only to keep toasts from showing while
     * the screen is not in front.
     */
    private boolean mIsOnPause;
    @InjectView(R.id.me_notify_title)
    private CommonTitle mTitle;

    @InjectView(R.id.me_notify_progress)
    private ProgressBar mProgress;

    @InjectView(R.id.me_notify_no_data)
    private ImageButton noDataView;

    @InjectView(R.id.me_notify_list)
    private RecyclerView mListView;

    private SystemListAdapter mAdapter;
    private SystemListController mController;

    private int mNotifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_system_list);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);
        Bundle bundle = getIntent().getExtras();
        // From a push, the same extras go on to SystemDetailActivity so the notice opens on top,
        // while this list still loads underneath and shows on back.
        if (bundle.getBoolean("isPush", false)) {
            Intent intent = new Intent(SystemListActivity.this, SystemDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // A missing type falls back to system notices.
        mNotifyType = bundle.getInt("notifyMsgType", AppConstant.NOTIFY_TYPE_SYS);
        mController = new SystemListController(this, this, mNotifyType);
        mTitle.setLeftListener(mController);

        if (mNotifyType == AppConstant.NOTIFY_TYPE_ADV) {
            mTitle.setTitleText(getResources().getString(R.string.me_notify_advertisement));
        } else {
            mTitle.setTitleText(getResources().getString(R.string.me_notify_sys_message));
        }
        mController.getDataFromNet();
        mAdapter = new SystemListAdapter(this, mController);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.addItemDecoration(new DividerItemDecoration(this, 1));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void viewFinish() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);
        // Clearing the flag for the shown type makes SystemTypeFragment hide that dot on its next
        // resume; the posted event lets the message tab refresh its read state.
        if (mNotifyType == AppConstant.NOTIFY_TYPE_ADV) {
            SharedPreferAccountUtility.setIsNewAdvMsg(false);
        } else {
            SharedPreferAccountUtility.setIsNewSysMsg(false);
        }
        EventBus.getDefault().post(AppConstant.EVENT_BUS_MSG_TAB_READ_STATE);
        SystemListActivity.this.finish();
    }

    @Override
    public void updateListView(List<SystemMessage> list) {
        // A null or empty list shows the no-data view and hides the list, keeping whatever the
        // adapter held before.
        if (list != null && list.size() != 0) {
            noDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.updateDevices(list);
            // init already set the adapter, so this attaches it only if the list has none.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAdapter);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToastInfo(String info, int error) {
        if (!mIsOnPause) {
            showToast(info, error);
        }
    }

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
        // Both the no-data view and the list become visible here; a later updateListView or
        // getListFailed decides which one stays.
        noDataView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getListFailed() {
        noDataView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released together with the activity.
        mController.onRecyle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through viewFinish rather than a plain finish, so the new-message flag
        // is cleared and the read-state event is posted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
