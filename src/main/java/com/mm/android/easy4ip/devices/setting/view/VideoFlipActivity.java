/*
 * Shows a device's video channels as a list whose rows mark which channels have image flip turned
 * on, and lets the user toggle them. The "options" and "devSN" extras supply the per-channel
 * video-in options and the device serial; the serial is used to load the channel rows and the
 * device for the controller. A "videoFlip" settings event carries the tapped channel number to the
 * controller, which then calls back through onRefreshList, the toast methods or hideProDialog. The
 * adapter's selection is the displayed flip state, and isSelected reads it for the controller.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.ListView;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.VideoFlipAdapter;
import com.mm.android.easy4ip.devices.setting.controller.VideoFlipController;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVideoFlipView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class VideoFlipActivity extends BaseActivity implements
        IVideoFlipView {
    @InjectView(R.id.device_settings_video_flip_title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_settings_video_flip_list)
    private ListView mListView;
    private VideoFlipAdapter mAdapter;
    private VideoFlipController mController;
    private List<Channel> mChannels;
    private String mDeviceSN;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> mVideoOptionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_video_flip);
        super.onCreate(savedInstanceState);
        // initData must run before initUI, because the adapter needs mChannels and initTitle hands
        // mController to the title's left button.
        initData();
        initUI();
    }

    private void initData() {
        mVideoOptionList = (ArrayList<CFG_VIDEO_IN_OPTIONS>) getIntent().getSerializableExtra("options");
        for (int i = 0; i < mVideoOptionList.size(); i++) {
        }
        mDeviceSN = getIntent().getExtras().getString("devSN");
        mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
        Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        mController = new VideoFlipController(this, device, mVideoOptionList, this);
    }

    private void initUI() {
        initTitle();
        mAdapter = new VideoFlipAdapter(this, mChannels);
        // Option index i is used directly as adapter row i, so only rows whose option has bFlip
        // true are pre-marked; the rest keep the adapter's default state.
        for (int i = 0; i < mVideoOptionList.size(); i++) {
            if(mVideoOptionList.get(i).bFlip){
                mAdapter.onSetSelected(i, mVideoOptionList.get(i).bFlip);
            }
        }
        mListView.setAdapter(mAdapter);
    }

    private void initTitle() {
        mTitle.setTitleText(getResources().getString(R.string.device_settings_video_flip));
        mTitle.setRightVisibility(false);
        mTitle.setLeftListener(mController);
    }

    @Override
    public void onRefreshList(int channelNum, boolean state) {
        // Closes the progress dialog opened in onMessageEvent, then applies the confirmed state to
        // that channel's row.
        hideProgressDialog();
        mAdapter.onSetSelected(channelNum, state);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowToast(String info) {
        showToast(info);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int resId, int result) {
        showToast(resId, result);
    }

    @Override
    public boolean isSelected(int channelNum) {
        // Before initUI creates the adapter, the answer comes straight from the option list
        // received in the intent.
        return mAdapter != null ? mAdapter.isSelected(channelNum) : mVideoOptionList.get(channelNum).bFlip;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof SettingsEvent)) {
            return;
        }
        if ("videoFlip".equals(event.getmMessage())) {
            showProgressDialog(R.string.common_msg_wait, false);

            Bundle bundle = ((SettingsEvent) event).getmBundle();
            // The channel number arrives as a string and defaults to "0" when absent; a
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            String position = bundle.getString("channelNum","0");
            mController.onSetFlipState(Integer.valueOf(position));
        }
    }
}
