/*
 * Runs QR decoding in a loop between the camera and a worker thread. The constructor starts the
 * worker thread, builds a QR-only reader, starts the preview and asks for the first frame. Each
 * frame goes through requestPreviewFrame to the worker handler, which posts decode_succeeded with
 * the text or decode_failed back to this main-thread handler. A failure or a restart_preview
 * message asks for another frame. A success only calls the listener. quitSynchronously stops the
 * preview, ends the worker and drops any results still queued.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.captureview.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan loop on the main thread: each preview frame is decoded as a QR code on a worker
 * thread; a frame without a code asks for the next one, and a decoded text goes to the listener,
 * after which scanning waits for restartPreviewAndDecode.
 */
public class CaptureHandler extends Handler {
    private final CameraManager mCameraManager;
    private final ZxingView.OnDecodeListener mListener;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;

    CaptureHandler(CameraManager cameraManager, ZxingView.OnDecodeListener listener) {
        // Bound to the main looper, so handleMessage, and with it the listener call, runs on the
        // main thread whichever thread builds this handler.
        super(Looper.getMainLooper());
        mCameraManager = cameraManager;
        mListener = listener;
        mDecodeThread = new HandlerThread("zxing-decode");
        mDecodeThread.start();
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried on each frame, which keeps a decode pass short.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        // Frames come from CameraManager.requestPreviewFrame with width in arg1, height in arg2
        // and the bytes in obj, and are decoded here on the worker thread.
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != R.id.decode) {
                    return;
                }
                byte[] data = (byte[]) msg.obj;
                Result result = null;
                try {
                    // The luminance area is the whole frame, from left 0 and top 0 at the full
                    // width and height, without a flip; a byte array too short for that size
                    // throws IllegalArgumentException, which counts as no code.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // no code in this frame
                } finally {
                    // Clears the state that decodeWithState keeps, so each frame is decoded on its
                    // own.
                    reader.reset();
                }
                if (result != null) {
                    CaptureHandler.this.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
                } else {
                    CaptureHandler.this.sendEmptyMessage(R.id.decode_failed);
                }
            }
        };
        // The preview must run before the first request, because requestPreviewFrame returns
        // without effect while not previewing.
        mCameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            mListener.handleDecode((String) msg.obj);
        } else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        }
    }

    public void restartPreviewAndDecode() {
        mCameraManager.requestPreviewFrame(mDecodeHandler, R.id.decode);
    }

    /**
     * Stopping the preview first means no new frame is handed out; the join waits at most 500 ms;
     * then the results already queued are removed, so the listener isn't called after the owner
     * has paused.
     */
    void quitSynchronously() {
        mCameraManager.stopPreview();
        mDecodeThread.quit();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the caught exception cleared.
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
