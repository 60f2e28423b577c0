package com.support.util;

/**
 * The NetworkUtils helper under its other name.
 */
public class NetworkUtil extends NetworkUtils {

    protected NetworkUtil() {
    }
}
