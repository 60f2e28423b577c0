/*
 * Binds a fixed 42-cell month grid to cell views. Each position maps to the same index in the day
 * list that CalendarFragment builds. A cell's look depends on four things: whether the day is in
 * this adapter's month, whether it equals the shared CalendarFragment.selectedDay, whether it is
 * today, and whether it has sign-ins. Cell height comes from CalendarGridView's screen-width
 * calculation. Views are recycled through a CalendarItemHolder stored as the view tag.
 */
package me.ele.qichat.signin.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;

public class CalendarAdapter extends BaseAdapter {

    private List<CalendarDay> days;
    private int itemHeight;
    private int month;

    private int year;
    private Context context;

    public CalendarAdapter(Context context, int year, int month, List<CalendarDay> days) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.days = days;
        itemHeight = CalendarGridView.getCalendarItemHeight(context);
    }


    @Override
    public int getCount() {
        // Six rows of seven columns. The day list must hold at least 42 entries, and initDays
        // builds exactly 42.
        return 42;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder = new CalendarItemHolder(this);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_sign_in_count);
            View view = convertView.findViewById(R.id.date_layout);
            // The cast requires the date layout's parent to be a LinearLayout; any other parent
            // type throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = itemHeight;
            view.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (CalendarItemHolder) convertView.getTag();
        }
        // Views are recycled, so every branch below sets background, text color and count
        // visibility again. Otherwise a cell would carry over state from the day it showed before.
        CalendarDay calendarDay = days.get(position);
        if (this.month == calendarDay.getMonth()) {
            // Zero clears any background, which is what an unsigned ordinary day keeps.
            int background = 0;
            int textColor = R.color.date_textcolor_selected;
            // Priority is selected, then today, then signed in. A selected day that is also today
            // shows the selected style.
            if (calendarDay.equals(CalendarFragment.selectedDay)) {
                //选中
                background = R.drawable.date_bg_green_select;
            } else if (calendarDay.isToday()) {
                //今天
                background = R.drawable.date_bg_green_empty;
                textColor = R.color.date_textcolor_normal;
            } else {
                if (calendarDay.getSignCount() > 0) {//有签到
                    background = R.drawable.date_bg_blue_select;
                } else {//未签到
                    // Column 0 is Sunday and column 6 is Saturday, matching the grid start taken
                    // from Calendar.DAY_OF_WEEK. For example, position 13 gives 13 % 7 = 6, a
                    // Saturday.
                    if (position % 7 == 0 || position % 7 == 6) {
                        textColor = R.color.date_textcolor_weekends;
                    } else {
                        textColor = R.color.date_textcolor_normal;
                    }
                }
            }
            holder.dayText.setBackgroundResource(background);
            holder.dayText.setTextColor(context.getResources().getColor(textColor));
            if (calendarDay.getSignCount() > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                // Counts above 99 display as 99, so a count of 150 shows 99.
                if (calendarDay.getSignCount() > 99) {
                    holder.countText.setText("99");
                } else {
                    holder.countText.setText(calendarDay.getSignCount() + "");
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                holder.countText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Days from neighbouring months get no background, the disabled color and no count,
            // even when they are signed in or selected.
            holder.dayText.setBackgroundResource(0);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.date_textcolor_uneable));
            holder.countText.setVisibility(View.INVISIBLE);
        }
        holder.dayText.setText(calendarDay.getDay() + "");
        return convertView;
    }
}
