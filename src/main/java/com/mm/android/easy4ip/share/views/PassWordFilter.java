package com.mm.android.easy4ip.share.views;

import android.text.InputFilter;
import android.text.Spanned;

import com.mm.android.common.utility.StringUtility;

/**
 * Input filter for password fields: typed or pasted characters outside the allowed password set
 * (letters, digits and the symbols StringUtility.strPsswordFilter keeps) are dropped.
 */
public class PassWordFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.length() == 0 ? typed : StringUtility.strPsswordFilter(typed);
        return kept.equals(typed) ? null : kept;
    }
}
