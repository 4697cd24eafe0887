/*
 * Fans login events from the login manager out to a list of registered observers through a single
 * lazily created instance. Observers are added and removed under the class lock, and each event is
 * delivered to every observer in registration order; a null observer is ignored. clearInstance
 * discards the instance, so the next getInstance starts with an empty list.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.ILoginListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class LoginListener implements ILoginListener {

    /**
     * Volatile so the unlocked check in getInstance sees a fully constructed instance;
     * clearInstance can reset it to null.
     */
    private static volatile LoginListener sInstance;

    private List<ILoginObserver> mObserverList;

    private LoginListener() {
        mObserverList = new ArrayList<>();
    }

    public static LoginListener getInstance() {
        if (sInstance == null) {
            synchronized (LoginListener.class) {
                if (sInstance == null) {
                    sInstance = new LoginListener();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the static reference is reset; code still holding the old instance keeps it and its
     * observers, and that list is not cleared.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Callback contract implemented by LoginAdaptListener and LoginObserver; each event carries
     * the device serial where one applies.
     */
    public interface ILoginObserver {
        void onNetSDKDisconnect(String deviceSN);
        void onLoginResult(int type, String deviceSN, int errorType);
        void onP2PLogInfo(String info);
    }

    public void addObserver(ILoginObserver observer) {
        if (observer == null) {
            return;
        }
        // Every list access locks the class object, the same monitor getInstance uses. Callbacks
        // run under this lock over a copy of the list, so adding or removing an observer from
        // inside a callback takes effect from the next event.
        synchronized (LoginListener.class) {
            mObserverList.add(observer);
        }
    }

    public void deleteObserver(ILoginObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (LoginListener.class) {
            // Removes the first equal entry, so an observer added twice is still registered once.
            mObserverList.remove(observer);
        }
    }

    public void deleteAll() {
        synchronized (LoginListener.class) {
            mObserverList.clear();
        }
    }

    public void onNetSDKDisconnect(String deviceSN) {
        Logger.d("LCSDK","LoginListener onNetSDKDisconnect "+deviceSN);
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : new ArrayList<>(mObserverList)) {
                observer.onNetSDKDisconnect(deviceSN);
            }
        }
    }

    public void onLoginResult(int type, String deviceSN, int errorType) {
        Logger.d("LCSDK","LoginListener onLoginResult,type:"+type+",deviceSn:"+deviceSN+",code"+errorType);
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : new ArrayList<>(mObserverList)) {
                observer.onLoginResult(type, deviceSN, errorType);
            }
        }
    }

    public void onP2PLogInfo(String info) {
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : new ArrayList<>(mObserverList)) {
                observer.onP2PLogInfo(info);
            }
        }
    }
}
