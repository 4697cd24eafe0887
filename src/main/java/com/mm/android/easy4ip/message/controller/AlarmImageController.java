/*
 * Loads the images attached to one alarm message and hands them to an image pager view.
 * getPictures picks the source: if the message carries cloud picture records it asks the task
 * server for cloud URLs, otherwise it downloads images from the device on a chosen channel.
 * Results come back through listener callbacks that refill the shared mUrls list and pass it to
 * the view, or switch the view to a failed or no-picture state. Each callback first checks that
 * the view is still attached, and the left, right and error buttons page the pager or retry.
 */
package com.mm.android.easy4ip.message.controller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.minterface.IAlarmImageView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.message.GetCloudPicUrlsTask;
import com.mm.android.logic.buss.message.LoadDeviceImageTask;
import com.mm.android.logic.buss.message.MessageTaskServer;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmImageController extends BaseClickController implements ViewPager.OnPageChangeListener,
        GetCloudPicUrlsTask.OnGetCloudPicUrlsListener, LoadDeviceImageTask.OnLoadDeviceImageListener {
    private IAlarmImageView mView;
    private Message mAlarmMessage;
    private Context mContext;
    /**
     * Cloud password from the caller; it is passed along only with cloud URLs, while device images
     * are shown with an empty password.
     */
    private String mCloudPwd;
    /**
     * One list reused by every result callback; it is cleared before each fill so a retry never
     * appends to earlier URLs.
     */
    private List<String> mUrls;
    /**
     * Set only on the device-download path, so onCancelTask has nothing to stop when images came
     * from the cloud.
     */
    private LoadDeviceImageTask mCurTask;

    public AlarmImageController(Context context, IAlarmImageView view, Message message, String psd) {
        mView = view;
        mAlarmMessage = message;
        mContext = context;
        mCloudPwd = psd;
        mUrls = new ArrayList<>();
    }

    public void getPictures() {
        // With no message nothing happens and the view never enters its querying state.
        if (mAlarmMessage != null) {
            mView.startQueryUI();
            List<CloudResourceInfo> pictures = mAlarmMessage.getPictures();
            // A null or empty picture list means the alarm has no cloud images, so the images are
            // fetched from the device instead.
            if (pictures == null || pictures.size() == 0){
                loadDeviceImage(mAlarmMessage);
            }else {
                getCloudPicUrls(mAlarmMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.message_image_left_btn) {
            mView.pagePrevious();

        } else if (i == R.id.message_image_right_btn) {
            mView.pageNext();

        } else if (i == R.id.message_image_error) {
            // Retrying reruns the whole lookup, including the choice between cloud and device.
            getPictures();

        }
    }

    // Stops the running device image download, if any
    public void onCancelTask(){
        if(mCurTask != null){
            // The download inside the task is stopped before the task itself is cancelled with
            // interruption allowed.
            mCurTask.onStopDownLoadPictures();
            mCurTask.cancel(true);
        }
    }

    private void getCloudPicUrls(Message message) {
        // The answer arrives asynchronously in onGetPicUrlsResult.
        MessageTaskServer.instance().getCloudPicUrls(message, this);
    }

    private void loadDeviceImage(Message message) {
        Device device = DeviceManager.instance().getDeviceBySN(message.getDeviceSN());
        // An unknown device serial or a device with zero channels both end in the no-picture state
        // without starting a download.
        if (device == null) {
            mView.showToastInfo(mContext.getResources().getString(R.string.message_playback_no_image));
            mView.initNoPictureUI();
        } else {
            int channelNum = ChannelManager.instance().getChannelCountBySN(device.getSN());
            if (channelNum == 0) {
                mView.showToastInfo(mContext.getResources().getString(R.string.message_playback_no_image));
                mView.initNoPictureUI();
            } else {
                int checkedChannel = message.getChannelNum();
                // Channels run from 0 to count-1, so a larger message channel is clamped to the
                // last one: channel 5 on a 4-channel device becomes channel 3.
                if (message.getChannelNum() >= channelNum) {
                    checkedChannel = channelNum - 1;
                }
                // Results arrive through the onQueryDevImage and onLoadDeviceImage callbacks
                // below.
                mCurTask = MessageTaskServer.instance().loadDevicePicture(message, device, checkedChannel, this);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mView.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onGetPicUrlsResult(int resultCode, List<String> data) {
        // Results can arrive after the screen is gone, so a detached view is not touched.
        if (!mView.isDetach()) {
            if(resultCode != ErrorHelper.SUCCESS){
                mView.showToastInfo(mContext.getResources().getString(R.string.common_get_photo_failed), resultCode);
                mView.queryFailedUI();
            }else{
                mUrls.clear();
                mUrls.addAll(data);
                // A successful query that returns no URLs is shown as no picture rather than as a
                // failure.
                if(mUrls.size() == 0){
                    mView.showToastInfo(mContext.getResources().getString(R.string.message_playback_no_image));
                    mView.initNoPictureUI();
                }else{
                    mView.onUpdateData(mCloudPwd, mUrls, mAlarmMessage.getDeviceSN());
                }
            }
        }
    }

    @Override
    public void onQueryDevImageFailed(int failType, int errorCode) {
        if (!mView.isDetach()) {
            // Only fail types 2 and 3 are reported; any other type leaves the view as it is.
            switch (failType) {
                case 2:
                case 3:
                    mView.showToastInfo(mContext.getResources().getString(R.string.common_get_photo_failed), errorCode);
                    mView.queryFailedUI();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onQueryDevImageSucceed(String[] paths, NET_RECORDFILE_INFO[] fileInfos) {
        if (!mView.isDetach()) {
            mUrls.clear();
            Collections.addAll(mUrls, paths);
            if(mUrls.size() == 0){
                mView.showToastInfo(mContext.getResources().getString(R.string.message_playback_no_image));
                mView.initNoPictureUI();
            }else{
                // Device-downloaded paths are handed over with an empty password, unlike the cloud
                // branch, which passes mCloudPwd.
                String cloudPwd = "";
                mView.onUpdateData(cloudPwd, mUrls,mAlarmMessage.getDeviceSN());
            }
        }
    }

    @Override
    public void onLoadDeviceImageSucceed(String path) {
        if (!mView.isDetach()) {
            // Reports a single finished image so the view can show it.
            mView.onLoadImageSucceed(path);
        }
    }

    @Override
    public void onLoadDeviceImageFailed(String paths, NET_RECORDFILE_INFO fileInfo) {

    }
}
