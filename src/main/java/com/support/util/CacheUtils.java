package com.support.util;

/**
 * The FileUtils helper under its other name.
 */
public class CacheUtils extends FileUtils {

    protected CacheUtils() {
    }
}
