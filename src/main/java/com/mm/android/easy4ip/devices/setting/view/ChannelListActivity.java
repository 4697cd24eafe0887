/*
 * Lists a device's channels so the user can pick one, and hands the chosen channel ID and number
 * back to the caller as an activity result. ChannelListController receives the channel list and
 * item clicks and is given this activity through setController. setChannelID and setChannelNum
 * record a pick, and setChannelResult returns it and closes. The back button returns the current
 * selection too, except for type 203.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ChannelAdapter;
import com.mm.android.easy4ip.devices.setting.controller.ChannelListController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IChannelListView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

import java.util.ArrayList;

public class ChannelListActivity extends BaseActivity implements IChannelListView {

	@InjectView(R.id.title_layout)
	private CommonTitle mTitle;

	@InjectView(R.id.list)
	private ListView mChannelList;

	private ChannelListController mController;
	private ArrayList<Channel> mChannels;
	private ChannelAdapter mChannelAdapter;

	private String mDeviceSN;
	/**
	 * From the "selectchanneltype" extra, default 3. Type 203 disables unfolding in the adapter
	 * and returns no result on back.
	 */
	private int mType;
	/**
	 * Both the selected ID and number are 0 if back is pressed before any pick.
	 */
	private int mSelectedChannelID;
    private int mSelectedChannelNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.channel_list_layout);
		super.onCreate(savedInstanceState);

		initData();
		initView();
	}

	private void initData() {

		mType = getIntent().getIntExtra("selectchanneltype", 3);
		mDeviceSN = getIntent().getStringExtra("devSN");
		mChannels = (ArrayList<Channel>)ChannelManager.instance().getChannelsByDSN(mDeviceSN);
		mSelectedChannelID = 0;

		// The controller gets the same list as the adapter, so both must be refreshed together.
		mController = new ChannelListController(this, mType);
		mController.updateChannels(mChannels);
		mController.setController(this);
	}

	private void initView() {
		mTitle.setTitleText(this.getResources().getString(R.string.device_setting_choose_channel));
		mTitle.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View view) {

				// type 203 leaves without returning a selection
				if (mType != 203) {
					Intent data = new Intent();
                    data.putExtra("channelID", mSelectedChannelID);
                    data.putExtra("channelNum", mSelectedChannelNum);
					setResult(RESULT_OK, data);
				}
				
				finish();
			}
		});
		mTitle.setRightVisibility(false);
		mChannelAdapter = new ChannelAdapter(ChannelListActivity.this, mChannels);

		if (mType == 203) {
			mChannelAdapter.onSetUnfolderEnable(false);
		}
		mChannelList.setAdapter(mChannelAdapter);
		mChannelList.setOnItemClickListener(mController);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		mChannels = (ArrayList<Channel>)ChannelManager.instance().getChannelsByDSN(mDeviceSN);
		mController.updateChannels(mChannels);
		mChannelAdapter.updateData(mChannels);
		mChannelAdapter.notifyDataSetChanged();
	}

	@Override
	public void setChannelID(int channelID) {
		mSelectedChannelID = channelID;
	}

    @Override
    public void setChannelNum(int channelNumber) {
        mSelectedChannelNum = channelNumber;
    }

	@Override
	public void setChannelResult() {
		Intent data = new Intent();
		data.putExtra("channelID", mSelectedChannelID);
        data.putExtra("channelNum", mSelectedChannelNum);
		setResult(RESULT_OK, data);
		finish();
	}

}
