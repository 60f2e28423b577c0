/*
 * Handles a successful sign-in log response. It clears the loading flag, marks the month loaded,
 * and parses a JSON object whose data array holds per-day entries. Each entry's amount and logs
 * are stored on the matching cell found through findDay. After the grid is redrawn, the listener
 * receives the selected day and the member flag; onLoaded is called whether or not parsing
 * succeeds.
 */
package me.ele.qichat.signin.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.ele.qichat.signin.activity.SignRecord;
import me.ele.qichat.ui.chat.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignInfoCallback implements OnSuccessListener {

    final CalendarFragment fragment;

    SignInfoCallback(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onSuccess(String response) {
        fragment.loading = false;
        fragment.signInfoLoaded = true;
        JSONArray dataArray = null;
        Date date = null;
        boolean hasMember = true;
        try {
            JSONObject obj = new JSONObject(response);
            dataArray = obj.getJSONArray("data");
            // True only when the key exists and equals Y. A parse failure also gives false and
            // leaves dataArray null, so only onLoaded is sent.
            hasMember = obj.has("hasMember") && "Y".equals(obj.getString("hasMember"));
        } catch (JSONException e) {
            e.printStackTrace();
            hasMember = false;
        }
        if (dataArray != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0, size = dataArray.length(); i < size; i++) {
                JSONObject jsonObj = dataArray.optJSONObject(i);
                String dateStr = jsonObj.optString("day");
                try {
                    date = dateFormat.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                if (date != null) {
                    // Date's month is 0-based, so a day string for the 15th of month 3 gives month
                    // 3 and day 15, then findDay(3, 15).
                    int month = date.getMonth() + 1;
                    int day = date.getDate();
                    CalendarDay calendarDay = fragment.findDay(month, day);
                    if (calendarDay != null) {
                        calendarDay.setSignCount(jsonObj.optInt("amount"));
                        calendarDay.setSignInfos(SignRecord.parseJSONArray(jsonObj.optJSONArray("logs")));
                        // The shared selection may be an equal cell from another page. Putting
                        // this cell in its place lets the listener receive the object that holds
                        // the loaded records.
                        if (calendarDay.equals(CalendarFragment.selectedDay)) {
                            CalendarFragment.selectedDay = calendarDay;
                        }
                    }
                }
            }
            fragment.adapter.notifyDataSetChanged();
            if (fragment.dateListener != null) {
                fragment.dateListener.onDateClick(CalendarFragment.selectedDay);
                fragment.dateListener.onMemberResult(hasMember);
            }
        }
        if (fragment.dateListener != null) {
            fragment.dateListener.onLoaded();
        }
    }
}
