package com.mm.android.easy4ip.share.views.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Pager with a transition effect between pages (Standard: side by side; Stack: the next page
 * slides over the current one, which stays put and shrinks a little), optional fading, and a
 * register of the page object shown at each position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    private final SparseArray<Object> mObjects = new SparseArray<Object>();
    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                applyEffect(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            mObjects.remove(position);
        } else {
            mObjects.put(position, object);
        }
    }

    /** The page view registered at position, or null. */
    public View findViewFromObject(int position) {
        Object object = mObjects.get(position);
        if (object == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    private void applyEffect(View page, float position) {
        boolean visible = position > -1 && position < 1;
        page.setAlpha(mFadeEnabled && visible ? 1 - Math.abs(position) : 1);
        if (mEffect == TransitionEffect.Stack && position > -1 && position <= 0) {
            float scale = 1 + 0.25f * position;
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
