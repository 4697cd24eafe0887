/*
 * Builds two cold RxJava observables for one device's alarms on one day. The cloud one asks
 * GetRangeAlarm for a page after a given alarm id, fills in the serial where the reply lacks it,
 * adds any message the store lacks and emits the page; the local one emits what the store returns
 * for that day. No scheduler is set, so the subscriber's thread does the work, and a failed cloud
 * reply ends with an error whose message is the result code.
 */
package com.mm.android.easy4ip.message.modal;

import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * One device's alarms on one day ("yyyy-MM-dd"), in pages of 10, newest first. A network page
 * starts after the alarm id given (0 for the first page) and is kept in the local message store.
 */
public class AlarmRangeModal {
    /**
     * Sent as the page size of every cloud request.
     */
    private static final int PAGE_SIZE = 10;
    private String mDeviceSN;

    /**
     * The serial is fixed for the modal's life; every query and every stored message uses it.
     */
    public AlarmRangeModal(String deviceSN) {
        mDeviceSN = deviceSN;
    }

    public Observable<List<Message>> getDataFromLocal(final String day) {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                // The local read takes no cursor; it emits whatever getAlarmMsgsBySN10 returns for
                // the day, then completes.
                subscriber.onNext(MessageManager.instance().getAlarmMsgsBySN10(mDeviceSN, day));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<Message>> getDataFromNet(final long msgID, final String day) {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                // The day string is joined with 00:00:00 and 23:59:59 to bound the request to that
                // whole day; the page number stays 1, and paging moves forward through
                // NextAlarmId.
                JSONObject body = JsonUtility.makeGetRangeAlarmRequestBody(mDeviceSN, 1, PAGE_SIZE,
                        day + " 00:00:00", day + " 23:59:59", "desc");
                try {
                    body.put("NextAlarmId", msgID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = Easy4IpComponentApi.instance().GetRangeAlarm(body.toString());
                // Checked before parsing the list, so an error reply emits nothing and stores
                // nothing.
                int result = ParseUtil.parseJSONToResult(data);
                if (result != ErrorHelper.SUCCESS) {
                    subscriber.onError(new Throwable(String.valueOf(result)));
                    return;
                }
                List<Message> list = new ArrayList<>();
                for (Message message : ParseUtil.parseRangeAlarmList(data)) {
                    // A message without a serial gets this modal's device, so it is stored under
                    // the device it was asked for.
                    if (message.getDeviceSN() == null) {
                        message.setDeviceSN(mDeviceSN);
                    }
                    // isMessageExist copies the stored read state into the message.
                    if (!MessageManager.instance().isMessageExist(message)) {
                        MessageManager.instance().addEventsItem(message);
                    }
                    // Every parsed message is returned, whether it was just stored or already
                    // present.
                    list.add(message);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }
}
