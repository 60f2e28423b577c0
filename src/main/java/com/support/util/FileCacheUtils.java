package com.support.util;

/**
 * The FileUtils helper under its other name.
 */
public class FileCacheUtils extends FileUtils {

    protected FileCacheUtils() {
    }
}
