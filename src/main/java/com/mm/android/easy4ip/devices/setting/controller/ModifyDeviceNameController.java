/*
 * Handles renaming a device or one of its channels. Title clicks either close the screen or hand
 * over to the view's updateName. The two public setters send the rename through
 * DeviceInterfaceManager, and one of two RxJava subscribers handles the reply. For SDK and PAAS
 * devices, a successful device rename saves the Device through DeviceManager and asks the view to
 * save and finish. A channel rename first updates the channel table; for SDK devices it then
 * chains a second request through modifyDeviceName, so devNameSubscriber ends that flow too.
 * OnSetDeviceAndChannelNameResult is a task-callback path that ends the same way.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.BaseDataTypeResult;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyDeviceNameView;
import com.mm.android.logic.buss.chennelname.SetChannelNameTask;
import com.mm.android.logic.buss.devices.ModifyDeviceInfoTask;
import com.mm.android.logic.buss.devices.SetDeviceAndChannelNameTask;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Serves as the view's click and title listener and as a listener for three rename tasks; of those
 * task callbacks, only the combined device-and-channel one has a body.
 */
public class ModifyDeviceNameController implements TitleClickListener, View.OnClickListener, SetChannelNameTask.OnSetChannelNameListener, ModifyDeviceInfoTask.OnModifyDeviceInfoResultListener, SetDeviceAndChannelNameTask.OnSetDeviceAndChannelNameListener{

    private IModifyDeviceNameView mModifyDeviceView;
    /**
     * The Device is modified in place by setDeviceName and OnSetDeviceAndChannelNameResult, and
     * saved by updateDeviceName.
     */
    private Device mDevice;
    private DeviceInterfaceManager mInterfaceManager;

    public ModifyDeviceNameController(IModifyDeviceNameView modifyView ,Device device) {
        this.mModifyDeviceView = modifyView;
        this.mDevice = device;
        // The manager is bound to this device; its getDeviceType picks the branch each subscriber
        // takes.
        this.mInterfaceManager = new DeviceInterfaceManager(device);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title button closes without saving; the right one passes control to the view's
        // updateName.
        switch (id) {
            case R.id.title_left:
                mModifyDeviceView.viewFinish();
                break;
            case R.id.title_right:
                mModifyDeviceView.updateName();
                break;
            default:
                break;
        }
    }

    public void setDeviceName(String name) {
        // The name is set before the request because updateDeviceName, run on success, saves this
        // object and hands its name back to the view.
        mDevice.setDeviceName(name);
        JSONObject object = JsonUtility.devNameToJSON(name);
        // The name goes out as JSON keyed by serial number, and the reply arrives in
        // devNameSubscriber.
        mInterfaceManager.modifyDeviceName(mDevice.getSN(),object.toString(), devNameSubscriber);
    }

    public void setChannelName(int channelNum, String channelName) {
        // The reply arrives in channelNameSubscriber.
        mInterfaceManager.modifyChannelName(mDevice,channelNum,channelName,channelNameSubscriber);
    }

    /**
     * Shared by setDeviceName and by the second step of an SDK channel rename, so for SDK and PAAS
     * devices a success here ends in saving the device and closing.
     */
    Subscriber<BaseDataTypeResult> devNameSubscriber = new Subscriber<BaseDataTypeResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable error) {
            mModifyDeviceView.hideProDialog();
            // When the stream fails without a result, -1 is passed to the view as the error code.
            mModifyDeviceView.showToastInfo(-1);
        }

        @Override
        public void onNext(BaseDataTypeResult baseDataTypeResult) {
            mModifyDeviceView.hideProDialog();
            int result = baseDataTypeResult.getResult();
            // Device types other than SDK_TYPE and PAAS_TYPE only get the dialog hidden.
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                case PAAS_TYPE:
                    if (result == ErrorHelper.SUCCESS) {
                        updateDeviceName();
                    } else {
                        mModifyDeviceView.showToastInfo(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Subscriber<BaseDataTypeResult> channelNameSubscriber = new Subscriber<BaseDataTypeResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable error) {
            mModifyDeviceView.hideProDialog();
            mModifyDeviceView.showToastInfo(-1);
        }

        @Override
        public void onNext(BaseDataTypeResult baseDataTypeResult) {
            // SDK devices compare the result with 0, while PAAS devices compare it with
            // ErrorHelper.SUCCESS.
            int result = baseDataTypeResult.getResult();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    if (result == 0) {
                        // 设置通道名后刷新数据库
                        ChannelManager.instance().updateChannelName(baseDataTypeResult.getName(), mDevice.getSN(), baseDataTypeResult.getNum());
                        JSONObject jsonObject = JsonUtility.channelNameToJSON(baseDataTypeResult.getNum(),baseDataTypeResult.getName());
                        // For SDK devices this is the second request: the channel number and name
                        // echoed in the result go out as JSON, and the progress dialog stays open
                        // until devNameSubscriber handles that reply.
                        mInterfaceManager.modifyDeviceName(mDevice.getSN(), jsonObject.toString() ,devNameSubscriber);
                    } else {
                        mModifyDeviceView.hideProDialog();
                        mModifyDeviceView.showToastInfo(result);
                    }
                    break;
                case PAAS_TYPE:
                    // PAAS devices finish in one step, so the dialog is hidden at once.
                    mModifyDeviceView.hideProDialog();
                    if (result == ErrorHelper.SUCCESS) {
                        // 设置通道名后刷新数据库
                        ChannelManager.instance().updateChannelName(baseDataTypeResult.getName(), mDevice.getSN(), baseDataTypeResult.getNum());
                        // mDevice is not renamed on this path, so saveAndFinish receives the
                        // device name, not the channel name.
                        updateDeviceName();
                    } else {
                        mModifyDeviceView.showToastInfo(result);
                    }
                    break;
                default:
                    mModifyDeviceView.hideProDialog();
                    break;
            }
        }
    };

    @Override
    public void onSetChannelNameResult(int resultID, int channelNum, String name) {

    }

    @Override
    public void OnModifyDeviceInfoResult(int resultID) {

    }

    @Override
    public void OnSetDeviceAndChannelNameResult(int resultID, int channelNum, String name, int nameType) {
        // nameType 0 renames the device and 1 renames a channel row; for any successful result the
        // Device is saved and the view finishes with the device name.
        mModifyDeviceView.hideProDialog();
        if (resultID == ErrorHelper.SUCCESS) {
            if (nameType == 0) {
                mDevice.setDeviceName(name);
            }
            else if (nameType == 1) {
                ChannelManager.instance().updateChannelName(name, mDevice.getSN(), channelNum);
            }
            DeviceManager.instance().updateDevice(mDevice);
            mModifyDeviceView.saveAndFinish(mDevice.getDeviceName());
        } else {
            mModifyDeviceView.showToastInfo(resultID);
        }
    }

    /**
     * Persists the in-memory Device and lets the view finish with its current name.
     */
    private void updateDeviceName() {
        DeviceManager.instance().updateDevice(mDevice);
        mModifyDeviceView.saveAndFinish(mDevice.getDeviceName());
    }

}
