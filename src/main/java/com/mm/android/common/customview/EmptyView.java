/*
 * Builds an empty-state placeholder in code: an image centred at the top, a single-line title
 * under it and, under that, a second single-line text that starts hidden. Styling comes from the
 * EmptyView XML attributes, with fallbacks for the image, sizes and colours. After construction
 * the setters change only the texts or the icon.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.R;
import com.mm.android.common.utility.UIUtility;

public class EmptyView extends RelativeLayout {
    private ImageView mEmptyImg;
    private TextView mFirstText;
    private TextView mSecondText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // Missing attributes fall back to the default drawable, the text18 and text12 dimensions
        // and gray; missing strings leave the text null.
        int ImageBg = typedArray.getResourceId(R.styleable.EmptyView_image_bg, R.drawable.common_body_noprojects_n);
        // getDimension returns pixels, so the sizes are applied with COMPLEX_UNIT_PX below to
        // avoid scaling them a second time.
        int fTextSize = (int) typedArray.getDimension(R.styleable.EmptyView_first_text_size, context.getResources().getDimension(R.dimen.text18));
        int fTextColor = typedArray.getColor(R.styleable.EmptyView_first_text_color, Color.GRAY);
        String fTextTitle = typedArray.getString(R.styleable.EmptyView_first_text);
        int sTextSize = (int) typedArray.getDimension(R.styleable.EmptyView_second_text_size, context.getResources().getDimension(R.dimen.text12));
        int sTextColor = typedArray.getColor(R.styleable.EmptyView_second_text_color, Color.GRAY);
        String sTextTitle = typedArray.getString(R.styleable.EmptyView_second_text);
        // The TypedArray is recycled once every value has been read, before any child view is
        // built.
        typedArray.recycle();
        mEmptyImg = new ImageView(context);
        mEmptyImg.setId(R.id.emptyView_image);
        // The drawable is set as the background; setEmptyIcon sets the image content, which draws
        // over it.
        mEmptyImg.setBackgroundResource(ImageBg);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mEmptyImg, imageParams);

        mFirstText = new TextView(context);
        // This id is what lets the second text be placed BELOW the first.
        mFirstText.setId(R.id.emptyView_first_text);
        mFirstText.setSingleLine(true);
        mFirstText.setEllipsize(TextUtils.TruncateAt.END);
        mFirstText.setGravity(Gravity.CENTER);
        mFirstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
        mFirstText.setTextColor(fTextColor);
        mFirstText.setText(fTextTitle);
        RelativeLayout.LayoutParams firstTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstTextParams.addRule(RelativeLayout.BELOW, mEmptyImg.getId());
        firstTextParams.setMargins(0, UIUtility.px2dip(context, 16), 0, 0);
        addView(mFirstText, firstTextParams);

        mSecondText = new TextView(context);
        // No id is set on this view, so nothing is positioned relative to it.
        mSecondText.setSingleLine(true);
        mSecondText.setEllipsize(TextUtils.TruncateAt.END);
        mSecondText.setGravity(Gravity.CENTER);
        mSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSize);
        mSecondText.setTextColor(sTextColor);
        mSecondText.setText(sTextTitle);
        // Starts GONE; setSecondText changes only its text, so it stays hidden until something
        // makes it visible.
        mSecondText.setVisibility(RelativeLayout.GONE);
        RelativeLayout.LayoutParams secondTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondTextParams.addRule(RelativeLayout.BELOW, mFirstText.getId());
        secondTextParams.setMargins(0, UIUtility.px2dip(context, 12), 0, 0);
        addView(mSecondText, secondTextParams);
    }

    public void setFirstText(String titleString){
        if(null != mFirstText){
            mFirstText.setText(titleString);
        }
    }

    public void setSecondText(String titleString){
        if(null != mSecondText){
            mSecondText.setText(titleString);
        }
    }

    public void setEmptyIcon(int res) {
        mEmptyImg.setImageResource(res);
    }
}
