/*
 * Lets the user view and edit the motion-detection grid of one device channel over its live
 * preview. initData picks the device and channel from the intent, sizes the preview and asks
 * SectionController for the stored area. The controller answers through either drawMotionArea,
 * with one bitmask number per row, or drawSDKMotionArea, with a CFG_MOTION_INFO, and both fill
 * mMotionRegion and the MotionAreaView. Clicks on the title, the channel picker and the edit and
 * erase buttons all go to the controller. Playback starts in onStart and stops in onStop, and
 * picking another channel reloads both the area and the preview.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.SectionController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISectionView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.motionareaview.CustomHScrollView;
import com.mm.android.easy4ip.share.views.motionareaview.CustomScrollView;
import com.mm.android.easy4ip.share.views.motionareaview.MotionAreaView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.preview.LivePreviewManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.uc.PlayWindow;

import java.util.List;

public class SectionConfigActivity extends BaseActivity implements ISectionView {
    private int mMotionWidth;
    private int mMotionHeight;
    @InjectView(R.id.area_settings_title)
    CommonTitle mTitle;
    @InjectView(R.id.motion_areaView)
    MotionAreaView mAreaView;
    @InjectView(R.id.motion_window_parent)
    FrameLayout mWindowLayout;
    @InjectView(R.id.playwindow)
    PlayWindow mPlayWindow;
    @InjectView(R.id.motion_vScroll)
    CustomScrollView mCustomScrollView;
    @InjectView(R.id.motion_hScroll)
    CustomHScrollView mHCustomScrollView;
    @InjectView(R.id.motion_edit)
    TextView mMotionEditTv;
    @InjectView(R.id.motion_delete)
    TextView mMotionEraserTv;
    @InjectView(R.id.channel_selected)
    TextView mChannelSelectedTV;
    @InjectView(R.id.channel_selected_container)
    LinearLayout mChannelContainer;

    private SectionController mController;
    private Device mDevice;
    private Channel mChannel;
    private String mDeviceSN;
    private int mChannelNum;
    /**
     * Last grid loaded from the device, rows by columns, one byte per cell; clearMotionArea uses
     * it, while getMotionRegion reads the edited grid from mAreaView instead.
     */
    private byte[][] mMotionRegion;
    private LivePreviewManager mPreviewManager;
    private List<Channel> mChannels;
    private CFG_MOTION_INFO mMotionInfo;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, and the injected view fields are first used
        // only after it returns, in initView.
        setContentView(R.layout.device_settings_area_settings);
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        mDeviceSN = getIntent().getStringExtra("devSN");
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
        mChannelNum = 0;
        if (CommonHelper.isHUBtype(mDevice)) {
            // Hub devices get the channel number from the intent; all others start on the first
            // channel, so their channel list must not be empty.
            mChannelNum = this.getIntent().getIntExtra("channelNum", 0);
            mChannel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDeviceSN, mChannelNum);
        } else {
            mChannel = mChannels.get(mChannelNum);
        }
        mController = new SectionController(this);
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth(); //屏幕宽度
        // The preview is the screen width less 30dp, in a 5:4 shape; for example a 1080px screen
        // at density 3 gives 1080 - 90 = 990px wide and 990 * 4 / 5 = 792px high.
        mMotionWidth = screenWidth - UIUtility.dip2px(this, 30);
        mMotionHeight = mMotionWidth * 4 / 5;
        // The result arrives later, through drawMotionArea or drawSDKMotionArea.
        mController.getMotionDetectArea(mDevice, mChannelNum);
    }

    private void initView() {
        mTitle.setLeftListener(mController);
        mTitle.setTitleText(getResources().getString(R.string.device_settings_motion_detect));
        mTitle.setRightVisibility(false);
        mChannelContainer.setOnClickListener(mController);
        if (mChannel != null) {
            mChannelSelectedTV.setText(mChannel.getName());
            // The drop-down marker is removed in exactly the cases where startActivityforResult
            // will not open the channel list.
            if (mChannels.size() ==  1 || CommonHelper.isHUBtype(mDevice)) {
                mChannelSelectedTV.setCompoundDrawables(null,null,null,null);
            }
        }
        mMotionEditTv.setOnClickListener(mController);
        mMotionEraserTv.setOnClickListener(mController);
        RelativeLayout winP = (RelativeLayout) findViewById(R.id.motion_window_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMotionWidth, mMotionHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        winP.setLayoutParams(params);
        // The frame, both scroll views, the play window and the area view all get the same
        // computed size, so the grid covers the video exactly.
        mCustomScrollView.setLayoutParams(new RelativeLayout.LayoutParams(mMotionWidth, mMotionHeight));
        mHCustomScrollView.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth, mMotionHeight));
        mWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth, mMotionHeight));
        mPlayWindow.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth, mMotionHeight));
        mPlayWindow.init(1, 1, 0);
        mAreaView.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth, mMotionHeight));
        mAreaView.setScrollView(mCustomScrollView, mHCustomScrollView);
        mAreaView.setPlayView(mPlayWindow);
        mAreaView.setMode(0);
        mPreviewManager = new LivePreviewManager(this);
        mPreviewManager.setHandler(mHandler);
        mPreviewManager.setPlayWindow(mPlayWindow);
        mMotionEditTv.setSelected(true);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return true;
    }

    private void startPlay() {
        if (mChannel == null) {
            showToast(R.string.no_channel);
        } else {
            // Plays the channel in window 0, the same window that onStop stops.
            mPreviewManager.playChannel(0, mChannel);
            mPlayWindow.getWindow(0).hideWaitProgress();
        }
    }

    private void initMotionRegion() {
        // When abDetectRegion is set, the grid comes from the first entry of stuRegion; otherwise
        // it comes from the top-level row, column and byRegion fields. Either way, each row is
        // copied into a fresh array sized by the reported row and column counts.
        if (mMotionInfo.abDetectRegion) {
            mMotionRegion = new byte[mMotionInfo.stuRegion[0].nMotionRow][mMotionInfo.stuRegion[0].nMotionCol];
            for (int i = 0; i < mMotionRegion.length; i++) {
                System.arraycopy(mMotionInfo.stuRegion[0].byRegion[i], 0, mMotionRegion[i], 0, mMotionRegion[i].length);
            }
        } else {
            mMotionRegion = new byte[mMotionInfo.nMotionRow][mMotionInfo.nMotionCol];
            for (int i = 0; i < mMotionRegion.length; i++) {
                System.arraycopy(mMotionInfo.byRegion[i], 0, mMotionRegion[i], 0, mMotionRegion[i].length);
            }
        }
        // A grid with no rows clears the view, since reading mMotionRegion[0] would need at least
        // one row.
        if (mMotionRegion.length > 0) {
            mAreaView.setRowAndCol(mMotionRegion.length, mMotionRegion[0].length);
            mAreaView.setAreas(mMotionRegion);
        } else {
            mAreaView.clearAerea();
        }
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void viewFinish() {
        this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void startActivityforResult(Context context,int type) {
        // Only type 0 opens the picker, and only for a non-hub device with more than one channel;
        // request code 203 is matched in onActivityResult.
        if(type == 0 && mChannels.size() > 1 && !CommonHelper.isHUBtype(mDevice)) {
            CommonHelper.gotoChannelListAcitivity(SectionConfigActivity.this, mDeviceSN, 203);
        }
    }

    @Override
    public String getDeviceSN() {
        return mDeviceSN;
    }

    @Override
    public int getChannelNum() {
        return mChannelNum;
    }

    @Override
    public void drawMotionArea(int row, int col, String area) {
        // area holds one decimal number per row, and its binary digits are that row's cells,
        // left-padded to col digits; for example with col 4, "5,12" gives rows 0101 and 1100. It
        // expects at most row numbers, each fitting in col bits, and rows with no number stay all
        // zero. An empty string leaves the current grid untouched.
        if (area.length() > 0) {
            String[] areaArray = area.split(",");
            mMotionRegion = new byte[row][col];
            // byt is reused for every row; after padding, each row string is exactly col digits,
            // so each row overwrites all of it.
            byte[] byt = new byte[col];
            for (int i = 0; i < areaArray.length; i++) {
                String c = Integer.toBinaryString(Integer.valueOf(areaArray[i]));

                StringBuffer sb = new StringBuffer();
                for (int k = 0; k < col - c.length(); k++) {
                    sb.append("0");
                }
                String data = sb.toString().concat(c);
                for (int j = 0; j < data.length(); j++) {
                    byt[j] = (byte) (data.charAt(j) - '0');
                }
                System.arraycopy(byt, 0, mMotionRegion[i], 0, byt.length);
            }
            if (mMotionRegion.length > 0) {
                mAreaView.setRowAndCol(mMotionRegion.length, mMotionRegion[0].length);
                mAreaView.setAreas(mMotionRegion);
            } else {
                mAreaView.clearAerea();
            }
        }

    }

    @Override
    public void drawSDKMotionArea(int result, CFG_MOTION_INFO motionInfo) {
        // Ignores answers that arrive while the activity is finishing.
        if(!isFinishing()) {
            if (result != 0) {
                // On failure the previous grid stays on screen and mMotionInfo is not replaced.
                showToast(ErrorHelper.getError(60004, this));
            } else {
                mMotionInfo = motionInfo;
                hideProgressDialog();
                initMotionRegion();
            }
        }
    }

    @Override
    public byte[][] getMotionRegion() {
        // Returns the grid as currently edited in the view, not the last loaded mMotionRegion.
        return mAreaView.getAreas();
    }

    @Override
    public CFG_MOTION_INFO getMotionInfo() {
        return mMotionInfo;
    }

    @Override
    public void clearMotionArea() {
        if (mAreaView != null) {
            FlurryUtility.logEvent(SectionConfigActivity.this, "devSettingClearRegion");
            // With a loaded grid, that grid is passed to the view's clear; before any load, the
            // no-argument clear is used.
            if (mMotionRegion != null && mMotionRegion.length > 0) {
                mAreaView.clearAerea(mMotionRegion);
            } else {
                mAreaView.clearAerea();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the channel list opened from startActivityforResult; a cancelled pick or missing
        // data leaves the current channel.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            int channelID = data.getIntExtra("channelID", 0);
            mChannelNum = data.getIntExtra("channelNum", 0);
            // The channel is looked up by its ID, while mChannelNum is taken as sent; both the
            // area request and the preview then switch to the new channel.
            mChannel = ChannelManager.instance().getChannelByChannelID(channelID);
            if (mChannel != null) {
                mChannelSelectedTV.setText(mChannel.getName());
                mController.getMotionDetectArea(mDevice, mChannelNum);
                startPlay();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops window 0 while the activity is hidden; onStart restarts it.
        mPlayWindow.stopAsync(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mController.unSubscriber();
    }
}
