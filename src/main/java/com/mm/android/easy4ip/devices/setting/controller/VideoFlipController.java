/*
 * Toggles the flip option of one video channel. onSetFlipState takes the inverse of the row's
 * current selection as the target and keeps it, with the channel, in fields for the async
 * callbacks. For PaaS devices it sends a fresh CFG_VIDEO_IN_OPTIONS with only bFlip set. For other
 * devices it first reads the channel's options through subscriberGetVideo, changes bFlip and
 * writes them back, so the other options keep the device's values. Every write ends in
 * subscriberSetVideo and onSetVideoDirectionResult, which show a toast and refresh the list row.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.VideoDirectionResult;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVideoFlipView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.ArrayList;

import rx.Subscriber;

public class VideoFlipController extends BaseClickController{

	private Device mDevice;
    private Activity mActivity;
    private IVideoFlipView mVideoFlipView;

	private ArrayList<CFG_VIDEO_IN_OPTIONS> mVideoOptionList;

    private int mChannelNum;
    /**
     * The target flip state for the current request, read when a reply arrives.
     */
    private boolean isOpen = false;

    private DeviceInterfaceManager mInterfaceManager;

	public VideoFlipController(Activity context, Device device,ArrayList<CFG_VIDEO_IN_OPTIONS> mVideoOptionList, IVideoFlipView videoFlipView) {
        mActivity = context;
		mDevice = device;
		this.mVideoOptionList = mVideoOptionList;
		this.mVideoFlipView = videoFlipView;
        mInterfaceManager = new DeviceInterfaceManager(device);
	}

	@Override
	public void onClick(View view) {
        super.onClick(view);
		int id = view.getId();
		switch (id) {
            case R.id.title_left:
                mActivity.finish();
                break;
        }

	}

    public void onSetFlipState(int channelNum) {
        this.mChannelNum = channelNum;
        // A selected row means flip is on now, so this request turns it off, and the reverse.
        isOpen = !mVideoFlipView.isSelected(channelNum);
        CFG_VIDEO_IN_OPTIONS videoOption = new CFG_VIDEO_IN_OPTIONS();
        VideoDirectionResult videoDirectionResult = new VideoDirectionResult();
        videoDirectionResult.setVideoOption(videoOption);
        // "VideoInOptions" names the config being read or written, in both branches.
        videoDirectionResult.setCommond("VideoInOptions");
        if (CommonHelper.isPaaSDevice(mDevice)) {
            videoOption.bFlip = isOpen;
            mInterfaceManager.setVideoDirection(mDevice,channelNum,videoDirectionResult,subscriberSetVideo);
        } else {
            mInterfaceManager.getVideoDirection(mDevice,channelNum,videoDirectionResult,subscriberGetVideo);
        }
    }

    Subscriber<Integer> subscriberSetVideo = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mVideoFlipView.hideProDialog();
            mVideoFlipView.onShowToast(mActivity.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(Integer result) {
            mVideoFlipView.hideProDialog();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    onSetVideoDirectionResult(result);
                    break;
                case PAAS_TYPE:
                    // The PAAS success code is mapped to 0 so that onSetVideoDirectionResult can
                    // test 0 for both device types; other PAAS codes pass through unchanged.
                    if (result == ErrorHelper.SUCCESS){
                        result = 0;
                    }
                    onSetVideoDirectionResult(result);
                    break;
            }
        }
    };

    Subscriber<VideoDirectionResult> subscriberGetVideo = new Subscriber<VideoDirectionResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mVideoFlipView.hideProDialog();
            mVideoFlipView.onShowToast(mActivity.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(VideoDirectionResult videoDirectionResult) {
            // Writing back needs both a 0 result and out data of the options type; otherwise the
            // dialog is hidden and the failure code is shown.
            if (videoDirectionResult.getResult() == 0 && videoDirectionResult.getOutData() instanceof CFG_VIDEO_IN_OPTIONS) {
                CFG_VIDEO_IN_OPTIONS videoOption = (CFG_VIDEO_IN_OPTIONS) videoDirectionResult.getOutData();
                Log.i("yzy", "flip state :" + videoOption.bFlip);
                videoOption.bFlip = isOpen;
                VideoDirectionResult videoDirection = new VideoDirectionResult();
                videoDirection.setVideoOption(videoOption);
                videoDirection.setCommond("VideoInOptions");
                // The device's own options are reused with only bFlip replaced, and the write's
                // reply goes to subscriberSetVideo.
                mInterfaceManager.setVideoDirection(mDevice,mChannelNum,videoDirection,subscriberSetVideo);
            } else {
                mVideoFlipView.hideProDialog();
                mVideoFlipView.showToastInfo(R.string.common_msg_save_cfg_failed,videoDirectionResult.getResult());
            }
        }
    };

    /**
     * The caller has already hidden the dialog. A nonzero code is turned into text by
     * ErrorHelper.getError, and success refreshes the row with the new state.
     */
    private void onSetVideoDirectionResult(Integer result) {
        if (result != 0) {
            mVideoFlipView.onShowToast(ErrorHelper.getError(result, mActivity));
        } else {
            mVideoFlipView.onShowToast(mActivity.getResources().getString(R.string.common_msg_save_cfg_success));
            mVideoFlipView.onRefreshList(mChannelNum, isOpen);
        }
    }
}
