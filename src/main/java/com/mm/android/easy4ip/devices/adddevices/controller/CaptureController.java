package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.view.View;

import com.google.zxing.client.android.ZxingView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.ICaptureView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.CheckDeviceTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.Locale;

/**
 * QR scan page. A scanned device code is read as its serial number (SN), type (DT) and safety
 * code (SC), given either as the bare serial number or as KEY:VALUE pairs; the serial number is
 * checked with the server, whose answer opens the serial number page. Title buttons close the
 * page and switch the torch, the link opens the page for typing the serial number. A refused code
 * is toasted once: the frames that show it again are passed over.
 */
public class CaptureController extends BaseClickController implements ZxingView.OnDecodeListener, CheckDeviceTask.OnCheckDeviceResultListener {
    private ICaptureView mView;
    private Context mContext;
    private String mLastCode;

    public CaptureController(ICaptureView view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.title_right:
                mView.onFlash();
                break;
            case R.id.add_device_zxing_input:
                mView.gotoDeviceSN();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleDecode(String text) {
        if (mView.isDetach()) {
            return;
        }
        String sn = "";
        String code = "";
        String type = "";
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.equals(mLastCode)) {
            mView.restartDecode();
            return;
        }
        mLastCode = trimmed;
        if (trimmed.matches("[A-Za-z0-9]+")) {
            sn = trimmed;
        } else {
            for (String pair : trimmed.replaceAll("[{}\"]", "").split("[,;\\r\\n]+")) {
                int colon = pair.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String key = pair.substring(0, colon).trim().toUpperCase();
                String value = pair.substring(colon + 1).trim();
                if ("SN".equals(key)) {
                    sn = value;
                } else if ("SC".equals(key)) {
                    code = value;
                } else if ("DT".equals(key)) {
                    type = value;
                }
            }
        }
        if (sn.length() < 8) {
            mView.showToastInfo(mContext.getString(R.string.add_device_qrcode_invalid));
            mView.restartDecode();
            return;
        }
        mView.showProDialog("");
        DeviceTaskServer.instance().checkDevice(code, type, sn.toUpperCase(Locale.ROOT), this);
    }

    @Override
    public void onCheckDeviceResult(int result, DeviceInfo deviceInfo) {
        if (mView.isDetach()) {
            return;
        }
        mView.hideProDialog();
        if (result == ErrorHelper.SUCCESS) {
            mView.gotoDeviceSN(deviceInfo);
        } else {
            mView.showToastInfo(ErrorHelper.getError(result, mContext), result);
            mView.restartDecode();
        }
    }
}
