/*
 * Supplies six month pages to a pager, so page p shows the month p − 5 months from now and page 5
 * is the current month. Fragments are created on first request, cached by position, and given the
 * activity's date-click listener each time they are requested. The adapter reads the activity's
 * user id and its static selected year, month and day. updateParameter pushes that selection and a
 * new user id into the cached fragments that hold calendar data, and onDestory empties them.
 */
package me.ele.qichat.signin.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.ele.qichat.signin.calendar.CalendarDay;
import me.ele.qichat.signin.calendar.CalendarFragment;

class CalendarPagerAdapter extends FragmentPagerAdapter {

    final SignInRecordActivity activity;

    /**
     * Cache of created pages keyed by position 0 to 5; updateParameter and onDestory walk only
     * this cache, so a page never requested is not touched.
     */
    private Map<Integer, CalendarFragment> fragments = new HashMap<Integer, CalendarFragment>();

    public CalendarPagerAdapter(SignInRecordActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(int position) {
        CalendarFragment fragment = null;
        if (fragments.get(position) == null) {
            Calendar calendar = Calendar.getInstance();
            // Offsets today by position − 5 months: when the current month is 3, position 3 gives
            // month 1 and position 0 gives month 10 of the previous year, since Calendar rolls the
            // year.
            calendar.add(Calendar.MONTH, position - 5);
            // Calendar.MONTH is 0-based, so one is added to pass a 1-based month.
            fragment = CalendarFragment.getInstance(activity.userId, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
            fragment.setOnDateClickListener(activity.calendarListener);
            fragments.put(position, fragment);
        } else {
            fragment = fragments.get(position);
            fragment.setOnDateClickListener(activity.calendarListener);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, position - 5);
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    public void onDestory() {
        for (CalendarFragment fragment : fragments.values()) {
            if (null != fragment.calendarInfos) {
                fragment.calendarInfos.clear();
            }
        }
        if (null != fragments) {
            fragments.clear();
        }
    }

    public void updateParameter(String userId) {
        for (CalendarFragment fragment : fragments.values()) {
            if (null != fragment.calendarInfos) {
                if (SignInRecordActivity.selectedDay != -1 && SignInRecordActivity.selectedMonth != -1
                        && SignInRecordActivity.selectedYear != -1) {
                    CalendarDay day = new CalendarDay();
                    day.setDay(SignInRecordActivity.selectedDay);
                    day.setMonth(SignInRecordActivity.selectedMonth + 1);
                    day.setYear(SignInRecordActivity.selectedYear);
                    fragment.setSelectedDay(day);
                }
                fragment.updateUserName(userId);
            }
        }
    }

}
