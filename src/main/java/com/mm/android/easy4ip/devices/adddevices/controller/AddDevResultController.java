/*
 * Reads the add result and the bound user from the page arguments once, in the constructor, and
 * has the view draw them, then handles the page's one button. On success it looks up the added
 * device by the serial number the add flow kept, opens its preview when the device has channels,
 * and closes the whole add flow; on any other result it closes only this page.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IAddDevResultView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.List;

/**
 * Result page of the add-device flow. It shows the result from the page's arguments; its button
 * opens the preview of the added device after a success, and otherwise tries again.
 */
public class AddDevResultController extends BaseClickController {
    private Context mContext;
    private IAddDevResultView mView;
    private int mResult;

    public AddDevResultController(Context context, IAddDevResultView view, Bundle args) {
        mContext = context;
        mView = view;
        String boundUser = "";
        if (args != null) {
            // With no arguments mResult stays 0 and the bound user stays empty, so the page then
            // shows whatever result 0 stands for in ErrorHelper.
            mResult = args.getInt("addDevResult");
            boundUser = args.getString("devBoundUser", "");
        }
        mView.initUI(mResult, boundUser);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every view, including views this page ignores.
        super.onClick(v);
        if (v.getId() != R.id.add_device_result_btn) {
            return;
        }
        if (mResult == ErrorHelper.SUCCESS) {
            Device device = DeviceManager.instance().getDeviceBySN(AddDevHelper.instance().getDeviceSN());
            if (device != null) {
                List<Channel> channels = ChannelManager.instance().getChannelsByDSN(device.getSN());
                if (channels.size() > 0) {
                    CommonHelper.gotoPreview(mContext, device, channels);
                }
            }
            AddDevHelper.closeAddDevFlow();
        } else {
            mView.viewFinish();
        }
    }
}
