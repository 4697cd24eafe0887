/*
 * Fills the share window with the share's end time and wires two taps: a Facebook share through a
 * LiveShareController built for the given play view, and a cancel image. Both taps close the
 * window.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.controller.LiveShareController;
import com.mm.android.logic.utility.TimeUtils;

/** Shows until when the live share runs and offers to share its link on Facebook. */
public class ChooseAppPopWindow extends BasePopWindow {
    private final LiveShareController mController;
    /**
     * Kept as handed to the constructor and shown only through TimeUtils.changeUTCToLocal, which
     * turns it into the displayed text.
     */
    private final long mShareTime;

    ChooseAppPopWindow(View view, int width, int height, IPlayView previewView, long time) {
        super(view, width, height);
        mController = new LiveShareController(previewView);
        mShareTime = time;
    }

    @Override
    public void drawContent(Activity activity) {
        View view = getContentView();
        TextView deadline = (TextView) view.findViewById(R.id.share_deadline_tv);
        deadline.setText(TimeUtils.changeUTCToLocal(mShareTime));
        view.findViewById(R.id.share_facebook_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares first, then closes, on a single tap.
                mController.shareFaceBook();
                dismiss();
            }
        });
        view.findViewById(R.id.share_cancel_img).setOnClickListener(new View.OnClickListener() {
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
