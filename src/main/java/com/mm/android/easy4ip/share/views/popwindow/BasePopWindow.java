package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A pop window built by PopWindowFactory around an inflated layout. It takes focus and closes on
 * a touch outside it, unless a subclass changes that. drawContent fills and wires the content
 * after the window is shown; updateContent adapts it to an orientation change.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow(View view, int width, int height) {
        super(view, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public abstract void drawContent(Activity activity);

    /** Fills the content for an orientation; windows that look the same in both ignore it. */
    public void drawContent(Activity activity, boolean isPort) {
        drawContent(activity);
    }

    public abstract void updateContent(Activity activity, boolean isPort);
}
