/*
 * Shows the accounts a device is shared with, for the serial number passed as the "devSN" extra. A
 * ShareListController is built with this activity as its IShareListView and handles all clicks.
 * Rows are requested from the network once at creation and from the database on every resume, and
 * updateList is the callback that refills them.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.SharedListAdapter;
import com.mm.android.easy4ip.devices.setting.controller.ShareListController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IShareListView;
import com.mm.android.logic.db.SharedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * description：分享列表
 */
public class ShareListActivity extends BaseActivity implements IShareListView {
    @InjectView(R.id.share_list)
    private ListView mListView;
    @InjectView(R.id.share_list_no_data)
    private LinearLayout mNoDataView;
    @InjectView(R.id.share_list_add)
    private TextView mAddShare;
    @InjectView(R.id.share_list_title)
    private CommonTitle mTitle;

    private ShareListController mController;
    private List<SharedAccount> mSharedAccounts;
    private SharedListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place when the base class's
        // creation step runs and before init touches the views.
        setContentView(R.layout.device_settings_share_list);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate, so coming back
        // from another screen re-reads the accounts from the database.
        mController.fetchDataFromDB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.onRecyle();
    }

    private void init() {
        // The serial number comes from the intent extras under "devSN", and the controller is tied
        // to that device.
        String deviceSN = getIntent().getExtras().getString("devSN");
        mController = new ShareListController(this, this, deviceSN);
        mAddShare.setOnClickListener(mController);
        mTitle.setRightIcon(R.drawable.common_add_selector);
        mTitle.setRightListener(mController);
        mTitle.setLeftListener(mController);
        // The adapter receives this list instance, and updateList later refills it in place rather
        // than replacing it.
        mSharedAccounts = new ArrayList<>();
        mAdapter = new SharedListAdapter(R.layout.device_share_list_item,
                mSharedAccounts, this, mController);
        mListView.setAdapter(mAdapter);

        mController.fetchDataFromNet();
    }

    /**
     * With zero accounts the placeholder is shown and the list is hidden; with one or more, the
     * opposite.
     */
    private void setNOItemImageView() {
        if (mSharedAccounts.size() <= 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showProDialog(String msg)
    {
        showProgressDialog(msg,false);
    }

    @Override
    public void hideProDialog()
    {
        hideProgressDialog();
    }

    @Override
    public void showSureDialog(String promptContent)
    {
        // The controller is passed as the listener for this cancel/confirm dialog.
        showDialog( this,
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.common_confirm),
                promptContent,
                mController);
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info,error);
    }

    @Override
    public void updateList(List<SharedAccount> sharedAccounts) {
        // The rows are cleared and refilled, then the adapter and placeholder are updated; an
        // empty input leaves zero rows and shows the no-data view.
        if (mSharedAccounts == null) {
            mSharedAccounts = new ArrayList<SharedAccount>();
        } else {
            mSharedAccounts.clear();
        }
        mSharedAccounts.addAll(sharedAccounts);
        mAdapter.notifyDataSetChanged();
        setNOItemImageView();
    }
}
