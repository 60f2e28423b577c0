package com.taldatec.ele_android.tools;

/**
 * Small checks on the strings the pages pass in.
 */
public class Utils {

    /** True for null, empty or blank text. */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0;
    }
}
