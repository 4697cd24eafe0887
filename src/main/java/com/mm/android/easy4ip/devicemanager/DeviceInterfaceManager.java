/*
 * Picks the device-access model once, in the constructor, from the device's platform, then
 * forwards each settings request to that model. Every public method takes the same path: ask the
 * model for an Observable, subscribe to it on a fresh thread and deliver its results on the
 * Android main thread. Besides the chosen type and model the manager keeps no state, so one
 * instance can serve any number of calls for that device.
 */
package com.mm.android.easy4ip.devicemanager;

import android.util.SparseArray;

import com.mm.android.easy4ip.devicemanager.model.IDeviceInterfaceModel;
import com.mm.android.easy4ip.devicemanager.model.PaasDeviceModel;
import com.mm.android.easy4ip.devicemanager.model.SDKDeviceModel;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmMessageResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmPIRResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.BaseDataTypeResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.DeviceResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.MotionRegionResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.VideoDirectionResult;
import com.mm.android.logic.db.Device;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The settings screens' way to a device: a device of platform 2 is reached through the cloud
 * (PaasDeviceModel), any other through the device SDK (SDKDeviceModel). Each call runs the
 * model's work on a new thread and hands the result to the subscriber on the main thread.
 */
public class DeviceInterfaceManager {
    public enum DeviceType {
        SDK_TYPE, PAAS_TYPE
    }

    /**
     * Kept beside the model so callers can branch on how the device is reached without knowing
     * which model class was chosen.
     */
    private final DeviceType mDeviceType;
    private final IDeviceInterfaceModel mModel;

    public DeviceInterfaceManager(Device device) {
        // A null device falls to the SDK branch, as does any platform value other than 2.
        if (device != null && device.getDevPlatform() == 2) {
            mDeviceType = DeviceType.PAAS_TYPE;
            mModel = new PaasDeviceModel();
        } else {
            mDeviceType = DeviceType.SDK_TYPE;
            mModel = new SDKDeviceModel();
        }
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Raw types let one helper take every Observable and Subscriber pair; the public methods keep
     * each subscriber's element type matched to what its model call emits, which the unchecked
     * subscribe relies on.
     */
    @SuppressWarnings("unchecked")
    private static void run(Observable observable, Subscriber subscriber) {
        // Schedulers.newThread starts a thread for each subscription, so each call gets its own
        // thread; observeOn moves onNext, onError and onCompleted to the main thread, so the
        // subscriber may update views directly.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getMotionDetectArea(Device device, int channelNum, Subscriber<MotionRegionResult> subscriber) {
        // The model takes the channel number as a string here, while the other channel calls pass
        // it as an int.
        run(mModel.GetDeviceAlarmRange(device, String.valueOf(channelNum)), subscriber);
    }

    public void setMotionDetectArea(Device device, int channelNum, MotionRegionResult result, Subscriber<MotionRegionResult> subscriber) {
        run(mModel.SetDeviceAlarmRange(device, channelNum, result), subscriber);
    }

    public void modifyDevPassword(Device device, String oldPwd, String newPwd, Subscriber<Integer> subscriber) {
        run(mModel.modifyDevPassword(device, oldPwd, newPwd), subscriber);
    }

    /**
     * The name and time-zone calls address the device by serial number instead of by Device
     * object.
     */
    public void modifyDeviceName(String sn, String deviceInfo, Subscriber<BaseDataTypeResult> subscriber) {
        run(mModel.modifyDeviceName(sn, deviceInfo), subscriber);
    }

    public void modifyChannelName(Device device, int num, String name, Subscriber<BaseDataTypeResult> subscriber) {
        run(mModel.modifyChannelName(device, num, name), subscriber);
    }

    public void getDeviceTimeZone(String sn, Subscriber<DeviceResult> subscriber) {
        run(mModel.getDeviceTimeZone(sn), subscriber);
    }

    public void setDeviceTimeZone(String sn, String timeZoneInfo, Subscriber<Integer> subscriber) {
        run(mModel.setDeviceTimeZone(sn, timeZoneInfo), subscriber);
    }

    public void getVideoDirection(Device device, int channelNum, VideoDirectionResult result, Subscriber<VideoDirectionResult> subscriber) {
        run(mModel.getVideoDirection(device, channelNum, result), subscriber);
    }

    /**
     * Forwards to the model's getVideoMulDirection; unlike getVideoDirection no channel number is
     * given.
     */
    public void getMulVideoDirection(Device device, VideoDirectionResult result, Subscriber<VideoDirectionResult> subscriber) {
        run(mModel.getVideoMulDirection(device, result), subscriber);
    }

    public void setVideoDirection(Device device, int channelNum, VideoDirectionResult result, Subscriber<Integer> subscriber) {
        run(mModel.setVideoDirection(device, channelNum, result), subscriber);
    }

    public void queryAlarmLocalCount(Device device, Subscriber<BaseDataTypeResult> subscriber) {
        run(mModel.queryAlarmLocalCount(device), subscriber);
    }

    /**
     * The public name differs from the model's: this query forwards to getAlarmMessageStatus with
     * the serial, channel indexes and channel count.
     */
    public void queryAlarmMessageStatus(String sn, List<String> channelIndex, int channelCount, Subscriber<AlarmMessageResult> subscriber) {
        run(mModel.getAlarmMessageStatus(sn, channelIndex, channelCount), subscriber);
    }

    public void setAlarmMessageStatus(Device device, int channelNum, HashMap<String, Boolean> map, Subscriber<Integer> subscriber) {
        run(mModel.setAlarmMessageStatus(device, channelNum, map), subscriber);
    }

    public void queryMultiAlarmMessageStatus(String sn, HashMap<Integer, String> map, Subscriber<AlarmMessageResult> subscriber) {
        run(mModel.getMultiAlarmMessageStatus(sn, map), subscriber);
    }

    public void setMultiAlarmMessageStatus(String sn, int channelNum, HashMap<String, Boolean> map, Subscriber<Integer> subscriber) {
        run(mModel.setMultiAlarmMessageStatus(sn, channelNum, map), subscriber);
    }

    public void getAlarmPIR(Device device, int channelNum, Subscriber<AlarmPIRResult> subscriber) {
        run(mModel.getAlarmPIR(device, channelNum), subscriber);
    }

    /**
     * The sparse array is keyed by sector index, as AlarmPIRResult holds it, and goes to the model
     * together with the radius.
     */
    public void setAlarmPIR(Device device, int channelNum, SparseArray<Boolean> array, int radius, Subscriber<Integer> subscriber) {
        run(mModel.setAlarmPIR(device, channelNum, array, radius), subscriber);
    }
}
