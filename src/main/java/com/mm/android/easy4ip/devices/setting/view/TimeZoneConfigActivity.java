/*
 * Edits a device's time zone and daylight-saving window and sends them through
 * TimeZoneConfigController. init reads the "devSN" extra, wires the controller to the title and
 * rows, and calls getDeviceTimeZone. initUI fills the screen from a Device and records a baseline,
 * which viewFinish compares against to decide whether to ask before leaving. The zone and the
 * window are picked in other activities under request codes 150 and 151, and their results update
 * mDevice and the shown times. save maps the chosen city to a zone id, converts the window to a
 * dash-separated form, checks its length and passes JSON to the controller.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.TimeZoneConfigController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ITimeZoneConfigView;
import com.mm.android.easy4ip.share.helper.CityHelper;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.StringUtility;
import com.mm.android.logic.utility.TimeUtils;

import org.json.JSONException;

import java.util.List;

public class TimeZoneConfigActivity extends BaseActivity implements ITimeZoneConfigView {

    @InjectView(R.id.device_settings_timezone__title)
    private CommonTitle mTitle;//设备设置时区标题
    @InjectView(R.id.device_settings_time_zone)
    private LinearLayout mTimeZone;
    @InjectView(R.id.device_settings_timezone_utc)
    private TextView mTimeZoneUTC;
    @InjectView(R.id.summer_time_switch)
    private ImageView mSummerTimeSwitch;
    @InjectView(R.id.summer_time_select)
    private LinearLayout mSummerTimeSelect;
    @InjectView(R.id.date_time_from)
    private TextView mDateTimeFrom;
    @InjectView(R.id.date_time_to)
    private TextView mDateTimeTo;

    /**
     * Summer-time window in display form "MM-dd HH:mm". This is what goes to the summer-time
     * picker and what save converts.
     */
    private String beginTime;
    private String endTime;
    /**
     * Starts as an empty Device so that selectZone has somewhere to store -1; initView replaces it
     * with the received device.
     */
    private Device mDevice = new Device();
    private TimeZoneConfigController mController;

    private String mDeviceSN;
    /**
     * Baseline captured in initUI; viewFinish compares the current screen against these values.
     */
    private int beforeZone;
    private boolean beforeSwitch;
    private String beforeBeginTime;
    private String beforeEndTime;
    /**
     * Once set, this stays true, so a change that is later undone still prompts on exit.
     */
    private boolean changeFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_time_zone);
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        mDeviceSN = getIntent().getStringExtra("devSN");
        mTitle.setRightIcon(R.drawable.common_save_selector);

        mController = new TimeZoneConfigController(this, this, mDeviceSN);
        mTitle.setRightListener(mController);
        mTimeZone.setOnClickListener(mController);
        mTitle.setLeftListener(mController);
        mSummerTimeSwitch.setOnClickListener(mController);
        mSummerTimeSelect.setOnClickListener(mController);

        mController.getDeviceTimeZone(mDeviceSN);

    }

    @Override
    public boolean getSumSwitch() {
        return mSummerTimeSwitch.isSelected();
    }

    /**
     * The switch's selected state is the summer-time on/off value. Turning it on shows the window
     * from mDevice or, when the begin time is null or empty, the defaults 03-01 00:00 to 11-01
     * 00:00. Turning it off clears both texts.
     */
    @Override
    public void sumSwitchChange(boolean enable) {
        mSummerTimeSwitch.setSelected(enable);
        if (enable) {
            mSummerTimeSelect.setVisibility(View.VISIBLE);

            String tempBeginTime = mDevice.getBeginSunTime();
            String tempEndTime = mDevice.getEndSumTime();
            if (("".equals(tempBeginTime)) || (tempBeginTime == null)) {
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
                mDateTimeFrom.setText(beginTime);
                mDateTimeTo.setText(endTime);
            } else {
                // formatSumTime turns the device's dash-separated form into display form, for
                // example "03-01-02-00-00" into "03-01 02:00".
                beginTime = formatSumTime(tempBeginTime);
                endTime = formatSumTime(tempEndTime);
                mDateTimeFrom.setText(beginTime);
                mDateTimeTo.setText(endTime);
            }

            FlurryUtility.logEvent(this, "devSettingOpenDaylightSaveTime");
        } else {
            mSummerTimeSelect.setVisibility(View.GONE);
            mDateTimeFrom.setText("");
            mDateTimeTo.setText("");
        }
    }

    @Override
    public void showProDialog(String msg, boolean cancelable) {
        showProgressDialog(msg, cancelable);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int type, int result) {
        showToast(type, result);
    }

    /**
     * An AreaIndex of -1 marks a device with no zone: the label asks for a choice and save is
     * disabled. The baseline is read after the screen is filled, so it reflects what the user
     * starts from.
     */
    @Override
    public void initUI(Device device) {
        if (device.getAreaIndex() == -1) {
            selectZone();

        } else {
            initView(device);

        }

        beforeZone = mDevice.getAreaIndex();
        beforeSwitch = mSummerTimeSwitch.isSelected();
        beforeBeginTime = mDateTimeFrom.getText().toString();
        beforeEndTime = mDateTimeTo.getText().toString();
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public void initFailedTime() {
        beforeBeginTime = "03-01 00:00";
        beforeEndTime = "11-01 00:00";
    }

    /**
     * AreaIndex is used directly as a position in the city list, so it must lie within that list.
     * Any begin time other than the empty string turns the switch on; a null one does too, and
     * sumSwitchChange then shows the defaults.
     */
    private void initView(Device device) {
        mTitle.setRightEnable(true);

        mDevice = device;
        CityHelper helper = CityHelper.getHelper();
        List<CityHelper.City> cityList = helper.getCityList(this);
        CityHelper.City city = cityList.get(device.getAreaIndex());
        String str = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
        mTimeZoneUTC.setText(str);

        if ("".equals(device.getBeginSunTime())) {
            sumSwitchChange(false);
        } else {
            sumSwitchChange(true);
        }

    }

    /**
     * Keeps the first four dash parts, so "03-01-02-00-00" becomes "03-01 02:00"; fewer than four
     * parts throws.
     */
    private String formatSumTime(String time) {
        String[] timeArray = time.split("-");
        return timeArray[0] + "-" + timeArray[1] + " " + timeArray[2] + ":" + timeArray[3];
    }

    private void selectZone() {
        mTimeZoneUTC.setText(getResources().getString(R.string.common_please_choose));
        mTitle.setRightEnable(false);
        mDevice.setAreaIndex(-1);
    }

    @Override
    public void onBackPressed() {
        viewFinish();
    }

    @Override
    public void viewFinish() {
        // Compares the zone, the switch and both shown times with the initUI baseline. Any
        // difference routes the exit through ExitDialogFragment with Flag "TimeZone" instead of
        // closing at once.
        if (beforeZone != mDevice.getAreaIndex()
                || beforeSwitch != mSummerTimeSwitch.isSelected()
                || (!beforeBeginTime.equals(mDateTimeFrom.getText().toString())
                || !beforeEndTime.equals(mDateTimeTo.getText().toString()))) {
            changeFlag = true;
        }

        if (changeFlag) {
            ExitDialogFragment dialog = new ExitDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "TimeZone");
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "");

        } else {
            finish();
        }

    }

    @Override
    public void startActivityforResult(Context context, int type) {
        // 150 opens the zone list with the current AreaIndex, and 151 opens the summer-time picker
        // with the current window. Each code is also the request code, which lets onActivityResult
        // tell the two results apart.
        switch (type) {
            case 150:
                startActivityForResult(new Intent(TimeZoneConfigActivity.this, SelectTimeZoneActivity.class)
                        .putExtra("AreaIndex", mDevice.getAreaIndex()), 150);
                break;
            case 151:
                CommonHelper.gotoSummerTimeActivity(this, beginTime, endTime, 151);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is read. For 151, the extra keys match the ones
        // SummerTimeActivity.returnSumTime sets.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 150:
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    // The chosen city's id becomes the AreaIndex that initView and save later use
                    // as a position in the city list.
                    mDevice.setAreaIndex(city.getId());
                    String str = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    mTimeZoneUTC.setText(str);
                    mTitle.setRightEnable(true);
                    break;
                case 151:
                    beginTime = data.getStringExtra("beginSumTime");
                    endTime = data.getStringExtra("endSumTime");
                    mDateTimeFrom.setText(beginTime);
                    mDateTimeTo.setText(endTime);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void save() {
        // Drops the first three characters of the chosen city's time-zone text and takes the first
        // zone whose name contains the rest. If no zone matches, the device's zone id stays as it
        // was.
        String str = ((CityHelper.City) CityHelper.getHelper().getCityList(this).get(mDevice.getAreaIndex())).getTimeZone().substring(3);
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(this);
        for (CityHelper.Zone zone : zoneList) {
            if (zone.getName().contains(str)) {
                Log.i("info", "zone=" + zone.getId());
                mDevice.setTimeZone(zone.getId());
                break;
            }
        }

        // With summer time off, empty strings are uploaded and the window is reset to the
        // defaults, which are months apart, so the length check below passes.
        String uploadBeginTime = "";
        String uploadEndTime = "";
        if (getSumSwitch()) {
            uploadBeginTime = transToSumTime(beginTime);
            uploadEndTime = transToSumTime(endTime);
        } else {
            beginTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }

        long fromUnixTime = TimeUtils.changeDateToUnix(beginTime);
        long toUnixTime = TimeUtils.changeDateToUnix(endTime);

        // A window whose ends differ by at most 3600 * 1000 in the units TimeUtils returns is
        // rejected with a toast, and nothing is sent. TimeUtils is given the display form, not the
        // converted upload strings.
        if (Math.abs(toUnixTime - fromUnixTime) <= 3600 * 1000) {
            Toast.makeText(TimeZoneConfigActivity.this, R.string.device_settings_summertime_rule, Toast.LENGTH_SHORT).show();
        } else {
            mDevice.setBeginSunTime(uploadBeginTime);
            mDevice.setEndSumTime(uploadEndTime);
            String data;
            try {
                data = JsonUtility.makeDeviceTimeInfo(mDevice);
                mController.setDeviceTimeZone(mDeviceSN, data);
            } catch (JSONException e) {
                // A JSONException is only printed, so in that case nothing reaches the controller.
                e.printStackTrace();
            }
        }
    }

    /**
     * Inverse of formatSumTime with seconds added: "03-01 02:00" becomes "03-01-02-00-00".
     */
    private String transToSumTime(String time) {
        String[] array = time.split(" ");
        String[] timeArray = array[1].split(":");
        return array[0] + "-" + timeArray[0] + "-" + timeArray[1] + "-00";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only Back, goes through the unsaved-change check and is reported as
        // handled.
        viewFinish();
        return true;
    }
}
