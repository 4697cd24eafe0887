/*
 * Shows the result screen of the smart-config add-device flow and handles its two links. The view
 * is inflated from its layout after the title is updated, and init then wires both text links to
 * this fragment's onClick once the activity exists. Restart opens a restart-guide popup, while
 * retry pops the fragment back stack.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;

public class SmartConfigResultFragment extends BaseFragment implements TitleClickListener, View.OnClickListener {

    @InjectView(R.id.add_device_smartconfig_restart)
    private TextView mRestart;

    @InjectView(value = R.id.add_device_smartconfig_retry,flurryId = "addDeviceResetDeviceWifi")
    private TextView mRetry;

    public static SmartConfigResultFragment newInstance() {
        return new SmartConfigResultFragment();
    }


    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        AddDevHelper.updateTitle(13);
        return inflater.inflate(R.layout.device_add_smartconfig_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mRestart.setOnClickListener(this);
        mRetry.setOnClickListener(this);

        // Paint.setFlags replaces every paint flag with only the underline flag, so anti-aliasing
        // is switched back on in the next line.
        mRestart.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRestart.getPaint().setAntiAlias(true);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.add_device_smartconfig_restart:
                // The restart guide popup is given no device, because it is only instructional
                // here.
                new PopWindowFactory().createPopWindow(getActivity(), true, AppConstant.PopWindowType.DevRestartGuidePop, null);
                break;
            case R.id.add_device_smartconfig_retry:
                // Popping the back stack returns to whichever fragment was shown before this
                // result screen, so the user can run the configuration again.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }

    }
}
