/*
 * Combines a camera preview with the capture layout, and ties opening the camera to two
 * conditions: the owner has resumed and the preview surface exists. onResume and surfaceCreated
 * each set one flag and call initCamera once both hold. initCamera opens the driver and builds a
 * CaptureHandler, which starts scanning. onPause ends the handler, closes the camera and, if there
 * is no surface, unregisters the surface callback. init must come first, because it creates the
 * CameraManager that everything else uses.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxing.captureview.R;

import java.io.IOException;

/**
 * QR scan view: the camera preview with the crop frame and hint of the capture layout. Decoded
 * texts go to the listener given in init; the owner forwards its resume, pause and destroy.
 */
public class ZxingView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Receives each decoded text.
     */
    public interface OnDecodeListener {
        void handleDecode(String text);
    }

    private SurfaceView mPreview;
    private CameraManager mCameraManager;
    private CaptureHandler mCaptureHandler;
    private OnDecodeListener mListener;
    private boolean mHasSurface;
    private boolean mResumed;

    public ZxingView(Context context) {
        this(context, null);
    }

    public ZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.capture, this, true);
        mPreview = (SurfaceView) findViewById(R.id.capture_preview);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaptureView);
        String hint = a.getString(R.styleable.CaptureView_hintText);
        // A missing width or height reads as 0 and leaves the layout's own crop size, while a
        // missing top offset sets the margin view's height to 0.
        int width = a.getDimensionPixelSize(R.styleable.CaptureView_CaptureWidth, 0);
        int height = a.getDimensionPixelSize(R.styleable.CaptureView_CaptureHeight, 0);
        int top = a.getDimensionPixelSize(R.styleable.CaptureView_CaptureTopOffset, 0);
        a.recycle();
        ((TextView) findViewById(R.id.capture_view_hint)).setText(hint);
        findViewById(R.id.margin_top_view).getLayoutParams().height = top;
        View crop = findViewById(R.id.capture_crop_view);
        ViewGroup.LayoutParams lp = crop.getLayoutParams();
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
    }

    public void init(Activity activity, OnDecodeListener listener) {
        mListener = listener;
        // Without this call mCameraManager stays null and initCamera returns without opening
        // anything.
        mCameraManager = new CameraManager();
    }

    public void onResume() {
        mResumed = true;
        SurfaceHolder holder = mPreview.getHolder();
        // A surface that survived the pause is used at once; otherwise surfaceCreated opens the
        // camera when the surface arrives.
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    public void onPause() {
        mResumed = false;
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
        if (mCameraManager != null) {
            mCameraManager.closeDriver();
        }
        // While a surface exists the callback stays registered, so surfaceDestroyed can still
        // clear mHasSurface.
        if (!mHasSurface) {
            mPreview.getHolder().removeCallback(this);
        }
    }

    public void onDestroy() {
        // Skips a second pause when the owner already called onPause.
        if (mResumed) {
            onPause();
        }
    }

    private void initCamera(SurfaceHolder holder) {
        // The isOpen check stops onResume and surfaceCreated from opening the camera twice or
        // starting a second CaptureHandler.
        if (mCameraManager == null || mCameraManager.isOpen()) {
            return;
        }
        try {
            mCameraManager.openDriver(holder);
            mCaptureHandler = new CaptureHandler(mCameraManager, mListener);
        } catch (IOException | RuntimeException e) {
            // Releases a half-opened camera so the next resume can try again; mCaptureHandler
            // stays null then.
            mCameraManager.closeDriver();
        }
    }

    public CaptureHandler getCaptureHandler() {
        // Null while paused or when opening the camera failed.
        return mCaptureHandler;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            if (mResumed) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera isn't closed here; onPause does that.
        mHasSurface = false;
    }
}
