package com.mm.android.common.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.common.R;

/**
 * Text field with a clear icon at its right end. The icon shows while the field has focus and
 * holds text; a tap on it empties the field. Focus changes are also passed to an
 * OnFocusChangeEXListener, so callers can react to them without taking over the icon's handling.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener mFocusChangeEXListener;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateRightIcon();
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        mFocusChangeEXListener = listener;
    }

    /** The drawable shown at the right end, or null to show none. */
    protected Drawable getRightIcon() {
        if (mHasFocus && getText() != null && getText().length() > 0) {
            return getResources().getDrawable(R.drawable.common_clear_edit_icon);
        }
        return null;
    }

    /** Called when the right icon is tapped. */
    protected void onRightIconClick() {
        setText("");
    }

    protected final void updateRightIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable icon = getRightIcon();
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int right = getWidth() - getPaddingRight();
            int left = right - icon.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                onRightIconClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        updateRightIcon();
        if (mFocusChangeEXListener != null) {
            mFocusChangeEXListener.onFocusChangeEX(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateRightIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
