/*
 * Lets the user edit the recording time slices of one weekday and choose other weekdays that
 * should get the same plan. The weekday-keyed plan map, the selected weekday position and the
 * device serial come in through the launching intent. Slice edits happen in
 * AddModifyVideosPlanActivity (request 206), and each result is written back into the shared map.
 * The duplicate-days text view records which weekdays are chosen. On save, the slices are checked
 * for overlap and copied to every chosen weekday, and the map goes to VideosPlanSettingController
 * for submission. A successful result returns the updated map to the caller.
 */
package com.mm.android.easy4ip.devices.setting.view.localvideoplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.CommonUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.DuplicateWeekDaysAdapter;
import com.mm.android.easy4ip.devices.setting.adapter.SelectedDayPlanAdapter;
import com.mm.android.easy4ip.devices.setting.controller.VideosPlanSettingController;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.ExitDialogFragment;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVideosPlanSettingView;
import com.mm.android.easy4ip.share.AppConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.mm.android.logic.utility.ErrorHelper;

public class VideosPlanSettingActivity extends BaseFragmentActivity implements IVideosPlanSettingView, SelectedDayPlanAdapter.onSelectedItemClickListener {

    @InjectView(R.id.videos_plan_setting_title)
    private CommonTitle mTitle;
    @InjectView(R.id.video_plan_setting_lv)
    private ListView mSelectedDayPlanLv;
    @InjectView(R.id.video_plan_setting_add)
    private TextView mAddTv;
    /**
     * These three views have no injection annotation, so initView is the only place they are
     * assigned.
     */
    private ListView mWeekDaysLv;
    private RelativeLayout mDuplicateRl;
    private TextView mDuplicateDaysTv;

    /**
     * The selected weekday's entry may be replaced by mAddOrModifySlices in onActivityResult, so
     * that list and this entry then become the same object.
     */
    private HashMap<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap; // 正在进行添加修改删除的录像计划数据表
    public VideosPlanSettingController mVideosPlanSettingController;
    private SelectedDayPlanAdapter mSelectedWeekdayAdapter;
    private DuplicateWeekDaysAdapter mDuplicateWeekDaysAdapter;

    /**
     * Index into AppConstant.WEEKDAYS and AppConstant.WEEKDAYS_ID; -1 from the intent means no
     * weekday, and setup is then skipped.
     */
    private int mSelectedWeekdayPosition;// 当前选中的Tab星期position
    private ArrayList<LocalVideosPlanSlice> mSelectedDaySlices; // 当前选中Tab的录像时间段
    /**
     * Stays empty until the first edit result arrives. While it is empty, the code falls back to
     * mSelectedDaySlices as the current list.
     */
    private ArrayList<LocalVideosPlanSlice> mAddOrModifySlices; // 在子页面所修改的当前选中Tab录像的时间段表
    /**
     * Weekdays whose plans matched the selected day when the screen opened; this is the baseline
     * for detecting changes to the weekday selection.
     */
    private ArrayList<String> mDuplicateDays; // 包含相同录像计划的天数

    /**
     * String resource id of the selected weekday's name. It is used for the title and returned by
     * getSelectedWeekdayId.
     */
    private int mSelectedWeekdayId;
    private String mDeviceSN;
    private boolean mIsOverlap; // 添加修改页返回的计划是否存在时间重叠
    private boolean mIsVideosPlanSlicesChanged; // 录像表本身是否被修改过
    private boolean isDuplicateWeekdaysChanged; // 重复关联的星期是否被修改

    /**
     * Sizes that getSelectedDays matches to choose the every-week, weekend or workday label.
     */
    private static final int DAYS_OF_WEEK = 7; // 一周7天
    private static final int DAYS_OF_WEEKEND = 2; // 周末两天
    private static final int DAYS_OF_WORKDAY = 5; // 工作日5天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_plan_setting);
        initView();
        initData();
    }


    /**
     * The injected fields are also looked up here, so every view is bound before initData uses
     * them.
     */
    private void initView() {
        mTitle = (CommonTitle) findViewById(R.id.videos_plan_setting_title);
        mSelectedDayPlanLv = (ListView) findViewById(R.id.video_plan_setting_lv);
        mAddTv = (TextView) findViewById(R.id.video_plan_setting_add);
        mDuplicateRl = (RelativeLayout) findViewById(R.id.plan_setting_duplicate_rl);
        mDuplicateDaysTv = (TextView) findViewById(R.id.plan_setting_duplicate_days);
        mWeekDaysLv = (ListView) findViewById(R.id.duplicate_days_listview);
    }

    /**
     * Setup runs only when a weekday position, a plan map and a non-empty serial are all present;
     * otherwise the controller, lists and adapters stay unset.
     */
    private void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mLocalVideosPlanMap = (HashMap<String, ArrayList<LocalVideosPlanSlice>>) bundle
                        .getSerializable("videosPlanData"); // 传入的录像计划表
                mSelectedWeekdayPosition = bundle.getInt("videosPlanSelectedWeekdayPosition", -1);//当前选择的星期(position)
                mDeviceSN = bundle.getString("devSN");
            }
            // The controller handles title clicks, the duplicate row and the add button, and it
            // calls back into this activity through IVideosPlanSettingView.
            if (mSelectedWeekdayPosition != -1 && mLocalVideosPlanMap != null && !TextUtils.isEmpty(mDeviceSN)) {
                mDuplicateDays = new ArrayList<>();
                mSelectedDaySlices = new ArrayList<>();
                mAddOrModifySlices = new ArrayList<>();
                mVideosPlanSettingController = new VideosPlanSettingController(this, this, mDeviceSN);
                mTitle.setLeftListener(mVideosPlanSettingController);
                mTitle.setRightListener(mVideosPlanSettingController);
                mTitle.setRightText(getString(R.string.common_save));

                String selectedDay = AppConstant.WEEKDAYS[mSelectedWeekdayPosition];
                // The slices are copied into a new list, so later changes to the map entry do not
                // change this baseline.
                if (mLocalVideosPlanMap.get(selectedDay) != null) { // 判空
                    mSelectedDaySlices.addAll(mLocalVideosPlanMap.get(selectedDay));
                }

                // 判断录像计划列表是否为空，以及是否显示保存按钮
                if (mSelectedDaySlices.size() > 0) {
                    mDuplicateRl.setVisibility(View.VISIBLE);
                    mTitle.setRightVisibility(true);
                    mTitle.setRightEnable(false);
                } else {
                    mDuplicateRl.setVisibility(View.GONE);
                    mTitle.setRightVisibility(false);
                }

                mDuplicateRl.setOnClickListener(mVideosPlanSettingController);
                mAddTv.setOnClickListener(mVideosPlanSettingController);

                // Order matters: updatePlanSettingView needs the adapter created here, and
                // initWeekDaysLv needs mDuplicateDays filled by updatePlanSettingView.
                initSelectDayPlanLv();
                updatePlanSettingView();
                initWeekDaysLv();

            }
        }
    }

    /**
     * 设置选中星期的录像计划表
     */
    private void initSelectDayPlanLv() {
        mSelectedWeekdayAdapter = new SelectedDayPlanAdapter(this);
        mSelectedWeekdayAdapter.setOnSelectedItemClickListener(this);
        mSelectedDayPlanLv.setAdapter(mSelectedWeekdayAdapter);
    }

    /**
     * 更新录像计划表列表，关联的星期
     */
    private void updatePlanSettingView() {
        mSelectedWeekdayId = AppConstant.WEEKDAYS_ID[mSelectedWeekdayPosition];
        mTitle.setTitleText(getString(mSelectedWeekdayId));
        // The slice list is hidden when the selected weekday's map entry is missing or empty.
        int visibility = View.GONE;
        String weekdayKey = AppConstant.WEEKDAYS[mSelectedWeekdayPosition];
        if (mLocalVideosPlanMap.get(weekdayKey) != null && mLocalVideosPlanMap.get(weekdayKey).size() > 0) {
            visibility = View.VISIBLE;
        }
        mSelectedDayPlanLv.setVisibility(visibility);
        mSelectedWeekdayAdapter.setData(mSelectedWeekdayPosition, mLocalVideosPlanMap);
        mSelectedWeekdayAdapter.notifyDataSetChanged();

        // addAll adds to the existing list, so this relies on mDuplicateDays still being empty at
        // this point.
        mDuplicateDays.addAll(getDuplicateDays(mSelectedDaySlices));//Load默认关联的星期数据
        String duplicateDaysContent = getSelectedDays(mDuplicateDays);
        mDuplicateDaysTv.setText(duplicateDaysContent);
    }

    /**
     * 初始化重复关联的星期列表
     */
    private void initWeekDaysLv() {
        mDuplicateWeekDaysAdapter = new DuplicateWeekDaysAdapter(this);
        mWeekDaysLv.setAdapter(mDuplicateWeekDaysAdapter);
        mDuplicateWeekDaysAdapter.setDuplicateDays(mDuplicateDays);
        mDuplicateWeekDaysAdapter.setData(mLocalVideosPlanMap);
        mDuplicateWeekDaysAdapter.setInitSelectWeekDayPosition(mSelectedWeekdayPosition);
    }


    /**
     * 按时间先后顺序对日期进行排序
     */
    private String sortDuplicateDays(ArrayList<String> duplicateDayList) {
        // Converts weekday keys to sorted display names. Example: keys at WEEKDAYS positions 4 and
        // 0 sort to [0, 4] and give the name for WEEKDAYS_ID[0], then WEEKDAYS_ID[4], each
        // followed by a space.
        StringBuffer daySb = new StringBuffer();
        int[] dayArray = new int[duplicateDayList.size()];
        int position;

        for (int i = 0; i < duplicateDayList.size(); i++) {
            position = CommonUtils.findStrPosition(AppConstant.WEEKDAYS, duplicateDayList.get(i));
            if (position != -1) {
                dayArray[i] = position;
            }
        }

        Arrays.sort(dayArray);
        for (int i = 0; i < dayArray.length; i++) {
            daySb.append(getString(AppConstant.WEEKDAYS_ID[dayArray[i]])).append(" ");
        }
        return daySb.toString();
    }

    /**
     * Lists the selected weekday first, then every map entry with the same set of time periods.
     * Two lists count as the same when they have equal sizes and their combined set of
     * getTimePeriod strings is no larger than that size. Example: selected {08:00-12:00,
     * 13:00-18:00} against {13:00-18:00, 08:00-12:00} gives a set of 2, so that day is added.
     * Against {08:00-12:00, 14:00-18:00}, the set is 3, so it is skipped.
     */
    private ArrayList<String> getDuplicateDays(ArrayList<LocalVideosPlanSlice> selectedWeekdaySlices) {
        int periodCount = selectedWeekdaySlices.size();
        ArrayList<String> duplicateDays = new ArrayList<>();
        String selectedDay = AppConstant.WEEKDAYS[mSelectedWeekdayPosition];
        duplicateDays.add(selectedDay);
        ArrayList<LocalVideosPlanSlice> targetPeriodSlices;
        Set<String> singleDayPeriodSet = new HashSet<>();// 使用Set集合存储一整天的所有时间段

        Iterator<Map.Entry<String, ArrayList<LocalVideosPlanSlice>>> iterator = mLocalVideosPlanMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<LocalVideosPlanSlice>> entry = iterator.next();
            targetPeriodSlices = entry.getValue();

            // Entries with a different slice count are skipped before any set work is done.
            if (targetPeriodSlices != null && targetPeriodSlices.size() == periodCount) {
                // The set is reused for each entry, so it must be cleared first, or periods from
                // an earlier day would inflate the count.
                singleDayPeriodSet.clear();

                for (LocalVideosPlanSlice selectSlice : selectedWeekdaySlices) {
                    singleDayPeriodSet.add(selectSlice.getTimePeriod());
                }

                for (LocalVideosPlanSlice periodSlice : targetPeriodSlices) {
                    singleDayPeriodSet.add(periodSlice.getTimePeriod());
                }

                // An empty entry never matches, even when the selected day is also empty. The
                // entry is recorded by its first slice's getPeriod value, and contains stops
                // duplicates.
                if (singleDayPeriodSet.size() == periodCount && targetPeriodSlices.size() > 0
                        && !duplicateDays.contains(targetPeriodSlices.get(0).getPeriod())) {
                    duplicateDays.add(targetPeriodSlices.get(0).getPeriod());
                }
            }
        }

        return duplicateDays;
    }

    @Override
    public int getSelectedWeekdayId() {
        return mSelectedWeekdayId;
    }

    @Override
    public void viewFinish() {
        // Back works in two stages: the first press closes the weekday picker and records the
        // selection, and a later press leaves the screen.
        if (mWeekDaysLv.getVisibility() == View.VISIBLE) { // 当前显示重复关联星期列表，则隐藏
            showWeekdayList(false);
            ArrayList<String> selectedWeekdays = mDuplicateWeekDaysAdapter.getSelectedWeekdays();
            String duplicateDaysContent = getSelectedDays(selectedWeekdays);
            mDuplicateDaysTv.setText(duplicateDaysContent);
            // The comparison is against the weekdays that matched when the screen opened, not
            // against the previous picker result.
            isDuplicateWeekdaysChanged = isDuplicateWeekdaysChanged(mDuplicateDays, selectedWeekdays);
            mTitle.setRightEnable(mIsVideosPlanSlicesChanged || isDuplicateWeekdaysChanged);
        } else {
            if (mIsVideosPlanSlicesChanged || isDuplicateWeekdaysChanged) {
                // Unsaved slice or weekday changes trigger a confirmation dialog instead of
                // closing straight away.
                showSaveModoficationDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        viewFinish();
    }

    /**
     * Unchanged only when both lists have equal size and their union adds nothing. Example: [Mon,
     * Tue] against [Tue, Mon] gives a union of 2, so false. [Mon, Tue] against [Mon, Wed] gives 3,
     * so true.
     */
    private boolean isDuplicateWeekdaysChanged(ArrayList<String> duplicateDays, ArrayList<String> selectedDaysList) {
        boolean isChanged = true;
        if (duplicateDays.size() == selectedDaysList.size()) {
            Set<String> isDuplicateDaysChanged = new HashSet<>();
            isDuplicateDaysChanged.addAll(duplicateDays);
            isDuplicateDaysChanged.addAll(selectedDaysList);
            if (isDuplicateDaysChanged.size() == duplicateDays.size()) {
                isChanged = false;
            }
        }

        return isChanged;
    }

    @Override
    public void savePlan() {
        // mIsOverlap comes from the last edit result. When it is set, saving stops before any
        // per-slice check.
        if (mIsOverlap) {
            Toast.makeText(this, getString(R.string.video_plan_setting_has_duplicate_plan), Toast.LENGTH_SHORT).show();
        } else {
            submitVideosPlan2Server();
        }
    }


    /**
     * 判断指定的录像计划时间段是否与其他计划存在重叠
     *
     * @return true:计划存在重叠
     */
    private boolean isTimeOverlap(ArrayList<LocalVideosPlanSlice> videosPlanSliceList, LocalVideosPlanSlice selectedSlice) {
        // Stops at the first overlapping slice; an empty list gives false.
        boolean isTimeOverlap = false;

        for (LocalVideosPlanSlice periodSlice : videosPlanSliceList) {
            isTimeOverlap = CommonUtils.isTimePeriodOverlap(periodSlice.getBeginTime(), periodSlice.getEndTime(),
                    selectedSlice.getBeginTime(), selectedSlice.getEndTime());
            if (isTimeOverlap) {
                break;
            }
        }
        return isTimeOverlap;
    }

    /**
     * 录像计划向服务器提交保存
     */
    private void submitVideosPlan2Server() {
        String selectedDay = AppConstant.WEEKDAYS[mSelectedWeekdayPosition];
        ArrayList<LocalVideosPlanSlice> selectedDaySlices = mLocalVideosPlanMap.get(selectedDay);
        // Each slice is compared with a copy of the day's list with that slice removed, so a slice
        // is never compared with itself. Any overlapping pair aborts the save.
        for (int i = 0; i < selectedDaySlices.size(); i++) {
            LocalVideosPlanSlice selectedSlice = selectedDaySlices.get(i);
            ArrayList<LocalVideosPlanSlice> removedSlices = new ArrayList<>();
            removedSlices.addAll(selectedDaySlices);
            removedSlices.remove(selectedSlice);
            boolean isOverlap = isTimeOverlap(removedSlices, selectedSlice);
            if (isOverlap) {
                Toast.makeText(this, getString(R.string.video_plan_setting_has_duplicate_plan), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The target weekdays are parsed back from the displayed text, so that text must reflect
        // the latest picker selection.
        ArrayList<String> duplicateWeekdaySliceList = getDuplicateDaysTvContent();
        Log.i("32752", "submitVideosPlan2Server->" + duplicateWeekdaySliceList.toString());
        // Each target weekday gets new slice objects built from the selected day's begin and end
        // times and its own weekday key, replacing its map entry. Weekdays not in the list keep
        // their previous plans.
        for (String duplicateWeekday : duplicateWeekdaySliceList) {
            ArrayList<LocalVideosPlanSlice> periodSliceList = new ArrayList<>();
            for (LocalVideosPlanSlice hasBeenAddedPeriodSlice : selectedDaySlices) {
                LocalVideosPlanSlice addPeriodSlice = new LocalVideosPlanSlice(
                        duplicateWeekday,
                        hasBeenAddedPeriodSlice.getBeginTime(),
                        hasBeenAddedPeriodSlice.getEndTime());
                periodSliceList.add(addPeriodSlice);
            }

            mLocalVideosPlanMap.put(duplicateWeekday, periodSliceList);
        }

        // The controller reports back through showSetLocalVideoPlanResult.
        mVideosPlanSettingController.setLocalVideoPlan(mLocalVideosPlanMap);
        mVideosPlanSettingController.submitPlan2Server();
    }

    /**
     * Reverses getSelectedDays by comparing against the same label strings. Example: the weekend
     * label gives WEEKDAYS[5] and WEEKDAYS[6], and the workday label gives indices 0 to 4.
     */
    private ArrayList<String> getDuplicateDaysTvContent() {
        ArrayList<String> duplicateWeeks = new ArrayList<>();
        String duplicateDaysTvContent = mDuplicateDaysTv.getText().toString();
        if (getString(R.string.videos_plan_duplicate_week).equals(duplicateDaysTvContent)) { // 每周
            duplicateWeeks.addAll(Arrays.asList(AppConstant.WEEKDAYS));
        } else if (getString(R.string.videos_plan_duplicate_weekend).equals(duplicateDaysTvContent)) { // 周末
            duplicateWeeks.add(AppConstant.WEEKDAYS[5]);
            duplicateWeeks.add(AppConstant.WEEKDAYS[6]);
        } else if (getString(R.string.videos_plan_duplicate_workday).equals(duplicateDaysTvContent)) { // 工作日
            for (int i = 0; i < 5; i++) {
                duplicateWeeks.add(AppConstant.WEEKDAYS[i]);
            }
        } else {
            // For a list of individual days, a weekday is included when its localized name appears
            // anywhere in the text.
            for (int i = 0; i < 7; i++) {
                if (duplicateDaysTvContent.contains(getString(AppConstant.WEEKDAYS_ID[i]))) {
                    duplicateWeeks.add(AppConstant.WEEKDAYS[i]);
                }
            }
        }
        return duplicateWeeks;
    }

    @Override
    public void showSetLocalVideoPlanResult(int result, HashMap<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap) {
        // On success, the result carries this activity's own map, which already holds the copied
        // weekday plans. On failure, the screen stays open with the edits kept.
        if (result == ErrorHelper.SUCCESS) {
            showToast(R.string.device_settings_wifi_config_save_succeed);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videosPlanData", mLocalVideosPlanMap);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast(R.string.device_settings_wifi_config_save_failed);
        }
    }

    private void showSaveModoficationDialog() {
        // The flag and tip go to ExitDialogFragment as arguments, and the dialog handles the
        // user's choice.
        ExitDialogFragment isSaveDialog = new ExitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Flag", "saveVideosPlan");
        bundle.putString("Tip", getString(R.string.whether_save_current_modification));
        isSaveDialog.setArguments(bundle);
        isSaveDialog.show(getFragmentManager(), "");
    }


    /**
     * 根据选中的星期返回相应的星期描述
     *
     * @return 星期描述
     */
    public String getSelectedDays(ArrayList<String> selectedDaysList) {
        // A list of 7 gives the every-week label. A list of 2 with Saturday and Sunday gives the
        // weekend label. A list of 5 with neither gives the workday label. Anything else is
        // spelled out in weekday order.
        StringBuffer sb = new StringBuffer();
        if (selectedDaysList.size() == DAYS_OF_WEEK) { // 每周
            sb.append(getString(R.string.videos_plan_duplicate_week));
        } else if (selectedDaysList.size() == DAYS_OF_WEEKEND
                && selectedDaysList.contains("Saturday")
                && selectedDaysList.contains("Sunday")) { // 周末
            sb.append(getString(R.string.videos_plan_duplicate_weekend));
        } else if (selectedDaysList.size() == DAYS_OF_WORKDAY
                && !selectedDaysList.contains("Saturday")
                && !selectedDaysList.contains("Sunday")) { // 工作日
            sb.append(getString(R.string.videos_plan_duplicate_workday));
        } else {
            sb.append(sortDuplicateDays(selectedDaysList));
        }
        return sb.toString();
    }

    @Override
    public void onSelectedItemClick(int position) {
        startAddModifyVideosPlanActivity(position);
    }

    /**
     * 启动录像计划添加、修改页
     *
     * @param selectedPeriodPosition 选中时间段的position，-1表示添加
     */
    @Override
    public void startAddModifyVideosPlanActivity(int selectedPeriodPosition) {
        // Adding (position -1) is refused once the current list (the edited list when non-empty,
        // otherwise the starting list) holds 6 slices. Editing an existing slice is always allowed.
        if (selectedPeriodPosition == -1 && (mAddOrModifySlices.size() > 0 ? mAddOrModifySlices : mSelectedDaySlices).size() >= 6) {
            Toast.makeText(this, getString(R.string.videos_plan_setting_max_six_pieces), Toast.LENGTH_SHORT).show();
        } else {
            // The edited list is passed when it exists, so repeated edits build on each other
            // instead of starting again from the original slices.
            Intent intent = new Intent(VideosPlanSettingActivity.this, AddModifyVideosPlanActivity.class);
            Bundle bundle = new Bundle();
            Log.i("32752", "start AddModifyVideosPlanActivity 传值->" + (mAddOrModifySlices.size() > 0 ? true : false));
            bundle.putSerializable("videosPlanSelectedWeekdaySlices",
                    mAddOrModifySlices.size() > 0 ? mAddOrModifySlices : mSelectedDaySlices); // 直接将当前录像计划传入添加修改页
            bundle.putInt("videosPlanSelectedWeekdayPosition", mSelectedWeekdayPosition);//当前选择的星期(position)
            bundle.putInt("videosPlanSelectedWeekdayClickPosition", selectedPeriodPosition);//选中时间的position
            intent.putExtras(bundle);
            // Request code 206 is the one onActivityResult matches.
            startActivityForResult(intent, 206);
        }
    }

    /**
     * 是否显示重复关联星期的列表
     */
    @Override
    public void showWeekdayList(boolean isShow) {
        // Save is hidden while the picker is visible, and the title switches between the picker
        // heading and the weekday name.
        mWeekDaysLv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        String selectedWeek = getString(AppConstant.WEEKDAYS_ID[mSelectedWeekdayPosition]);
        mTitle.setTitleText(isShow ? getString(R.string.videos_plan_setting_duplicate) : selectedWeek);
        mTitle.setRightVisibility(!isShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 206 && resultCode == RESULT_OK && data != null) {
            ArrayList<LocalVideosPlanSlice> tempSlices = (ArrayList<LocalVideosPlanSlice>) data
                    .getSerializableExtra("videosPlanAddModifyWeekdaySlices");
            mIsOverlap = data.getBooleanExtra("videosPlanSettingIsOverlap", false);
            // Clearing the baseline when every slice is deleted makes both lists empty, so
            // isVideosPlanSlicesChanged then reports no change.
            if (tempSlices.size() == 0) {
                mSelectedDaySlices.clear();
            }
            mAddOrModifySlices.clear();
            mAddOrModifySlices.addAll(tempSlices);
            // The map now holds mAddOrModifySlices itself, so later clear and addAll calls on that
            // field also update this entry.
            mLocalVideosPlanMap.put(AppConstant.WEEKDAYS[mSelectedWeekdayPosition], mAddOrModifySlices);

            mSelectedWeekdayAdapter.setData(mSelectedWeekdayPosition, mLocalVideosPlanMap);
            mSelectedWeekdayAdapter.notifyDataSetChanged();
            int listLvVisibility = View.GONE;
            if (mAddOrModifySlices.size() > 0) {
                listLvVisibility = View.VISIBLE;
            }
            mSelectedDayPlanLv.setVisibility(listLvVisibility);

            mIsVideosPlanSlicesChanged = isVideosPlanSlicesChanged();
            // After a change, save and the duplicate row are shown. Otherwise, their visibility
            // follows whether any slices remain.
            if (mIsVideosPlanSlicesChanged) {
                mTitle.setRightVisibility(true);
                mDuplicateRl.setVisibility(View.VISIBLE);
            } else {
                mTitle.setRightVisibility(mAddOrModifySlices.size() > 0);
                mDuplicateRl.setVisibility(mAddOrModifySlices.size() > 0 ? View.VISIBLE : View.GONE);
            }
            // Save is enabled when either the slices or the weekday selection differ from the
            // starting state.
            mTitle.setRightEnable(mIsVideosPlanSlicesChanged || isDuplicateWeekdaysChanged);
        }
    }

    /**
     * 录像计划时间段表是否被修改过
     */
    private boolean isVideosPlanSlicesChanged() {
        // Compares time periods as sets. Example: old {08:00-12:00} against new {09:00-12:00} has
        // equal sizes, but the set grows from 1 to 2, so the method reports a change. Different
        // sizes always count as a change.
        boolean isVideosPlanChanged = true;
        if (mSelectedDaySlices.size() == mAddOrModifySlices.size()) {
            Set<String> isVideoSlicesListChanged = new HashSet<>();
            for (LocalVideosPlanSlice hasBeenAddedSlice : mSelectedDaySlices) {
                isVideoSlicesListChanged.add(hasBeenAddedSlice.getTimePeriod());
            }
            int oldSize = isVideoSlicesListChanged.size();
            for (LocalVideosPlanSlice addOrModifySlice : mAddOrModifySlices) {
                isVideoSlicesListChanged.add(addOrModifySlice.getTimePeriod());
            }
            int newSize = isVideoSlicesListChanged.size();

            if (oldSize == newSize) {
                isVideosPlanChanged = false;
            }
        }
        return isVideosPlanChanged;
    }

    @Override
    public void showLoadingDialog() {
        // Shows the base class progress dialog with an empty message while the controller submits.
        super.showProgressDialog("", false);
    }

    @Override
    public void hideLoadingDialog() {
        super.hideProgressDialog();
    }

}
