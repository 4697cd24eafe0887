/*
 * ClearEditText supplies the right icon and its click handling, and this subclass fills both in
 * from one flag, mShowPassword. That flag picks the transformation method and the drawable
 * together. Each click flips the flag, swaps the transformation, moves the caret and then calls
 * the inherited updateRightIcon.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.mm.android.common.customview.ClearEditText;
import com.mm.easy4ip.dhcommonlib.R;

/**
 * Password field. Its text starts hidden; the eye icon at the right end shows or hides it, and
 * the caret stays at the end of the text.
 */
public class PasswordEditText extends ClearEditText {
    /**
     * This starts false, which matches the password transformation set in the constructor, and the
     * two must stay in step.
     */
    private boolean mShowPassword;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The input type and the transformation are both set before updateRightIcon, so the first
        // icon drawn matches the masked text.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        updateRightIcon();
    }

    public boolean isPasswordShown() {
        return mShowPassword;
    }

    @Override
    protected Drawable getRightIcon() {
        // The icon is chosen from the flag alone, so this must be read after the flag has changed.
        return getResources().getDrawable(mShowPassword ? R.drawable.common_password_shown : R.drawable.common_password_hidden);
    }

    @Override
    protected void onRightIconClick() {
        mShowPassword = !mShowPassword;
        setTransformationMethod(mShowPassword ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Swapping the transformation method can move the caret, so it is put back at the end of
        // the text.
        setSelection(getText().length());
        updateRightIcon();
    }
}
