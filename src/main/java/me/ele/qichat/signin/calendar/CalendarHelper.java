/*
 * Computes month lengths, the weekday a month starts on, and leap years for building calendar
 * grids. The two fields only keep the last computed results.
 */
package me.ele.qichat.signin.calendar;

import java.util.Calendar;

/**
 * 日历帮助类
 */
public class CalendarHelper {

    private int weekday;
    private int daysInMonth;

    public CalendarHelper() {
        daysInMonth = 0;
        weekday = 0;
    }

    /**
     * 获取天数
     * @param isLeapYear 是否闰年
     * @param month 月份
     * @return 该月天数
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        // Months outside 1..12 match no case and return the previous result, which is 0 on a fresh
        // helper.
        switch (month) {
            case 1: // '\001'
            case 3: // '\003'
            case 5: // '\005'
            case 7: // '\007'
            case 8: // '\b'
            case 10: // '\n'
            case 12: // '\f'
                daysInMonth = 31;
                break;

            case 2: // '\002'
                daysInMonth = isLeapYear ? 29 : 28;
                break;

            case 4: // '\004'
            case 6: // '\006'
            case 9: // '\t'
            case 11: // '\013'
                daysInMonth = 30;
                break;
        }
        return daysInMonth;
    }

    /**
     * 获取月份星期几
     * @param year  年
     * @param month 月
     * @return 星期几
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 to 6.
        weekday--;
        return weekday;
    }

    public boolean isLeapYear(int year) {
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        return ((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0));
    }
}
