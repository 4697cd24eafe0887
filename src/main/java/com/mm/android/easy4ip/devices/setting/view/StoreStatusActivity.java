/*
 * Shows a device's storage state: free and used disk space, the record-plan switch and disk
 * formatting. For VTO-type devices it also offers a choice between video and picture storage, with
 * a 15, 30 or 45 second clip length. StoreStatusController receives every click and is given this
 * activity as its view; through the view it can also read the current selections, which are held
 * in the views' selected state. Formatting starts with startFormatDisk and ends when a matching
 * "formatDisk" SettingsEvent leads to stopFormatDisk. HUB-type devices get a reduced screen with
 * no disk query.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.MathUtils;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.StoreStatusController;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.IStoreStatusView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

public class StoreStatusActivity extends BaseActivity implements IStoreStatusView {
    /**
     * These mode strings are matched by refreshStorageTypeUI and saved with the storage type; any
     * other string is handled like NONE_MODE.
     */
    public static final String PICTURE_MODE = "picture";
    public static final String STREAM_MODE = "stream";
    public static final String NONE_MODE = "none";

    @InjectView(R.id.device_settings_storage_state_title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_settings_device_storage)
    private RelativeLayout mDevStorage;
    @InjectView(R.id.device_settings_device_storage_cb)
    private ImageView mCheckBox;
    @InjectView(R.id.device_settings_device_storage_detail)
    private RelativeLayout mDevStorageDetail;
    @InjectView(R.id.device_settings_format_disk)
    private LinearLayout mFormatDisk;
    @InjectView(R.id.device_settings_format_disk_pb)
    private ProgressBar mFormatDiskPb;
    @InjectView(R.id.device_settings_format_disk_msg)
    private TextView mFormatDiskMsg;
    @InjectView(R.id.device_setings_video_time_layout)
    private LinearLayout mVideoTimeLayout;

    @InjectView(R.id.device_setting_disk_free)
    private TextView mFreeDisk;
    @InjectView(R.id.device_setting_disk_used)
    private TextView mUsedDisk;
    @InjectView(R.id.device_settings_device_record_plan_state)
    private TextView mRecordPlanState;
    @InjectView(R.id.device_settings_cloud_storage)
    private TextView mCloudStorage;
    @InjectView(R.id.device_settings_cloud_storage_ll)
    private LinearLayout mCloudStorageLl;

    @InjectView(R.id.video_storage_switch)
    private ImageView mVideoStorageCheckbox;
    @InjectView(R.id.image_storage_switch)
    private ImageView mImageStorageCheckbox;
    @InjectView(R.id.video_time_15s_img)
    private ImageView mVideoTime15Img;
    @InjectView(R.id.video_time_30s_img)
    private ImageView mVideoTime30Img;
    @InjectView(R.id.video_time_45s_img)
    private ImageView mVideoTime45Img;
    @InjectView(R.id.device_settings_storage_type_layout)
    private LinearLayout mStorageTypeLayout;

    private StoreStatusController mController;

    private Device mDevice;
    /**
     * This is true from startFormatDisk until stopFormatDisk; format events are ignored while it
     * is false.
     */
    private boolean mIsStartFormat;
    /**
     * Holds the sum of the last free and used byte counts, which is used to show the whole disk as
     * free after a format.
     */
    private long mTotalBytes;
    /**
     * Holds the "channelNum" extra (default 0), which is read and passed to the controller only
     * for HUB-type devices.
     */
    private int mHubChannelNum;

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Only a "formatDisk" event for this device is handled, and only while a format is
        // running. "normal" ends the format as a success and "recover-fail" as a failure; any
        // other or missing state leaves the progress bar shown and keeps waiting.
        if (event instanceof SettingsEvent) {
            String eventType = event.getmMessage();
            if ("formatDisk".equals(eventType) && mIsStartFormat) {
                if (mDevice == null) {
                    return;
                }
                Bundle bundle = event.getmBundle();
                String eventDeviceSN = bundle.getString("devSN");
                if (eventDeviceSN == null || !eventDeviceSN.equals(mDevice.getSN())) {
                    return;
                }
                String formatState = bundle.getString("formatState");
                if (formatState != null && formatState.equals("normal")) {
                    stopFormatDisk(true, getResources().getString(R.string.device_settings_device_format_success));
                } else if (formatState != null && formatState.equals("recover-fail")) {
                    stopFormatDisk(false, getResources().getString(R.string.device_settings_device_format_error));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_storage_state);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        String deviceSN = getIntent().getStringExtra("devSN");
        // The device is looked up by the "devSN" extra and shared with the controller; later
        // methods read its SN and type from mDevice.
        mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
        mController = new StoreStatusController(this, this, mDevice);

        // HUB-type devices hide the device storage row and the format button.
        if (CommonHelper.isHUBtype(mDevice)) {
            mHubChannelNum = getIntent().getIntExtra("channelNum", 0);
            mController.setHubChannelNum(mHubChannelNum);
            mDevStorage.setVisibility(View.GONE);
            mFormatDisk.setVisibility(View.GONE);
        }

        // Every clickable view uses the controller as its click listener.
        mTitle.setLeftListener(mController);
        mTitle.setRightEnable(false);
        mDevStorage.setOnClickListener(mController);
        mFormatDisk.setOnClickListener(mController);
        mCheckBox.setOnClickListener(mController);

        mCloudStorage.setOnClickListener(mController);
        mVideoStorageCheckbox.setOnClickListener(mController);
        mImageStorageCheckbox.setOnClickListener(mController);
        mVideoTime15Img.setOnClickListener(mController);
        mVideoTime30Img.setOnClickListener(mController);
        mVideoTime45Img.setOnClickListener(mController);
        // HUB devices still get their listeners, but the disk query is sent only for other types.
        if (CommonHelper.isHUBtype(mDevice)) {
            return;
        } else {
            mController.queryDiskInfo();
        }
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void setUnfold(boolean flag) {
        if (flag) {
            // The ScaleAnimation arguments are fromX, toX, fromY, toY: the width stays at 1 while
            // the height grows from 0 to full over 500 ms.
            Animation animation = new ScaleAnimation(1f, 1.0f, 0.0f, 1.0f);
            animation.setDuration(500);
            mDevStorageDetail.setVisibility(View.VISIBLE);
            mDevStorageDetail.startAnimation(animation);
            // While unfolded, the record-plan summary is hidden, except on VTO-type devices, which
            // show it together with the storage-type options.
            mRecordPlanState.setVisibility(View.GONE);
            if (CommonHelper.isVTOtype(mDevice)) {
                mRecordPlanState.setVisibility(View.VISIBLE);
                mStorageTypeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Animation animation = new ScaleAnimation(1f, 1.0f, 1.0f, 0.0f);
            animation.setDuration(500);
            mDevStorageDetail.startAnimation(animation);
            // The view is set GONE only after 500 ms, matching the animation's length, so the
            // collapse is seen while it plays; hiding it at once would cut the animation off.
            mDevStorageDetail.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mDevStorageDetail.setVisibility(View.GONE);
                }
            }, 500);
            mRecordPlanState.setVisibility(View.VISIBLE);
            if (CommonHelper.isVTOtype(mDevice)) {
                mStorageTypeLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean isUnfold() {
        // During the 500 ms collapse this still returns true, because GONE is set only when the
        // delayed task runs.
        return mDevStorageDetail.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showProDialog() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void startFormatDisk() {
        // The format button is disabled and its background swapped until stopFormatDisk restores
        // both.
        mIsStartFormat = true;
        mFormatDisk.setEnabled(false);
        mFormatDisk.setBackgroundResource(R.drawable.device_body_adddevice_button_h);
        mFormatDiskPb.setVisibility(View.VISIBLE);
        mFormatDiskMsg.setText(getResources().getString(R.string.device_settings_format_disk_start));
    }

    @Override
    public void stopFormatDisk(boolean isSuccess, String msg) {
        mIsStartFormat = false;
        // Only a successful format resets the figures: used becomes 0.00GB and free shows the
        // whole last known total.
        if (isSuccess) {
            mUsedDisk.setText("0.00GB");
            mFreeDisk.setText(MathUtils.getSizeGB(mTotalBytes) + "GB");
        }
        showToastInfo(msg);
        mFormatDisk.setEnabled(true);
        mFormatDisk.setBackgroundResource(R.drawable.common_confirm_background_selector);
        mFormatDiskPb.setVisibility(View.GONE);
        mFormatDiskMsg.setText(getResources().getString(R.string.device_settings_format_disk));
    }

    @Override
    public void updateDiskState(long freeBytes, long usedBytes) {
        mFreeDisk.setText(MathUtils.getSizeGB(freeBytes) + "GB");
        mUsedDisk.setText(MathUtils.getSizeGB(usedBytes) + "GB");
        // For example, 20 GB of free bytes plus 12 GB of used bytes gives a 32 GB total, which
        // stopFormatDisk later shows as free.
        mTotalBytes = freeBytes + usedBytes;

        // VTO-type devices hide the record-plan checkbox. They first show the storage type and
        // duration cached for this SN, then ask the controller for the current values.
        if (CommonHelper.isVTOtype(mDevice)) {
            mCheckBox.setVisibility(View.GONE);
            String type = SharedPreferAccountUtility.getStorageType(mDevice.getSN());
            int time = SharedPreferAccountUtility.getVideoDuration(mDevice.getSN());
            refreshStorageTypeUI(type, time);
            mController.queryStorageType();
        }
    }

    @Override
    public void queryFailed(String errorMsg) {
        // A failed query marks the plan as off and disables the storage row and the format button.
        mRecordPlanState.setText(getString(R.string.device_setting_cloud_off));
        diskEnable(false);
        showToast(errorMsg);
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void setRecordPlan(boolean isOpen) {
        // The checkbox's selected state is what isOpen reads back.
        mCheckBox.setSelected(isOpen);
        if (isOpen) {
            mRecordPlanState.setText(getString(R.string.device_setting_cloud_on));
        } else {
            mRecordPlanState.setText(getString(R.string.device_setting_cloud_off));
        }
    }

    @Override
    public boolean isOpen() {
        return mCheckBox.isSelected();
    }

    @Override
    public void diskEnable(boolean enable) {
        mDevStorage.setEnabled(enable);
        UIUtility.setEnabledEX(enable, mFormatDisk);
    }

    @Override
    public boolean isVideoStorageOpen() {
        return mVideoStorageCheckbox.isSelected();
    }

    @Override
    public boolean isImageStorageOpen() {
        return mImageStorageCheckbox.isSelected();
    }

    @Override
    public void refreshStorageTypeUI(String mode, int time) {
        // Both storage switches and the duration row follow the mode, and only stream mode applies
        // the duration.
        switch (mode) {
            case STREAM_MODE:
                mVideoStorageCheckbox.setSelected(true);
                mImageStorageCheckbox.setSelected(false);
                mVideoTimeLayout.setVisibility(View.VISIBLE);
                mRecordPlanState.setText(R.string.device_settings_record_storage);
                setVideoDuration(time);
                break;
            case PICTURE_MODE:
                mImageStorageCheckbox.setSelected(true);
                mVideoStorageCheckbox.setSelected(false);
                mVideoTimeLayout.setVisibility(View.GONE);
                mRecordPlanState.setText(R.string.device_settings_image_storage);
                break;
            default:
                mVideoStorageCheckbox.setSelected(false);
                mImageStorageCheckbox.setSelected(false);
                mVideoTimeLayout.setVisibility(View.GONE);
                mRecordPlanState.setText(R.string.common_no_select);
                break;
        }
        // Whatever the mode, each call caches the mode and time under the device SN, so
        // updateDiskState can show them before the next query returns.
        SharedPreferAccountUtility.setStorageType(mDevice.getSN(),mode,time);
    }

    @Override
    public boolean isVideo15Selected() {
        return mVideoTime15Img.isSelected();
    }

    @Override
    public boolean isVideo30Selected() {
        return mVideoTime30Img.isSelected();
    }

    @Override
    public boolean isVideo45Selected() {
        return mVideoTime45Img.isSelected();
    }

    /**
     * Exactly one duration image is selected: 15 and 30 select their own, and any other value,
     * such as 0 or 60, falls through to 45.
     */
    public void setVideoDuration(int time) {
        if (time == 15) {
            mVideoTime15Img.setSelected(true);
            mVideoTime30Img.setSelected(false);
            mVideoTime45Img.setSelected(false);
        } else if (time == 30) {
            mVideoTime15Img.setSelected(false);
            mVideoTime30Img.setSelected(true);
            mVideoTime45Img.setSelected(false);
        } else {
            mVideoTime15Img.setSelected(false);
            mVideoTime30Img.setSelected(false);
            mVideoTime45Img.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 145 returns RESULT_OK, the disk figures are
        // reset the same way as after a successful format.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            mUsedDisk.setText("0.00GB");
            mFreeDisk.setText(MathUtils.getSizeGB(mTotalBytes) + "GB");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running fold animation, then calls the controller's unSubscriber before the
        // activity goes away.
        mDevStorageDetail.clearAnimation();
        mController.unSubscriber();
    }
}
