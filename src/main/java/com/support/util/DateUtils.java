package com.support.util;

import java.util.Calendar;

/**
 * Week-day names.
 */
public class DateUtils {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    protected DateUtils() {
    }

    /** The name of a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY is 1). */
    public static String getWeekName(int dayOfWeek) {
        return WEEK_NAMES[(dayOfWeek - Calendar.SUNDAY + 7) % 7];
    }
}
