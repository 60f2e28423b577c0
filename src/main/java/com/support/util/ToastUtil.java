package com.support.util;

/**
 * The ToastUtils helper under its other name.
 */
public class ToastUtil extends ToastUtils {

    protected ToastUtil() {
    }
}
