/*
 * Shows a device's settings summary: cover image, name, channel name, serial number and password
 * change. For a hub it shows either the hub itself or one of its channels, with battery level and
 * the paired hub's name. The device is looked up in DeviceManager by the "devSN" extra.
 * DeviceInfoController handles the row taps and the back button and calls back through
 * IDeviceInfoView. Edits made on other screens come back through onActivityResult by request code,
 * and the battery query answers in refreshElectric. initData must run before initUI, since initUI
 * reads mDevice and mController.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.DeviceInfoController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDeviceInfoView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class DeviceInfoActivity extends BaseFragmentActivity implements IDeviceInfoView {

    @InjectView(R.id.device_settings_info_title)
    private CommonTitle mTitle;

    @InjectView(R.id.device_settings_info_battery_layout)
    private LinearLayout mBatteryLevelLayout;

    @InjectView(R.id.device_settings_info_battery_level)
    private TextView mBatteryLevel;

    @InjectView(R.id.device_settings_info_cover)
    private LinearLayout mDeviceCoverContainer;

    @InjectView(R.id.device_settings_info_cover_img)
    private MLImageView mDeviceCoverImg;

    @InjectView(R.id.device_settings_info_device_name)
    private LinearLayout mDeviceNameContainer;

    @InjectView(R.id.device_settings_info_name_tx)
    private TextView mDeviceNameTV;

    @InjectView(R.id.device_settings_info_channel_name)
    private LinearLayout mChannelNameContainer;

    @InjectView(R.id.device_settings_info_channel_name_tx)
    private TextView mChannelNameTV;

    @InjectView(R.id.device_settings_info_channel_name_name)
    private TextView mChannelNameName;

    @InjectView(R.id.device_settings_info_serial_sn)
    private LinearLayout mDeviceSnLayout;

    @InjectView(R.id.device_settings_info_serial_sn_img)
    private ImageView mDeviceSnImg;

    @InjectView(R.id.device_settings_info_serial_sn_tx)
    private TextView mDeviceSnTV;

    @InjectView(R.id.device_settings_info_modify_psw)
    private TextView mModifyPswTV;

    @InjectView(R.id.device_settings_info_pair_hub_layout)
    private LinearLayout mPairHubLayout;

    @InjectView(R.id.device_settings_info_pair_hub)
    private TextView mPairHub;

    @InjectView(R.id.device_info_electric_progress)
    private ProgressBar mElectricBar;

    private Device mDevice;
    /**
     * Hub channel index from the "channelNum" extra, where -1 means the hub itself; it is only
     * read for hub devices.
     */
    private int mChannelNum;
    private String mDeviceSN;

    private DeviceInfoController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_info);
        super.onCreate(savedInstanceState);
        initData();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mDeviceSN = this.getIntent().getStringExtra("devSN");
        // initUI dereferences mDevice without a check, so the serial must match a device
        // DeviceManager knows.
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        mController = new DeviceInfoController(this, this, mDevice);
        mDeviceCoverContainer.setOnClickListener(mController);
        mDeviceNameContainer.setOnClickListener(mController);
        mChannelNameContainer.setOnClickListener(mController);
        mDeviceSnImg.setOnClickListener(mController);
        mModifyPswTV.setOnClickListener(mController);
    }

    private void initUI() {
        initTitle();

        updateDevCover(mDevice);

        mDeviceNameTV.setText(mDevice.getDeviceName());
        // The channel-name row always shows channel 0; for a hub channel, the name label is
        // overwritten further down instead.
        mChannelNameTV.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, 0));

        mDeviceSnTV.setText(mDeviceSN);

        // Only an online device lets the user rename the channel or change the password; offline,
        // both rows stop responding and turn hint grey.
        if (CommonHelper.isDeviceOnline(mDevice)) {
            mChannelNameContainer.setClickable(true);
            mChannelNameName.setTextColor(getResources().getColor(R.color.text_black));
            mChannelNameTV.setTextColor(getResources().getColor(R.color.text_black));

            mModifyPswTV.setClickable(true);
            mModifyPswTV.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mChannelNameContainer.setClickable(false);
            mChannelNameName.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
            mChannelNameTV.setTextColor(getResources().getColor(R.color.colour_texthint_gray));

            mModifyPswTV.setClickable(false);
            mModifyPswTV.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
        }

        if (CommonHelper.isVTOtype(mDevice)) {
            mModifyPswTV.setVisibility(View.GONE);
        }

        // For a hub, the password row is hidden. A shared hub (getIsShared() == 1) also loses its
        // rename tap and the name label's arrow drawable.
        if (CommonHelper.isHUBtype(mDevice)) {
            mChannelNum = this.getIntent().getIntExtra("channelNum", -1);
            mController.setHubChannelNum(mChannelNum);
            mModifyPswTV.setVisibility(View.GONE);
            mPairHub.setText(mDevice.getDeviceName());
            if (mDevice.getIsShared() == 1) {
                mDeviceNameContainer.setClickable(false);
                mDeviceNameTV.setCompoundDrawables(null, null, null, null);
            }
            // Hub itself: no channel row. The serial number image is hidden only while the hub is
            // offline.
            if (mChannelNum == -1) {
                mModifyPswTV.setVisibility(View.GONE);
                mChannelNameContainer.setVisibility(View.GONE);
                if (!CommonHelper.isDeviceOnline(mDevice)) {
                    mDeviceSnImg.setVisibility(View.INVISIBLE);
                }
            } else {
                // Hub channel: the name label shows the channel's name, the device-level rows are
                // hidden, and the battery and paired-hub rows are shown.
                mDeviceNameTV.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, mChannelNum));
                mDeviceCoverContainer.setVisibility(View.GONE);
                mChannelNameContainer.setVisibility(View.GONE);
                mDeviceSnLayout.setVisibility(View.GONE);
                mBatteryLevelLayout.setVisibility(View.VISIBLE);
                mPairHubLayout.setVisibility(View.VISIBLE);
                // Battery is queried only for an online channel; the answer arrives in
                // refreshElectric. Offline, the battery row is hidden.
                if (!CommonHelper.isHubIPCOnline(mDevice, mChannelNum)) {
                    mBatteryLevelLayout.setVisibility(View.GONE);
                } else {
                    mController.getHubIPCElectric(mChannelNum);
                }
            }
        }
    }

    private void initTitle() {
        mTitle.setTitleText(this.getResources().getString(R.string.device_settings_title));
        mTitle.setRightVisibility(false);
        mTitle.setLeftListener(mController);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These cases run whatever the resultCode is, so each case refreshes from stored data or
        // from the returned Intent.
        switch (requestCode) {
            case 200:
                // Re-fetches the device from DeviceManager so the cover uses its current cover
                // mode, not the copy held here.
                updateDevCover(DeviceManager.instance().getDeviceBySN(mDevice.getSN()));
                break;
            case 201:
                if (data != null) {
                    String devName = data.getStringExtra("devName");
                    mDeviceNameTV.setText(devName);
                    mDevice.setDeviceName(devName);
                }
                break;
            case 202:
                // For a hub, the renamed channel is shown in the name label, because in channel
                // mode that label holds the channel name.
                if (CommonHelper.isHUBtype(mDevice)) {
                    mDeviceNameTV.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, mChannelNum));
                } else {
                    mChannelNameTV.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, 0));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishActivty() {
        this.finish();
    }

    @Override
    public void refreshElectric(int result, int electric) {
        // The progress bar is hidden on both success and failure.
        mElectricBar.setVisibility(View.GONE);
        // 20000 is the success code of the electricity query
        if (result == ErrorHelper.SUCCESS && electric != -1) {
            // Example: electric 80 shows "80%" and is saved on the channel record. A missing
            // channel record only updates the label.
            mBatteryLevel.setText(electric + "%");
            Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, mChannelNum);
            if (channel != null) {
                channel.setElectric(electric);
                ChannelManager.instance().updateChannelElectricity(channel);
            }
        } else {
            mBatteryLevel.setText(R.string.playback_cloud_failed_to_load);
        }
    }

    @Override
    public String getHubName() {
        // Returns the label text, so for a hub channel this is the channel name, including one
        // just set through request 202.
        return mDeviceNameTV.getText().toString();
    }

    /**
     * Picks a cover thumbnail under the thumb path. In capture mode, a single-channel device uses
     * SN + "_0.jpg", for example ABC_0.jpg. A multi-channel device always gets the default image.
     * Other modes use SN + ".jpg".
     */
    public void updateDevCover(Device device) {
        File file;
        String url = "";
        String devCoverPathRoot = SDsolutionUtility.getThumbPath();
        if (device.getDevCoverMode() == AppConstant.DEV_CAPTURE_MODE) {
            if (device.getChannelCount() == 1) {
                String devPath = device.getSN() + "_0.jpg";
                file = new File(devCoverPathRoot, devPath);
                if (file.exists()) {
                    url = ImageDownloader.Scheme.FILE.wrap(file.getPath());
                }
            } else {
                mDeviceCoverImg.setImageResource(R.drawable.default_bg);
                return;
            }
        } else {
            String devPath = device.getSN() + ".jpg";
            file = new File(devCoverPathRoot, devPath);
            if (file.exists()) {
                url = ImageDownloader.Scheme.FILE.wrap(file.getPath());
            }
        }

        // The default image is set first, so it stays when no thumbnail file exists.
        mDeviceCoverImg.setImageResource(R.drawable.default_bg);
        if (!TextUtils.isEmpty(url)) {
            mDeviceCoverImg.setImageURI(Uri.parse(url));
        }
    }
}
