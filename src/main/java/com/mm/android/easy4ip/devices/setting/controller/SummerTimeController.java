/*
 * Routes clicks on the daylight saving time screen to its ISummerTimeView: back hands the chosen
 * times back, and the start and end rows each open a picker through the view.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISummerTimeView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

public class SummerTimeController extends BaseClickController {
    private ISummerTimeView mView;
    private Context mContext;
    public  SummerTimeController(Context context, ISummerTimeView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.returnSumTime();
                break;
            case R.id.summer_time_from_layout:
                // Request codes 0 (from) and 1 (to) distinguish the two picker results.
                mView.startActivityforResult(mContext,0);
                break;
            case R.id.summer_time_to_layout:
                mView.startActivityforResult(mContext,1);
                break;
        }
    }
}
