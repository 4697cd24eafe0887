/*
 * Final step of the hub pairing guide, with two exits: Complete closes the whole guide activity,
 * while Add more restarts the guide at step 1.
 */
package com.mm.android.easy4ip.devices.hubdevice.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.helper.HubPairGuideHelper;

public class HubGuideFragment4 extends BaseFragment {
    @InjectView(R.id.preview_hub_guide_complete)
    private Button mCompleteBtn;
    @InjectView(R.id.preview_hub_add_more)
    private Button mAddMoreBtn;

    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.preview_hub_guide_4, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        this.mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host ends the guide in one go, without popping the steps one by
                // one.
                getActivity().finish();
            }
        });
        this.mAddMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HubPairGuideActivity) getActivity()).isShowNextBtn(true);
                HubPairGuideHelper.gotoGuide1(HubGuideFragment4.this.getActivity());
            }
        });
    }
}
