/*
 * Lists sign-in records as rows of time, location and an icon chosen by sign type, and shows a
 * single placeholder row when there are no records. The list belongs to the caller: setData keeps
 * the reference, and clearData empties that same list in place before notifying the view.
 */
package me.ele.qichat.signin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;

public class SignRecordAdapter extends BaseAdapter {

    private Context context;
    private List<SignRecord> records;

    public SignRecordAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        if (records != null) {
            records.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 1 for an empty or null list leaves room for the placeholder row that getView
        // inflates.
        if (records == null || records.isEmpty()) {
            return 1;
        }
        return records.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        TextView time;
        TextView location;
        ImageView imageView;
        if (records == null || records.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_sign_empty, null);
            return view;
        }

        // The placeholder view carries no sign_time tag, so when it comes back for recycling it is
        // replaced by a fresh detail row instead of being reused.
        if (view == null || view.getTag(R.id.sign_time) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_sign_detail, null);
            time = (TextView) view.findViewById(R.id.sign_time);
            location = (TextView) view.findViewById(R.id.sign_location);
            imageView = (ImageView) view.findViewById(R.id.sign_icon);
            view.setTag(R.id.sign_icon, imageView);
            view.setTag(R.id.sign_time, time);
            view.setTag(R.id.sign_location, location);
        } else {
            time = (TextView) view.getTag(R.id.sign_time);
            location = (TextView) view.getTag(R.id.sign_location);
            imageView = (ImageView) view.getTag(R.id.sign_icon);
        }
        SignRecord record = records.get(position);
        time.setText(record.getTime());
        // Type 2 shows the fixed wifi_auto_sign string instead of the address; type 1 and every
        // other type show the location.
        if (record.getSignType().equals("2")) {
            location.setText(context.getString(R.string.wifi_auto_sign));
        } else {
            location.setText(record.getLocation());
        }

        // Types 2 and 1 get their own icons, and every other type, including 0, gets the default
        // icon.
        if (record.getSignType().equals("2")) {
            imageView.setImageResource(R.drawable.icon_wifi_auto_sign);
        } else if (record.getSignType().equals("1")) {
            imageView.setImageResource(R.drawable.sign_icon_bu);
        } else {
            imageView.setImageResource(R.drawable.sign_icon_small);
        }
        return view;
    }

    public void setData(List<SignRecord> data) {
        this.records = data;
    }
}
