/*
 * Holds one grid cell: year, 1-based month and day, a today flag, and the sign-in count and
 * records loaded for that day. It also holds a lunar date string and a public member flag.
 * Equality uses only year, month and day, so cells from different month pages that show the same
 * date compare equal.
 */
package me.ele.qichat.signin.calendar;

import java.util.List;

import me.ele.qichat.signin.activity.SignRecord;

/**
 * 日历
 */
public class CalendarDay {

    private String lunarDate;

    private int year;

    private int month;

    private int day;

    private boolean today;

    private int signCount;

    private List<SignRecord> signInfos;

    public boolean hasMember = false;

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public List<SignRecord> getSignInfos() {
        return signInfos;
    }

    public void setSignInfos(List<SignRecord> signInfos) {
        this.signInfos = signInfos;
    }

    /**
     * Copies only the date fields; counts, records, the today flag and the lunar date keep their
     * values. A null argument leaves this object unchanged.
     */
    public void copy(CalendarDay day) {
        if (day != null) {
            this.year = day.year;
            this.month = day.month;
            this.day = day.day;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay c = (CalendarDay) o;
        return c.year == this.year && c.month == this.month && c.day == this.day;
    }

    @Override
    public String toString() {
        // When no lunar date was set, string concatenation appends the word null after the date.
        return year + "-" + month + "-" + day + " " + getLunarDate();
    }
}
