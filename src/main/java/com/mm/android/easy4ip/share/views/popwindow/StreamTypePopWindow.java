/*
 * Popup for choosing the main or the extra1 stream for local video recording. setStreamType sets
 * which radio button starts checked, and a pick sends the chosen stream name to a
 * LocalVideosPlanController and closes the popup. setContext builds that controller from the
 * activity and the current device serial, so setDeviceSn has to come before setContext. The
 * activity must implement ILocalVideosPlanView because it is cast to that type.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.LocalVideosPlanController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ILocalVideosPlanView;

public class StreamTypePopWindow extends BasePopWindow {

    private LocalVideosPlanController mController;
    private Activity mActivity;
    private String mStreamType;
    private String mDeviceSn;

    public StreamTypePopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public void setContext(Activity context) {
        mActivity=context;
        // Reads mDeviceSn at this moment; a later setDeviceSn call does not reach this controller.
        mController=new LocalVideosPlanController(mActivity, mDeviceSn);
        mController.setLocalVideosPlanView((ILocalVideosPlanView) mActivity);
    }

    public void setStreamType(String streamType) {
        mStreamType = streamType;
    }

    public void setDeviceSn(String deviceSn) {
        mDeviceSn = deviceSn;
    }

    @Override
    public void drawContent(final Activity activity) {

        View view = getContentView();

        final RadioButton mainStreamRb = (RadioButton) view.findViewById(R.id.main_stream_rb);
        final RadioButton subStreamRb = (RadioButton) view.findViewById(R.id.sub_stream_rb);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        // Any other value, null included, leaves both buttons as the layout defines them.
        if("main".equals(mStreamType)) {
            mainStreamRb.setChecked(true);
            subStreamRb.setChecked(false);
        } else if("extra1".equals(mStreamType)) {
            mainStreamRb.setChecked(false);
            subStreamRb.setChecked(true);
        }

        mainStreamRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is checked here just before the popup closes; the controller call
                // makes the actual change.
                mainStreamRb.setChecked(true);
                mController.setLocalVideoStreamType("main");
                dismiss();
            }
        });

        subStreamRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subStreamRb.setChecked(true);
                mController.setLocalVideoStreamType("extra1");
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StreamTypePopWindow.this.dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
