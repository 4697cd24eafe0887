/*
 * Shows the alarm messages of one device around one alarm time as a pull-to-refresh list, and
 * hands all user actions to an AlarmRangeController, which calls back through the IAlarmRangeView
 * methods here. init builds the controller, wires it as the listener for the snack-bar buttons,
 * refresh, load-more and list items, then loads local data and starts a server refresh. Edit mode
 * has no flag of its own: the snack bar's visibility is the state, and refreshes, toasts and the
 * swipe gestures all check it. A "modeChange" event toggles that mode, and onDestroy releases the
 * controller and adapter.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.BaseAlarmListAdapter;
import com.mm.android.easy4ip.message.adapter.RangeAlarmListAdapter;
import com.mm.android.easy4ip.message.controller.AlarmRangeController;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmRangeView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.SwipeRefreshView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;

import java.util.ArrayList;
import java.util.List;

public class AlarmRangeListFragment extends BaseFragment implements IAlarmRangeView{

    @InjectView(R.id.message_list)
    private ListView mMsgListView;

    @InjectView(R.id.message_list_refresh_layout)
    private SwipeRefreshView mRefreshLayout;

    @InjectView(R.id.message_list_no_data)
    private ImageButton mNoMessageView;

    @InjectView(flurryId="messageEditDelete", value = R.id.message_list_snack_delete)
    private TextView mDeleteView;

    @InjectView(R.id.message_list_snack)
    private RelativeLayout mSnackLayout;

    @InjectView(flurryId="messageEditReaded", value = R.id.message_list_snack_check_all)
    private TextView mCheckAllView;

    /**
     * Created in init, so every view callback and onDestroy relies on init having run first.
     */
    private AlarmRangeController mController;

    /**
     * Built in init with an empty list but only attached to the ListView on the first
     * refreshListView that gets non-null data outside edit mode.
     */
    private RangeAlarmListAdapter mAdapter;

    /**
     * 收到模式切换消息
     *
     * @param event MessageEvent
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only the message module's own MessageEvent subtype with the text "modeChange" is
        // handled; other events go just to the base class.
        if(event instanceof com.mm.android.easy4ip.message.event.MessageEvent){
            if(event.getmMessage().equals("modeChange")){
                // The mode is read before toggling, so a list in edit mode switches to NORMAL and
                // a normal list switches to EDIT.
                boolean isEdit = isEditMode();
                mAdapter.modeChange(isEdit ? BaseAlarmListAdapter.ListViewMode.NORMAL : BaseAlarmListAdapter.ListViewMode.EDIT);
                // Entering edit mode stops any running spinner and disables both gestures, so the
                // list contents cannot change while items are being checked.
                if(!isEdit) {
                    mSnackLayout.setVisibility(View.VISIBLE);
                    mRefreshLayout.setLoading(false);
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoadEnable(false);
                    mRefreshLayout.setRefreshEnable(false);
                }else{
                    // Hiding the snack bar is what makes isEditMode return false again; load-more
                    // comes back only if the controller still has pages, and the checked items are
                    // dropped.
                    mSnackLayout.setVisibility(View.GONE);
                    mRefreshLayout.setLoadEnable(mController.isCanLoadMore());
                    mRefreshLayout.setRefreshEnable(true);
                    mController.clearCheckData();
                }
            }
        }
    }

    /**
     * generate the instance
     *
     * @param deviceSN  device's SN
     * @param alarmTime alarm time
     * @return return the instance
     */
    public static AlarmRangeListFragment newInstance(String deviceSN, String alarmTime) {
        AlarmRangeListFragment instance = new AlarmRangeListFragment();
        Bundle param = new Bundle();
        // init reads these keys back, so the key strings here and there must match.
        param.putString("devSN", deviceSN);
        param.putString("alarmTime", alarmTime);
        instance.setArguments(param);
        return instance;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        String deviceSN = "";
        String alarmTime = "";
        Bundle param = getArguments();
        // Without arguments the initial values stay in place and are passed to the controller and
        // the device lookup.
        if (param != null) {
            deviceSN = param.getString("devSN");
            alarmTime = param.getString("alarmTime");
        }
        mController = new AlarmRangeController(deviceSN, alarmTime, getActivity(), this);

        mDeleteView.setOnClickListener(mController);
        mCheckAllView.setOnClickListener(mController);

        //init listview
        mRefreshLayout.initListView(mMsgListView, true);
        mRefreshLayout.setOnRefreshListener(mController);
        mRefreshLayout.setOnLoadMoreListener(mController);

        // When no device matches the SN, the adapter is told it is a new device.
        boolean isNewDevice = true;

        Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
        if(device != null) {
            isNewDevice = CommonHelper.isNewDevice(device);
        }
        mAdapter = new RangeAlarmListAdapter(new ArrayList<Message>(), getActivity(), mMsgListView, isNewDevice, deviceSN);
        mAdapter.setOnItemClickListener(mController);

        mAdapter.setOnItemCheckListener(mController);
        //first getDate data from local db
        mController.getDateFromLocal();
        //first refresh data from server
        showRefreshView();
        mController.onRefresh();
    }

    private void initUI(List<Message> data) {

        // An empty list shows the no-data image in place of the ListView; the two views are always
        // swapped together.
        if (data.size() == 0) {
            mNoMessageView.setVisibility(View.VISIBLE);
            mMsgListView.setVisibility(View.GONE);
        } else {
            mMsgListView.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
        }

    }

    private boolean isEditMode() {
        return mSnackLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * showProgress for refreshing messager data from server
     */
    @Override
    public void showRefreshView() {
        // Posted to the layout's queue so the spinner is set after the view has been laid out;
        // calling it directly during activity creation may not show it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * hide the progress showing in list view
     */
    @Override
    public void hideRefreshView() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * show toast information
     *
     * @param toast toast information
     */
    @Override
    public void showToastInfo(String toast) {
        //默认切换到后台时不显示Toast信息, 编辑模式不显示
        if (!isHidden() && !isEditMode()) {
            showToast(toast);
        }
    }

    @Override
    public void showToastInfo(String toastInfo, int length) {
        if (!isHidden() && !isEditMode()) {
            showToast(toastInfo, length);
        }
    }

    /**
     * refresh the lisetview data
     *
     * @param newData     the newst data
     * @param isLoadShown whether show loadmore button
     */
    @Override
    public void refreshListView(List<Message> newData, boolean isLoadShown) {
        //编辑模式不刷新
        if (isEditMode()) {
            return;
        }
        //如果接口返回数据为空，不刷新列表
        if (newData == null) {
            return;
        }

        // The adapter is updated before the visibility switch and before it is attached, so it
        // already holds the new rows when the ListView first draws them.
        mAdapter.updateList(newData);

        initUI(newData);

        // Attaching only once keeps scroll position and avoids re-registering the adapter as
        // scroll listener on every refresh.
        if (mMsgListView.getAdapter() == null) {
            mMsgListView.setAdapter(mAdapter);
            mRefreshLayout.setOnScrollStateListener(mAdapter);
        }

        mRefreshLayout.setLoadEnable(isLoadShown);

        //whether there are messages

        Bundle message = new Bundle();
        // Tells the host screen through MessageHelper whether the title's right button is usable:
        // off for an empty list, on otherwise.
        if (newData.size() == 0) {
            message.putBoolean("titleRightBtnEnable", false);
        } else {
            message.putBoolean("titleRightBtnEnable", true);
        }
        MessageHelper.postMessage(message, "titleRightBtnEnable");

    }

    @Override
    public void updateListData(List<Message> list) {

        // Unlike refreshListView this neither checks edit mode nor changes visibility or attaches
        // the adapter, so it also updates rows while items are being edited.
        mAdapter.updateList(list);

    }

    /**
     * whether the delete button enable
     *
     * @param enable whether delete button enable
     */
    @Override
    public void deleteEnable(boolean enable) {
        mDeleteView.setEnabled(enable);
    }

    /**
     * show progressDialog
     *
     * @param info information
     */
    @Override
    public void showProDialog(String info) {
        showProgressDialog(info, false);
    }

    /**
     * hide progressDialog
     */
    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }


    /**
     * go into gotoPlayBack
     *
     * @param alarm alarm message
     */
    @Override
    public void gotoPlayBack(Message alarm) {
        Bundle msg = new Bundle();
        msg.putSerializable("messageAlarm", alarm);
        MessageHelper.postMessage(msg, "openPlayback");
    }

    /**
     * hide load more view
     */
    @Override
    public void hideLoadMoreView() {
        mRefreshLayout.setLoading(false);
    }

    /**
     * destroy the fragment, and do sth
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is unsubscribed first so no late result calls back into the view while
        // spinners and the adapter are being torn down.
        mController.unSubscribe();
        hideRefreshView();
        hideLoadMoreView();
        mAdapter.onDestroy();
    }
}
