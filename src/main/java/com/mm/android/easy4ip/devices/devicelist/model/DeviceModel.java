/*
 * fetchDataFromNet fetches one cloud page on a new thread. It merges the page into mData and into
 * the device and channel stores, then queries the cameras of each hub. On the main thread, every
 * attached Observer then gets a copy of the whole list, or the error text and code. A new fetch
 * unsubscribes the previous one, so only the latest delivers. fetchDataFromDB, and fetchCloudData
 * after a good query, pass observers the stored list straight from DeviceManager.
 */
package com.mm.android.easy4ip.devices.devicelist.model;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.QueryCloudStorageTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's devices, own and shared: fetched from the cloud page by page and stored with their
 * channels (DeviceManager, ChannelManager), or read back from that store. Results go to the
 * attached observers on the main thread.
 */
public class DeviceModel {
    private List<Observer<List<Device>>> mObservers = new ArrayList<>();
    /**
     * Pages of the current run pile up here. The list is locked on itself because the worker
     * thread writes it while the main thread copies it.
     */
    private List<Device> mData = new ArrayList<>();
    /**
     * The live fetch, kept so that cancelTask can unsubscribe it.
     */
    private Subscription mTask;

    public void attach(Observer<List<Device>> observer) {
        mObservers.add(observer);
    }

    public void remove(Observer<List<Device>> observer) {
        mObservers.remove(observer);
    }

    public void clear() {
        synchronized (mData) {
            mData.clear();
        }
    }

    public void cancelTask() {
        if (mTask != null) {
            // Unsubscribing keeps a dropped fetch's result from reaching the observers.
            mTask.unsubscribe();
            mTask = null;
        }
    }

    public void fetchDataFromNet(final int start, final int count) {
        cancelTask();
        mTask = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                List<Device> list = new ArrayList<>();
                int result;
                try {
                    // The parser returns an ErrorHelper code and fills the list. A JSON error
                    // becomes TO_JSON_ERROR, so the observers still get a result.
                    result = ParseUtil.parseJSONToDevice(Easy4IpComponentApi.instance().GetDeviceList(start, count), list);
                } catch (JSONException e) {
                    result = ErrorHelper.TO_JSON_ERROR;
                }
                if (result == ErrorHelper.SUCCESS) {
                    // A cover whose MD5 changed since the last list is downloaded again.
                    for (Device device : list) {
                        Device old = DeviceManager.instance().getDeviceBySN(device.getSN());
                        // A new serial number, or a changed MD5, is flagged 1. An unchanged cover
                        // keeps the stored copy's flag, so a download that is still pending stays
                        // pending.
                        if (old == null || !device.getDevCoverMd5().equals(old.getDevCoverMd5())) {
                            device.setIsCoverNeedDown(1);
                        } else {
                            device.setIsCoverNeedDown(old.getIsCoverNeedDown());
                        }
                    }
                    synchronized (mData) {
                        // Page 0 replaces the store and mData, and later pages add on top. For
                        // example, fetch(0,20) then fetch(20,20) gives 40 devices, and a fresh
                        // fetch(0,20) gives 20 again.
                        if (start == 0) {
                            DeviceManager.instance().clearDevices();
                            mData.clear();
                        }
                        DeviceManager.instance().addDevices(list);
                        mData.addAll(list);
                        // Channels are added for the whole list so far, not just this page.
                        ChannelManager.instance().addAllChannels(mData);
                    }
                    // Hub queries run here on the worker thread, one hub after another, before the
                    // result is emitted, so a list with hubs is reported later.
                    for (Device device : list) {
                        if (device.getDeviceType() == ParseUtil.HUB_TYPE) {
                            fetchHubCameras(device.getSN());
                        }
                    }
                }
                // Only the code is emitted. The list is read back from mData on the main thread.
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                List<Device> data;
                synchronized (mData) {
                    // The copy is taken under the lock, so a later fetch's worker cannot change it
                    // while observers read it. Each observer also gets its own copy.
                    data = new ArrayList<>(mData);
                }
                // Iterating over a copy lets an observer attach or remove itself during its
                // callback.
                for (Observer<List<Device>> observer : new ArrayList<>(mObservers)) {
                    if (result == ErrorHelper.SUCCESS) {
                        observer.deviceDataFromNet(new ArrayList<>(data));
                    } else {
                        observer.fail(ErrorHelper.getError(result, Easy4ipApplication.getInstance()), result);
                    }
                }
            }
        });
    }

    /**
     * Asks the cloud for the battery and Wi-Fi of the hub's cameras and stores them with the
     * channels, where the rows and their pop-ups read them.
     */
    private static void fetchHubCameras(String sn) {
        // The hub's channels already in ChannelManager are asked for by number. For example,
        // channels 0 and 2 give the body {"channels":[0,2]}.
        List<Channel> channels = ChannelManager.instance().getChannelsByDSN(sn);
        JSONArray asked = new JSONArray();
        for (Channel channel : channels) {
            asked.put(channel.getNum());
        }
        String request = "{\"channels\":" + asked + "}";
        int electric = ParseUtil.parseJSONToChannelsElectric(channels, Easy4IpComponentApi.instance().GetHubAccessDevElectricInfo(sn, request));
        int wifi = ParseUtil.parseJSONToChannelsWifi(channels, Easy4IpComponentApi.instance().GetHubAccessDevWifiInfo(sn, request));
        // The store is skipped only when both parse codes are non-zero, so one query returning 0
        // is enough to write.
        if (electric != 0 && wifi != 0) {
            return;
        }
        for (Channel channel : channels) {
            // Both values are written for every channel, even when only one query worked.
            ChannelManager.instance().updateChannelElectricity(channel);
            ChannelManager.instance().updateChannelWifi(channel);
        }
    }

    public void fetchDataFromDB() {
        // This reads the store, not mData, so later channel updates show. Every observer gets the
        // same list instance.
        List<Device> devices = DeviceManager.instance().getAllDevice();
        for (Observer<List<Device>> observer : new ArrayList<>(mObservers)) {
            observer.deviceDataFromDB(devices);
        }
    }

    /**
     * Asks the cloud for the device's cloud storage packages; the channels' cloud state is stored
     * and the list reloaded from the store.
     */
    public void fetchCloudData(Device device) {
        DeviceTaskServer.instance().queryCloudStorage(new QueryCloudStorageTask.OnQueryCloudStorageListener() {
            @Override
            public void onQueryCloudStorage(int result) {
                // Only result 20000 reloads. Any other result is dropped without telling the
                // observers.
                if (result == 20000) {
                    fetchDataFromDB();
                }
            }
        }, device);
    }
}
