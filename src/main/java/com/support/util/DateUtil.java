package com.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text.
 */
public class DateUtil {

    protected DateUtil() {
    }

    /** Now, as "MM-dd HH:mm:ss". */
    public static String now_MM_dd_HH_mm_ss() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
