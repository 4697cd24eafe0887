/*
 * Drives a device storage settings screen. It queries disk capacity, record plan and storage type,
 * applies the user's changes, and starts disk formatting, reporting each result to an
 * IStoreStatusView. Devices for which CommonHelper.isPaaSDevice is true go through
 * Easy4IpComponentApi calls that run on a new thread and deliver to Subscriber fields on the main
 * thread. Other devices go through DeviceTaskServer tasks that call back into the listener methods
 * this class implements. A disk query chains into a record plan query, so the progress dialog that
 * queryDiskInfo opens is closed by whichever step ends the chain.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.CloudStorageActivity;
import com.mm.android.easy4ip.devices.setting.view.DiskVerifyActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.IStoreStatusView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.ChangeRecordPlanTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.QueryDiskInfoTask;
import com.mm.android.logic.buss.devices.QueryRecordPlanTask;
import com.mm.android.logic.buss.devices.QueryStorageTypeTask;
import com.mm.android.logic.buss.devices.SetStorageTypeTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class StoreStatusController extends BaseClickController implements QueryDiskInfoTask.OnQueryDiskListener, QueryRecordPlanTask.OnQueryRecordPlanListener, ChangeRecordPlanTask.OnChangeRecordPlanListener
        , SetStorageTypeTask.OnSetStorageTypeListener, QueryStorageTypeTask.OnQueryStorageTypeListener {
    private IStoreStatusView mView;
    private Context mContext;
    private Device mDevice;
    /**
     * First disk from the last successful SDK disk query. It stays null for PaaS devices and until
     * such a query succeeds, and it gates the DiskVerifyActivity launch in onClick.
     */
    private NET_DEV_DISKSTATE mDiskState;
    /**
     * Channel number passed to CloudStorageActivity for HUB devices; it is 0 until
     * setHubChannelNum is called.
     */
    private int mHubChannelNum;
    /** The PaaS format under way, ended by unSubscriber. */
    private Subscription mFormatDisk;

    public StoreStatusController(Context context, IStoreStatusView view, Device d) {
        mView = view;
        mContext = context;
        mDevice = d;
    }

    /**
     * Does nothing without a device. Disk controls are disabled while the query runs and are
     * re-enabled only in queryDiskSucceed, so a failed query leaves them off.
     */
    public void queryDiskInfo() {
        if (mDevice == null) {
            return;
        }
        mView.showProDialog();
        mView.diskEnable(false);
        if (!CommonHelper.isPaaSDevice(mDevice)) {
            DeviceTaskServer.instance().queryDiskInfo(mDevice, this);
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Blocking call on the new thread. The parsed result code chooses between
                    // onNext with the raw JSON and onError carrying the code as the message text,
                    // which mQueryDiskWithPaaSAction parses back to an int.
                    String strResponse = Easy4IpComponentApi.instance().GetDeviceStorageCapacity(mDevice.getSN(), "");
                    int result = ParseUtil.parseJSONToResult(strResponse);
                    if (result == ErrorHelper.SUCCESS) {
                        subscriber.onNext(strResponse);
                    } else {
                        subscriber.onError(new Throwable(String.valueOf(result)));
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mQueryDiskWithPaaSAction);
        }
    }

    /**
     * Ends the PaaS query and format under way. The query's Subscriber field is a single instance,
     * so once unsubscribed it receives nothing from a later query on this controller.
     */
    public void unSubscriber() {
        mQueryDiskWithPaaSAction.unsubscribe();
        if (mFormatDisk != null) {
            mFormatDisk.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.device_settings_cloud_storage:
                if (mDevice != null) {
                    Intent i = new Intent(mContext, CloudStorageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("devSN", mDevice.getSN());

                    if (CommonHelper.isHUBtype(mDevice)) {
                        bundle.putInt("channelNum", mHubChannelNum);
                    }

                    i.putExtras(bundle);
                    mContext.startActivity(i);
                }
                break;
            case R.id.device_settings_device_storage:
                mView.setUnfold(!mView.isUnfold());
                break;
            case R.id.device_settings_device_storage_cb:
                mView.showProDialog();
                // Requests the opposite of the current switch state; the switch itself is set only
                // in onChangeRecordPlanResult, from the isOpen the task reports.
                DeviceTaskServer.instance().changeRecordPlan(mDevice, this, !mView.isOpen());
                break;
            case R.id.video_storage_switch:
                // Image is passed as false, so switching video on sends "stream" and switching it
                // off sends "none".
                setStorageType(!mView.isVideoStorageOpen(), false);
                break;
            case R.id.video_time_15s_img:
                // Tapping the duration that is already selected sends nothing; the same holds for
                // the 30 and 45 second buttons.
                if (!mView.isVideo15Selected()) {
                    setStreamModeDuration(15);
                }
                break;
            case R.id.video_time_30s_img:
                if (!mView.isVideo30Selected()) {
                    setStreamModeDuration(30);
                }
                break;
            case R.id.video_time_45s_img:
                if (!mView.isVideo45Selected()) {
                    setStreamModeDuration(45);
                }
                break;
            case R.id.image_storage_switch:
                // Video is passed as false, so this sends "picture" when switching image on and
                // "none" when switching it off.
                setStorageType(false, !mView.isImageStorageOpen());
                break;
            case R.id.device_settings_format_disk:

                if (CommonHelper.isPaaSDevice(mDevice)) {
                    // The view's format state is ended in mFormatDiskWithPaaSAction, which always
                    // passes false as the first argument.
                    mView.startFormatDisk();

                    // Each format subscribes anew, handing on to mFormatDiskWithPaaSAction: an RxJava
                    // Subscriber that has ended with an error delivers nothing again, so a second
                    // tap would never get its result.
                    mFormatDisk = Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            String strResponse = Easy4IpComponentApi.instance().FormatDeviceStorage(mDevice.getSN(), "");
                            int result = ParseUtil.parseJSONToResult(strResponse);
                            // both 0 and 20000 are treated as an accepted format request
                            if (result == 0 || result == ErrorHelper.SUCCESS) {
                                subscriber.onNext(strResponse);
                            } else {
                                subscriber.onError(new Throwable(String.valueOf(result)));
                            }
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Subscribers.from(mFormatDiskWithPaaSAction));
                } else if (mDiskState != null) {
                    Intent intent = new Intent(mContext, DiskVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", mDevice);
                    bundle.putSerializable("devDiskState", mDiskState);
                    intent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(intent, 145);
                }

                break;
        }
    }

    /**
     * Stream mode with the tapped clip length in seconds (15, 30 or 45); the reply arrives in
     * OnSetStorageTypeResult.
     */
    private void setStreamModeDuration(int duration) {
        mView.showProDialog();
        DeviceTaskServer.instance().setStorageType(this, mDevice, "stream", duration);
    }

    /**
     * Video wins over image, so (false, true) gives "picture" and (false, false) gives "none". The
     * duration sent is the one saved for this device's SN, so a type change keeps the last chosen
     * clip length.
     */
    private void setStorageType(boolean isVideoChecked, boolean isImageChecked) {
        mView.showProDialog();
        String type;
        if (isVideoChecked) {
            type = "stream";
        } else if (isImageChecked) {
            type = "picture";
        } else {
            type = "none";
        }
        DeviceTaskServer.instance().setStorageType(this, mDevice, type, SharedPreferAccountUtility.getVideoDuration(mDevice.getSN()));
    }

    @Override
    public void OnDiskInfo(int ret, SDK_HARDDISK_STATE disk) {
        if (ret == 0) {
            if (disk.dwDiskNum <= 0) {
                mView.hideProDialog();
                mView.queryFailed(mContext.getString(R.string.common_msg_no_sdcard));
                return;
            }

            // disk sizes are reported in MB
            long freeDiskSpace = disk.stDisks[0].dwFreeSpace * 1024L * 1024L;
            // The 1024L factors make the arithmetic long. For example, dwVolume 1024 and
            // dwFreeSpace 256 give 268435456 free bytes and 805306368 used bytes.
            long usedDiskSpace = disk.stDisks[0].dwVolume * 1024L * 1024L - freeDiskSpace;
            // Kept for the format button, which passes it to DiskVerifyActivity.
            mDiskState = disk.stDisks[0];
            queryDiskSucceed(freeDiskSpace, usedDiskSpace);
        } else {
            mView.hideProDialog();
            mView.queryFailed(ErrorHelper.getError(ret, mContext));
        }
    }

    @Override
    public void onQueryRecordPlanResult(int result, boolean isOpen) {
        mView.hideProDialog();
        if (result == 0) {
            mView.setRecordPlan(isOpen);
        } else {
            mView.showToastInfo(mContext.getString(R.string.common_msg_get_cfg_failed));
            mView.setRecordPlan(false);
        }
    }

    @Override
    public void onChangeRecordPlanResult(int result, boolean isOpen) {
        mView.hideProDialog();
        if (result == 0) {
            mView.setRecordPlan(isOpen);
            if (isOpen) {
                FlurryUtility.logEvent(mContext, "devSettingOpenDevLocalStorage");
            }
        } else {
            // no permission error code
            if (result == -2147483623) {
                mView.showToastInfo(mContext.getString(R.string.common_msg_no_permission));
            } else if (isOpen) {
                mView.showToastInfo(mContext.getString(R.string.common_open_failed));
            } else {
                mView.showToastInfo(mContext.getString(R.string.common_close_failed));
            }
        }
    }

    @Override
    public void OnSetStorageTypeResult(int resultEx, String type, int time) {
        mView.hideProDialog();
        if (resultEx == ErrorHelper.SUCCESS) {
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_success));
            mView.refreshStorageTypeUI(type, time);
        } else {
            mView.showToast(R.string.common_msg_save_cfg_failed, resultEx);
        }
    }

    /**
     * Shows no progress dialog, and unlike queryDiskInfo it does not check mDevice, which must be
     * non-null here.
     */
    public void queryStorageType() {
        DeviceTaskServer.instance().queryStorageType(this, mDevice.getSN());
    }

    @Override
    public void OnQueryStorageTypeResult(int resultEx, String type, int time) {
        if (resultEx == ErrorHelper.SUCCESS) {
            mView.refreshStorageTypeUI(type, time);
        }
    }

    /**
     * Both sizes are in bytes. VTO devices skip the record plan query, so the dialog is closed
     * here instead of in onQueryRecordPlanResult.
     */
    private void queryDiskSucceed(long freeDiskSpace, long usedDiskSpace) {
        mView.diskEnable(true);
        mView.updateDiskState(freeDiskSpace, usedDiskSpace);
        if (!CommonHelper.isVTOtype(mDevice)) {
            DeviceTaskServer.instance().queryRecordPlan(mDevice, this);
        } else {
            mView.hideProDialog();
        }
    }

    public void setHubChannelNum(int hubChannelNum) {
        mHubChannelNum = hubChannelNum;
    }


    private Subscriber<String> mQueryDiskWithPaaSAction = new Subscriber<String>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            mView.hideProDialog();
            // The message is the result code set by queryDiskInfo's Observable, so it parses as an
            // int.
            int error = Integer.valueOf(throwable.getMessage());
            // no storage medium in the device
            if (error == 40022) {
                mView.queryFailed(mContext.getString(R.string.common_msg_no_sdcard));
            } else {
                mView.queryFailed(ErrorHelper.getError(error, mContext));
            }
        }

        @Override
        public void onNext(String rsp) {
            // A missing field or bad JSON leaves total at 0, which is shown as no storage card
            // rather than as an error.
            long total = 0;
            long used = 0;

            try {
                JSONObject jo = new JSONObject(rsp);
                total = jo.getLong("totalBytes");
                used = jo.getLong("usedBytes");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (total == 0) {
                mView.hideProDialog();
                mView.queryFailed(mContext.getString(R.string.common_msg_no_sdcard));
            } else {
                // Free space is derived: totalBytes 32000000000 and usedBytes 8000000000 give
                // 24000000000 free.
                queryDiskSucceed(total - used, used);
            }
        }
    };

    /**
     * Turns the format response into the view's final message; Subscribers.from wraps it afresh
     * for each format request.
     */
    private Subscriber<String> mFormatDiskWithPaaSAction = new Subscriber<String>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            // Any result code other than 0 or success ends up here with the generic format error.
            mView.stopFormatDisk(false, mContext.getResources().getString(R.string.device_settings_device_format_error));
        }

        @Override
        public void onNext(String rsp) {

            String resultMsg = "";
            String status = "";

            try {
                JSONObject jo = new JSONObject(rsp);
                resultMsg = jo.getString("Msg");
                status = jo.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With Msg "Success", status picks the message ("formating" or "formated"); a parse
            // failure leaves Msg empty and falls through to the generic error.
            switch (resultMsg) {
                case "Success":
                    switch (status) {
                        case "formating":
                            mView.stopFormatDisk(false, mContext.getResources().getString(R.string.device_settings_device_formating));
                            break;
                        case "formated":
                            mView.stopFormatDisk(false, mContext.getResources().getString(R.string.device_settings_device_formated));
                            break;
                    }
                    break;
                case "no such medium":
                    mView.stopFormatDisk(false, mContext.getResources().getString(R.string.common_msg_no_sdcard));
                    break;
                default:
                    mView.stopFormatDisk(false, mContext.getResources().getString(R.string.device_settings_device_format_error));
                    break;
            }

        }
    };
}
