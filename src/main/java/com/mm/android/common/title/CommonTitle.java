package com.mm.android.common.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.R;

/**
 * Title bar with a left (back) button, a web-close button beside it, a centred title and a
 * right button that shows an icon or a text. The right button starts hidden and shows once an
 * icon or a text is set; the web-close button starts hidden.
 */
public class CommonTitle extends RelativeLayout {
    private Button mLeft;
    private Button mWebClose;
    private TextView mCenter;
    private Button mRight;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
        mLeft = (Button) findViewById(R.id.title_left);
        mWebClose = (Button) findViewById(R.id.title_left_web_close);
        mCenter = (TextView) findViewById(R.id.title_center);
        mRight = (Button) findViewById(R.id.title_right);
        // A page whose code sets no title gives it in its layout, as android:text; a right button
        // that shows from the start gives its icon there, as android:src.
        TypedArray given = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        mCenter.setText(given.getText(1));
        if (given.hasValue(0)) {
            setRightIcon(given.getResourceId(0, 0));
        }
        given.recycle();
    }

    public void setTitleText(String text) {
        mCenter.setText(text);
    }

    public void setTitleText(int resId) {
        mCenter.setText(resId);
    }

    public void setLeftListener(TitleClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightListener(TitleClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void setWebCloseListener(TitleClickListener listener) {
        mWebClose.setOnClickListener(listener);
    }

    /** Shown means VISIBLE; hidden keeps the space (INVISIBLE) so the title stays centred. */
    public void setLeftVisibility(boolean visible) {
        mLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public int getLeftVisibility() {
        return mLeft.getVisibility();
    }

    public void setRightVisibility(boolean visible) {
        mRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setWebCloseVisibility(boolean visible) {
        mWebClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the drawable as the right button and clears its text. */
    public void setRightIcon(int resId) {
        mRight.setText(null);
        mRight.setBackgroundResource(resId);
        mRight.setVisibility(View.VISIBLE);
    }

    /** Shows a text as the right button in place of an icon. */
    public void setRightText(String text) {
        mRight.setBackgroundResource(0);
        mRight.setText(text);
        mRight.setVisibility(View.VISIBLE);
    }

    public void setRightEnable(boolean enable) {
        mRight.setEnabled(enable);
    }

    /** The right button's Flurry event name, logged by BaseClickController on its clicks. */
    public void setRightTag(String flurryId) {
        mRight.setTag(R.id.flurryId, flurryId);
    }
}
