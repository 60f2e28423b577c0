package com.support.util;

/**
 * The AppUtils helper under its other name.
 */
public class AppInfoUtils extends AppUtils {

    protected AppInfoUtils() {
    }
}
