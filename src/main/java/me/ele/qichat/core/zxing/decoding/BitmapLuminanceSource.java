/*
 * Wraps an Android bitmap as a ZXing luminance source: the constructor copies the pixels once, and
 * an RGBLuminanceSource converts them and answers every row and matrix request.
 */
package me.ele.qichat.core.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * The luminance of a decoded picture, for scanning a code in an image file.
 */
public class BitmapLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel, read with a stride equal to the width, so a 100x50 bitmap fills 5000
        // entries row by row.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
