/*
 * A LinearLayout that guesses on each layout pass whether the soft keyboard is showing and reports
 * it to a listener. It compares the root view's bottom with the bottom of the window's visible
 * frame. Callers attach an activity, root view and listener with setKeyBoardListener and drop them
 * with destroy. While any of the three is null, no report is made.
 */
package com.mm.android.easy4ip.login.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeyBoardListenerView extends LinearLayout {

    private KeyBoardListener mListener;
    private Activity mActivity;
    private View mRootView;

    public KeyBoardListenerView(Context context) {
        super(context);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoardListener(Activity typeAcivity, View rootView, KeyBoardListener keyBoardListener) {
        mListener = keyBoardListener;
        mActivity = typeAcivity;
        mRootView = rootView;
    }

    public void destroy() {
        // Clearing all three references stops further reports and drops this view's hold on the
        // activity.
        setKeyBoardListener(null, null, null);
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener is called on every layout pass, not only when the keyboard state changes.
        super.onLayout(changed, l, t, r, b);

        if (mActivity == null || mListener == null || mRootView == null) return;
        Point point = new Point();

        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        int heightDiff = point.y;
        // The threshold is one third of the display height. With a 1920-pixel display the
        // threshold is 640, and a root bottom of 1920 against a visible bottom of 1100 gives 820,
        // which reports the keyboard as shown.
        int keyboardMinSize = heightDiff / 3;
        Rect localRect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(localRect);
        int diff = mRootView.getBottom() - localRect.bottom;
        mListener.onKeyboardChange(diff > keyboardMinSize);
    }

}
