/*
 * Collects the time zone and summer-time rule for a device being added and applies them before
 * leaving the add flow. The constructor finds the device by the serial held in AddDevHelper, fills
 * in default summer-time dates and preselects the city whose zone matches the phone's raw offset.
 * Button taps open pickers, whose answers arrive in onActivityResult and update the device and
 * dates. The preview button builds a JSON time setting or reuses a saved one, applies it through
 * AddDevHelper, opens the hub pairing guide or the live preview, and closes the add flow.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.ITimeZoneView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CityHelper;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.StringUtility;
import com.mm.android.logic.utility.TimeUtils;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class TimeZoneController extends BaseClickController {

    private Context mContext;
    private Device mDevice;
    /**
     * Summer-time bounds kept as "MM-dd HH:mm", the form the picker returns and transToSumTime
     * expects.
     */
    private String mBeginTime, mEndTime;

    private ITimeZoneView mView;

    public TimeZoneController(Context context, ITimeZoneView view) {

        this.mContext = context;
        this.mView = view;

        mDevice = DeviceManager.instance().getDeviceBySN(AddDevHelper.instance().getDeviceSN());
        if (mDevice == null) {
            // An unknown serial gets a fresh Device carrying only that serial, so later steps
            // still have something to set values on.
            mDevice = new Device();
            mDevice.setSN(AddDevHelper.instance().getDeviceSN());
        }

        mBeginTime = "03-01 00:00";
        mEndTime = "11-01 00:00";
        mView.setDateTimeFrom(mBeginTime);
        mView.setDateTimeTo(mEndTime);

        if (CommonHelper.isHUBtype(mDevice)) {
            mView.setNextText(R.string.common_next);
        }

        getLocation();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int viewID = v.getId();
        switch (viewID) {

        case R.id.add_device_time_zone:
            // 选择所在时区
            mView.gotoTimeZone(mDevice.getAreaIndex());
            break;
        case R.id.add_device_summer_time_switch:
            boolean isSumOn = mView.getSumSwitch();
            mView.setSumSwitch(!isSumOn);
            // isSumOn holds the state before the toggle, so turning it on shows the date rows and
            // turning it off hides them.
            if (!isSumOn) {
                mView.setSumTimeVisibility(View.VISIBLE);
            } else {
                mView.setSumTimeVisibility(View.GONE);
            }
            break;
        case R.id.add_device_summer_time_select:
            // 选择夏令时时间
            mView.gotoSummerTime(mBeginTime, mEndTime);
            break;
        case R.id.add_device_def_switch:
            boolean isDefOn = mView.getDefSwitch();
            mView.defSwitchChange(!isDefOn);
            break;
        case R.id.add_device_time_zone_preview:
            // 跳转到预览
            String timeInfo = "";
            // When the saved default is on, the stored JSON is used as it is and the selections on
            // this screen are not read.
            if (SharedPreferAccountUtility.isSumDefSetting()) {
                timeInfo = SharedPreferAccountUtility.getSummerConfig();
            } else {
                timeInfo = transToTimeInfo();
                // An empty result means the rule was refused or the JSON failed, so the preview
                // step is skipped and the flow stays open.
                if (TextUtils.isEmpty(timeInfo)) {
                    break;
                }
            }

            AddDevHelper.setDeviceTimeInfo(mContext, mDevice, timeInfo);

            // 跳转到预览界面
            List<Channel> channelList = ChannelManager.instance().getChannelsByDSN(
                    mDevice.getSN());
            // Hubs go to pairing, and other devices go to preview only if they have channels, yet
            // the add flow is closed in every case.
            if (CommonHelper.isHUBtype(mDevice)) {
                // 集线器
                CommonHelper.gotoHubPairGuide(mContext, true);
            } else if (channelList.size() > 0) {
                CommonHelper.gotoPreview(mContext, mDevice, channelList);
            }

            // 关闭添加设备流程
            AddDevHelper.closeAddDevFlow();
            break;
        default:
            break;
        }
    }

    private void getLocation() {
        List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(mContext);

        for (CityHelper.City city : cityList) {
            String zone = city.getTimeZone();
            // Drops the "GMT" prefix. For a phone at UTC+8, getCurrentTimeZone gives "GMT+08:00",
            // and any city whose zone string contains "+08:00" matches. The first match wins, and
            // no match leaves the area index unchanged.
            if (zone.contains(getCurrentTimeZone().substring(3))) {
                // The city id is stored as the area index, and transToTimeInfo later uses it as a
                // list position, so ids must equal positions in the city list.
                mDevice.setAreaIndex(city.getId());
                String gmt = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                mView.setTimeZoneUTC(gmt);
                break;
            }
        }
    }

    /**
     * 把 "MM-dd HH:mm" 转换为 "MM-dd-HH-mm-00"
     */
    private String transToSumTime(String date) {
        // Needs exactly the "MM-dd HH:mm" shape; for example, "03-01 02:30" becomes
        // "03-01-02-30-00".
        String[] timeArray = date.split(" ");
        String[] tArray = timeArray[1].split(":");
        String summerTime = timeArray[0] + "-" + tArray[0] + "-" + tArray[1] + "-00";

        return summerTime;
    }

    private String transToTimeInfo() {
        String timeInfo = "";
        try {
            // Picks the first zone whose name contains the selected city's offset and stores that
            // zone id on the device. With no match, the device keeps its previous zone.
            for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(mContext)) {
                if (zone.getName().contains(
                        CityHelper
                                .getHelper()
                                .getCityList(mContext)
                                .get(mDevice.getAreaIndex())
                                .getTimeZone()
                                .substring(3))) {
                    Log.i("info", "zone=" + zone.getId());
                    mDevice.setTimeZone(zone.getId());
                    break;
                }
            }

            String mSumBegin = "";
            String mSumEnd = "";
            if (mView.getSumSwitch()) {
                mSumBegin = transToSumTime(mBeginTime);
                mSumEnd = transToSumTime(mEndTime);
            } else {
                // With summer time off, the dates go back to the defaults and the device gets
                // empty begin and end strings.
                mBeginTime = "03-01 00:00";
                mEndTime = "11-01 00:00";
            }

            long beginUIX = TimeUtils.changeDateToUnix(mBeginTime);
            long endUIX = TimeUtils.changeDateToUnix(mEndTime);
            // Bounds whose converted values differ by 3600000 or less are refused with the rule
            // toast and an empty result.
            if (Math.abs(endUIX - beginUIX) <= 3600000) {
                Resources res = mContext.getResources();
                mView.showToastInfo(res.getString(R.string.device_settings_summertime_rule));
            } else {
                mDevice.setBeginSunTime(mSumBegin);
                mDevice.setEndSumTime(mSumEnd);

                timeInfo = JsonUtility.makeDeviceTimeInfo(mDevice);
                // The built JSON is saved together with the default-switch state, so a later add
                // can reuse it through isSumDefSetting.
                SharedPreferAccountUtility.setSummerConfig(timeInfo);
                SharedPreferAccountUtility.setIsSumDefSetting(mView.getDefSwitch());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeInfo;
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Request 150 returns the picked city, and request 151 returns the two summer-time
            // strings.
            case 150:
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                mDevice.setAreaIndex(city.getId());
                String gmt = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                mView.setTimeZoneUTC(gmt);
                break;
            case 151:
                mBeginTime = data.getStringExtra("beginSumTime");
                mEndTime = data.getStringExtra("endSumTime");
                mView.setDateTimeFrom(mBeginTime);
                mView.setDateTimeTo(mEndTime);
                break;

            }
        }
    }

    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the raw offset, so summer time on the phone does not change which city matches.
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    private String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator,
            int offsetMillis) {

        // Integer division drops seconds. For example, -12600000 ms is -210 minutes, which gives
        // sign '-', hours 03 and minutes 30, so "GMT-03:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters fit "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);

        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros to count digits, so 5 becomes "05"; longer values are kept whole.
     */
    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);

        for (int i = 0; i < count - string.length(); i++) {
            builder.append("0");
        }

        builder.append(string);
    }

}
