package com.mm.android.easy4ip;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds each tab's indicator to the TabHost itself, where the
 * indicators lie over the page and take its taps. This one and its tab spec shadow nothing, so the
 * TabHost runs as on a phone: the indicators stand in the TabWidget at the bottom of the home screen.
 */
@Implements(TabHost.class)
public class ShadowPhoneTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class ShadowPhoneTabSpec {
    }
}
