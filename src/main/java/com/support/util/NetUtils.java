package com.support.util;

/**
 * The NetworkUtils helper under its other name.
 */
public class NetUtils extends NetworkUtils {

    protected NetUtils() {
    }
}
