/*
 * Step 2 of the hub pairing guide: a static page inflated from preview_hub_guide_2 without
 * attaching it, so the fragment manager places it in the container.
 */
package com.mm.android.easy4ip.devices.hubdevice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.R;

public class HubGuideFragment2 extends BaseFragment {
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.preview_hub_guide_2, container, false);
    }
}
