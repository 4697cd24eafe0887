/*
 * Runs a device firmware upgrade screen: clicks and the confirm dialog are routed to the view, and
 * an upgrade is started either through UpGradeModule (goUpgradeDevice) or through a hub call for a
 * child serial number (goUpgradeAccessDevice). When the start succeeds, a Timer asks for progress
 * every 2000 ms, and each successful answer ends up in QueryProgressResult. That method updates
 * the view and stops polling once the status is "upgrading" with percent "100", or "idle".
 * queryFlag, timer, mStatus and mPercent are shared by both upgrade paths, and cancelQueryProgress
 * ends polling for either one. queryUpdateState is a separate lookup whose version info decides
 * whether upgrading is offered.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.util.Log;
import android.view.View;

import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.IUpgradeView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.upgrade.QueryDeviceStatusTask;
import com.mm.android.logic.buss.devices.upgrade.QueryUpgradeProgressTask;
import com.mm.android.logic.buss.devices.upgrade.UpGradeModule;
import com.mm.android.logic.buss.devices.upgrade.UpgradeDeviceTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeController extends BaseClickController implements MyAlertDialog.OnClickListener, UpgradeDeviceTask.UpgradeDeviceListener,
        QueryUpgradeProgressTask.QueryProgressListener, QueryDeviceStatusTask.QueryDeviceStatueListener {

    private IUpgradeView mView;
    private Device mDevice;

    /**
     * Once false, timer ticks stop issuing queries. cancelQueryProgress clears it, and starting a
     * new upgrade sets it back to true.
     */
    private boolean queryFlag = true;
    /**
     * Last percent and status passed to the view. QueryProgressResult compares each report with
     * these so that a lower percent within the same status is dropped, while a status change is
     * always shown.
     */
    private int mPercent = 0;
    private String mStatus = "";
    /**
     * A new Timer is created on each successful start and is stopped by cancelQueryProgress; a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer timer;

    /**
     * Taken from the device in the constructor. It is the target of UpGradeModule progress queries
     * and the hub argument of both access-device calls.
     */
    private String mDeviceSN;

    /**
     * device must be non-null, since its serial number is read right away.
     */
    public UpgradeController(IUpgradeView upgradeView, Device device) {
        this.mView = upgradeView;
        mDevice = device;
        mDeviceSN = device.getSN();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Only the back and upgrade buttons act here; other ids get just the base class handling.
        switch (view.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.upgrade:
                mView.showSureDialog();
                break;
        }
    }

    @Override
    public void onClick(MyAlertDialog alertDialog, int which) {
        // The which argument is not checked, so every button reported to this listener starts the
        // upgrade.
        mView.startUpgrade();
    }

    /**
     * queryFlag is reset because an earlier cancelQueryProgress leaves it false, which would block
     * the ticks of the new timer. The outcome arrives in UpgradeDeviceResult.
     */
    public void goUpgradeDevice(String sn, String url) {
        queryFlag = true;
        UpGradeModule.instance().upgradeDevice(this, sn, url);
    }

    @Override
    public void UpgradeDeviceResult(int result) {
        if (result == ErrorHelper.SUCCESS) {
            timer = new Timer();
            // Delay 0 sends the first query at once, then one every 2000 ms on the Timer's own
            // background thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (queryFlag) {
                        UpGradeModule.instance().queryUpgradeProgress(UpgradeController.this, mDeviceSN);
                    }
                }
            }, 0, 2000);
        } else {
            // A failed start shows the error code in a toast and refreshes the view, and no
            // polling begins.
            mView.showToastInfo(R.string.device_settings_cloud_upgrade_faild,result);
            mView.updateUI();
        }
    }

    @Override
    public void QueryProgressResult(int result, String version, String status, String percent) {
        // Called by UpGradeModule ticks and by getAccessDevUpgradeProgress. Any result other than
        // SUCCESS is ignored here and polling carries on.
        Log.i("info", "  result=" + result + ",  status=" + status + ",  percent=" + percent);
        if (result == ErrorHelper.SUCCESS) {
            // percent must be a decimal integer string. Example: mStatus "upgrading" and mPercent
            // 40: a report of 30 is dropped, 40 or 55 is shown, and a different status at 10 is
            // shown.
            if (!mStatus.equals(status) || mPercent <= Integer.parseInt(percent)) {
                mView.updateProgress(version, status, percent);
                mStatus = status;
                mPercent = Integer.parseInt(percent);
            }
            // The final report is passed to the view above before polling stops.
            if ((status.equals("upgrading") && percent.equals("100")) || status.equals("idle")) {
                cancelQueryProgress();
            }

        }
    }


    public void queryUpdateState(String childSn) {
        // A throwaway Device that carries only the child serial number and platform 2; the answer
        // arrives in onQueryDeviceStatueResult.
        Device device = new Device();
        device.setSN(childSn);
        device.setDevPlatform(2);
        UpGradeModule.instance().queryDeviceStatue(device, this);
    }

    @Override
    public void onQueryDeviceStatueResult(int result, String statue, String percent, DeviceVersion deviceVersion) {
        mView.hideProgressDialog();
        if (deviceVersion != null) {
            // String.compareTo orders the build strings character by character. false is passed
            // when the current build sorts at or after the upgrade build, and true otherwise.
            if (deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) >= 0) {
                mView.updateState(false,deviceVersion);
            } else {
                mView.updateState(true,deviceVersion);
            }
        }else{
            // With no version info the upgrade control is disabled.
            mView.setUpgradeEnable(false);
        }
    }

    public void goUpgradeAccessDevice(final String mChildSN, final String upgradeUrl) {
        queryFlag = true;
        // Sends {"sn": child SN, "packageUrl": url} to the hub named by mDeviceSN on a new thread
        // and turns the reply into a result code. The code is handled on the main thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject json = new JSONObject();
                try {
                    json.put("sn",mChildSN);
                    json.put("packageUrl",upgradeUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String res = Easy4IpComponentApi.instance().HubAccessDevUpgradeExecute(mDeviceSN,json.toString());
                subscriber.onNext(ParseUtil.parseJSONToResult(res));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                if (integer == ErrorHelper.SUCCESS) {
                    timer = new Timer();
                    // Same 2000 ms polling as UpgradeDeviceResult, but each tick starts its own
                    // hub progress request.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (queryFlag) {
                                getAccessDevUpgradeProgress(mDeviceSN,mChildSN);
                            }
                        }
                    }, 0, 2000);
                } else {
                    mView.showToastInfo(R.string.device_settings_cloud_upgrade_faild,integer);
                    mView.updateUI();
                }
            }
        });

    }

    private void getAccessDevUpgradeProgress(final String deviceSN,final String childSN) {
        // Each call runs the blocking hub query on a new thread and handles the raw JSON reply on
        // the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                JSONObject json = new JSONObject();
                try {
                    json.put("sn",childSN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String res = Easy4IpComponentApi.instance().HubAccessDevUpgradeProcess(deviceSN,json.toString());
                subscriber.onNext(res);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                int result = ParseUtil.parseJSONToResult(s);
                if (result == ErrorHelper.SUCCESS) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // optString yields "" for a missing key. These locals shadow the fields,
                        // so mStatus and mPercent change only inside QueryProgressResult.
                        String mVersion = object.optString("version");
                        String mStatus = object.optString("status");
                        String mPercent = object.optString("percent");
                        QueryProgressResult(result,mVersion,mStatus,mPercent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unlike QueryProgressResult, an error reply here stops polling before the
                    // failure is shown.
                    cancelQueryProgress();
                    mView.showToastInfo(R.string.device_settings_cloud_upgrade_faild,result);
                    mView.updateUI();
                }
            }
        });
    }

    public void cancelQueryProgress() {
        // The flag is cleared as well as the timer cancelled, so a tick that is already running
        // sends no further query.
        queryFlag = false;
        if (timer != null) {
            timer.cancel();
        }
    }
}
