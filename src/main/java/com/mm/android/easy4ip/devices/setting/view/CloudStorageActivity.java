/*
 * Lists a device's channels with their cloud-storage state and opens the cloud-service purchase
 * flow for a tapped channel. CloudStorageController handles the back button and the cloud-storage
 * query, and results come back through the ICloudStorageView callbacks. After a purchase screen
 * returns with request code 146 and RESULT_OK, storage is queried again and queryCloudPageSucceed
 * redraws the list.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ChannelStateListAdapter;
import com.mm.android.easy4ip.devices.setting.controller.CloudStorageController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudStorageView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.List;

public class CloudStorageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ICloudStorageView {

	@InjectView(R.id.device_settings_cloud_storage_title)
	private CommonTitle mTitle;
	@InjectView(R.id.device_settings_cloud_storage_list)
	private ListView mListView;
	
	private CloudStorageController mController;
	private ChannelStateListAdapter mAdapter;
	private List<Channel> mChannels;
	private String mDeviceSN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_cloud_storage);
		super.onCreate(savedInstanceState);
		
		init();

	}

	private void init() {
		// Requires extras to be present, with the device serial under "devSN".
		mDeviceSN = getIntent().getExtras().getString("devSN");
		mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);

		mController = new CloudStorageController(this);
		mTitle.setLeftListener(mController);
		
		Device mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		// a HUB device only shows the channel it was opened for
		if (CommonHelper.isHUBtype(mDevice)) {
			// The channel number defaults to 0 when the extra is absent.
			int mChannelNum = getIntent().getIntExtra("channelNum", 0);
			Channel mChannel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, mChannelNum);
			mChannels.clear();
			mChannels.add(mChannel);
		}

		// The adapter is bound to this mChannels list, including the single HUB entry.
		mAdapter = new ChannelStateListAdapter(R.layout.channel_state_list, mChannels, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		Channel channel = (Channel) adapterView.getItemAtPosition(position);
		if (channel != null) {
			CommonHelper.gotoBuyCloudServer(this, channel);
			FlurryUtility.logEvent(this, "devSettingCheckCloudStorage");
		}
	}

	@Override
	public void viewFinish() {
		finish();
	}

	@Override
	public void showProgDialog() {
		showProgressDialog("", false);
	}

	@Override
	public void hideProgDialog() {
		hideProgressDialog();
	}

	@Override
	public void showToastInfo(int resCode) {
		this.showToast(ErrorHelper.getError(resCode, this), resCode);
	}

	@Override
	public void queryCloudPageSucceed() {
		// Re-reads the channels after a successful query and asks the adapter to redraw.
		mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 146 finishing with RESULT_OK triggers a fresh cloud-storage query for
		// the device.
		if (requestCode == 146
				&& resultCode == RESULT_OK) {
			mController.queryCloudStorage(DeviceManager.instance().getDeviceBySN(mDeviceSN));
		}
	}
}
