package com.support.util;

/**
 * The FileUtils helper under its other name.
 */
public class StorageUtils extends FileUtils {

    protected StorageUtils() {
    }
}
