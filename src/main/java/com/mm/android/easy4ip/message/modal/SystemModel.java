/*
 * Fetches one type of notice page by page on a new thread and adds each successful page to a
 * shared list, then hands a copy of the whole list, or the failure code, to the attached observer
 * on the main thread. The list is guarded by its own monitor, since the worker thread appends and
 * the main thread copies. A generation counter lets clear drop pages from fetches started before
 * it. Call attach before fetching to hear results; remove stops delivery but not the fetch.
 */
package com.mm.android.easy4ip.message.modal;

import com.mm.android.easy4ip.message.minterface.SystemObserver;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * System or advertising notices of one type, fetched from the cloud page by page and told to the
 * attached observer on the main thread.
 */
public class SystemModel {
    /**
     * Sent as the request's Type and passed to the parser.
     */
    private int mPushType;
    /**
     * Read on the main thread when a result arrives, so the observer attached at that moment is
     * the one told.
     */
    private SystemObserver<List<SystemMessage>> mObserver;
    /**
     * Holds every page fetched since the last clear, in the order the fetches finished.
     */
    private List<SystemMessage> mData = new ArrayList<>();
    /**
     * Raised by clear; a fetch keeps the value seen at its start and adds its page only if it
     * still matches.
     */
    private volatile int mGeneration;

    public SystemModel(int pushType) {
        mPushType = pushType;
    }

    /**
     * A fetch already running reports to whichever observer is attached when it finishes.
     */
    public void attach(SystemObserver<List<SystemMessage>> observer) {
        mObserver = observer;
    }

    /**
     * After this, results are still added to the list, but nobody is told.
     */
    public void remove() {
        mObserver = null;
    }

    /**
     * Emptying the list and raising the generation under one lock means that no page from an older
     * fetch can be added after the clear.
     */
    public void clear() {
        synchronized (mData) {
            mData.clear();
            mGeneration++;
        }
    }

    /**
     * start goes out as PageNum, so it is a page number, not an item offset; overlapping fetches
     * can finish, and add their pages, in either order.
     */
    public void fetchDataFromNet(final int start, final int count) {
        // Taken on the calling thread before the work starts, so a clear called after this line
        // makes this fetch's page stale.
        final int generation = mGeneration;
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject body = new JSONObject();
                try {
                    body.put("Type", mPushType);
                    body.put("PageNum", start);
                    body.put("NumsPerPage", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<SystemMessage> list = new ArrayList<>();
                int result = ParseUtil.parseNotifyMsg(Easy4IpComponentApi.instance().GetSystemNty(body.toString()), mPushType, list);
                if (result == ErrorHelper.SUCCESS) {
                    synchronized (mData) {
                        // Example: a fetch takes generation 0, clear raises it to 1, and the fetch
                        // then finishes; 0 differs from 1, so its page is dropped.
                        if (generation == mGeneration) {
                            mData.addAll(list);
                        }
                    }
                }
                // The code is emitted on success and on failure, so the observer hears both;
                // onCompleted is never called.
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // With no observer attached, the result is dropped here, though a successful page
                // is already in the list.
                if (mObserver == null) {
                    return;
                }
                if (result == ErrorHelper.SUCCESS) {
                    List<SystemMessage> copy;
                    synchronized (mData) {
                        // A copy is handed out so that later fetches adding to the list on the
                        // worker thread never change what the observer holds.
                        copy = new ArrayList<>(mData);
                    }
                    mObserver.notifyDataFromNet(copy);
                } else {
                    // A failure gives an empty message and only the code; the list stays as it
                    // was.
                    mObserver.fail("", result);
                }
            }
        });
    }
}
