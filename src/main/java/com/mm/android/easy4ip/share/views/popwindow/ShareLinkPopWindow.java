package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.TimeUtils;

/**
 * Popup showing a new share's deadline and link, with an action to copy the link and then share
 * it in an app. It opens only from the play view.
 */
public class ShareLinkPopWindow extends BasePopWindow {

    private long mShareTime;

    private String mShareUrl;

    public ShareLinkPopWindow (View view, int width, int height, long time) {
        super(view, width, height);

        mShareTime = time;
    }

    /**
     * Call before drawContent. The displayed text is built once there, while the copy action reads
     * this field when clicked.
     */
    public void setShareUrl (String url) {
        mShareUrl = url;
    }

    @Override
    public void drawContent(final Activity activity) {

        View view = getContentView();

        ImageView cancelImg = (ImageView) view.findViewById(R.id.share_cancel_img);
        TextView deadLineTime = (TextView) view.findViewById(R.id.share_deadline_tv);
        TextView shareLinkTv = (TextView) view.findViewById(R.id.share_link_tv);
        TextView copyShareLinkTv = (TextView) view.findViewById(R.id.copy_share_link_tv);

        // mShareTime is converted from UTC to a local display string.
        String endTime = TimeUtils.changeUTCToLocal(mShareTime);
        deadLineTime.setText(endTime);

        shareLinkTv.setText(activity.getString(R.string.share_link_success_copy) + mShareUrl);

        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyShareLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.copy2ClipBoard(activity, mShareUrl, activity.getString(R.string.common_copy_success));
                dismiss();
                // The link copied is then offered to share in an app (Facebook).
                ((IPlayView) activity).shareChooseApp(mShareTime);
            }
        });

    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
