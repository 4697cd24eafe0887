/*
 * Three matrices place the image. mBaseMatrix fits and centres the drawable, mSuppMatrix holds the
 * user's zoom and pan, and mDrawMatrix is their product, which is set on the view. Touches go to
 * the scale detector and then to the gesture detector. Both change mSuppMatrix and then call
 * checkAndApply, which corrects the position before showing it. update resets both matrices, and
 * it runs when the layout changes and when PhotoView gets a new image.
 */
package com.mm.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds zoom and pan to an ImageView: the image is fitted and centred, pinching scales it between
 * the minimum (1, fitted) and maximum (3) scale, dragging moves a zoomed image within its bounds,
 * and double taps go to the double-tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * These scales are relative to the fitted image, because getScale reads mSuppMatrix only.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * This holds only the user's changes and is reset to identity whenever update refits the
     * image.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector gives the distance as the previous position minus the current
                // one, so it is negated to move the image with the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndApply();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target is clamped before use. For example, at scale 2.8 a pinch step of 1.2
                // gives 3.36, which is clamped to 3, so the factor applied is 3/2.8, about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    /** The zoom over the fitted image (1 when fitted). */
    public float getScale() {
        // Reading only the x scale works because every postScale here uses the same factor on both
        // axes and nothing rotates.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale about the point (focalX, focalY) of the view. */
    public void setScale(float scale, float focalX, float focalY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // For example, going from scale 2 to 1 gives a factor of 0.5 about the focal point, and
        // checkAndApply then re-centres the smaller image.
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndApply();
    }

    /** Fits the current image to the view again, dropping any zoom. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // With no drawable, a view not yet laid out, or a drawable without an intrinsic size, the
        // base matrix stays identity. onLayoutChange calls update again once the size changes.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            // CENTER keeps the aspect ratio. For example, a 200x100 image in a 400x400 area is
            // scaled by 2 to 400x200 and shifted 100 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed when there is no image.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // While zoomed, keep the drag for panning instead of letting a pager take it.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Consuming the down event is what keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Refitting happens only when the bounds really change, because update discards the user's
        // zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Keeps the zoomed image covering the view (or centred when smaller), then shows it. */
    private void checkAndApply() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The rect now holds the drawable's current bounds in view coordinates.
            mDrawMatrix.mapRect(rect);
            float vw = mImageView.getWidth();
            float vh = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // An image narrower than the view is centred; a wider one has any gap at the left or
            // right edge removed. For example, in a view 400 wide, bounds from 50 to 850 give dx =
            // -50.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            // The same rule applies vertically.
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction goes into mSuppMatrix, so it carries over to the next gesture.
            mSuppMatrix.postTranslate(dx, dy);
        }
        apply();
    }

    private void apply() {
        // The user matrix is post-concatenated, so its zoom and pan act in view coordinates on the
        // already fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
