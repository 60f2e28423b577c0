/*
 * Clears the Fresco memory caches when a trim event's suggested ratio is at least that of
 * OnCloseToDalvikHeapLimit; milder events are ignored.
 */
package me.ele.qichat.utils;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

final class MemoryTrimmer implements MemoryTrimmable {

    @Override
    public void trim(MemoryTrimType trimType) {
        if (trimType.getSuggestedTrimRatio() >= MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio()) {
            ImageCacheHelper.clearMemeryCaches();
        }
    }
}
