/*
 * Exposes device settings (motion regions, passwords, names, time zone, video flip, PIR alarms) as
 * RxJava 1 Observables by wrapping callback-based SDK tasks and synchronous API calls in
 * Observable.create. Nothing runs when a method is called; the work starts on each subscription,
 * and the listener or the synchronous result is pushed to the subscriber with onNext. No method
 * here calls onCompleted or onError, so callers must act on the emitted item rather than wait for
 * completion. Several operations return getDefaultObservable, which emits nothing at all.
 */
package com.mm.android.easy4ip.devicemanager.model;

import android.util.SparseArray;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmMessageResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmPIRResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.BaseDataTypeResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.DeviceResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.MotionRegionResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.VideoDirectionResult;
import com.mm.android.logic.buss.chennelname.SetChannelNameTask;
import com.mm.android.logic.buss.commonconfig.GetNewDevConfigTask;
import com.mm.android.logic.buss.commonconfig.SetNewDevConfigTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetVTOMotionTask;
import com.mm.android.logic.buss.devices.ModifyDevPwdTask;
import com.mm.android.logic.buss.devices.QueryFlipStateTask;
import com.mm.android.logic.buss.devices.SetVTOMotionTask;
import com.mm.android.logic.buss.motiondetect.GetMotionDetectTask;
import com.mm.android.logic.buss.motiondetect.MotionDetectModule;
import com.mm.android.logic.buss.motiondetect.SetMotionDetectTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Each operation either hands a listener to an SDK singleton (MotionDetectModule or
 * DeviceTaskServer), builds and executes a config task itself, or calls Easy4IpComponentApi
 * directly on the subscribing thread.
 */
public class SDKDeviceModel implements IDeviceInterfaceModel {
    @Override
    public Observable GetDeviceAlarmRange(final Device device, final String channelNum) {
        // Created once per method call, outside OnSubscribe, so subscribing twice to the returned
        // Observable overwrites and re-emits this same object.
        final MotionRegionResult motionRegionResult = new MotionRegionResult();
        Observable<MotionRegionResult> observable = Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(final Subscriber<? super MotionRegionResult> subscriber) {
                // The channel string is parsed only at subscription time, so a non-numeric value
                // such as "a1" throws NumberFormatException then, not when GetDeviceAlarmRange is
                // called.
                MotionDetectModule.instance().getMotionDetectAsync(device, Integer.parseInt(channelNum), new GetMotionDetectTask.OnGetMotionDetectResultListener() {
                    @Override
                    public void OnGetMotionDetectResult(int result, LoginHandle loginHandle, int nOutCnt, CFG_MOTION_INFO cfg_motion_info) {
                        // Only the result code and the motion config struct are kept; loginHandle
                        // and nOutCnt from the callback are dropped.
                        motionRegionResult.setResult(result);
                        motionRegionResult.setMotionInfo(cfg_motion_info);
                        subscriber.onNext(motionRegionResult);
                    }
                });
            }
        });
        return observable;
    }

    @Override
    public Observable<MotionRegionResult> SetDeviceAlarmRange(final Device device, final int channelNum,final MotionRegionResult regionResult) {
        // As in GetDeviceAlarmRange, one result holder is shared by every subscription to the
        // returned Observable.
        final MotionRegionResult motionRegionResult = new MotionRegionResult();
        Observable<MotionRegionResult> observable = Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(final Subscriber<? super MotionRegionResult> subscriber) {
                // regionResult.getMotionInfo() is read when the subscription starts, so changes
                // made to regionResult after this method returns but before subscribing are what
                // get sent.
                MotionDetectModule.instance().setMotionDetectAsync(device, channelNum, regionResult.getMotionInfo(),
                        new SetMotionDetectTask.OnSetMotionDetectResultListener() {
                            @Override
                            public void OnSetMotionDetectResult(int result) {
                                // The emitted holder carries only the result code, not the motion
                                // info that was written.
                                motionRegionResult.setResult(result);
                                subscriber.onNext(motionRegionResult);
                            }
                        });
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> modifyDevPassword(final Device device, final String oldPwd, final String newPwd) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The raw int result code from the password task is emitted unchanged; callers
                // interpret it.
                DeviceTaskServer.instance().modifyDevPwd(device, oldPwd, newPwd, new ModifyDevPwdTask.OnModifyPwdResultListener(){
                    @Override
                    public void onModifyPwdResult(int result) {
                        subscriber.onNext(result);
                    }
                });
            }
        });
        return observable;
    }

    @Override
    public Observable<BaseDataTypeResult> modifyDeviceName(final String sn, final String deviceInfo) {
        // Shared across subscriptions for the same reason as the motion-region holders above.
        final BaseDataTypeResult baseDataTypeResult = new BaseDataTypeResult();
        Observable<BaseDataTypeResult> observable = Observable.create(new Observable.OnSubscribe<BaseDataTypeResult>() {
            @Override
            public void call(final Subscriber<? super BaseDataTypeResult> subscriber) {
                // Runs synchronously on whichever thread subscribes, unlike the listener-based
                // methods; the JSON reply is reduced to an int code by
                // ParseUtil.parseJSONToResult.
                String res = Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, deviceInfo);
                baseDataTypeResult.setResult(ParseUtil.parseJSONToResult(res));
                subscriber.onNext(baseDataTypeResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<BaseDataTypeResult> modifyChannelName(final Device device, final int channelNum, final String channelName) {
        final BaseDataTypeResult baseDataTypeResult = new BaseDataTypeResult();
        Observable<BaseDataTypeResult> observable = Observable.create(new Observable.OnSubscribe<BaseDataTypeResult>() {
            @Override
            public void call(final Subscriber<? super BaseDataTypeResult> subscriber) {
                // Note the argument order of setChannelName: listener first, then device, channel
                // and name.
                DeviceTaskServer.instance().setChannelName(new SetChannelNameTask.OnSetChannelNameListener() {
                    @Override
                    public void onSetChannelNameResult(int result, int nChannelNum, String channelName) {
                        baseDataTypeResult.setResult(result);
                        // Channel number and name are taken from the callback, so the emitted
                        // values are what the task reports back rather than the arguments passed
                        // in.
                        baseDataTypeResult.setNum(nChannelNum);
                        baseDataTypeResult.setName(channelName);
                        subscriber.onNext(baseDataTypeResult);
                    }
                }, device, channelNum, channelName);
            }
        });
        return observable;
    }

    @Override
    public Observable<DeviceResult> getDeviceTimeZone(final String deviceSN) {
        Observable<DeviceResult> observable = Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(final Subscriber<? super DeviceResult> subscriber) {
                // Synchronous call on the subscribing thread; the same JSON string is parsed
                // twice, once for the code and once for the device time data.
                String res = Easy4IpComponentApi.instance().GetDeviceTimeInfo(deviceSN);
                int result = ParseUtil.parseJSONToResult(res);
                DeviceResult deviceResult = new DeviceResult();
                deviceResult.setResult(result);
                // Device time info is parsed only on ErrorHelper.SUCCESS; on any other code the
                // emitted DeviceResult has its result set but no device.
                if( result == ErrorHelper.SUCCESS ) {
                    deviceResult.setDevice(ParseUtil.parseDeviceTimeInfo(res));
                }
                subscriber.onNext(deviceResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> setDeviceTimeZone(final String sn, final String data) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The time zone payload is forwarded as-is, and only the parsed int code is
                // emitted.
                String res = Easy4IpComponentApi.instance().SetDeviceTimeInfo(sn, data);
                int result = ParseUtil.parseJSONToResult(res);
                subscriber.onNext(result);
            }
        });
        return observable;
    }

    @Override
    public Observable<VideoDirectionResult> getVideoDirection(final Device device, final int channelNum, final VideoDirectionResult videoDirectionResult) {
        Observable<VideoDirectionResult> observable = Observable.create(new Observable.OnSubscribe<VideoDirectionResult>() {
            @Override
            public void call(final Subscriber<? super VideoDirectionResult> subscriber) {
                // The passed-in videoDirectionResult serves only as the request, supplying the
                // command and video option; a new task is built on every subscription.
                GetNewDevConfigTask getNewDevConfigTask = new GetNewDevConfigTask(device, channelNum, videoDirectionResult.getCommond(),
                        videoDirectionResult.getVideoOption(), new GetNewDevConfigTask.OnGetNewDevConfigResultListener() {
                    @Override
                    public void OnGetNewDevConfigResult(int result, int channelNum, Object data) {
                        // A fresh VideoDirectionResult is emitted per callback with the result
                        // code and the untyped config data; the callback's channelNum is ignored.
                        VideoDirectionResult directionResult = new VideoDirectionResult();
                        directionResult.setResult(result);
                        directionResult.setOutData(data);
                        subscriber.onNext(directionResult);
                    }
                });
                // The listener fires only after execute() starts the task; constructing the task
                // alone does nothing.
                getNewDevConfigTask.execute();
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> setVideoDirection(final Device device, final int channeNum, final VideoDirectionResult videoDirectionResult) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Request built from the command and option in videoDirectionResult, as in
                // getVideoDirection, for the channel passed as channeNum.
                SetNewDevConfigTask setNewDevConfigTask = new SetNewDevConfigTask(device, channeNum, videoDirectionResult.getCommond(),
                        videoDirectionResult.getVideoOption(),new SetNewDevConfigTask.OnSetNewDevConfigResultListener(){

                    @Override
                    public void OnSetNewDevConfigResult(int result, String commond) {
                        // Only the result code is emitted; the command echoed by the callback is
                        // discarded.
                        subscriber.onNext(result);
                    }
                });
                setNewDevConfigTask.execute();
            }
        });
        return observable;
    }

    @Override
    public Observable getLocalVideosStreamType(String deviceSn, String strUserData) {
        // Returns the never-emitting default Observable; subscribers get no item and no
        // completion.
        return getDefaultObservable();
    }

    @Override
    public Observable setLocalVideosStreamType(String deviceSn, String strUserData) {
        // Same never-emitting default as getLocalVideosStreamType.
        return getDefaultObservable();
    }

    @Override
    public Observable getLocalVideosPlan(String deviceSn, String strUserData) {
        // Same never-emitting default; arguments are not used.
        return getDefaultObservable();
    }

    @Override
    public Observable setLocalVideosPlan(String deviceSn, String sreUserData) {
        // Same never-emitting default; arguments are not used.
        return getDefaultObservable();
    }

    @Override
    public Observable<BaseDataTypeResult> queryAlarmLocalCount(Device device) {
        // Raw default Observable returned as Observable<BaseDataTypeResult> through an unchecked
        // conversion; it never emits.
        return getDefaultObservable();
    }

    @Override
    public Observable<VideoDirectionResult> getVideoMulDirection(final Device device, final VideoDirectionResult videoDirectionResult) {
        Observable<VideoDirectionResult> observable = Observable.create(new Observable.OnSubscribe<VideoDirectionResult>() {
            @Override
            public void call(final Subscriber<? super VideoDirectionResult> subscriber) {
                // Unlike getVideoDirection, no channel is passed; the query uses getVideoOptions
                // (plural) from the request object.
                QueryFlipStateTask queryFlipStateTask = new QueryFlipStateTask(device, videoDirectionResult.getCommond(),
                        videoDirectionResult.getVideoOptions(), new QueryFlipStateTask.OnQueryFlipStateResultListener() {
                    @Override
                    public void OnQueryFlipStateResult(int result, Object data) {
                        VideoDirectionResult directionResult = new VideoDirectionResult();
                        directionResult.setResult(result);
                        directionResult.setOutData(data);
                        subscriber.onNext(directionResult);
                    }
                });
                // Emission depends on execute() being called after the task is constructed.
                queryFlipStateTask.execute();
            }
        });
        return observable;
    }

    @Override
    public Observable<AlarmMessageResult> getAlarmMessageStatus(String sn, List<String> channelNums, int alarmMsgType) {
        // Returns the never-emitting default Observable; the arguments are ignored.
        return getDefaultObservable();
    }

    @Override
    public Observable<Integer> setAlarmMessageStatus(Device device, int channelNum, HashMap<String, Boolean> alarmMsgMap) {
        // Returns the never-emitting default Observable; the arguments are ignored.
        return getDefaultObservable();
    }

    @Override
    public Observable<AlarmMessageResult> getMultiAlarmMessageStatus(String sn, HashMap<Integer, String> alarmMsg) {
        // Returns the never-emitting default Observable; the arguments are ignored.
        return getDefaultObservable();
    }

    @Override
    public Observable<Integer> setMultiAlarmMessageStatus(String sn, int alarmMsgType, HashMap<String, Boolean> channelNums) {
        // Returns the never-emitting default Observable; the arguments are ignored.
        return getDefaultObservable();
    }

    @Override
    public Observable<AlarmPIRResult> getAlarmPIR(final Device device, final int ability) {
        Observable<AlarmPIRResult> observable = Observable.create(new Observable.OnSubscribe<AlarmPIRResult>() {
            @Override
            public void call(final Subscriber<? super AlarmPIRResult> subscriber) {
                // The VTO motion config is requested with the device alone; the ability argument
                // is not passed to the task.
                DeviceTaskServer.instance().getVTOMotionConfig(device, new GetVTOMotionTask.OnGetVTOMotionListener() {

                    @Override
                    public void onGetVTOMotionResult(int result, SparseArray<Boolean> pMotion, int radius) {
                        // A fresh result per callback holds the code, the detection radius and the
                        // per-key boolean zone states from the SparseArray.
                        AlarmPIRResult pirResult = new AlarmPIRResult();
                        pirResult.setResult(result);
                        pirResult.setRadius(radius);
                        pirResult.setBoolArray(pMotion);
                        subscriber.onNext(pirResult);
                    }
                });
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> setAlarmPIR(final Device device, final int ability, final SparseArray<Boolean> pirState, final int radius) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // setVTOMotionConfig takes the listener before pirState and radius; only the
                // result code is emitted.
                DeviceTaskServer.instance().setVTOMotionConfig(device, new SetVTOMotionTask.OnSetVTOMotionListener() {
                    @Override
                    public void onSetVTOMotionResult(int result) {
                        subscriber.onNext(result);
                    }

                },pirState,radius);
            }
        });
        return observable;
    }

    /**
     * Raw type lets this one instance be returned from methods declared with any Observable
     * element type.
     */
    private Observable getDefaultObservable() {
        Observable observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {}
        });
        return observable;
    }
}
