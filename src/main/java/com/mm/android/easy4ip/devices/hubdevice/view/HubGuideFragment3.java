/*
 * Step 3 of the hub pairing guide, inflated from preview_hub_guide_3; tapping mLightRedText opens
 * the HubRematchPop popup.
 */
package com.mm.android.easy4ip.devices.hubdevice.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;

public class HubGuideFragment3 extends BaseFragment {
    @InjectView(R.id.preview_hub_guide3_light_red)
    private TextView mLightRedText;

    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.preview_hub_guide_3, container, false);
    }

    /**
     * The listener is attached here, after onCreateChildView has inflated the layout that holds
     * the text view.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        mLightRedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new PopWindowFactory and popup on the host activity.
                new PopWindowFactory().createPopWindow(getActivity(), true, AppConstant.PopWindowType.HubRematchPop, null);
            }
        });
    }
}
