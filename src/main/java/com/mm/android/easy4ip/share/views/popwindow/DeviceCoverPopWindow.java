/*
 * Builds a two-option bottom sheet for choosing a device cover image. One option opens the local
 * image picker through CommonHelper. The other hands control to a CoverCaptureModeListener
 * supplied by the caller. drawContent wires both options on the inflated content view, and each
 * click closes the pop afterwards.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.helper.CommonHelper;

public class DeviceCoverPopWindow extends BasePopWindow {

    /**
     * Set through setCaptureModeListener. It must be set before the auto-capture option is tapped,
     * because that click calls it directly.
     */
    CoverCaptureModeListener mCaptureModeListener;

    public interface CoverCaptureModeListener {
        public void onCoverCaptureMode();
    }

    /**
     * Package-private, so instances are made by code in this package, such as PopWindowFactory.
     */
    DeviceCoverPopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public void setCaptureModeListener(CoverCaptureModeListener listener) {
        mCaptureModeListener = listener;
    }

    @Override
    public void drawContent(final Activity activity) {
        View view = getContentView();
        TextView autoCover = (TextView) view.findViewById(R.id.take_photo);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choose_local_photo);
        choosePhoto.setText(activity.getString(R.string.common_local_photo));
        autoCover.setText(activity.getString(R.string.device_setting_auto_capture));
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.openLocalImage(activity);
                DeviceCoverPopWindow.this.dismiss();
            }
        });
        autoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureModeListener.onCoverCaptureMode();
                DeviceCoverPopWindow.this.dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
