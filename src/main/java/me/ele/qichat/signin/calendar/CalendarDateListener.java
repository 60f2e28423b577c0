/*
 * Receives a picked day, load completion and the membership flag from calendar pages.
 */
package me.ele.qichat.signin.calendar;

/**
 * 选择日期改变时候调用
 */
public interface CalendarDateListener {
    void onDateClick(CalendarDay date);

    void onLoaded();

    void onMemberResult(boolean hasMember);
}
