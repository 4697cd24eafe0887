/*
 * Sets a device's cover picture. Four options start activities through the view with request codes
 * 1 to 4. For a custom picture, uploadDeviceCover uploads the bytes and keeps them. A successful
 * upload calls modifyCoverMode with DEV_PHOTO_MODE and the custom flag set, which sends the mode
 * to the server as JSON. When that succeeds, the kept bytes are cached as a local thumbnail and an
 * update event is posted. For any successful mode change, the device stores the mode, is saved
 * through DeviceManager, the view is refreshed and the activity finishes. covereMode and flag
 * carry the request into its callback.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICoverSettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.popwindow.DeviceCoverPopWindow;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ModifyDeviceInfoTask;
import com.mm.android.logic.buss.devices.UploadDeviceCoverTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.SDsolutionUtility;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描    述：封面图设置
 */
public class CoverSettingController extends BaseClickController implements DeviceCoverPopWindow.CoverCaptureModeListener, UploadDeviceCoverTask.FininshUploadCoverListener, ModifyDeviceInfoTask.OnModifyDeviceInfoResultListener {
    /**
     * 上下文
     */
    private Activity mActivity;

    private ICoverSettingView mView;

    private Device mDevice;

    /**
     * Set true only on the upload path, so the result callback knows mCurrentCoverBytes holds a
     * picture to cache.
     */
    private boolean flag;

    private int covereMode;

    /**
     * Kept from the upload until the mode result, and cleared when the upload fails.
     */
    private byte[] mCurrentCoverBytes;

    public CoverSettingController(Activity activity, ICoverSettingView coverSettingView, Device device) {
        this.mActivity = activity;
        this.mView = coverSettingView;
        this.mDevice = device;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_left: {
                mView.viewFinish();
                break;
            }

            // Each option uses its own request code, 1 to 4, so the returning result can be told
            // apart.
            case R.id.auto_snapshot: {
                mView.startActivityforResult(mActivity, 1);
                break;
            }

            case R.id.cover_custom_layout:
                mView.startActivityforResult(mActivity, 2);
                break;

            case R.id.device_settings_cover_snapshot:
                mView.startActivityforResult(mActivity, 3);
                break;

            case R.id.device_settings_cover_photo:
                mView.startActivityforResult(mActivity, 4);
                break;

        }

    }

    @Override
    public void onCoverCaptureMode() {

    }


    /**
     * 上传封面图片到服务器
     */
    public void uploadDeviceCover(String DeviceSn,byte[] imageBytes) {

        mView.showProDialog("", false);
        DeviceTaskServer.instance().updateDevcieCover(this, DeviceSn, imageBytes);
        // Kept so OnModifyDeviceInfoResult can decode and cache the same picture once the mode
        // change succeeds.
        mCurrentCoverBytes = imageBytes;
    }

    /**
     * 上传封面图片结果回调
     *
     * @param errorCode 结果
     */
    @Override
    public void FinishUploadCover(int errorCode) {
        // On failure the dialog is hidden here because no mode request follows; on success it
        // stays open until OnModifyDeviceInfoResult.
        if (errorCode != ErrorHelper.SUCCESS) {
            mView.hideProDialog();
            mView.showToastInfo(R.string.device_setting_cover_upload_fail, errorCode);
            mCurrentCoverBytes = null;
        } else {
            modifyCoverMode(AppConstant.DEV_PHOTO_MODE, true);
        }
    }


    /**
     * 发送修改封面图的类型到服务器
     *
     * @param mCoverMode 自定义/封面类型
     */
    public void modifyCoverMode(final int mCoverMode, final boolean isCustomCover) {
        // Stored for the result callback; a second call before that callback overwrites the
        // pending mode and flag.
        this.covereMode = mCoverMode;
        this.flag = isCustomCover;

        JSONObject json = JsonUtility.coverModeToJSON(mCoverMode);
        DeviceTaskServer.instance().updateDeviceInfo(mDevice.getSN(), this, json.toString());
    }

    @Override
    public void OnModifyDeviceInfoResult(int result) {
        // Hidden for every result, whether or not the upload path opened the dialog.
        mView.hideProDialog();

        if (result == ErrorHelper.SUCCESS) {
            // Only the upload path caches the picture; calling modifyCoverMode with DEV_PHOTO_MODE
            // and false skips it.
            if (covereMode == AppConstant.DEV_PHOTO_MODE && flag) {
                Bitmap mBitmap = BitmapFactory.decodeByteArray(mCurrentCoverBytes, 0, mCurrentCoverBytes.length);
                CommonHelper.saveDevCoverToLocal(SDsolutionUtility.getThumbPath(), mDevice.getSN(), mBitmap); // 缓存封面图片到本地
                MessageEvent event = new MessageEvent(AppConstant.DEVICECOVER_UPDATE_ACTION) {
                };
                EventBus.getDefault().post(event);
            }
            // Reset so a later mode change without an upload does not cache the old bytes again.
            flag = false;
            mDevice.setDevCoverMode(covereMode);
            DeviceManager.instance().updateDevice(mDevice);

            mView.updateDevCover(mDevice);

            // The activity closes only on success; on failure it stays open with the error toast.
            mActivity.finish();

        } else {
            mView.showToastInfo(R.string.device_setting_cover_upload_fail, result);

        }
    }

}
