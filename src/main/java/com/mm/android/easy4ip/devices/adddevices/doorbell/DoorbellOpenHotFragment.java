/*
 * First screen of the doorbell hotspot setup: it asks the user to open the device hotspot and, on
 * next, hands the serial to step 2. The arguments are read in onCreateChildView, before inflation,
 * because the try-again flag picks the title index: 18 on a retry and 16 otherwise.
 */
package com.mm.android.easy4ip.devices.adddevices.doorbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class DoorbellOpenHotFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.step1_next_btn)
    TextView mNextBtn;

    String mDeviceSn;

    /**
     * False unless the arguments say otherwise, since getBoolean is given false as its default.
     */
    boolean mIsTryAgain;

    public static DoorbellOpenHotFragment newInstance(String deviceSn, boolean isTryAgain) {
        DoorbellOpenHotFragment fragment = new DoorbellOpenHotFragment();
        Bundle args = new Bundle();
        args.putString("devSN", deviceSn);
        args.putBoolean("isTryAgain", isTryAgain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceSn = bundle.getString("devSN");
            mIsTryAgain = bundle.getBoolean("isTryAgain",false);
        }
        if(mIsTryAgain) {
            AddDevHelper.updateTitle(18);
        }
        else {
            AddDevHelper.updateTitle(16);
        }
        return inflater.inflate(R.layout.fragment_apadd_doorbell_openhot, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listener attachment waits until the activity is created, by which time the view from
        // onCreateChildView exists.
        initView();
    }

    private void initView(){
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step1_next_btn:
                // Passes the serial read from the arguments, which is null if none were set.
                AddDevHelper.APAddDoorbellStep2(this, mDeviceSn);
                break;
        }
    }
}
