// Stand-in for the phone's camera (android.hardware.Camera) under Robolectric: a 640x480 preview
// whose frames show the QR code of the text in the system property "scan.camera.qr" (drawn with
// zxing's QRCodeWriter), or a plain grey picture when it is unset; a torch in its parameters.
package com.google.zxing.client.android.stub;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowScanCamera {
    public static final String FRAME_TEXT = "scan.camera.qr";

    @RealObject
    private Camera mReal;
    private Camera.Parameters mParameters;
    private boolean mPreviewing;

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    /**
     * The id is ignored and every call gives a new camera, where Android's open throws for an id
     * the phone lacks.
     */
    @Implementation
    protected static Camera open(int cameraId) {
        try {
            Constructor<Camera> c = Camera.class.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        if (mParameters == null) {
            try {
                Constructor<Camera.Parameters> c = Camera.Parameters.class.getDeclaredConstructor(Camera.class);
                c.setAccessible(true);
                mParameters = c.newInstance(mReal);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Only these keys are set, with one preview size and flash modes limited to off and
            // torch; a real camera reports its own lists.
            mParameters.set("preview-size", "640x480");
            mParameters.set("preview-size-values", "640x480");
            mParameters.set("preview-format", "yuv420sp");
            mParameters.set("flash-mode", Camera.Parameters.FLASH_MODE_OFF);
            mParameters.set("flash-mode-values", "off,torch");
        }
        return mParameters;
    }

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        // The object is kept as given; a real camera applies it and throws on unsupported values.
        mParameters = parameters;
    }

    /**
     * The holder is ignored, so no preview is drawn.
     */
    @Implementation
    protected void setPreviewDisplay(SurfaceHolder holder) {
    }

    @Implementation
    protected void startPreview() {
        mPreviewing = true;
    }

    @Implementation
    protected void stopPreview() {
        mPreviewing = false;
    }

    @Implementation
    protected void release() {
        mPreviewing = false;
    }

    @Implementation
    protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
        if (callback == null || !mPreviewing) {
            return;
        }
        final Camera.Size size = getParameters().getPreviewSize();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPreviewing) {
                    callback.onPreviewFrame(frame(size.width, size.height), mReal);
                }
            }
        });
    }

    /** An NV21 frame: the luminance plane with the code in its middle, then neutral colour. */
    private static byte[] frame(int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) 200);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        String text = System.getProperty(FRAME_TEXT, "");
        if (!text.isEmpty()) {
            int side = Math.min(width, height) * 3 / 4;
            try {
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                for (int y = 0; y < side; y++) {
                    for (int x = 0; x < side; x++) {
                        data[(top + y) * width + left + x] = m.get(x, y) ? (byte) 16 : (byte) 235;
                    }
                }
            } catch (WriterException e) {
                // an unencodable text shows as no code
            }
        }
        return data;
    }
}
