/*
 * Lists the channels of one device that have an intelligent-tracking switch and lets the user
 * toggle each. Cached per-channel states from SharedPreferAppUtility are shown at once, then
 * SmartTrackController is asked for the live status, which refreshSmartTrackStatus and
 * updateAdapter apply. Toggles arrive as a "smartTrack" SettingsEvent and go to the controller.
 * mChannelList maps adapter positions to channel numbers.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.SmartTrackAdapter;
import com.mm.android.easy4ip.devices.setting.controller.SmartTrackController;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISmartTrackView;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAppUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SmartTrackActivity extends BaseActivity implements ISmartTrackView {

    private SmartTrackController mController;
    private String mDeviceSN;
    @InjectView(R.id.device_settings_video_flip_title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_settings_video_flip_list)
    private ListView mListView;
    private int channelCount;
    /**
     * Holds the cached enable flag for each channel number and is filled only in initData.
     */
    private HashMap<Integer,Boolean> smartTrackMap;
    private SmartTrackAdapter mAdapter;
    /**
     * Holds the channel numbers in row order; indexOf turns a channel number back into its row.
     */
    private List<Integer> mChannelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_video_flip);
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        mDeviceSN = getIntent().getStringExtra("devSN");
        mController = new SmartTrackController(this, mDeviceSN);
        mTitle.setTitleText(getResources().getString(R.string.device_settings_intelligent_track));
        mTitle.setRightVisibility(false);
        mTitle.setLeftListener(mController);
    }

    private void initData() {
        // The channel count comes from the device stored under the "devSN" extra, and channels 0
        // to channelCount-1 are checked for a cached entry.
        channelCount = DeviceManager.instance().getDeviceBySN(mDeviceSN).getChannelCount();
        smartTrackMap = new HashMap<>();
        mChannelList = new ArrayList<>();
        for (int i = 0; i<channelCount; i++){
            if (SharedPreferAppUtility.isSmartTrackExist(mDeviceSN,i)) {
                boolean flag = SharedPreferAppUtility.getSmartTrackEnable(mDeviceSN,i);
                smartTrackMap.put(i, flag);
                mChannelList.add(i);
            }
        }
        // If at least one channel is cached, the list is built right away. If none is, a wait
        // dialog is shown and the adapter is created only when updateAdapter first runs.
        if (mChannelList.size()>0) {
            Collections.sort(mChannelList);
            mAdapter = new SmartTrackAdapter(this,mDeviceSN,mChannelList);
            // The loop index serves as the adapter position and the channel at that position as
            // the map key. For cached channels 0 and 1, position 0 gets the flag of channel 0, and so on.
            for (int i=0;i<mChannelList.size();i++) {
                mAdapter.onSetSelected(i,smartTrackMap.get(mChannelList.get(i)));
            }
            mListView.setAdapter(mAdapter);
        } else {
            showProgressDialog(R.string.common_msg_wait,false);
        }
        // The live query is sent in both cases, so cached values are only a first display.
        mController.querySmartTrackStatus();

    }

    @Override
    public void refreshSmartTrackStatus(int channelId,boolean flag) {
        // The channel is mapped to its row (channel 2 in the list [0, 2] is row 1), the row is
        // updated, and the flag is saved so the next opening shows it from cache.
        mAdapter.onSetSelected(mChannelList.indexOf(channelId),flag);
        mAdapter.notifyDataSetChanged();
        SharedPreferAppUtility.setSmartTrackEnable(mDeviceSN,channelId,flag);
    }

    @Override
    public void updateAdapter(List<Integer> channels) {
        // The first call builds the adapter with every channel off until status replies arrive.
        // Later calls replace the list only when its size differs, so a list with the same count
        // keeps the old channels.
        if (mAdapter == null){
            mChannelList = channels;
            mAdapter = new SmartTrackAdapter(this,mDeviceSN,mChannelList);
            for (int i=0;i<mChannelList.size();i++) {
                mAdapter.onSetSelected(i,false);
            }
            mListView.setAdapter(mAdapter);
        }else {
            if (mChannelList.size() != channels.size()) {
                mChannelList = channels;
                mAdapter.updateList(channels);
            }
        }

    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof SettingsEvent) {
            String eventType = event.getmMessage();
            if ("smartTrack".equals(eventType)) {
                // A wait dialog is shown before the controller is asked to apply the new status.
                showProgressDialog(R.string.common_msg_wait,false);
                Bundle bundle = event.getmBundle();
                // If the extras are missing, the status falls back to disabled and the channel to
                // 0.
                boolean status = bundle.getBoolean("enable",false);
                int channelId = bundle.getInt("channelId",0);
                mController.setSmarTrackStatus(channelId, status);
            }
        }
    }
}
