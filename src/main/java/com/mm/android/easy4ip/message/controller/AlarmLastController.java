/*
 * Backs the list of latest alarms, shown in a swipe-to-refresh list. A pull-to-refresh fetches
 * messages from the network through AlarmLastModal, and getDateFromLocal reads the locally stored
 * copy; both run the query on a new thread and deliver the list on the main thread. With no
 * devices of type 0 both skip the query and show an empty list. Both replace the contents of the
 * single mMessageData list that item clicks index into, and a click clears the device's new-alarm
 * flag, announces the read state and opens that device's messages.
 */
package com.mm.android.easy4ip.message.controller;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.BaseAlarmListAdapter;
import com.mm.android.easy4ip.message.minterface.IAlarmLastView;
import com.mm.android.easy4ip.message.modal.AlarmLastModal;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlarmLastController extends BaseClickController implements SwipeRefreshLayout.OnRefreshListener,
        BaseAlarmListAdapter.OnMessageItemClickListener {
    private Context mContext;
    private IAlarmLastView mView;
    private AlarmLastModal mModal;
    /**
     * The same list object is handed to the view on every update, and click positions index into
     * it, so it must always hold exactly what the list shows.
     */
    private List<Message> mMessageData;

    public AlarmLastController(Context context, IAlarmLastView view) {
        mContext = context;
        mView = view;
        mModal = new AlarmLastModal();
        mMessageData = new ArrayList<>();
    }

    @Override
    public void onRefresh() {
        List<Device> devices = DeviceManager.instance().getDeviceByType(0);
        // With no type-0 devices there is nothing to fetch, so the list is emptied and the spinner
        // hidden without a network call.
        if(devices.size() == 0){
            mView.hideRefreshView();
            mMessageData.clear();
            mView.refreshListView(mMessageData);
        }else{
            // The query runs on a fresh thread; observeOn moves the callbacks to the main thread
            // so they can touch views.
            mModal.getDataFromNet()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Message>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.hideRefreshView();
                            // The error's message text is parsed as an integer error code and
                            // shown with the toast.
                            mView.showToastInfo(mContext.getResources().getString(R.string.message_data_error), Integer.valueOf(e.getMessage()));

                        }

                        @Override
                        public void onNext(List<Message> messages) {
                            mView.hideRefreshView();
                            // Clearing before adding makes a refresh replace the list rather than
                            // append to it.
                            mMessageData.clear();
                            mMessageData.addAll(messages);
                            mView.refreshListView(mMessageData);
                        }
                    });
        }
    }

    public void getDateFromLocal() {
        List<Device> devices = DeviceManager.instance().getDeviceByType(0);
        // Same device check as onRefresh, but no refresh spinner is hidden on this path.
        if (devices.size() == 0) {
            mMessageData.clear();
            mView.refreshListView(mMessageData);
        } else {
            mModal.getDataFromLocal().subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Message>>() {
                        @Override
                        public void call(List<Message> messages) {
                            mMessageData.clear();
                            mMessageData.addAll(messages);
                            mView.refreshListView(mMessageData);
                        }
                    });
        }
    }

    @Override
    public void onMessageItemClick(View view, int pos) {
        Message message = mMessageData.get(pos);
        // Only a device still flagged as having new alarms is cleared and announced over EventBus,
        // so a repeated click posts nothing.
        if (SharedPreferAccountUtility.isNewDevAlarm(message.getDeviceSN())) {
            SharedPreferAccountUtility.setIsNewDevAlarm(message.getDeviceSN(), false);
            EventBus.getDefault().post(AppConstant.EVENT_BUS_MSG_TAB_READ_STATE);
        }
        // The next screen is opened by device serial, not by list position.
        mView.gotoViewPager(message.getDeviceSN());
    }
}
