/*
 * Handles input on the hub detail screen and drives that screen through IHubDetailPageView: title
 * buttons, the pairing link, list taps and pull-to-refresh. A refresh hands its work to the shared
 * AsynHandleTask, which reads the device info for the hub's serial number and parses out its valid
 * channels. The result is then posted back with runOnUiThread, so the view is updated on the UI
 * thread. The constructor's context must be an Activity, because the refresh casts it.
 */
package com.mm.android.easy4ip.devices.hubdevice.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.minterface.IHubDetailPageView;
import com.mm.android.easy4ip.share.AsynHandleTask;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;

public class HubDetailPageController extends BaseClickController implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private Device mDevice;
    private IHubDetailPageView mView;
    private AsynHandleTask mTask;

    public HubDetailPageController(Context context, IHubDetailPageView view, Device device) {
        this.mContext = context;
        this.mView = view;
        this.mDevice = device;
        this.mTask = AsynHandleTask.getInstance();
    }

    public void onClick(View v) {
        super.onClick(v);
        // Only the three ids below act; clicks from other views stop after the base handling.
        switch (v.getId()) {
            case R.id.pair_ipc_tx:
                CommonHelper.gotoHubPairGuide(this.mContext, false);
                return;
            case R.id.title_left:
                this.mView.viewFinish();
                return;
            case R.id.title_right:
                CommonHelper.gotoHubDeviceSettings(this.mContext, this.mDevice.getSN(), -1);
                return;
            default:
                return;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the row position, not a channel number; the view converts it.
        this.mView.gotoPlay(position);
    }

    public void onRefresh() {
        this.mView.startRefresh();
        this.mTask.handleTask(new Runnable() {
            public void run() {
                final JSONArray array = ParseUtil.parseValidChannels(ParseUtil.parseJSONToHubArray(Easy4IpComponentApi.instance().GetDeviceInfo(HubDetailPageController.this.mDevice.getSN())));
                ((Activity) HubDetailPageController.this.mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // A null parse result leaves the list untouched, but the spinner is still
                        // stopped.
                        if (array != null) {
                            HubDetailPageController.this.mView.refreshList(array);
                        }
                        HubDetailPageController.this.mView.finishRrefresh();
                    }
                });
            }
        });
    }
}
