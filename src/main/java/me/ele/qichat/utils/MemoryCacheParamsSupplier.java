/*
 * Sets the bitmap memory cache limits: the total size and the eviction queue size both equal
 * bitmapCacheSize, while entry count, eviction queue entries and single entry size are unbounded.
 */
package me.ele.qichat.utils;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

final class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(ImagePipelineConfigFactory.bitmapCacheSize, Integer.MAX_VALUE, ImagePipelineConfigFactory.bitmapCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

}
