/*
 * Builds the settings screen for the one device named by the "devSN" intent extra, choosing which
 * rows are shown and clickable from whether the device is shared, a HUB, online, a VTO, PaaS or
 * multi-channel. Every row's click listener is the same SettingsController, which reports back
 * through the ISettingsView methods below to update toggles, show dialogs and toasts, open other
 * screens or close this one. init runs once from onCreate, and refreshUI runs on every resume to
 * re-query share and upgrade state and reload the cover image. For HUB devices a "channelNum"
 * extra picks either the HUB itself (-1) or one of its IPC channels, which changes the name shown,
 * the cover file and the screens opened.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.cache.Cache;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.SettingsController;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISettingsView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.utils.LCCacheUtil;
import com.mm.easy4ip.dhcommonlib.widget.PartialLoadView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseFragmentActivity implements ISettingsView {
    @InjectView(R.id.device_settings_title)
    CommonTitle mTitle;

    @InjectView(R.id.device_settings_device_name)
    TextView mDeviceName;

    @InjectView(R.id.device_settings_cover_name_img)
    MLImageView mDeviceCoverImg;

    @InjectView(R.id.device_settings_cover_name)
    RelativeLayout mDeviceCoverContainerLayout;

    @InjectView(R.id.device_settings_storage_state)
    TextView mStorageState;

    @InjectView(R.id.device_settings_storage_safe)
    TextView mStorageSafe;

    @InjectView(R.id.device_settings_time_zone_config)
    private TextView mTimeZoneConfig;

    @InjectView(R.id.device_settings_cloud_upgrade)
    RelativeLayout mCloudUpgrade;

    @InjectView(R.id.device_settings_cloud_upgrade_state)
    TextView mUpgradeState;

    @InjectView(R.id.device_settings_delete_dev)
    Button mDeleteDeviceBtn;

    @InjectView(R.id.device_settings_share_state)
    TextView mShareState;

    @InjectView(R.id.device_settings_cloud_upgrade_icon)
    ImageView mUpgradeIcon;

    @InjectView(R.id.device_settings_share)
    LinearLayout mShareArea;

    @InjectView(R.id.pir_test)
    TextView mPIR;

    @InjectView(R.id.vto_motion_detect)
    TextView mVTOTest;

    @InjectView(R.id.device_settings_alarm_message)
    private TextView mAlarmMessage;

    @InjectView(R.id.device_settings_wifi_info)
    TextView mWIFIConfig;

    @InjectView(R.id.device_settings_reboot_dev)
    Button mRebootDeviceBtn;

    @InjectView(R.id.device_settings_section_config)
    TextView mSectionSetting; // 外设配置

    @InjectView(R.id.device_settings_collect_log_layout)
    private RelativeLayout mCollectLogLayout;

    @InjectView(R.id.device_settings_collect_log_btn)
    private ImageView mCollectLogCheckbox;

    @InjectView(R.id.device_settings_delete_shared_dev)
    private Button mSharedDeleteBtn;

    @InjectView(R.id.device_settings_shared_scrollview)
    private ScrollView mSharedDevLayout;

    @InjectView(R.id.device_settings_scrollview)
    private ScrollView mNormalDevLayout;

    @InjectView(R.id.device_settings_info_cover_shared)
    private LinearLayout mSharedDevCoverLayout;

    @InjectView(R.id.device_settings_info_device_name_shared)
    private LinearLayout mSharedDevNameLayout;

    /**
     * Set only once in init and never re-evaluated, so refreshUI on later resumes uses the online
     * state from when the screen opened; it stays false for shared non-HUB devices because init
     * returns before computing it.
     */
    private boolean mIsDevOnline = false;

    @InjectView(R.id.device_settings_info_name_tx_shared)
    private TextView mSharedDevName;

    @InjectView(R.id.device_settings_info_serial_sn_tx_shared)
    private TextView mSharedDevSN;

    @InjectView(R.id.device_settings_info_serial_sn_img_shared)
    private ImageView mSharedDevSNImg;

    @InjectView(R.id.device_settings_info_cover_img_shared)
    private MLImageView mSharedDevCoverImg;

    @InjectView(R.id.add_device_setup)
    private FrameLayout mFragmentFl;

    private SettingsController mController;

    @InjectView(R.id.device_settings_intelligent_tracking_layout)
    private RelativeLayout mSmartTrackLayout;

    @InjectView(R.id.device_settings_intelligent_tracking)
    private ImageView mSmartTrackBtn;

    @InjectView(R.id.device_settings_breathing_light_rl)
    private RelativeLayout mBreathingLightRl;

    @InjectView(R.id.device_settings_breathing_light_icon)
    private ImageView mBreathingLightIcon;

    @InjectView(R.id.device_settings_local_videos_plan)
    private TextView mLocalVideosPlanTv;

    @InjectView(R.id.device_settings_video_flip_layout)
    private View mVideoFlipLayout;

    @InjectView(flurryId = "devSettingPicRotation", value = R.id.device_settings_video_flip_icon)
    private PartialLoadView mVideoFlipTV;

    /**
     * Holds the last known video flip state under "videoFlipState_" plus the SN, so the flip
     * toggle can show a remembered value while the live query is still running.
     */
    private Cache mTwoLevelCache;

    private Device mDevice;

    private PopWindowFactory mPopWindowFactory;

    private String mCoverRootPath;

    private String mDeviceSN;

    /**
     * Filled from CommonHelper.cropImage when request code 142 returns a data URI.
     */
    private Uri mCoverUri;

    /**
     * Stays at its default 0 for non-HUB devices; for HUB devices it holds the intent's channel,
     * with -1 meaning the HUB itself.
     */
    private int mChannelNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate and init runs after both, so the layout
        // exists before the base class and init work with the annotated view fields.
        setContentView(R.layout.device_settings);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate, so the first refresh happens on top
        // of the layout that init built.
        refreshUI();
    }

    /**
     * Configures the screen once: it looks up the device, creates the controller and then branches
     * into shared, HUB (itself or one channel) and non-HUB layouts, each of which sets visibility
     * and listeners for its own rows.
     */
    private void init() {
        mTwoLevelCache = LCCacheUtil.createCache("deviceSettings", LCCacheUtil.CacheLevel.TWO_LEVEL);
        mDeviceSN = getIntent().getStringExtra("devSN");
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        // When no device matches the SN, init stops before the controller exists; refreshUI checks
        // the same null and does nothing, so the screen stays as the bare layout.
        if (mDevice == null) {
            return;
        }
        mPopWindowFactory = new PopWindowFactory();
        mCoverRootPath = SDsolutionUtility.getThumbPath();
        mTitle.setTitleText(getResources().getString(R.string.device_settings_title));
        mDeviceName.setText(mDevice.getDeviceName());
        mController = new SettingsController(this, this, mDevice);

        // 先设置默认通道号0，HUB设备在下面重新设置
        mController.setChannelNum(0);

        // These four listeners are attached before any branch, so title back, cover, share and
        // delete respond in every layout, shared devices included.
        mTitle.setLeftListener(mController);
        mDeviceCoverContainerLayout.setOnClickListener(mController);
        mShareArea.setOnClickListener(mController);
        mDeleteDeviceBtn.setOnClickListener(mController);

        // Shared non-HUB devices get only the shared layout and return here, skipping the online
        // check, VTO wake-up and all capability queries.
        if ((mDevice.getIsShared() == 1) && (!CommonHelper.isHUBtype(mDevice))) {
            // 以访客用户的身份进入(1.分享设备 2.非HUB设备)
            initSharedDevView();
            return;
        }

        mIsDevOnline = CommonHelper.isDeviceOnline(mDevice);

        if (CommonHelper.isVTOtype(mDevice)) {
            // The VTO is woken before the later capability and flip queries are sent to it.
            mController.wakeUpVTO();
        }

        if (CommonHelper.isHUBtype(mDevice)) {
            // A missing extra yields -1, which the code below treats as the HUB itself rather than
            // one of its channels.
            mChannelNum = getIntent().getIntExtra("channelNum", -1);
            mController.setChannelNum(mChannelNum);
            mStorageSafe.setText(R.string.device_settings_video_encrypt);

            // Every configurable row is hidden first, and each HUB case then turns on only its own
            // rows; a shared HUB channel or an offline HUB therefore shows none of them.
            hideAllView();
            if (mDevice.getIsShared() == 1) {
                // 通道号为-1表示HUB设备本身
                if (mChannelNum == -1) {
                    initSharedDevView();
                } else {
                    // 是IPC设备
                    mDeviceName.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, mChannelNum));
                }
            } else {
                if (mChannelNum == -1) {// HUB设备
                    // An online HUB shows only upgrade, time zone and share rows; when it is
                    // offline the rows all stay hidden from hideAllView.
                    if (mIsDevOnline) {
                        mStorageSafe.setVisibility(View.GONE);
                        mCloudUpgrade.setVisibility(View.VISIBLE);
                        mTimeZoneConfig.setVisibility(View.VISIBLE);
                        mShareArea.setVisibility(View.VISIBLE);
                        mStorageSafe.setOnClickListener(mController);
                        mCloudUpgrade.setOnClickListener(mController);
                        mTimeZoneConfig.setOnClickListener(mController);
                    }
                } else {
                    // HUB设备底下的IPC设备
                    mDeviceName.setText(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, mChannelNum));

                    // Online state is checked for this channel alone; only then are alarm, storage
                    // and flip rows shown, and the channel's flip state is fetched.
                    if (CommonHelper.isHubIPCOnline(mDevice, mChannelNum)) {
                        mSectionSetting.setVisibility(View.GONE); //无外设配置
                        mAlarmMessage.setVisibility(View.VISIBLE);
                        mStorageState.setVisibility(View.VISIBLE);
                        mVideoFlipLayout.setVisibility(View.VISIBLE);
                        mAlarmMessage.setOnClickListener(mController);
                        mStorageState.setOnClickListener(mController);
                        mVideoFlipTV.setOnClickListener(mController);
                        mController.onQueryFilpStateOneChannel(mChannelNum);
                    }
                }
            }
        } else { // 非HUB设备展示
            if (mDevice.getIsShared() == 1) { // 分享设备
                mWIFIConfig.setVisibility(View.GONE);
            } else {
                mWIFIConfig.setVisibility(View.VISIBLE);
            }

            // Breathing light and WiFi listeners are set whether or not the device is online; the
            // offline branch hides the breathing light row.
            mBreathingLightIcon.setOnClickListener(mController);
            mWIFIConfig.setOnClickListener(mController);
            if (mIsDevOnline) {
                // VTO devices never show the flip row, even when online.
                if (!CommonHelper.isVTOtype(mDevice)) {
                    mVideoFlipLayout.setVisibility(View.VISIBLE);
                } else {
                    mVideoFlipLayout.setVisibility(View.GONE);
                }

                // With several channels the whole flip and smart track rows take the click and
                // show the list-arrow drawable; with one channel the icons themselves take the
                // click instead.
                if (mDevice.getChannelCount() > 1) {
                    mVideoFlipLayout.setOnClickListener(mController);
                    mVideoFlipTV.setBackgroundResource(R.drawable.common_body_list_next_selector);
                    mSmartTrackLayout.setOnClickListener(mController);
                    mSmartTrackBtn.setImageResource(R.drawable.common_body_list_next_selector);
                } else {
                    mVideoFlipTV.setOnClickListener(mController);
                    mSmartTrackBtn.setOnClickListener(mController);
                }
                mAlarmMessage.setOnClickListener(mController);
                mSectionSetting.setOnClickListener(mController);
                mStorageSafe.setOnClickListener(mController);
                mRebootDeviceBtn.setOnClickListener(mController);
                mCloudUpgrade.setOnClickListener(mController);
                mStorageState.setOnClickListener(mController);
                mVTOTest.setOnClickListener(mController);
                mPIR.setOnClickListener(mController);
                mTimeZoneConfig.setOnClickListener(mController);
                mCollectLogCheckbox.setOnClickListener(mController);
                // The storage-safe row is hidden in both cases; only the time zone row depends on
                // isNewDevice.
                if (!CommonHelper.isNewDevice(mDevice)) {
                    mStorageSafe.setVisibility(View.GONE);
                    mTimeZoneConfig.setVisibility(View.GONE);
                } else {
                    mStorageSafe.setVisibility(View.GONE);
                    mTimeZoneConfig.setVisibility(View.VISIBLE);
                }
                // Runs after the listeners above are attached, so any rows it reveals already
                // respond to taps.
                queryDeviceCapabilitySet();

                // Only PaaS devices show the local video plan row; the log collection row is
                // hidden either way.
                if (CommonHelper.isPaaSDevice(mDevice)) {
                    mCollectLogLayout.setVisibility(View.GONE);
                    mLocalVideosPlanTv.setVisibility(View.VISIBLE);
                    mLocalVideosPlanTv.setOnClickListener(mController);
                } else {
                    mCollectLogLayout.setVisibility(View.GONE); // 默认不显示，
                    mLocalVideosPlanTv.setVisibility(View.GONE);
                }

                // For a single channel the toggle first shows a loading state and the cached value
                // (false when nothing is cached), then the live query for channel 0 replaces it
                // through onChangeVideoFlipState. Example: cached true, device reports false, so
                // the toggle goes selected and then unselected.
                if (mDevice.getChannelCount() <= 1) {
                    // 画面翻转
                    mVideoFlipTV.loading();
                    Object flipState = mTwoLevelCache.get("videoFlipState_" + mDeviceSN);
                    boolean filpState = false;
                    if (flipState != null) {
                        filpState = (boolean) flipState;
                    }
                    mVideoFlipTV.setSelected(filpState);
                    mController.onQueryFilpStateOneChannel(0);
                }

                // Video door devices swap the section config row for the VTO test row.
                if (mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                    mSectionSetting.setVisibility(View.GONE);
                    mVTOTest.setVisibility(View.VISIBLE);
                } else {
                    mSectionSetting.setVisibility(View.VISIBLE);
                    mVTOTest.setVisibility(View.GONE);
                }

                if (mDevice.getIsShared() == 1) {
                }
            } else {
                // Offline devices lose nearly every row; WiFi config stays visible for all but VTO
                // devices, and share and delete remain.
                mSectionSetting.setVisibility(View.GONE);
                mStorageState.setVisibility(View.GONE);
                mStorageSafe.setVisibility(View.GONE);
                mCloudUpgrade.setVisibility(View.GONE);
                mRebootDeviceBtn.setVisibility(View.GONE);
                mWIFIConfig.setVisibility(CommonHelper.isVTOtype(mDevice) ? View.GONE : View.VISIBLE);
                mVTOTest.setVisibility(View.GONE);
                mPIR.setVisibility(View.GONE);
                mTimeZoneConfig.setVisibility(View.GONE);
                mVideoFlipLayout.setVisibility(View.GONE);
                mAlarmMessage.setVisibility(View.GONE);
                mSmartTrackLayout.setVisibility(View.GONE);

                // The share row, now near the top, gets a fixed height of 48 and a top margin of
                // 25, both passed through dip2px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(getApplicationContext(), 48));
                layoutParams.setMargins(0, UIUtility.dip2px(getApplicationContext(), 25), 0, 0);
                mShareArea.setLayoutParams(layoutParams);
                mLocalVideosPlanTv.setVisibility(View.GONE);
                mBreathingLightRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides every row that the HUB branches may switch back on; the name, cover, delete button and
     * log collection row are not touched.
     */
    private void hideAllView() {
        mSectionSetting.setVisibility(View.GONE);
        mStorageState.setVisibility(View.GONE);
        mRebootDeviceBtn.setVisibility(View.GONE);
        mWIFIConfig.setVisibility(View.GONE);
        mVTOTest.setVisibility(View.GONE);
        mPIR.setVisibility(View.GONE);
        mVideoFlipLayout.setVisibility(View.GONE);
        mAlarmMessage.setVisibility(View.GONE);
        mSmartTrackLayout.setVisibility(View.GONE);
        mStorageSafe.setVisibility(View.GONE);
        mCloudUpgrade.setVisibility(View.GONE);
        mTimeZoneConfig.setVisibility(View.GONE);
        mShareArea.setVisibility(View.GONE);
        mLocalVideosPlanTv.setVisibility(View.GONE);
        mBreathingLightRl.setVisibility(View.GONE);
    }
    
    /**
     * Swaps the normal scroll view for the shared one and makes the cover and name rows
     * non-clickable, so only the delete button and the SN image respond to taps.
     */
    private void initSharedDevView() {
        mNormalDevLayout.setVisibility(View.GONE);
        mSharedDevLayout.setVisibility(View.VISIBLE);
        mSharedDevCoverLayout.setClickable(false);
        mSharedDevNameLayout.setClickable(false);
        mSharedDevName.setText(mDevice.getDeviceName());
        mSharedDevSN.setText(mDeviceSN);
        mSharedDeleteBtn.setOnClickListener(mController);
        mSharedDevSNImg.setOnClickListener(mController);
    }

    /**
     * First applies capability flags stored locally per SN and channel, then asks the controller
     * for fresh capability data, at device level for PaaS devices only and at channel level
     * always.
     */
    @SuppressWarnings("ResourceType")
    private void queryDeviceCapabilitySet() {
        if (SharedPreferAppUtility.isSupportBreathingLight(mDeviceSN)) {
            mBreathingLightRl.setVisibility(View.VISIBLE);

            // 获取当前呼吸灯的开关状态，存储于本地
            boolean breathingLightStatus = SharedPreferAppUtility.getBreathingLightStatus(mDeviceSN);

            mBreathingLightIcon.setSelected(breathingLightStatus);
        } else {
            mBreathingLightRl.setVisibility(View.GONE);
        }

        int channelCount = mDevice.getChannelCount();
        // 多通道设备-任一通道支持即显示，单通道则只看此通道
        if (channelCount > 1) {
            for (int id = 0; id < channelCount; id++) {
                if (SharedPreferAppUtility.isSmartTrackExist(mDeviceSN, id)) {
                    mSmartTrackLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A single-channel device also shows its stored on/off state for channel 0.
            if (SharedPreferAppUtility.isSmartTrackExist(mDeviceSN, 0)) {
                mSmartTrackLayout.setVisibility(View.VISIBLE);
                boolean smartTrackStatus = SharedPreferAppUtility.getSmartTrackEnable(mDeviceSN, 0);
                mSmartTrackBtn.setSelected(smartTrackStatus);
            } else {
                mSmartTrackLayout.setVisibility(View.GONE);
            }
        }

        // PaaS设备额外查询设备级能力集
        if (CommonHelper.isPaaSDevice(mDevice)) {
            mController.queryDeviceCapabilitySet("deviceLevel");
        }

        mController.queryDeviceCapabilitySet("channelLevel");
    }

    /**
     * Share state is queried on every resume; the upgrade query runs only for an online device
     * that is not shared.
     */
    private void refreshUI() {
        if (mDevice == null) {
            return;
        }
        mController.queryShareState();
        if (mIsDevOnline && (mDevice.getIsShared() != 1)) {
            // The upgrade icon and text are cleared before querying, so no earlier result is shown
            // until updateState fills them in again.
            mUpgradeIcon.setVisibility(View.GONE);
            mUpgradeState.setText("");
            mController.queryUpdateState();
        }
        updateDevCover(mDevice);
    }

    /**
     * 更新设备封面图片
     */
    public void updateDevCover(Device device) {
        String deviceCoverImgPath = "";

        File coverImgFile;
        String coverRootPath = SDsolutionUtility.getThumbPath();
        String name;
        if (device.getDevCoverMode() == AppConstant.DEV_CAPTURE_MODE) {
            if (device.getChannelCount() == 1) {
                name = device.getSN() + "_0.jpg";
            } else {
                mDeviceCoverImg.setImageResource(R.drawable.default_bg);
                mSharedDevCoverImg.setImageResource(R.drawable.default_bg);
                return;
            }
        } else {
            if (CommonHelper.isHUBtype(device) && (mChannelNum != -1)) {
                name = device.getSN() + "_" + mChannelNum + ".jpg";
            } else {
                name = device.getSN() + ".jpg";
            }
        }
        coverImgFile = new File(coverRootPath, name);

        if (coverImgFile.exists()) {
            // The path gets the file scheme prefix so Uri.parse below yields a file URI; when the
            // file is missing the path stays empty.
            deviceCoverImgPath = ImageDownloader.Scheme.FILE.wrap(coverImgFile.getPath());
        }

        // The default image is set first, so a missing thumbnail leaves the default showing.
        mDeviceCoverImg.setImageResource(R.drawable.default_bg);
        mSharedDevCoverImg.setImageResource(R.drawable.default_bg);

        if (!TextUtils.isEmpty(deviceCoverImgPath)) {
            mDeviceCoverImg.setImageURI(Uri.parse(deviceCoverImgPath));
            mSharedDevCoverImg.setImageURI(Uri.parse(deviceCoverImgPath));
        }
    }

    @Override
    public void showProDialog(int id, boolean isCanceled) {
        showProgressDialog(id, isCanceled);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int id) {
        showToast(id);
    }

    @Override
    public void showToastInfo(String toast) {
        showToast(toast);
    }

    @Override
    public void showToastInfo(String toast, int lengh) {
        showToast(toast, lengh);
    }

    @Override
    public void startActivityforResult(Context context, final int id) {
        // Ids other than 203 and 205 are ignored; for HUB devices both cases pass the current
        // channel, and 205 is also the request code that onActivityResult handles.
        switch (id) {
            case 203:
                if (CommonHelper.isHUBtype(mDevice)) {
                    CommonHelper.gotoHubSectionConfigAcitivity(this, mDeviceSN, mChannelNum);
                } else {
                    CommonHelper.gotoSectionConfigAcitivity(this, mDeviceSN);
                }
                break;
            case 205:
                if (CommonHelper.isHUBtype(mDevice)) {
                    CommonHelper.gotoHubDeviceInfoActivity(this, mDeviceSN, mChannelNum, 205);
                } else {
                    CommonHelper.gotoSetDeviceInfoActivity(this, mDeviceSN, 205);
                }
                break;
        }
    }

    @Override
    public void updateState(boolean isUpdate) {
        // Results that arrive after the activity has begun finishing are dropped.
        if (!isFinishing()) {
            if (isUpdate) {
                mUpgradeIcon.setVisibility(View.VISIBLE);
                mUpgradeState.setText("");
            } else {
                mUpgradeIcon.setVisibility(View.GONE);
                mUpgradeState.setText(getResources().getString(R.string.device_setting_cloud_no_update));
            }
        }

    }

    @Override
    public void shareState(boolean isShared) {
        if (isShared) {
            mShareState.setText(getResources().getString(R.string.device_settings_shared));
        } else {
            mShareState.setText(getResources().getString(R.string.common_no));
        }

    }

    @Override
    public void updateHotPic() {

    }

    /**
     * Builds a non-cancelable confirmation for delete or reboot, so only its buttons close it; the
     * HUB itself gets its own delete title, and confirming calls the controller.
     */
    @Override
    public void showSureDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        switch (id) {
            case R.id.device_settings_delete_dev:
                // A one-element array lets the listener below read the flag; it starts false and
                // is not changed inside this dialog.
                final boolean[] isDelCloudRecord = new boolean[] { false };
                if (CommonHelper.isHUBtype(mDevice) && (mChannelNum == -1)) {
                    builder.setTitle(
                            R.string.device_settings_delete_hub);
                } else {
                    builder.setTitle(getResources().getString(R.string.device_settings_delete_device_confirm));
                }
                builder.setPositiveButton(getResources().getString(R.string.common_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mController.unBindDevice(isDelCloudRecord[0]);
                            }
                        }).setNegativeButton(getResources().getString(R.string.common_cancel), null)
                        .create().show();
                break;
            case R.id.device_settings_reboot_dev:
                builder.setTitle(R.string.device_settings_reboot_dev)
                        .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mController.rebootDevice();
                            }
                        }).setNegativeButton(R.string.common_cancel, null).create().show();
                break;
        }
    }

    @Override
    public void showSureDialog(String message) {
        // The controller is passed as the dialog's listener, so it handles the confirm and cancel
        // choices.
        showDialog(this, getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.common_confirm), message, mController);

    }

    @Override
    public void isShowSmartTrackView(boolean isShow) {
        if (isShow) {
            mSmartTrackLayout.setVisibility(View.VISIBLE);
        } else {
            mSmartTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSmartTrackStatus(String funcValue, boolean status) {
        mSmartTrackBtn.setSelected(status);
        // funcValue is passed where queryDeviceCapabilitySet passes the SN, with channel 0, so the
        // stored state is read back next time only when funcValue matches that SN.
        SharedPreferAppUtility.setSmartTrackEnable(funcValue, 0, status);
    }

    @Override
    public void isShowBreathingLightStatus(boolean isShow) {
        mBreathingLightRl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBreathingLightStatus(String funcValue, boolean status) {
        // Stored under funcValue, the same slot that queryDeviceCapabilitySet reads by SN to
        // restore the toggle.
        SharedPreferAppUtility.setBreathingLightStatus(funcValue, status);
        mBreathingLightIcon.setSelected(status);
    }

    @Override
    public void setLogCollectStatus(boolean status) {
        mCollectLogCheckbox.setSelected(status);
    }

    @Override
    public boolean isVideoDirectionOpen() {
        // The flip state is whatever the toggle currently shows, which may still be the cached
        // value before the live query returns.
        return mVideoFlipTV.isSelected();
    }

    @Override
    public void videoFliploadComplete() {
        mVideoFlipTV.loadComplete();
    }

    @Override
    public void onChangeVideoFlipState(boolean state) {
        // The cache is written on the caller's thread, while the toggle change is posted to the UI
        // thread, so this can be called from a background callback.
        mTwoLevelCache.put("videoFlipState_" + mDeviceSN, state);
        final boolean stateFinal = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoFlipTV.setSelected(stateFinal);
            }
        });
    }

    @Override
    public void viewFinish() {
       // Closes one step at a time: with two or more back-stack entries it pops one and stays,
       // with one it pops and finishes, and with none it finishes.
       FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            finish();
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 142:
                // A result with no data or no data URI is ignored.
                if (data == null || data.getData() == null) {
                    break;
                }
                mCoverUri = CommonHelper.cropImage(this, data.getData(), true, false);
                break;
            case 205:
                // For a HUB channel the name is reloaded from ChannelManager; otherwise it is
                // re-read from DeviceManager by SN, rather than from mDevice, and the cover is
                // reloaded.
                if (CommonHelper.isHUBtype(mDevice) && (mChannelNum != -1)) {
                    mDeviceName.setText(
                            ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN, mChannelNum));
                } else {
                    String devName = DeviceManager.instance().getDeviceBySN(mDeviceSN).getDeviceName();
                    mDeviceName.setText(devName);
                    updateDevCover(mDevice);

                    // Only the HUB itself posts a "HubDeviceName" event carrying the new name
                    // under "deviceName", so subscribers on the default EventBus can pick up the
                    // change.
                    if (CommonHelper.isHUBtype(mDevice)) { // 通知HUB设备名称已修改
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceName", devName);
                        SettingsEvent settingsEvent = new SettingsEvent(bundle);
                        settingsEvent.setmMessage("HubDeviceName");
                        EventBus.getDefault().post(settingsEvent);
                    }
                }
                break;
        }
        // The base class receives every result after the cases above, including request codes this
        // switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
