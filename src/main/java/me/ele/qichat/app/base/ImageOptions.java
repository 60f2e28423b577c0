package me.ele.qichat.app.base;

import android.graphics.Bitmap;

import com.f.a.b.a.e_2;
import com.f.a.b.d_2;
import com.f.a.b.f_2;

import me.ele.qichat.R;

public class ImageOptions {
    public ImageOptions() {
    }

    public static d_2 newOptionInstance() {
        return newOptionInstance(R.drawable.ic_logo);
    }

    public static d_2 newOptionInstance(int resourceId) {
        f_2 builder = new f_2().showImageOnLoading(resourceId).showImageForEmptyUri(resourceId).showImageOnFail(resourceId);
        builder = builder.cacheInMemory(true);
        builder = builder.imageScaleType(e_2.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565);
        builder = builder.cacheOnDisk(true).considerExifParams(true);
        return builder.build();
    }
}
