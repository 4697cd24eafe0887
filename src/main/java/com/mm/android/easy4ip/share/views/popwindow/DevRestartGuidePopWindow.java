/*
 * Static guide: drawContent only makes the close button dismiss the window, and updateContent is
 * empty, so nothing is redrawn on rotation. Calling drawContent again just replaces that one
 * listener.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.easy4ip.R;

/** Full-screen guide telling how to restart the device; its button closes it. */
public class DevRestartGuidePopWindow extends BasePopWindow {

    DevRestartGuidePopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    @Override
    public void drawContent(Activity activity) {
        getContentView().findViewById(R.id.device_restart_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {
    }
}
