/*
 * Wraps each preview request in Observable.create, so nothing runs until a subscriber subscribes,
 * and the blocking work runs on whatever scheduler that subscriber chooses. getRtspUrl and
 * wakeRing each emit one String and complete. getRtspTalkUrl reuses getRtspUrl. getChannelName
 * looks the device up locally, obtains a login handle, reads the channel names through it and
 * releases the login before reporting.
 */
package com.mm.android.easy4ip.devices.play.model;

import com.mm.android.logic.buss.chennelname.ChannelNameServer;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PlayPreviewModel implements IPlayPreviewModel {

    @Override
    public Observable<String> getRtspUrl(final String deviceSN, final String userData) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = Easy4IpComponentApi.instance().GetDeviceTransferStream(deviceSN, userData);
                // A null answer becomes "" so the subscriber always gets exactly one value;
                // otherwise ParseUtil extracts the address from the cloud's answer.
                subscriber.onNext(result == null ? "" : ParseUtil.parseRtspUrl(result));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<String> getRtspTalkUrl(String deviceSN, String userData) {
        // Talk uses the same transfer-stream request as preview, so both return the same address
        // for the same arguments.
        return getRtspUrl(deviceSN, userData);
    }

    @Override
    public Observable<String> wakeRing(final String deviceSN, final String userData) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = Easy4IpComponentApi.instance().DeviceWakeUp(deviceSN, userData);
                // The wake answer is passed on unparsed; only null is turned into "".
                subscriber.onNext(result == null ? "" : result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<String>> getChannelName(final String deviceSN) {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
                if (device == null) {
                    // Failures end the stream with a plain Throwable whose message carries the
                    // reason, and no value is emitted.
                    subscriber.onError(new Throwable("no device " + deviceSN));
                    return;
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means the login did not succeed; the error code is sent as the
                // message text, for example "5" for code 5.
                if (loginHandle.handle == 0) {
                    subscriber.onError(new Throwable(String.valueOf(loginHandle.errorCode)));
                    return;
                }
                List<String> names = new ArrayList<>();
                // The call fills names in place; a return of 0 counts as success.
                int result = ChannelNameServer.instance().getChannelNames(loginHandle, -1, names);
                // The release comes before the result check so the login is freed whether reading
                // succeeded or failed; it is keyed by the device id as a string.
                LoginManager.instance().release(String.valueOf(device.getId()));
                if (result != 0) {
                    subscriber.onError(new Throwable(String.valueOf(result)));
                    return;
                }
                subscriber.onNext(names);
                subscriber.onCompleted();
            }
        });
    }
}
