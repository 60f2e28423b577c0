package me.ele.qichat.app.webbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A sign-in reminder: its label (tag), the time of day, the week days it rings on (Monday first)
 * and whether it is on. Kept as JSON in the settings (ConfigStore).
 */
public class Remind implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag;
    private int hour;
    private int minute;
    private boolean[] days = new boolean[7];
    private boolean enable;

    public static ArrayList<Remind> getList(String json) {
        ArrayList<Remind> list = new Gson().fromJson(json, new TypeToken<ArrayList<Remind>>() {
        }.getType());
        return list == null ? new ArrayList<Remind>() : list;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean[] getDays() {
        return days;
    }

    public void setDays(boolean[] days) {
        this.days = days;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /* "09:05" */
    public String getTimeText() {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
