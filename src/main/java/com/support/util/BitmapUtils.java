package com.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, sampled decoding and saving as JPEG under the cache folder.
 */
public class BitmapUtils {

    protected BitmapUtils() {
    }

    /** The centred square of the bitmap, scaled so its side is edgeLength. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == edgeLength && h == edgeLength) {
            return bitmap;
        }
        int shortSide = Math.min(w, h);
        int scaledW = w * edgeLength / shortSide;
        int scaledH = h * edgeLength / shortSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(scaledW, edgeLength), Math.max(scaledH, edgeLength), true);
        int x = (scaled.getWidth() - edgeLength) / 2;
        int y = (scaled.getHeight() - edgeLength) / 2;
        Bitmap result = Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
        if (scaled != bitmap && scaled != result) {
            scaled.recycle();
        }
        return result;
    }

    /** Decodes the file at no more than about reqWidth x reqHeight pixels. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves as JPEG (quality 100); returns the file's path, or null when saving failed. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        try {
            return saveBitmap(context, bitmap, name, 100);
        } catch (IOException e) {
            Logger.e("BitmapUtils", "saveBitmap " + name + ": " + e.getMessage());
            return null;
        }
    }

    /** Saves as JPEG name + ".jpg" under the cache folder; returns the file's path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = new File(FileUtils.getDiskCacheDir(context, "images"), name + ".jpg");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
