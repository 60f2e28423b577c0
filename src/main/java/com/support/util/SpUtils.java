package com.support.util;

/**
 * The PrefsUtils helper under its other name (same preferences file).
 */
public class SpUtils extends PrefsUtils {

    protected SpUtils() {
    }
}
