package me.ele.qichat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers for cropping.
 */
public class ImageUtils {

    /* The longer side of the picture handed to the crop screen */
    static final int MAX_CROP_SIZE = 1280;

    static File getPreCropFile(String dir) {
        return new File(dir, "pre_crop.jpg");
    }

    /**
     * Readies the picture at uri for CropActivity: scaled to at most MAX_CROP_SIZE, turned upright
     * (EXIF orientation of a file), and saved as pre_crop.jpg in the folder dir, where
     * CropActivity, given the same folder, takes it from.
     */
    public static void preCrop(Context context, Uri uri, String dir) {
        File out = getPreCropFile(dir);
        out.delete();
        try {
            Bitmap bitmap = decodeSampled(context.getContentResolver(), uri, MAX_CROP_SIZE);
            if (bitmap == null) {
                return;
            }
            int degrees = 0;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.setRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            new File(dir).mkdirs();
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Decodes the picture at uri, halving it until its longer side is at most maxSize. */
    static Bitmap decodeSampled(ContentResolver resolver, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
