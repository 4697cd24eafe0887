package com.mm.android.common.utility;

/** The password input filter under the name some screens import; see the share.views one. */
public class PassWordFilter extends com.mm.android.easy4ip.share.views.PassWordFilter {
}
