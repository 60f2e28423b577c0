package com.support.util;

/**
 * The LoadingDialog helper under its other name (the same dialog).
 */
public class MemberLoader extends LoadingDialog {

    protected MemberLoader() {
    }
}
