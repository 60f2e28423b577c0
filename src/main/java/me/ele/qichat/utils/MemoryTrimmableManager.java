/*
 * Keeps one shared registry of the image pipeline's trimmables and passes a trim request to each
 * registered one.
 */
package me.ele.qichat.utils;

import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the image pipeline's memory trimmables and trims them when the system reports memory
 * pressure (App.onTrimMemory).
 */
public class MemoryTrimmableManager implements MemoryTrimmableRegistry {

    private static final MemoryTrimmableManager instance = new MemoryTrimmableManager();

    /**
     * Copy-on-write lets trim iterate safely while other threads register or unregister.
     */
    private final CopyOnWriteArrayList<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

    public static MemoryTrimmableManager getInstance() {
        return instance;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        // Registering the same trimmable twice keeps a single entry, so it is trimmed once per
        // call.
        trimmables.addIfAbsent(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }

    /* level: a ComponentCallbacks2 TRIM_MEMORY_ level */
    public void trim(int level) {
        MemoryTrimType type;
        // Levels are checked from the most severe down. For example, TRIM_MEMORY_UI_HIDDEN (20)
        // falls in the RUNNING_CRITICAL branch, TRIM_MEMORY_MODERATE (60) in the BACKGROUND
        // branch, and TRIM_MEMORY_RUNNING_MODERATE (5) trims nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            type = MemoryTrimType.OnAppBackgrounded;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            type = MemoryTrimType.OnCloseToDalvikHeapLimit;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            return;
        }
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(type);
        }
    }
}
