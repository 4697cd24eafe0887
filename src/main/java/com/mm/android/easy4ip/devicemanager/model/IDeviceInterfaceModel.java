/*
 * Declares the device-settings operations of this model layer as RxJava 1 Observables, so the work
 * is deferred until subscription. The operations cover the motion region, password, device and
 * channel names, time zone, video flip, local recording stream type and plan, alarm-input
 * channels, alarm message switches and PIR zones. Most calls take a Device or its serial-number
 * string. Most results are either an Integer result code or a result-entry object carrying that
 * code plus parsed data.
 */
package com.mm.android.easy4ip.devicemanager.model;

import android.util.SparseArray;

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

public interface IDeviceInterfaceModel {
    /**
     * Declared as a raw Observable, but PaasDeviceModel emits a MotionRegionResult, so callers
     * must cast the item.
     */
    public Observable GetDeviceAlarmRange(Device device, String channelNum);
    public Observable<MotionRegionResult> SetDeviceAlarmRange(Device device, int channelNum,MotionRegionResult result);
    public Observable<Integer> modifyDevPassword( Device device,String oldPwd,String newPwd);
    public Observable<BaseDataTypeResult> modifyDeviceName(String sn, String deviceInfo);
    public Observable<BaseDataTypeResult> modifyChannelName(Device device, int num, String name);
    public Observable<DeviceResult> getDeviceTimeZone(String sn);
    public Observable<Integer> setDeviceTimeZone(String sn, String timeZoneInfo);
    public Observable<VideoDirectionResult> getVideoDirection(Device device, int channelNum, VideoDirectionResult result);
    public Observable<VideoDirectionResult> getVideoMulDirection(Device device, VideoDirectionResult result);
    public Observable<Integer> setVideoDirection(Device device, int channelNum, VideoDirectionResult result);
    /**
     * In PaasDeviceModel these four raw Observables emit Strings. The getters and the plan setter
     * emit the device's JSON reply. The stream-type setter emits either the submitted jsStr or an
     * empty string.
     */
    public Observable getLocalVideosStreamType(String deviceSn, String jsStr);
    public Observable setLocalVideosStreamType(String deviceSn, String jsStr);
    public Observable getLocalVideosPlan(String deviceSn, String jsStr);
    public Observable setLocalVideosPlan(String deviceSn, String jsStr);
    public Observable<BaseDataTypeResult> queryAlarmLocalCount(Device dev);
    public Observable<AlarmMessageResult> getAlarmMessageStatus(String sn, List<String> strChannelIndex, int channelCount);
    public Observable<Integer> setAlarmMessageStatus(Device dev, int channelNum, HashMap<String, Boolean> map);
    public Observable<AlarmMessageResult> getMultiAlarmMessageStatus(String sn, HashMap<Integer, String> map);
    public Observable<Integer> setMultiAlarmMessageStatus(String sn, int channelNum, HashMap<String, Boolean> map);

    public Observable<AlarmPIRResult> getAlarmPIR(Device dev, int channelNum);
    public Observable<Integer> setAlarmPIR(Device dev, int channelNum, SparseArray<Boolean> array, int radius);
}
