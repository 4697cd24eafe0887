/*
 * Drives the alarm-message list for one device on one day, and handles the batch actions of its
 * bottom menu. Messages come first from the local store through getDateFromLocal. They are then
 * refreshed or paged from the network through fetchDataFromNet, whose results reach the shared
 * subscriber mActionFromNet. All of these paths rewrite mMessageData on the main thread and
 * recompute mCanLoadMore from the page size of 10. The adapter reports row selections as a BitSet.
 * removeMessage reads that BitSet against a copy of the list, deletes on the server first and only
 * then locally. checkAll sets the checked flag on every shown message.
 */
package com.mm.android.easy4ip.message.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.BaseAlarmListAdapter;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmRangeView;
import com.mm.android.easy4ip.message.modal.AlarmRangeModal;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.views.SwipeRefreshView;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class AlarmRangeController extends BaseClickController implements SwipeRefreshLayout.OnRefreshListener,
        BaseAlarmListAdapter.OnMessageItemClickListener, SwipeRefreshView.OnLoadMoreListener, BaseAlarmListAdapter.OnMessageItemCheckListener {
    private Context mContext;
    private AlarmRangeModal mModal;
    private IAlarmRangeView mView;
    private List<Message> mMessageData;
    /**
     * The day sent with every local and network query; it is set only in the constructor, so a
     * controller serves one day.
     */
    private String mCurDay;
    private boolean mIsLoadMore;
    /**
     * Starts false, so load-more is not offered until some data has arrived.
     */
    private boolean mCanLoadMore;
    /** The network fetch under way, ended by unSubscribe. */
    private Subscription mFetch;
    /**
     * Selection bits keyed by list position, supplied by the adapter; null until the first check
     * callback.
     */
    private BitSet mCheckStateSet;


    /**
     * The device serial goes only to the modal, which scopes every query.
     */
    public AlarmRangeController(String deviceSN, String rangeTime, Context context, IAlarmRangeView view) {
        this.mContext = context;
        this.mView = view;
        this.mCurDay = rangeTime;
        mModal = new AlarmRangeModal(deviceSN);
        mMessageData = new ArrayList<>();
        mCanLoadMore = false;
    }

    /**
     * 取消网络加载的订阅
     */
    public void unSubscribe() {
        if (mFetch != null) {
            mFetch.unsubscribe();
        }

    }

    @Override
    public void onRefresh() {
        // 刷新时从网络加载数据
        fetchDataFromNet(0, false);
    }

    /**
     * Replaces the whole list with the locally stored messages for mCurDay. The subscription is
     * not kept in mFetch, so unSubscribe does not stop it, and no error action is given.
     */
    public void getDateFromLocal() {

        mModal.getDataFromLocal(mCurDay)
                .subscribeOn(Schedulers.newThread())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        // 从本地获取数据成功的情况
                        mMessageData.clear();
                        mMessageData.addAll(messages);
                        // 如果加载的数据小于分页最大数量，代表已经没有更多了，否则还可以继续加载
                        mCanLoadMore = mMessageData.size() == 10;
                        mView.refreshListView(mMessageData, mCanLoadMore);
                    }
                });
    }

    @Override
    public void onMessageItemClick(View view, int pos) {
        // pos indexes mMessageData directly, so the adapter must show the rows in the same order.
        Message item = mMessageData.get(pos);
        // Only a message not yet flagged is written back and redrawn, so a second tap skips the
        // manager call.
        if (item.getChecked() != 1) {
            item.setChecked(1);
            MessageManager.instance().setCheckedByID(item);
            mView.refreshListView(mMessageData, mCanLoadMore);
        }

        // This alarm type is the only one that skips playback, and it still gets its checked flag
        // set above.
        if (item.getAlarmType().equals("wireLessDevLowPower")) {
            // 无线门铃低电量无录像，此警报不用跳转到录像回放
            return;
        }

        // 跳转到报警录像播放页面
        mView.gotoPlayBack(item);
    }


    /**
     * 底部菜单事件响应，删除消息或者勾选全部
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_list_snack_check_all:
                checkAll();
                break;
            case R.id.message_list_snack_delete:
                removeMessage();
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // With no rows there is no last message id to page back from.
        if (mMessageData == null || mMessageData.size() == 0) {
            return;
        }
        // 加载更多是去加载在当前加载得到数据的之前的数据
        fetchDataFromNet(mMessageData.get(mMessageData.size() - 1).getAlarmMsgId(), true);
    }

    /**
     * 从网络加载数据
     * @param msgID 当前加载得到的数据中最前面的数据
     * @param isLoadMore 是否是加载更多
     */
    private void fetchDataFromNet(long msgID, boolean isLoadMore) {
        // 是否是加载更多操作，用于区分是刷新还是加载更多的布局动画操作以及数据的刷新操作
        mIsLoadMore = isLoadMore;
        // Refresh passes id 0 and load-more passes the last shown id. The shared subscriber reads
        // mIsLoadMore when the result arrives, not when the request starts.
        // Each fetch subscribes anew, handing on to mActionFromNet: an RxJava Subscriber that has
        // completed once delivers nothing again, so a second page would never arrive.
        mFetch = mModal.getDataFromNet(msgID, mCurDay)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Subscribers.from(mActionFromNet));
    }

    /**
     * 从网络加载数据的观察者
     */
    private Subscriber<List<Message>> mActionFromNet = new Subscriber<List<Message>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            // 从网络获取数据失败，显示一个错误提示信息
            if (mIsLoadMore) {
                // Only the spinner that matches the request kind is hidden: the footer for
                // load-more, the pull-to-refresh one otherwise.
                mView.hideLoadMoreView();
            } else {
                mView.hideRefreshView();
            }
            // The throwable's message text is turned into the numeric code shown with the toast.
            mView.showToastInfo(mContext.getResources().getString(R.string.message_data_error), Integer.valueOf(throwable.getMessage()));
        }

        @Override
        public void onNext(List<Message> messages) {
            // 从网络获取数据成功的情况
            if (mIsLoadMore) {
                // 如果是加载更多的状态
                mView.hideLoadMoreView();
            } else {
                // 从网络加载的不是加载更多，而是加载刷新
                mMessageData.clear();
                // A refresh drops the old rows, so only the fresh first page remains; load-more
                // keeps them and appends.
                mView.hideRefreshView();
            }
            // The load-more test uses this batch's size, not the total. For example, 10 rows shown
            // plus 10 fetched gives 20 rows with mCanLoadMore true, while 10 plus 4 gives 14 rows
            // with it false.
            mMessageData.addAll(messages);
            // 如果加载的数据小于分页最大数量，代表已经没有更多了，否则还可以继续加载
            mCanLoadMore = messages.size() == 10;
            mView.refreshListView(mMessageData, mCanLoadMore);
        }
    };

    // 删除消息
    private void removeMessage() {
        // With nothing selected, neither the dialog nor a server request is started.
        if (mCheckStateSet == null || mCheckStateSet.isEmpty()) {
            return;
        }
        mView.showProDialog("");
        // The copy keeps bit positions lined up with the rows as they were when the user selected
        // them, even if a fetch replaces mMessageData while the worker thread reads.
        final List<Message> snapshot = new ArrayList<Message>(mMessageData);
        final List<Message> delMessages = new ArrayList<Message>();
        // Runs on a new thread and emits exactly one value, the server's result code; no
        // completion is signalled.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // 批量删除消息
                JSONObject content = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < snapshot.size(); i++) {
                    Message msg = snapshot.get(i);
                    // 注意这里取的是选中的消息，因为checkbox选中是true
                    if (mCheckStateSet.get(i)) {
                        delMessages.add(msg);
                        array.put(msg.getAlarmMsgId());
                        try {
                            // Each pass re-puts the same growing array under "IDArray", so the
                            // final JSON carries every selected id.
                            content.put("IDArray", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 通知服务器成功后再删除本地的消息数据
                int result = ParseUtil.parseJSONToResult(Easy4IpComponentApi.instance().RemoveAlarm(content.toString()));
                // Local rows are deleted only after the server reports success, so a failed
                // request leaves the store unchanged.
                if (result == ErrorHelper.SUCCESS) {
                    // 如果请求删除成功，从本地删除删除的消息，同时更新观察者的数据，否则不删除，并且通知更新
                    MessageManager.instance().deleteItemByMsgID(delMessages);
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                mView.hideProDialog();
                // On failure the list stays as it was, and the code goes with the toast.
                if (result != ErrorHelper.SUCCESS) {
                    mView.showToastInfo(mContext.getResources().getString(R.string.device_setting_delete_failed), result);
                } else {

                    MessageHelper.postMessage(new Bundle(), "modeChange");
                    // removeAll matches by equals, and delMessages holds the very objects copied
                    // from mMessageData.
                    mMessageData.removeAll(delMessages);
                    mView.refreshListView(mMessageData, mCanLoadMore);
                }
            }
        });
    }

    // 勾选所有
    private void checkAll() {
        mView.showProDialog("");
        // The copy holds the same Message objects as mMessageData, so flags set on the worker
        // thread show up in the refresh below.
        final List<Message> snapshot = new ArrayList<Message>(mMessageData);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // 修改本地数据表并设置全部已勾选，然后更新观察者数据
                for (Message msg : snapshot) {
                    MessageManager.instance().setCheckedByID(msg);
                    msg.setChecked(1);
                }
                // Always reports success; this path has no error case.
                subscriber.onNext(ErrorHelper.SUCCESS);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                mView.hideProDialog();
                mView.refreshListView(mMessageData, mCanLoadMore);
                MessageHelper.postMessage(new Bundle(), "modeChange");
            }
        });
    }

    /**
     * Clears the adapter's own BitSet, since onMessageItemCheckResult stores that instance rather
     * than a copy. Before the first check callback there is nothing to clear.
     */
    public void clearCheckData() {
        if (mCheckStateSet != null) {
            mCheckStateSet.clear();
        }
        // Delete is switched off even when there was no selection to clear.
        mView.deleteEnable(false);
    }

    public boolean isCanLoadMore(){
        return mCanLoadMore;
    }

    @Override
    public void onMessageItemCheckResult(View convertView, int pos, BitSet checkSet) {
        mCheckStateSet = checkSet;
        // 判断checkSet是否为空，不为空才允许删除
        if (mCheckStateSet != null && !mCheckStateSet.isEmpty()) {
            mView.deleteEnable(true);
        } else mView.deleteEnable(false);
    }
}
