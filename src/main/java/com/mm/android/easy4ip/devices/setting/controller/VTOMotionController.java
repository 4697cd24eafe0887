/*
 * Loads and saves one device's motion settings, a SparseArray of on/off flags plus a radius, for a
 * settings screen. Requests go through DeviceInterfaceManager on channel 0, and replies land in
 * subscribeGet or subscribeSet. Both of these hide the progress dialog and branch on the manager's
 * device type: SDK_TYPE counts 0 as success and PAAS_TYPE counts ErrorHelper.SUCCESS as success.
 * The task listener callbacks onGetVTOMotionResult and onSetVTOMotionResult handle results the
 * same way, comparing against 0. Seek bar events pass through to the view unchanged.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmPIRResult;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVTOMotionView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.GetVTOMotionTask;
import com.mm.android.logic.buss.devices.SetVTOMotionTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;

import rx.Subscriber;

public class VTOMotionController extends BaseClickController implements SeekBar.OnSeekBarChangeListener,
        SetVTOMotionTask.OnSetVTOMotionListener, GetVTOMotionTask.OnGetVTOMotionListener{

    private IVTOMotionView vtoMotionView;
    private Context mContext;
    private Device mDevice;

    /**
     * Built from the device in the constructor. Its getDeviceType decides which success code the
     * subscribers compare against.
     */
    private DeviceInterfaceManager mInterfaceManager;

    public VTOMotionController(Context context, IVTOMotionView vtoMotionView,Device device) {
        mContext = context;
        this.vtoMotionView = vtoMotionView;
        mDevice = device;
        mInterfaceManager = new DeviceInterfaceManager(device);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.vto_motion_title_left:
                vtoMotionView.viewFinish();
                break;
            // Saving is handed to the view, which gathers the current flags and radius.
            case R.id.vto_motion_save:
                vtoMotionView.saveVTOMotion();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        vtoMotionView.onProgressChanged(seekBar,progress,fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        vtoMotionView.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        vtoMotionView.onStopTrackingTouch(seekBar);
    }

    //保存设置
    public void setVTOMotionConfig(SparseArray<Boolean> state, int mRadius) {
        // Channel 0 is fixed. The dialog shown here is hidden in subscribeSet's onNext.
        vtoMotionView.showProgressDialog();
        mInterfaceManager.setAlarmPIR(mDevice, 0, state, mRadius, subscribeSet);
    }

    //获取设置
    public void getVTOMotionConfig(){
        // The dialog is hidden in subscribeGet's onNext, which also fills the view.
        vtoMotionView.showProgressDialog();
        mInterfaceManager.getAlarmPIR(mDevice, 0, subscribeGet);
    }


    @Override
    public void onGetVTOMotionResult(int result, SparseArray<Boolean> boolArray, int radius) {
        vtoMotionView.hideProgressDialog();
        // This listener path treats only 0 as success, whatever the device type.
        if (result == 0) {
            vtoMotionView.refreshVTOMotionView(boolArray, radius);
        } else {
            vtoMotionView.showToast(R.string.common_msg_get_cfg_failed,result);
        }
    }

    @Override
    public void onSetVTOMotionResult(int result) {
        vtoMotionView.hideProgressDialog();
        if (result == 0) {
            // On a successful save the screen closes; on failure it stays open and the code is
            // appended, e.g. "(5)".
            Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_success), Toast.LENGTH_SHORT).show();
            vtoMotionView.viewFinish();
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_failed) + "(" + result + ")", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Field initializers run before the constructor body, but mInterfaceManager is read only when
     * a result arrives, by which time it is set.
     */
    Subscriber<Integer> subscribeSet = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer result) {
            vtoMotionView.hideProgressDialog();
            // Only the two listed device types produce a message; any other type only hides the
            // dialog.
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE://SDK设备
                    if (result == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_success), Toast.LENGTH_SHORT).show();
                        vtoMotionView.viewFinish();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_failed) + "(" + result + ")", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PAAS_TYPE://PAAS设备
                    if (result == ErrorHelper.SUCCESS) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_success), Toast.LENGTH_SHORT).show();
                        vtoMotionView.viewFinish();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.common_msg_save_cfg_failed) + "(" + result + ")", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Same pattern as subscribeSet. On success the view is redrawn with the returned flags and
     * radius, and on failure the code is shown while the screen stays open.
     */
    Subscriber<AlarmPIRResult> subscribeGet = new Subscriber<AlarmPIRResult>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(AlarmPIRResult alarmPIRResult) {
            vtoMotionView.hideProgressDialog();
            int result = alarmPIRResult.getResult();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE://SDK设备
                    if (result == 0) {
                        vtoMotionView.refreshVTOMotionView(alarmPIRResult.getBoolArray(),alarmPIRResult.getRadius());
                    } else {
                        vtoMotionView.showToast(R.string.common_msg_get_cfg_failed,result);
                    }
                    break;
                case PAAS_TYPE://PAAS设备
                    if (result == ErrorHelper.SUCCESS) {
                        vtoMotionView.refreshVTOMotionView(alarmPIRResult.getBoolArray(),alarmPIRResult.getRadius());
                    } else {
                        vtoMotionView.showToast(R.string.common_msg_get_cfg_failed,result);
                    }
                    break;
            }
        }
    };

}
