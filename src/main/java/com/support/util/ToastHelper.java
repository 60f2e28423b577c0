package com.support.util;

/**
 * The ToastUtils helper under its other name.
 */
public class ToastHelper extends ToastUtils {

    protected ToastHelper() {
    }
}
