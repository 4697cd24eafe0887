/*
 * Each method builds its Observable through the call helper, which on each subscription runs one
 * blocking Easy4IpComponentApi request, emits its single result and completes. The String methods
 * hand back the cloud's answer unparsed, while openWifi and operateWifi turn it into a result code
 * with ParseUtil.parseJSONToResult. The device requests take the device's serial and an empty
 * string as the second argument.
 */
package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the cloud for the device's Wi-Fi; each call runs when subscribed.
 */
public class DevWifiListModel implements IDevWifiListModel {

    /**
     * Defers the request, so it runs once per subscription instead of when the model method is
     * called.
     */
    private interface Call<T> {
        T run();
    }

    private static <T> Observable<T> call(final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Exactly one value, then completion; subscribing twice repeats the request.
                subscriber.onNext(call.run());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<String> getCurWifi(final Device device) {
        return call(new Call<String>() {
            public String run() {
                return Easy4IpComponentApi.instance().GetCurrentWifiInfo(device.getSN(), "");
            }
        });
    }

    @Override
    public Observable<String> getWifiList(final Device device) {
        return call(new Call<String>() {
            public String run() {
                return Easy4IpComponentApi.instance().GetAllWifiInfo(device.getSN(), "");
            }
        });
    }

    @Override
    public Observable<Integer> openWifi(final Device device) {
        return call(new Call<Integer>() {
            public Integer run() {
                return ParseUtil.parseJSONToResult(Easy4IpComponentApi.instance().OpenWifi(device.getSN(), ""));
            }
        });
    }

    @Override
    public Observable<Integer> operateWifi(final Device device, final String operateJson) {
        return call(new Call<Integer>() {
            public Integer run() {
                return ParseUtil.parseJSONToResult(Easy4IpComponentApi.instance().OperateWifi(device.getSN(), operateJson));
            }
        });
    }

    @Override
    public Observable<String> getDeviceCapability(final String deviceSN, final String channelId, final String data) {
        return call(new Call<String>() {
            public String run() {
                // Unlike the other methods, this one passes the caller's serial, channel and data
                // through unchanged.
                return Easy4IpComponentApi.instance().GetDeviceCapabilitySet(deviceSN, channelId, data);
            }
        });
    }
}
