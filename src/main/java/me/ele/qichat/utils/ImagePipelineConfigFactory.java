/*
 * Builds the Fresco pipeline config that ImageCacheHelper.init uses. It combines a disk cache
 * rooted where DiskCacheDirSupplier points, bitmap memory cache limits from
 * MemoryCacheParamsSupplier, and progressive JPEG decoding. It also registers a MemoryTrimmer with
 * MemoryTrimmableManager and passes that same manager to the config as its trim registry.
 */
package me.ele.qichat.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;

import java.io.File;

class ImagePipelineConfigFactory  {

    /**
     * maxMemory returns a long, and the int cast holds only for heaps under 2 GiB. One eighth of
     * the heap goes to the bitmap cache, so a 256 MiB heap gives 32 MiB.
     */
    private static final int maxHeapSize = (int) Runtime.getRuntime().maxMemory();
    static final int bitmapCacheSize = maxHeapSize / 8;

    static ImagePipelineConfig createPipelineConfig(Context context) {
        ProgressiveJpegConfig pjpegConfig = new SimpleProgressiveJpegConfig();

        Supplier<File> baseDirectoryPathSupplier = new DiskCacheDirSupplier(context);

        // The disk cache is capped at 100 MiB normally, 60 MiB on low disk space and 20 MiB on
        // very low disk space. The no-op registry means the disk cache is not signed up for trim
        // events.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .setBaseDirectoryPathSupplier(baseDirectoryPathSupplier)
                .setMaxCacheSize(100 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(60 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * 1024 * 1024)
                .build();

        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new MemoryCacheParamsSupplier();

        // Each call adds one more MemoryTrimmer to the shared manager.
        MemoryTrimmableManager.getInstance().registerMemoryTrimmable(new MemoryTrimmer());

        return ImagePipelineConfig.newBuilder(context)
                .setProgressiveJpegConfig(pjpegConfig)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(MemoryTrimmableManager.getInstance())
                .build();
    }

}
