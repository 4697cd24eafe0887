package com.mm.android.common.title;

import android.view.View;

/**
 * Click listener for the parts of a CommonTitle. The clicked view's id tells the parts apart:
 * R.id.title_left, R.id.title_right, R.id.title_left_web_close.
 */
public interface TitleClickListener extends View.OnClickListener {
}
