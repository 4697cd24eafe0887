/*
 * Builds two cold RxJava observables that each emit one list of alarm messages and then complete.
 * The cloud one sends the serials of every type-0 device to GetLastAlarm, parses the reply into a
 * list and adds any message the local store lacks; the local one reads the newest stored alarm for
 * each of those devices. Neither sets a scheduler, so the work, including the blocking network
 * call, runs on whichever thread subscribes, and nothing happens until subscription.
 */
package com.mm.android.easy4ip.message.modal;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The latest alarm of each of the account's own devices (type 0), from the cloud or from the
 * local message store. A failed fetch ends with an error whose message is the result code.
 */
public class AlarmLastModal {

    /**
     * ParseUtil fills the list and returns a result code; only ErrorHelper.SUCCESS leads on to
     * storing and emitting.
     */
    public Observable<List<Message>> getDataFromNet() {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                List<Message> list = new ArrayList<>();
                int result;
                try {
                    JSONObject body = new JSONObject();
                    JSONArray ids = new JSONArray();
                    for (Device device : DeviceManager.instance().getDeviceByType(0)) {
                        ids.put(device.getSN());
                    }
                    body.put("DeviceIDs", ids);
                    result = ParseUtil.parseLastAlarmList(Easy4IpComponentApi.instance().GetLastAlarm(body.toString()), list);
                } catch (JSONException e) {
                    // A JSON building failure is turned into -1, so it takes the same error path
                    // as a cloud failure, ending with the message "-1".
                    result = -1;
                }
                if (result != ErrorHelper.SUCCESS) {
                    // Errors end the stream before anything is written, so a failed query leaves
                    // the local store as it was; for example, result 5 ends with a Throwable whose
                    // message is "5".
                    subscriber.onError(new Throwable(String.valueOf(result)));
                    return;
                }
                // Only messages for which isMessageExist is false are added, so fetching again
                // does not insert the same alarm twice.
                for (Message message : list) {
                    // isMessageExist copies the stored read state into the message.
                    if (!MessageManager.instance().isMessageExist(message)) {
                        MessageManager.instance().addEventsItem(message);
                    }
                }
                // The whole parsed list is emitted, stored before or not.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reads only the local store and never errors; devices with no stored alarm are skipped, so
     * the list can be shorter than the device list or empty.
     */
    public Observable<List<Message>> getDataFromLocal() {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                List<Message> list = new ArrayList<>();
                for (Device device : DeviceManager.instance().getDeviceByType(0)) {
                    Message message = MessageManager.instance().getLastAlarmMsgBySN(device.getSN());
                    if (message != null) {
                        list.add(message);
                    }
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }
}
