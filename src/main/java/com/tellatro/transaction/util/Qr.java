/*
 * Renders a string as a square black-and-white QR bitmap using ZXing, with no margin and the
 * highest error correction level. It copies the bit matrix into ARGB pixels row by row, and on
 * encoding failure it logs the error and returns null.
 */
package com.tellatro.transaction.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tellatro.AppLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.telnenor.security.StringDecoder;

import java.util.Hashtable;

public class Qr {
    private static final QRCodeWriter QR_CODE_WRITER = new QRCodeWriter();
    private static final String TAG = Qr.class.getSimpleName();

    public static Bitmap bitmap(String data, int size) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix result = QR_CODE_WRITER.encode(data, BarcodeFormat.QR_CODE, size, size, hints);

            // The size is read back from the result, because the writer can return a matrix larger
            // than requested when the code does not fit.
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row: with width 100, pixel (3, 2) goes to index 2*100+3
                // = 203, which matches the stride passed to setPixels.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            AppLogger.error(TAG, StringDecoder.decode("}yvu"), e);
        }
        // Callers must check for null, which is returned only after a WriterException.
        return null;
    }
}
