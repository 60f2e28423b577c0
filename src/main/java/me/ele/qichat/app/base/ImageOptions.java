/*
 * Builds image-loader display options that show one placeholder drawable while loading, for empty
 * URIs and on failure. The options also cache in memory and on disk, honour EXIF orientation and
 * decode as RGB_565 with integer in-sample scaling.
 */
package me.ele.qichat.app.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import me.ele.qichat.R;

public class ImageOptions {
    public ImageOptions() {
    }

    public static DisplayImageOptions newOptionInstance() {
        // Uses the app logo as the placeholder.
        return newOptionInstance(R.drawable.ic_logo);
    }

    public static DisplayImageOptions newOptionInstance(int resourceId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(resourceId).showImageForEmptyUri(resourceId).showImageOnFail(resourceId);
        builder = builder.cacheInMemory(true);
        builder = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565);
        builder = builder.cacheOnDisk(true).considerExifParams(true);
        return builder.build();
    }
}
