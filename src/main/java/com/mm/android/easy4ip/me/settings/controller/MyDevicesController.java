/*
 * Coordinates the My Devices screen. It forwards clicks, list selections and search text to the
 * view. The add button opens the add-device flow only after camera permission is granted. Device
 * lists come from MyDevicesModel. For hub devices, getAccessDevices starts a request whose
 * callback adds that hub's child SNs to a map the controller keeps across calls, then passes the
 * whole map to the view. searchInHubs uses that kind of map to add hubs to a search result when
 * one of their children matches.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.Manifest;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.minterface.IMyDevicesView;
import com.mm.android.easy4ip.me.settings.model.MyDevicesModel;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetAccessDeviceListTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ErrorHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyDevicesController extends BaseClickController implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener , TextWatcher, GetAccessDeviceListTask.OnGetAccessDeviceListener {

    private IMyDevicesView mMyDevicesView;
    private MyDevicesModel mMyDevicesModel;
    private Activity mActivity;
    /**
     * Grows with each successful callback, and a repeated hub replaces only its own entry. The
     * same map object is handed to the view every time.
     */
    private  HashMap<String,List<String>> mHubIPCSnMap;

    public MyDevicesController(IMyDevicesView view, Activity activity) {
        mMyDevicesView = view;
        mMyDevicesModel = new MyDevicesModel();
        mActivity = activity;
        mHubIPCSnMap = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                mActivity.finish();
                break;
            case R.id.title_right:
                // A denied request runs an empty action, so the screen simply stays as it is.
                AndPermission.with(mActivity)
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action() {

                            @Override
                            public void onAction(List<String> permissions) {
                                CommonHelper.gotoAddDevice(mActivity);
                            }
                        })
                        .onDenied(new Action() {

                            @Override
                            public void onAction(List<String> permissions) {

                            }
                        })
                        .start();

                break;

            case R.id.me_my_devices_search_cancel:
                mMyDevicesView.onCancelSearchMode();
                break;
        }
    }

    public List<Device> getAllDevices() {
        return mMyDevicesModel.getAllDevices();
    }

    public List<Device> getDevicesByStr(String str) {
        return mMyDevicesModel.getDevicesByStr(str);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter view's id is passed along so that the view can tell which list was tapped.
        mMyDevicesView.onItemSelected(position,adapterView.getId());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit is forwarded only after the text has changed.
        mMyDevicesView.onTextChanged(editable);
    }

    public void getAccessDevices(String sn) {

        // The result comes back asynchronously through OnGetAccessDeviceResult, with this
        // controller as the listener.
        DeviceTaskServer.instance().getAccessDeviceList(this,sn);
    }

    /**
     * Adds to searchDevices in place. Matching is a case-insensitive substring test, so s "AB"
     * matches a child "x1ab2" and adds that hub's Device. Hubs with an empty child list, and hubs
     * already in the list, are skipped, and the break adds each hub at most once.
     */
    public void searchInHubs(String s, List<Device> searchDevices, HashMap<String, List<String>> infos) {
        Iterator<Map.Entry<String, List<String>>> entries = infos.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<String>> entry = entries.next();
            List<String> simIpcs = entry.getValue();
            String hub = entry.getKey();
            Device device = DeviceManager.instance().getDeviceBySN(hub);
            if(simIpcs.size() == 0 || searchDevices.contains(device))
                continue;
            for(String ipc : simIpcs) {
                if (ipc.toLowerCase().contains(s.toLowerCase())) {
                    searchDevices.add(device);
                    break;
                }
            }
        }
    }

    @Override
    public void OnGetAccessDeviceResult(int result, String hub, List<DeviceVersion> deviceVersion) {
        // The progress dialog is hidden for every result, but a failed request leaves the map as
        // it was and does not refresh the view.
        mMyDevicesView.hideProDialog();
        if(result ==  ErrorHelper.SUCCESS) {
            List<String> simIpcs = new ArrayList<>();
            for(DeviceVersion sn : deviceVersion) {
                simIpcs.add(sn.getDeviceSN());
            }
            mHubIPCSnMap.put(hub, simIpcs);
            mMyDevicesView.refreshDeviceList(mHubIPCSnMap);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        mMyDevicesView.onChildClick(groupPosition,childPosition,expandableListView.getId());
        // Returning false leaves the click unconsumed after the view is told about it.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        mMyDevicesView.onGroupClick(groupPosition,expandableListView.getId());
        // Returning true consumes the click, so the list does not expand or collapse the group by
        // itself.
        return true;
    }
}
