/*
 * Controls the motion-detection region screen for one device channel. The constructor reads the
 * view's Context, serial number and channel, and looks the Device up in DeviceManager.
 * getMotionDetectArea loads the current region into subscriber, which draws either an SDK config
 * or a row/column grid. The edit button turns the grid drawn in the view into a comma-separated
 * string and copies it into the SDK config when the view has one. It saves both through
 * setMotionDetectArea, and subscriberSet reports the outcome. unSubscriber stops both subscribers.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.MotionRegionResult;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISectionView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;

import rx.Subscriber;

public class SectionController implements View.OnClickListener, TitleClickListener {

    private Context mContext;
    private String mDeviceSN;
    private int mChannelNum;
    private ISectionView mISectionView;
    private static final String mTAG = "SectionController";
    private Device mDevice;
    private DeviceInterfaceManager mInterfaceManager;

    public SectionController(ISectionView iSectionView) {
        this.mISectionView = iSectionView;
        mContext = mISectionView.getContext();
        mDeviceSN = mISectionView.getDeviceSN();
        // mDevice and mInterfaceManager are fixed here; only mChannelNum is read again later.
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        this.mChannelNum = mISectionView.getChannelNum();
        mInterfaceManager = new DeviceInterfaceManager(mDevice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d(mTAG, "onclick");
        switch (id) {
            case R.id.title_left:
                mISectionView.viewFinish();
                break;
            case R.id.channel_selected_container:
                // The view starts its channel picker with request code 0.
                mISectionView.startActivityforResult(mISectionView.getContext(), 0);
                break;
            case R.id.motion_delete:
                // Delete and edit both check for a network first; without one, the message for
                // code 60005 is looked up through ErrorHelper and shown.
                if (!NetWorkUtility.checkNetworkInfo(mContext)) {
                    mISectionView.showToast(ErrorHelper.getError(60005, mContext));
                } else {
                    // Clearing happens in the view only; nothing is sent to the device here.
                    mISectionView.clearMotionArea();
                }
                break;

            case R.id.motion_edit:
                if (!NetWorkUtility.checkNetworkInfo(mContext)) {
                    mISectionView.showToast(ErrorHelper.getError(60005, mContext));
                } else {
                    mISectionView.showProgressDialog(R.string.common_msg_wait, false);
                    byte[][] bytes = mISectionView.getMotionRegion();
                    // Both forms of the region travel in one MotionRegionResult: the string
                    // always, and the SDK config only when the view supplies one.
                    String motionRegionStr = parseMotionByteToString(bytes);
                    MotionRegionResult motionRegionResult = new MotionRegionResult();
                    motionRegionResult.setMotionArea(motionRegionStr);

                    CFG_MOTION_INFO motionInfo = mISectionView.getMotionInfo();
                    if (motionInfo != null) {
                        setRegion(motionInfo, bytes);
                        motionRegionResult.setMotionInfo(motionInfo);
                    }

                    // The channel is read from the view at save time rather than taken from the
                    // value stored by the constructor.
                    mChannelNum = mISectionView.getChannelNum();
                    mInterfaceManager.setMotionDetectArea(mDevice,mChannelNum,motionRegionResult,subscriberSet);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 将修改好的区域设置到CFG_MOTION_INFO结构中,给SDK调用设置区域
     * @param byReigon
     */
    public void setRegion(CFG_MOTION_INFO motionInf, byte[][] byReigon){
        // A null config is ignored, so the method writes nothing.
        if(motionInf!=null){
            byte[][] desRegion;
            // When abDetectRegion is set, the first entry of stuRegion receives the grid;
            // otherwise the top-level byRegion does.
            if(motionInf.abDetectRegion)
                desRegion = motionInf.stuRegion[0].byRegion;
            else
                desRegion =  motionInf.byRegion;

            // The destination is filled as 32x32 and padded with 0. For example, an 18x22 input
            // leaves columns 22 to 31 of rows 0 to 17 at 0, and rows 18 to 31 all 0.
            for(int i=0;i<32;i++){
                if(i<byReigon.length){
                    for(int j=0;j<32;j++){
                        if(j<byReigon[i].length)
                            desRegion[i][j] = byReigon[i][j];
                        else
                            desRegion[i][j] = 0;
                    }
                }else{
                    for(int j=0;j<32;j++){
                        desRegion[i][j] = 0;
                    }
                }
            }
        }
    }

    // Reads each row as a binary number and joins the decimal values with commas
    private String parseMotionByteToString(byte[][] valuesBefore) {
        StringBuffer result = new StringBuffer();
        String[] valuesAfter = new String[valuesBefore.length];
        for (int i = 0; i < valuesBefore.length; i++) {
            StringBuffer tmp = new StringBuffer();
            for (int j = 0; j < valuesBefore[i].length; j++) {
                tmp.append(valuesBefore[i][j]);
            }
            // The row's digits are concatenated and parsed in base 2, so row {1,0,1,1} becomes
            // "1011" and then "11".
            valuesAfter[i] = String.valueOf(Integer.parseInt(tmp.toString(), 2));
            result.append(valuesAfter[i] + ",");
        }
        // This drops the trailing comma; for rows {1,0,1,1} and {0,1,1}, "11,3," becomes "11,3".
        String uploadRegion = result.substring(0, result.length() - 1);
        return uploadRegion;
    }

    public void getMotionDetectArea(Device device,int channelNum) {
        // The dialog is hidden in each of subscriber's callbacks.
        mISectionView.showProgressDialog(R.string.common_msg_wait, false);
        mInterfaceManager.getMotionDetectArea(device,channelNum,subscriber);
    }

    /**
     * Reports the result of the save started by the edit button.
     */
    Subscriber<MotionRegionResult> subscriberSet = new Subscriber<MotionRegionResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            mISectionView.hideProgressDialog();
            // A stream error shows the generic save-failed message with no code.
            mISectionView.showToast(mContext.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(MotionRegionResult motionRegionResult) {
            mISectionView.hideProgressDialog();
            int result = motionRegionResult.getResult();
            // Both device types behave alike, but SDK checks the result against 0 and PAAS against
            // ErrorHelper.SUCCESS; on success an analytics event is logged.
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    if (result == 0) {
                        mISectionView.showToast(mContext.getResources().getString(R.string.common_msg_save_cfg_success));
                        FlurryUtility.logEvent(mContext, "devSettingSetupRegion");
                    } else {
                        // On failure the result code is shown with the message.
                        mISectionView.showToast(R.string.common_msg_save_cfg_failed,result);
                    }
                    break;

                case PAAS_TYPE:
                    if (result == ErrorHelper.SUCCESS) {
                        mISectionView.showToast(mContext.getResources().getString(R.string.common_msg_save_cfg_success));
                        FlurryUtility.logEvent(mContext, "devSettingSetupRegion");
                    } else {
                        mISectionView.showToast(R.string.common_msg_save_cfg_failed,result);
                    }
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Receives the region loaded by getMotionDetectArea.
     */
    Subscriber<MotionRegionResult> subscriber = new Subscriber<MotionRegionResult>() {
        @Override
        public void onCompleted() {
            mISectionView.hideProgressDialog();
        }

        @Override
        public void onError(Throwable throwable) {
            mISectionView.hideProgressDialog();
        }

        @Override
        public void onNext(MotionRegionResult motionRegionResult) {
            mISectionView.hideProgressDialog();
            int result = motionRegionResult.getResult();
            // An SDK config is passed to the view with the result code whatever its value; the
            // grid path draws only on success and shows a load-failed message otherwise.
            if (motionRegionResult.getMotionInfo() != null) {
                mISectionView.drawSDKMotionArea(result, motionRegionResult.getMotionInfo());
            } else {
                if (result == ErrorHelper.SUCCESS) {
                    mISectionView.drawMotionArea(motionRegionResult.getRow(),
                        motionRegionResult.getCol(),
                        motionRegionResult.getMotionArea());
                } else {
                    mISectionView.showToast(mContext.getResources().getString(R.string.common_msg_get_cfg_failed));
                }
            }

        }
    };

    /**
     * After this, neither subscriber handles later results.
     */
    public void unSubscriber() {
        subscriber.unsubscribe();
        subscriberSet.unsubscribe();
    }
}
