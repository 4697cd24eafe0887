/*
 * Each instance serves one device serial. fetchDataFromNet runs the cloud request on a new thread.
 * On success it replaces that serial's accounts in SharedAccountManager. Then, on the main thread,
 * it refreshes mData and notifies each attached observer with either a copy of the accounts or an
 * error text. fetchDataFromDB reads the store on the caller's thread and notifies the observers
 * directly. remove detaches all observers, while clear empties only the cached list.
 */
package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.db.SharedAccountManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The accounts one device is shared with: fetched from the cloud and stored (SharedAccountManager),
 * or read back from that store. Results go to the attached observers on the main thread.
 */
public class SharedAccountModel {
    private final String mDeviceSN;
    private final List<SharedObserver<List<SharedAccount>>> mObservers = new ArrayList<>();
    /**
     * The last successful net result; it is written only in the main-thread callback.
     */
    private final List<SharedAccount> mData = new ArrayList<>();

    public SharedAccountModel(String deviceSN) {
        mDeviceSN = deviceSN;
    }

    public void attach(SharedObserver<List<SharedAccount>> observer) {
        mObservers.add(observer);
    }

    /** Detaches every observer. */
    public void remove() {
        mObservers.clear();
    }

    public void clear() {
        mData.clear();
    }

    public void fetchDataFromNet() {
        // Filled on the worker thread and read in the main-thread callback after onNext, so both
        // closures share it.
        final List<SharedAccount> list = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = ParseUtil.parseSharedAccounts(Easy4IpComponentApi.instance().GetDeviceShare(mDeviceSN), mDeviceSN, list);
                if (result == ErrorHelper.SUCCESS) {
                    // Delete and then add, so the store holds exactly this answer's accounts; on
                    // failure the store is left as it was.
                    SharedAccountManager.instance().delAccountsBySN(mDeviceSN);
                    SharedAccountManager.instance().addAccounts(list);
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == ErrorHelper.SUCCESS) {
                    mData.clear();
                    mData.addAll(list);
                }
                // Iterates over a copy, so an observer may attach or remove observers while being
                // notified without breaking the loop.
                for (SharedObserver<List<SharedAccount>> observer : new ArrayList<>(mObservers)) {
                    if (result == ErrorHelper.SUCCESS) {
                        // Each observer gets its own copy, so changes it makes do not reach mData.
                        observer.sharedDataFromNet(new ArrayList<>(mData));
                    } else {
                        observer.fail(ErrorHelper.getError(result, Easy4ipApplication.getInstance()));
                    }
                }
            }
        });
    }

    public void fetchDataFromDB() {
        List<SharedAccount> list = SharedAccountManager.instance().getAccountsBySN(mDeviceSN);
        for (SharedObserver<List<SharedAccount>> observer : new ArrayList<>(mObservers)) {
            // All observers receive the same list instance, and mData is not updated from the
            // store.
            observer.sharedDataFromDB(list);
        }
    }
}
