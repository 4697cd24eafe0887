/*
 * Shows a code both as text and as a QR image built in drawContent, with a close button.
 * createQRCode turns the ZXing bit matrix into an ARGB bitmap. If encoding fails, the image is
 * cleared and only the text remains.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.easy4ip.R;

/** Full-screen QR code of the device serial number, for adding the device on another phone. */
public class DevCodePopWindow extends BasePopWindow {
    /**
     * Side length in pixels of the QR bitmap: 512 x 512 = 262,144 pixels held in one int array
     * while it is built.
     */
    private static final int CODE_SIZE = 512;
    private final String mCode;

    DevCodePopWindow(View view, int width, int height, String code) {
        super(view, width, height);
        mCode = code;
    }

    /** The QR code of text as a black-on-white bitmap of size x size pixels. */
    static Bitmap createQRCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major fill: pixel (x, y) lands at y * size + x, so with size 512 the pixel
                // at x 3, y 2 goes to index 2 * 512 + 3 = 1027.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @Override
    public void drawContent(Activity activity) {
        View view = getContentView();
        ImageView codeImage = (ImageView) view.findViewById(R.id.device_scan_code_img);
        TextView codeText = (TextView) view.findViewById(R.id.device_scan_code_sn);
        codeText.setText(mCode);
        try {
            codeImage.setImageBitmap(createQRCode(mCode, CODE_SIZE));
        } catch (WriterException e) {
            // A failed encode leaves an empty image rather than an earlier one.
            codeImage.setImageBitmap(null);
        }
        view.findViewById(R.id.device_scan_code_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void updateContent(Activity activity, boolean isPort) {
    }
}
