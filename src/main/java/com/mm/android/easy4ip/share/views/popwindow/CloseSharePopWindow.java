/*
 * Wires two buttons. Confirm asks the LiveShareController to close the share and then dismisses;
 * the controller is built once in the constructor for the given play view. Cancel only dismisses,
 * and nothing changes with orientation because updateContent is empty.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.controller.LiveShareController;

/** Asks to confirm closing the live share of the current channel; confirm ends the share. */
public class CloseSharePopWindow extends BasePopWindow {
    private final LiveShareController mController;

    CloseSharePopWindow(View view, int width, int height, IPlayView previewView) {
        super(view, width, height);
        mController = new LiveShareController(previewView);
    }

    @Override
    public void drawContent(Activity activity) {
        View view = getContentView();
        // Both buttons must exist in the inflated layout, since the listeners are set on the found
        // views with no null check.
        Button confirm = (Button) view.findViewById(R.id.share_close_confirm_btn);
        Button cancel = (Button) view.findViewById(R.id.share_close_cancel_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeShare is called before the window goes away, on the same tap.
                mController.closeShare();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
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
