/*
 * Reports whether the soft keyboard seems to be showing each time this layout is laid out.
 * setKeyBoardListener supplies an activity, a root view and the listener. onLayout then measures
 * how much of the root view lies below the window's visible frame and passes true when that
 * exceeds a third of the screen height. destroy clears all three, so the checks stop.
 */
package com.mm.android.easy4ip.share.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 对软键盘状态进行监听的RelativeLayout对象封装类
 *
 */
public class KeyBoardListenerView extends RelativeLayout{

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

    public void setKeyBoardListener(Activity activity, View rootView, KeyBoardListener keyBoardListener) {
        mListener = keyBoardListener;
        mActivity = activity;
        mRootView = rootView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        /**
         * 三个条件缺一不可
         */
        if (mActivity != null && mListener != null && mRootView != null) {
            /**
             * 获取屏幕高度
             */
            Point screenSize = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            int screenHeight = screenSize.y;

            int keyHeight = screenHeight / 3;//判断软键盘的依据线

            /**
             * 获取控件的可视区域
             */
            Rect r1 = new Rect();
            mRootView.getWindowVisibleDisplayFrame(r1);

            /**
             * 获取被键盘遮挡的区域
             */
            int bottom = mRootView.getBottom() - r1.bottom;
            // With a screen height of 1920 the threshold is 640; a root bottom of 1800 and a
            // visible bottom of 1000 leave 800 hidden, so true is reported. The listener is called
            // on every layout, even when the state has not changed.
            mListener.onKeyboardChange(bottom > keyHeight);
        }
    }

    public void destroy(){
        setKeyBoardListener(null, null, null);
    }


    public interface KeyBoardListener {

        public void onKeyboardChange(boolean show);
    }
}
