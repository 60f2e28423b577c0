/*
 * Holds one sign-in record for the list and map views, turning an epoch-millisecond time into
 * display strings in the device's default time zone. parseJSONArray builds records from JSON
 * objects through the five-argument constructor, the only one that also fills the coordinates and
 * the short map time. Records from the other constructors keep 0.0 coordinates and a null map
 * time, and the two-argument one also leaves the sign type null.
 */
package me.ele.qichat.signin.activity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRecord {
    private String time;
    // 签到地址
    private String location;
    private String signType;
    private double lon;
    private double lan;
    // 签到时间,用于地图的显示
    private String mapTime;

    public SignRecord(long time, String location) {
        this.location = location;
        // The pattern puts two spaces between the date and the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        this.time = sDateFormat.format(calendar.getTime());
    }

    public SignRecord(long time, String location, String signType) {
        this.location = location;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        this.time = sDateFormat.format(calendar.getTime());
        this.signType = signType;
    }

    public SignRecord(long time, String location, String signType, String lon, String lan) {
        this.location = location;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        this.time = sDateFormat.format(calendar.getTime());
        this.signType = signType;
        // An empty or null string becomes 0.0; any other non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        this.lon = TextUtils.isEmpty(lon) ? 0.0 : Double.valueOf(lon);
        this.lan = TextUtils.isEmpty(lan) ? 0.0 : Double.valueOf(lan);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        calendar.setTimeInMillis(time);
        this.mapTime = sdf.format(calendar.getTime());
    }

    public static List<SignRecord> parseJSONArray(JSONArray array) {
        List<SignRecord> signRecords = new ArrayList<SignRecord>();
        if (null != array) {
            JSONObject jsonObject;
            for (int i = 0, len = array.length(); i < len; i++) {
                jsonObject = array.optJSONObject(i);
                // Entries with an empty or missing date are skipped. A date with surrounding
                // spaces is trimmed, but a non-numeric one throws NumberFormatException out of the
                // whole parse.
                if (!TextUtils.isEmpty(jsonObject.optString("date"))) {
                    // Missing type, lon and lan default to 0, 0.0 and 0.0.
                    SignRecord signRecord = new SignRecord(Long.valueOf(jsonObject.optString("date").trim()),
                            jsonObject.optString("address"), jsonObject.optString("type", "0"),
                            jsonObject.optString("lon", "0.0"), jsonObject.optString("lan", "0.0"));
                    signRecords.add(signRecord);
                }

            }
        }
        return signRecords;
    }

    /**
     * getLat is backed by the lan field.
     */
    public double getLat() {
        return lan;
    }

    public String getLocation() {
        return location;
    }

    public double getLon() {
        return lon;
    }

    public String getMapTime() {
        return mapTime;
    }

    public String getSignType() {
        return signType;
    }

    public String getTime() {
        return time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
