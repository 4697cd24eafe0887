/*
 * Popup for choosing how many hours a live share lasts, then starting it. The counter in shareHour
 * starts at 1, and the minus and plus icons move it between 1 and 6, disabling and dimming
 * whichever button has reached its end. Confirming shows a progress dialog on the play view and
 * passes the hour count to the controller built by the second constructor. The popup closes only
 * when the controller returns true.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.controller.LiveShareController;
import com.mm.android.logic.db.Channel;

public class SetShareTimePopWindow extends BasePopWindow {

    private LiveShareController mController;

    private IPlayView mPreviewView;

    /**
     * Share length in hours; the click handlers keep it between 1 and 6 inclusive.
     */
    private int shareHour = 1;

    /**
     * Sets neither the play view nor the controller, and the confirm action uses both.
     */
    public SetShareTimePopWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public SetShareTimePopWindow(View view, int width, int height, IPlayView previewView, Channel channel) {
        super(view, width, height);

        mPreviewView = previewView;

        mController = new LiveShareController(previewView, channel);
    }

    @Override
    public void drawContent(Activity activity) {

        View view = getContentView();

        final ImageView shareTimeMinus = (ImageView) view.findViewById(R.id.share_body_minus);
        final ImageView shareTimeAdd = (ImageView) view.findViewById(R.id.share_body_add);

        final TextView shareTimeLength = (TextView) view.findViewById(R.id.share_time_length);

        Button sureButton = (Button) view.findViewById(R.id.share_time_sure_btn);
        Button cancelButton = (Button) view.findViewById(R.id.share_time_cancel_btn);

        // The counter starts at its lower bound, so minus starts disabled and dimmed to alpha 100
        // out of 255.
        shareTimeMinus.setEnabled(false);
        shareTimeMinus.setImageAlpha(100);
        shareTimeLength.setText("" + shareHour);

        shareTimeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 2, a click lowers the value to 1 and disables minus again, while
                // plus is enabled at full alpha because 1 is below 6.
                if (shareHour > 1) {

                    shareTimeMinus.setEnabled(true);
                    shareTimeAdd.setEnabled(true);
                    shareTimeAdd.setImageAlpha(255);
                    shareHour--;
                    if (shareHour == 1) {
                        shareTimeMinus.setEnabled(false);
                        shareTimeMinus.setImageAlpha(100);
                    }
                } else {
                    shareTimeMinus.setEnabled(false);
                    shareTimeMinus.setImageAlpha(100);
                }
                shareTimeLength.setText("" + shareHour);

            }
        });

        shareTimeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 5, a click raises the value to 6 and disables and dims plus, while
                // minus is enabled at full alpha.
                if (shareHour < 6) {

                    shareTimeMinus.setEnabled(true);
                    shareTimeMinus.setImageAlpha(255);
                    shareTimeAdd.setEnabled(true);
                    shareHour++;
                    if (shareHour == 6) {
                        shareTimeAdd.setEnabled(false);
                        shareTimeAdd.setImageAlpha(100);
                    }
                } else {
                    shareTimeAdd.setEnabled(false);
                    shareTimeAdd.setImageAlpha(100);
                }
                shareTimeLength.setText("" + shareHour);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the call. If handleLiveShare returns false the popup
                // stays open, and the dialog is not dismissed here.
                mPreviewView.showProDiaolg(R.string.common_msg_connecting, false);
                boolean flag = mController.handleLiveShare(shareHour);
                if (flag) {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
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
