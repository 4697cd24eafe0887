/*
 * Shows one system or advertisement notice passed as the serializable "notifyMsg" extra. The
 * screen title is chosen by the notice type, and the notice's title, content, time and optional
 * image are filled in once at creation. The title's left button goes to a SystemDetailController,
 * which can close the screen through viewFinish.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.controller.SystemDetailController;
import com.mm.android.easy4ip.message.minterface.ISystemDetailView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.SystemMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemDetailActivity extends BaseActivity implements ISystemDetailView {

    @InjectView(R.id.me_notify_detail_title)
    private CommonTitle mTitle;

    @InjectView(R.id.me_notify_detail_notify_title)
    private TextView mNotifyTitle;

    @InjectView(R.id.me_notify_detail_content)
    private TextView mContent;

    @InjectView(R.id.me_notify_detail_time)
    private TextView mTime;

    @InjectView(R.id.me_notify_detail_notify_image)
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_system_detail);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        SystemDetailController mPresenter = new SystemDetailController(this);
        mTitle.setLeftListener(mPresenter);
        Bundle bundle = getIntent().getExtras();
        SystemMessage notifyMsg;
        notifyMsg = (SystemMessage) bundle.getSerializable("notifyMsg");
        // Without a notice only the left listener is set, and the screen shows no title text or
        // content.
        if (notifyMsg != null) {
            // Only the advertisement type gets its own title; every other type is shown as a
            // system message.
            if (notifyMsg.getNotifyType() == AppConstant.NOTIFY_TYPE_ADV) {
                //广告消息
                mTitle.setTitleText(getResources().getString(R.string.me_notify_advertisement));
            } else {
                //系统消息
                mTitle.setTitleText(getResources().getString(R.string.me_notify_sys_message));
            }
            mNotifyTitle.setText(notifyMsg.getNotifyTitle());
            mContent.setText(notifyMsg.getNotifyContent());
            mTime.setText(notifyMsg.getNotifyTime());
            String image_url = notifyMsg.getNotifyImage();
            // The image loads only for a non-empty URL starting with "http", which also matches
            // https; otherwise the view keeps its layout image.
            if (image_url.length() > 0 && image_url.startsWith("http")) {
                // The same placeholder shows while loading and on failure, and the memory cache
                // lets a reopened notice reuse the decoded image.
                ImageLoader.getInstance().displayImage(image_url, mImageView, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.message_body_picture)
                        .showImageOnFail(R.drawable.message_body_picture)
                        .cacheInMemory(true).build());
            }
        }
    }

    @Override
    public void viewFinish() {
        SystemDetailActivity.this.finish();
    }
}
