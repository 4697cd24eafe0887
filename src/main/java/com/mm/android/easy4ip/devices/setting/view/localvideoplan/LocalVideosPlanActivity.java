/*
 * Shows a device's weekly local-recording plan and its recording stream type. Without a "devSN"
 * extra, setup stops before any controller, adapter or listener is created. Otherwise the
 * controller fetches the stream type and the plan from the network and reports back through
 * showGetStreamTypeResult and updateLocalVideoPlan. Taps on the stream-type row and the title's
 * back button go to the controller, which uses getStreamType, the loading-dialog methods and
 * viewFinish. A result for request 207 replaces the adapter's data with the returned
 * "videosPlanData" map.
 */
package com.mm.android.easy4ip.devices.setting.view.localvideoplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.LocalVideosPlanAdapter;
import com.mm.android.easy4ip.devices.setting.controller.LocalVideosPlanController;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.minterface.ILocalVideosPlanView;
import com.mm.android.easy4ip.share.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.mm.android.logic.utility.ErrorHelper;

public class LocalVideosPlanActivity extends BaseFragmentActivity implements ILocalVideosPlanView {
    private CommonTitle mTitle;
    private TextView mStreamTypeTv;
    private RelativeLayout mStreamTypeRl;
    private ListView mLocalVideosPlanLv;
    private LocalVideosPlanAdapter mLocalVideosPlanAdapter;
    private LocalVideosPlanController mLocalVideosPlanController;
    private String mDeviceSN;
    private String mCurrentStreamType;
    private Map<String, ArrayList<String>> mLocalVideosPlanMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_videos_plan);
        initView();
        initData();
    }

    private void initView() {
        mStreamTypeTv = (TextView) findViewById(R.id.stream_type_tv);
        mStreamTypeRl = (RelativeLayout) findViewById(R.id.stream_type_rl);
        mTitle = (CommonTitle) findViewById(R.id.local_videos_plan_title);
        mLocalVideosPlanLv = (ListView) findViewById(R.id.local_videos_plan_lv);
    }

    private void initData() {
        if (getIntent() != null) {
            mDeviceSN = getIntent().getStringExtra("devSN");
            if (TextUtils.isEmpty(mDeviceSN)) {
                return;
            }
            // The controller, listeners and adapter are all created before getInfoFromNet, because
            // the network callbacks write into the adapter and the stream label.
            initLocalVideoPlanMap();
            mLocalVideosPlanController = new LocalVideosPlanController(this, mDeviceSN);
            mLocalVideosPlanController.setLocalVideosPlanView(this);
            mStreamTypeRl.setOnClickListener(mLocalVideosPlanController);
            mTitle.setLeftListener(mLocalVideosPlanController);
            mLocalVideosPlanAdapter = new LocalVideosPlanAdapter(this, mDeviceSN);
            mLocalVideosPlanLv.setAdapter(mLocalVideosPlanAdapter);
            getInfoFromNet();
        }

    }

    /**
     * 网络获取数据在此页面加载
     */
    private void getInfoFromNet() {
        // Both requests are started here, and their results come back separately through the two
        // callbacks.
        mLocalVideosPlanController.getLocalVideoStreamTypeFromNet();
        mLocalVideosPlanController.getLocalVideoPlanFromNet();
    }

    private void initLocalVideoPlanMap() {
        // Each of the first seven AppConstant.WEEKDAYS keys starts with a null slice list.
        mLocalVideosPlanMap = new HashMap<String, ArrayList<String>>();
        for (int i = 0; i < 7; i++) {
            mLocalVideosPlanMap.put(AppConstant.WEEKDAYS[i], null);
        }
    }

    @Override
    public void showGetStreamTypeResult(int result, Map<Integer, String> streamTypeMap) {
        if (result == ErrorHelper.SUCCESS) {
            // Per-channel stream types are reduced to a set, and a label is shown only when every
            // channel agrees; {0:"main",1:"main"} shows the main-stream text, while
            // {0:"main",1:"extra1"} or an empty map shows an empty label.
            Set<String> uniqueReuslt = new HashSet<>();
            for (Map.Entry<Integer, String> entry : streamTypeMap.entrySet()) {
                uniqueReuslt.add(entry.getValue());
            }
            String streamType = "";
            if (uniqueReuslt.size() == 1) {
                streamType = uniqueReuslt.iterator().next();
                // A single value other than "main" or "extra1" is shown as it is, and
                // mCurrentStreamType keeps its previous value.
                if (streamType.equals("main")) {
                    mCurrentStreamType = "main";
                    streamType = getString(R.string.local_videos_plan_main_stream);
                } else if (streamType.equals("extra1")) {
                    mCurrentStreamType = "extra1";
                    streamType = getString(R.string.local_videos_plan_sub_stream);
                }
            }
            mStreamTypeTv.setText(streamType);
        } else {
            showToast(R.string.common_network_exception);
        }
    }

    @Override
    public String getStreamType() {
        return mCurrentStreamType;
    }

    @Override
    public void showSetStreamTypeResult(String result) {
        // The value is stored even when it is empty, so after a failed set getStreamType returns
        // that empty or null value.
        mCurrentStreamType = result;
        if (TextUtils.isEmpty(result)) {
            showToast(R.string.common_network_exception);
        } else {
            showToast(R.string.common_setting_success);
            // Only the two known stream names are translated into display text; any other value is
            // shown unchanged.
            if ("main".equals(result)) {
                result = getString(R.string.local_videos_plan_main_stream);
            } else if ("extra1".equals(result)) {
                result = getString(R.string.local_videos_plan_sub_stream);
            }
            mStreamTypeTv.setText(result);
        }
    }

    @Override
    public void showLoadingDialog() {
        super.showProgressDialog("", false);
    }

    @Override
    public void hideLoadingDialog() {
        super.hideProgressDialog();
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void updateLocalVideoPlan(int result, Map<String, ArrayList<LocalVideosPlanSlice>> map) {
        // On failure the adapter gets an empty map, so the list is cleared instead of showing
        // stale slices.
        hideLoadingDialog();
        if (result == ErrorHelper.SUCCESS) {
            mLocalVideosPlanAdapter.setData(map);
        } else {
            mLocalVideosPlanAdapter.setData(new HashMap<String, ArrayList<LocalVideosPlanSlice>>());
        }
        mLocalVideosPlanAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 207 with RESULT_OK and non-null data are applied; a
        // missing "videosPlanData" map leaves the current list unchanged.
        if (requestCode == 207 && resultCode == RESULT_OK && data != null) {
            HashMap<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap =
                    (HashMap<String, ArrayList<LocalVideosPlanSlice>>) data.getSerializableExtra("videosPlanData");
            if (localVideosPlanMap != null) {
                mLocalVideosPlanAdapter.setData(localVideosPlanMap);
                mLocalVideosPlanAdapter.notifyDataSetChanged();
            }
        }
    }

}
