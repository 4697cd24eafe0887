package com.mm.android.easy4ip.share.helper;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slide animations for the play screen's buttons. */
public class AnimationHelper {
    private static final long DURATION = 300;

    /** Slides a view down out of its place. */
    public static Animation hideToBottom() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        return animation;
    }

    /** Slides a view up from below back into its place. */
    public static Animation storeToOriginal() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        return animation;
    }
}
