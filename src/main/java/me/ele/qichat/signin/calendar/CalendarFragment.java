/*
 * Shows one month as a 6-by-7 day grid with the month number drawn large and faint over it, and
 * loads the user's sign-in records for that month. onCreate reads year, month and user from the
 * arguments and builds the 42 cells. onCreateView builds the grid once, wires the click listener
 * and posts a delayed load, which onResume repeats until a load is recorded. loadSignInfo gets a
 * token through SignLogsCallback, whose request reports to SignInfoCallback or
 * SignInfoErrorCallback; these and the click listener read and write this fragment's package
 * fields. The static selectedDay and selectedAdapter are shared by every page, so one highlight
 * spans all months.
 */
package me.ele.qichat.signin.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;

/**
 * 自定义日历fragment
 */
public class CalendarFragment extends BaseFragment {

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int firstWeekday;
    /**
     * Exactly 42 cells in grid order, created in onCreate. The adapter, the click listener and the
     * result callbacks all index into this list.
     */
    public List<CalendarDay> calendarInfos;
    CalendarDateListener dateListener;
    CalendarAdapter adapter;
    private View rootView;
    /**
     * Static, so every calendar page shares one selection. It is set to today's cell during
     * initDays and replaced on clicks and after loads.
     */
    public static CalendarDay selectedDay;


    /**
     * Adapter of the page that currently draws the selection. It is refreshed when the selection
     * moves, so the old highlight disappears.
     */
    public static CalendarAdapter selectedAdapter;

    /**
     * Displayed year and 1-based month, read from the arguments before initDays runs.
     */
    int year;
    int month;
    String userName;
    /**
     * 本月签到记录数据是否已加载
     */
    boolean signInfoLoaded = false;

    /**
     * Static, so the no-network toast appears at most once across all pages for the life of the
     * process.
     */
    public static boolean hasToast = false;

    /**
     * 是否正在载入签到记录
     */
    boolean loading = false;

    /**
     * Both callbacks are handed to the request in SignLogsCallback and write loading and
     * signInfoLoaded back into this fragment.
     */
    OnSuccessListener signInfoCallback = new SignInfoCallback(this);
    OnErrorListener signInfoErrorCallback = new SignInfoErrorCallback(this);


    public static CalendarFragment getInstance(int year, int month) {
        // Uses the current user's id as the user name.
        return getInstance(AppConstants.getUserId(), year, month);
    }

    public static CalendarFragment getInstance(String userName, int year, int month) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putString("username", userName);
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    @Override public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            year = getArguments().getInt("year");
            month = getArguments().getInt("month");
            userName = getArguments().getString("username");
        }
        // Cells are built here so they exist before onCreateView creates the adapter. Without
        // arguments, year and month stay 0.
        initDays();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached; later calls reuse it.
        if (rootView == null) {

            RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);

            TextView monthText = new TextView(getActivity());
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            monthText.setLayoutParams(layoutParams);
            monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_256pt));
            monthText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Alpha 76 out of 255 makes the month number faint; it is added after the grid, so it
            // draws over it.
            monthText.setTextColor(Color.argb(76, 134, 221, 213));

            Calendar calendar = Calendar.getInstance();
            // Day 1 is set so that a current day such as the 31st cannot roll a shorter month into
            // the next. Calendar months are 0-based, hence month - 1, and the MM pattern shows
            // month 3 as 03.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.YEAR, year);
            final SimpleDateFormat format = new SimpleDateFormat("MM");
            monthText.setText(format.format(calendar.getTime()));

            CalendarGridView gridView = new CalendarGridView(getActivity());
            adapter = new CalendarAdapter(getActivity(), year, month, calendarInfos);
            // This grid draws the selection when the selected day falls in its own month.
            if (selectedDay != null && selectedDay.getYear() == year && selectedDay.getMonth() == month) {
                selectedAdapter = adapter;
            }
            gridView.setOnItemClickListener(new DateItemClickListener(this));
            gridView.setAdapter(adapter);
            // Loading starts 500 ms after the view is built. onResume may also call loadSignInfo,
            // and the loading flag turns the second call into a no-op.
            new Handler().postDelayed(new LoadSignInfoRunnable(this), 500);
            layout.addView(gridView);
            layout.addView(monthText);
            rootView = layout;
        } else {
            // A reused view may still be attached to its old container. It is detached because a
            // view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("CalendarLog", "onresume.....");
        // Retries on each resume until a result callback sets signInfoLoaded.
        if (!signInfoLoaded) {
            loadSignInfo();
        }
    }

    /**
     * 加载本月签到记录数据
     */
    final void loadSignInfo() {
        // Only one request runs at a time. The flag is cleared by the token error callback, the
        // result callbacks, or updateUserName.
        if (loading) {
            return;
        }
        loading = true;
        Logger.d("CalendarLog", "load signinfo...");
        // The token is fetched first; SignLogsCallback then requests logs from day 1 of this month
        // to day 1 of the next.
        TokenManager.getInstance().getToken(new SignLogsCallback(this));
    }

    public void setOnDateClickListener(CalendarDateListener listener) {
        dateListener = listener;
    }

    private void initDays() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);//当前系统年
        currentMonth = calendar.get(Calendar.MONTH) + 1;//当前系统月
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);//当前系统日
        calendarInfos = new ArrayList<>();
        CalendarHelper helper = new CalendarHelper();
        //实际月份第一天星期
        firstWeekday = helper.getWeekdayOfMonth(year, month);
        //上个月是12月
        int lastDay = month - 1 == 0 ? 31 : helper.getDaysOfMonth(helper.isLeapYear(year), month - 1);
        int dayCount = helper.getDaysOfMonth(helper.isLeapYear(year), month);//实际月份天数
        for (int i = 0; i < 42; i++) {
            CalendarDay calendarDay = new CalendarDay();
            // Example: a month starting on Wednesday gives firstWeekday 3. Then i = 0..2 give
            // positions -2..0, mapped to the previous month's last days, and i = 3 gives day 1.
            // Positions past dayCount restart at 1 in the next month.
            int position = firstWeekday == 7 ? i + 1 : i + 1 - firstWeekday;
            if (position <= 0) {
                //上一月
                position = lastDay + position;
                if (month - 1 == 0) {//上一年12月
                    calendarDay.setYear(year - 1);
                    calendarDay.setMonth(12);
                } else {
                    calendarDay.setYear(year);
                    calendarDay.setMonth(month - 1);
                }
            } else if (position > dayCount) {
                //下一月
                position = position - dayCount;
                if (month + 1 == 13) {//下一年1月
                    calendarDay.setYear(year + 1);
                    calendarDay.setMonth(1);
                } else {
                    calendarDay.setYear(year);
                    calendarDay.setMonth(month + 1);
                }
            } else {
                //实际月份
                calendarDay.setYear(year);
                calendarDay.setMonth(month);
            }
            calendarDay.setDay(position);
            // Checked for all 42 cells. A page whose leading or trailing cells contain today also
            // marks that cell and takes over the shared selection.
            if (calendarDay.getDay() == currentDay && currentMonth == calendarDay.getMonth() && currentYear == calendarDay.getYear()) {//日期为当前系统日期
                calendarDay.setToday(true);
                selectedDay = calendarDay;
            }
            calendarInfos.add(calendarDay);
        }
    }

    public void setSelectedDay(CalendarDay day) {
        selectedDay = day;
    }

    public void updateUserName(String name) {
        //清除原数据
        loading = false;
        signInfoLoaded = false;
        userName = name;
        if (calendarInfos != null) {
            for (CalendarDay day : calendarInfos) {
                if (day != null) {
                    day.setSignCount(0);
                    if (day.getSignInfos() != null) {
                        day.getSignInfos().clear();
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //更新
        loadSignInfo();
    }

    /**
     * 查找本月中指定日期对应的日历项
     * @param month 月份
     * @param day   日
     */
    final CalendarDay findDay(int month, int day) {
        CalendarDay calendarDay = null;
        if (month == this.month) {
            // Inverse of the position formula in initDays: with firstWeekday 3, day 1 is index 3
            // and day 15 is index 17. Only the month is compared, not the year, and any other
            // month gives null.
            int index = firstWeekday == 7 ? day - 1 : day - 1 + firstWeekday;
            if (index < 42) {
                calendarDay = calendarInfos.get(index);
            }
        }
        return calendarDay;
    }

}
