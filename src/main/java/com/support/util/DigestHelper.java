package com.support.util;

/**
 * The DigestUtil helper under its other name.
 */
public class DigestHelper extends DigestUtil {

    protected DigestHelper() {
    }
}
