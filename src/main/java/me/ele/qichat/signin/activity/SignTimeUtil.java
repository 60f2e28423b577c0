/*
 * Provides small time helpers for sign-in reminders, all read from the device clock in the default
 * time zone. Days2String and getWeekDay share one weekday indexing, 0 for Monday through 6 for
 * Sunday, so a getWeekDay result can index the array that Days2String reads.
 */
package me.ele.qichat.signin.activity;

import java.util.Calendar;
import java.util.Date;

public class SignTimeUtil {

    /**
     * Needs at least seven entries. All seven set gives the every-day label, and the first five
     * set gives the workday label followed by any set weekend days. Otherwise each set day is
     * appended with a leading space, except Monday, so a list that does not start with Monday
     * begins with a space.
     */
    public static String Days2String(boolean[] days) {

        if (days[0] && days[1] && days[2] && days[3] && days[4] && days[5] && days[6]) {
            return "每天";
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        if (days[0] && days[1] && days[2] && days[3] && days[4]) {
            builder.append("工作日");
            i = 5;
        }
        for (; i < days.length; i++) {
            if (days[i]) {
                switch (i) {
                case 0:
                    builder.append("周一");
                    break;
                case 1:
                    builder.append(" 周二");
                    break;
                case 2:
                    builder.append(" 周三");
                    break;
                case 3:
                    builder.append(" 周四");
                    break;
                case 4:
                    builder.append(" 周五");
                    break;
                case 5:
                    builder.append(" 周六");
                    break;
                case 6:
                    builder.append(" 周日");
                    break;
                default:
                    break;
                }
            }
        }
        return builder.toString();
    }

    public static int getCurrentHour() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        return c.get(Calendar.MINUTE);
    }

    public static int getWeekDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 2 gives 0 for Monday,
        // and Sunday's -1 wraps to 6.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 2;
        if (dayOfWeek < 0) {
            dayOfWeek += 7;
        }
        return dayOfWeek;
    }
}
