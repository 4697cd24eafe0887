/*
 * Shows the system messages of one push type. The controller registers with a SystemModel as its
 * observer. getDataFromNet clears the model and asks for the first page of AppConstant.NUMSPERPAGE
 * items from offset 0. Results return through notifyDataFromNet or fail and are mirrored into
 * mSystemMessages for click lookups. onRecyle detaches from the model and empties both stores.
 */
package com.mm.android.easy4ip.message.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.SystemDetailActivity;
import com.mm.android.easy4ip.message.adapter.SystemListAdapter;
import com.mm.android.easy4ip.message.minterface.ISystemListView;
import com.mm.android.easy4ip.message.minterface.SystemObserver;
import com.mm.android.easy4ip.message.modal.SystemModel;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.db.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemListController extends BaseClickController implements SystemObserver<List<SystemMessage>>,
        SystemListAdapter.MyItemClickListener {

    private Context mContext;
    private SystemModel mModel;
    private ISystemListView mView;
    private List<SystemMessage> mSystemMessages;

    public SystemListController(Context context, ISystemListView view, int pushType) {
        mContext = context;
        mView = view;
        mModel = new SystemModel(pushType);

        // Registering here lets every model result reach this controller from the first fetch
        // onward.
        mModel.attach(this);
        mSystemMessages = new ArrayList<>();
    }

    public void onRecyle(){
        // Detaches this observer before clearing, so no further results come in.
        mModel.remove();
        mModel.clear();
        mSystemMessages.clear();
    }

    public void getDataFromNet(){
        mView.showProgress();
        mModel.clear();
        mModel.fetchDataFromNet(0, AppConstant.NUMSPERPAGE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch(id) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyDataFromNet(List<SystemMessage> data) {
        // The list is replaced rather than extended, so click positions match the rows last handed
        // to the view.
        mSystemMessages.clear();
        mSystemMessages.addAll(data);
        mView.hideProgress();
        mView.updateListView(data);
    }

    @Override
    public void notifyDataFromDB(List<SystemMessage> data) {
    }

    @Override
    public void fail(String msg, int code) {
        mView.hideProgress();
        mView.getListFailed();
        mView.showToastInfo(msg, code);
    }

    @Override
    public void onItemClick(View v, int postion) {
        if (mSystemMessages.size() == 0 || mSystemMessages.get(postion) == null) {
            return;
        }
        SystemMessage systemMessage = mSystemMessages.get(postion);
        Intent intent = new Intent(mContext, SystemDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole message goes to the detail screen as a Serializable under "notifyMsg".
        bundle.putSerializable("notifyMsg", systemMessage);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
