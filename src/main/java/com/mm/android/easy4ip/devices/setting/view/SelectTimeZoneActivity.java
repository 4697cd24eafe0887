/*
 * Shows the city list from CityHelper as time-zone choices, with the row given by the "AreaIndex"
 * extra (default 0) marked and scrolled to. Tapping a row marks it and returns the adapter's
 * current city as the "city" extra with RESULT_OK. The back button just finishes, so the caller
 * receives RESULT_CANCELED with no data.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.TimeZoneAdapter;
import com.mm.android.easy4ip.share.helper.CityHelper;

public class SelectTimeZoneActivity extends BaseActivity {
    @InjectView(R.id.choose_timezone_title)
    private CommonTitle mTitle;

    @InjectView(R.id.time_zone_list)
    private ListView mTimeZoneList;

    private TimeZoneAdapter mTimeZoneAdapter;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; the injected list is first used afterward, in
        // init.
        setContentView(R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        init();
        addListener();
        int areaIndex = this.getIntent().getIntExtra("AreaIndex", 0);
        // The preset index is both marked in the adapter and scrolled into view.
        mTimeZoneAdapter.setCurPosition(areaIndex);
        mTimeZoneList.setSelection(areaIndex);
    }

    private void init() {
        mTimeZoneAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        mTimeZoneList.setAdapter(mTimeZoneAdapter);
    }

    private void addListener() {
        mTimeZoneList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // setCurPosition runs before getCurCity is read for the result.
                mTimeZoneAdapter.setCurPosition(position);
                mTimeZoneAdapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("city", mTimeZoneAdapter.getCurCity());
                setResult(RESULT_OK, data);
                SelectTimeZoneActivity.this.finish();
            }
        });
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeZoneActivity.this.finish();
            }
        });
    }
}
