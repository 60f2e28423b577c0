package com.support.util;

/**
 * The Logger helper under its other name.
 */
public class LogUtils extends Logger {

    protected LogUtils() {
    }
}
