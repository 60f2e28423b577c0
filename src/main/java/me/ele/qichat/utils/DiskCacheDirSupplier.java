/*
 * Supplies the base folder of the image pipeline's disk cache: it picks the external or internal
 * app cache and creates an ImagePipelineCacheDefault folder inside it if that folder is absent.
 */
package me.ele.qichat.utils;

import android.content.Context;
import android.os.Environment;

import com.facebook.common.internal.Supplier;

import java.io.File;

final class DiskCacheDirSupplier implements Supplier<File> {

    final Context context;

    DiskCacheDirSupplier(Context context) {
        this.context = context;
    }

    @Override
    public File get() {
        String cachePath;
        // Because && binds tighter than ||, internal storage is chosen when external storage is
        // both unmounted and removable, or when there is no external cache folder at all.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.isExternalStorageRemovable() || this.context.getExternalCacheDir() == null) {
            cachePath = this.context.getCacheDir().getPath();
        } else {
            cachePath = this.context.getExternalCacheDir().getPath();
        }

        File fileDir = new File(cachePath + File.separator + "ImagePipelineCacheDefault");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return fileDir;
    }
}
