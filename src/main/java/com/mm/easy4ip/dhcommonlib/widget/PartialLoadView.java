/*
 * A FrameLayout that, once inflated from XML, adds an inner layout holding a progress bar and an
 * image, and sends its image and selection calls to that image. loading() shows the spinner,
 * passes false with the image to UIUtility.setEnabledEX and stops the frame taking clicks;
 * loadComplete() reverses each step. Both inner views are looked up only in onFinishInflate, so
 * every other method needs inflation to have happened first.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mm.android.common.utility.UIUtility;
import com.mm.easy4ip.dhcommonlib.R;

public class PartialLoadView extends FrameLayout {
    private Context mContext;

    private ProgressBar mProgressBar;
    private ImageView mImageView;

    public PartialLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartialLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // View.inflate with a null root returns the layout unattached, so addView is what puts it
        // inside this frame.
        addView(this.inflate(mContext, R.layout.partial_load_view, null));
        initView(this);
    }

    private void initView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.partial_load_pb);
        mImageView = (ImageView) view.findViewById(R.id.partial_load_iv);
    }

    public void loading() {
        mProgressBar.setVisibility(View.VISIBLE);
        UIUtility.setEnabledEX(false, mImageView);
        this.setClickable(false);
    }

    public void loadComplete() {
        mProgressBar.setVisibility(View.GONE);
        UIUtility.setEnabledEX(true, mImageView);
        this.setClickable(true);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        // Sets the inner image's drawable; the frame's own background is left unchanged.
        mImageView.setImageResource(resId);
    }

    @Override
    public boolean isSelected() {
        return mImageView.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        mImageView.setSelected(selected);
    }
}
