/*
 * Shows the time-zone and summer-time step of adding a device and acts as a passive view for
 * TimeZoneController. init creates the controller and registers it as the click listener for the
 * zone row, both switches, the summer-time range row and the bottom button, so all click handling
 * lives in the controller. The screen is updated through the ITimeZoneView methods, which read or
 * set switch selection, labels and visibility. gotoTimeZone and gotoSummerTime open the two picker
 * screens, and their results come back through onActivityResult to the same controller.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.ITimeZoneView;
import com.mm.android.easy4ip.devices.adddevices.controller.TimeZoneController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.setting.view.SelectTimeZoneActivity;
import com.mm.android.easy4ip.devices.setting.view.SummerTimeActivity;

public class TimeZoneFragment extends BaseFragment implements ITimeZoneView {

    @InjectView(R.id.add_device_time_zone)
    private LinearLayout mTimeZone;
    @InjectView(R.id.add_device_timezone_utc)
    private TextView mTimeZoneUTC;
    @InjectView(flurryId = "addDeviceClickDefaultSet", value = R.id.add_device_def_switch)
    private ImageView mDefSwitch;
    @InjectView(flurryId = "addDeviceClickSummerTime", value = R.id.add_device_summer_time_switch)
    private ImageView mSummerTimeSwitch;
    @InjectView(R.id.add_device_summer_time_select)
    private LinearLayout mSummerTimeSelect;
    @InjectView(R.id.add_device_date_time_from)
    private TextView mDateTimeFrom;
    @InjectView(R.id.add_device_date_time_to)
    private TextView mDateTimeTo;
    @InjectView(flurryId = "addDeviceClickLivePreview", value = R.id.add_device_time_zone_preview)
    private TextView mPreviewBtn;
    @InjectView(R.id.add_device_time_zone_dev_image)
    private ImageView mDeviceImage;

    /**
     * Created in init, so both onActivityResult and the click handling depend on onActivityCreated
     * having run first.
     */
    private TimeZoneController mController;

    public static TimeZoneFragment newInstance() {
        TimeZoneFragment fragment = new TimeZoneFragment();
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the add-device title through AddDevHelper while the view is being built, before the
        // inflated layout is returned.
        AddDevHelper.updateTitle(9);
        return inflater.inflate(R.layout.device_add_time_zone, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only once the activity exists, because init passes getActivity() to the controller
        // and uses the injected views.
        init();
    }

    private void init() {
        mDeviceImage.setImageResource(getDevImageResource());
        mController = new TimeZoneController(getActivity(), this);
        mTimeZone.setOnClickListener(mController);
        mSummerTimeSwitch.setOnClickListener(mController);
        mSummerTimeSelect.setOnClickListener(mController);
        mPreviewBtn.setOnClickListener(mController);
        mDefSwitch.setOnClickListener(mController);
    }

    @Override
    public void showProDialog(String msg) {
    }

    @Override
    public void hideProDialog() {
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info,int error) {
    }

    /**
     * Switch state is kept only as each ImageView's selected flag, with no separate field, so the
     * get and set methods for both switches read and write the view itself.
     */
    @Override
    public boolean getSumSwitch() {
        return mSummerTimeSwitch.isSelected();
    }

    @Override
    public void setSumSwitch(boolean sumSwitch) {
        mSummerTimeSwitch.setSelected(sumSwitch);
    }

    @Override
    public boolean getDefSwitch() {
        return mDefSwitch.isSelected();
    }

    @Override
    public void defSwitchChange(boolean isDef) {
        mDefSwitch.setSelected(isDef);
    }

    @Override
    public void setTimeZoneUTC(String zone) {
        mTimeZoneUTC.setText(zone);
    }

    @Override
    public void gotoTimeZone(int index) {
        // Request code 150 marks the time-zone picker result, and the index given by the caller
        // travels as the AreaIndex extra.
        startActivityForResult(new Intent(getActivity(), SelectTimeZoneActivity.class)
                .putExtra("AreaIndex", index), 150);
    }

    @Override
    public void gotoSummerTime(String from, String to) {
        Intent intent = new Intent(getActivity(), SummerTimeActivity.class);
        intent.putExtra("from_time", from);
        intent.putExtra("to_time", to);
        // Request code 151 separates the summer-time result from the time-zone result (150) when
        // either arrives in onActivityResult; the current range goes out as the from_time and
        // to_time extras.
        startActivityForResult(intent, 151);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the controller whatever its request code, so the controller
        // must tell 150 and 151 apart. mController is non-null only after init.
        mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setDateTimeFrom(String time) {
        mDateTimeFrom.setText(time);
    }

    @Override
    public void setDateTimeTo(String time) {
        mDateTimeTo.setText(time);
    }

    @Override
    public void setSumTimeVisibility(int visible) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
        // whole summer-time range row.
        mSummerTimeSelect.setVisibility(visible);
    }

    @Override
    public void setNextText(int title) {
        // The argument is a string resource id, not literal text.
        mPreviewBtn.setText(title);
    }

    @Override
    public void viewFinish() {

    }

    /**
     * Chooses the device picture from the family held by AddDevHelper. A, K, SE and C each get
     * their own drawable, and any other family keeps the s2 default; for example "SE" maps to the
     * s1 image.
     */
    private int getDevImageResource() {
        int imgRes = R.drawable.device_body_adddevice_successful_s2_n;
        switch (AddDevHelper.instance().getDeviceFamily()) {
            case "A":
                imgRes = R.drawable.device_body_adddevice_successful_a_n;
                break;
            case "K":
                imgRes = R.drawable.device_body_adddevice_successful_k_n;
                break;
            case "SE":
                imgRes = R.drawable.device_body_adddevice_successful_s1_n;
                break;
            case "C":
                imgRes = R.drawable.device_body_adddevice_successful_c;
                break;
        }
        return imgRes;
    }
}
