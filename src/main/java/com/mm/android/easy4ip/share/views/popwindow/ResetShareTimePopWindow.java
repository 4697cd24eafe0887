/*
 * Popup for a live share that already exists. It shows the share's end time, converted from UTC to
 * local time, and the share link, and offers to copy the link, reset the share time or shut the
 * share down. The constructor stores the play view and the end time, and setShareUrl supplies the
 * link; both must be set before drawContent reads them to fill in the text. Reset and shutdown
 * hand the work back to the play view and then close the popup.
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
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.TimeUtils;

public class ResetShareTimePopWindow extends BasePopWindow {

    private LiveShareController mController;

    /**
     * Static, so every instance shares one end time, and each constructor call overwrites it.
     */
    private static long shareTime;

    /**
     * Static like shareTime, so drawContent and the copy action read whatever the last setShareUrl
     * call on any instance stored.
     */
    private static String mShareUrl;

    private IPlayView mView;

    public ResetShareTimePopWindow(View view, int width, int height, IPlayView previewView, long time) {
        super(view, width, height);

        mView = previewView;
        shareTime = time;

        mController = new LiveShareController(previewView);
    }

    public void setShareUrl (String  shareUrl) {
        mShareUrl = shareUrl;
    }

    @Override
    public void drawContent(final Activity activity) {

        View view = getContentView();

        ImageView cancelImg = (ImageView) view.findViewById(R.id.share_cancel_img);
        TextView deadLineTime = (TextView) view.findViewById(R.id.share_deadline_tv);
        TextView shareLink = (TextView) view.findViewById(R.id.share_link_tv);
        TextView copyShareLink = (TextView) view.findViewById(R.id.copy_share_link_tv);

        Button resetTimeBtn = (Button) view.findViewById(R.id.share_time_reset_btn);
        Button shutdownBtn = (Button) view.findViewById(R.id.share_shutdown_btn);

        // The stored value is treated as UTC and formatted in local time before it is shown as the
        // deadline.
        String endTime = TimeUtils.changeUTCToLocal(shareTime);
        deadLineTime.setText(endTime);

        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareLink.setText(activity.getString(R.string.share_link_success_copy) + mShareUrl);

        copyShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is copied with a success message and the popup closes; the play view is
                // not told.
                CommonHelper.copy2ClipBoard(activity, mShareUrl, activity.getString(R.string.common_copy_success));
                dismiss();
            }
        });

        resetTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset goes through the play view's shareLiveLink, which starts the share
                // flow from there; this popup only closes afterwards.
                mView.shareLiveLink();
                dismiss();
            }
        });

        shutdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shutting the share down is left to the play view's closeSharePop; this popup
                // only dismisses itself.
                mView.closeSharePop();
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
