/*
 * Binds a list of MeetingItem objects to the rows of the meeting list owned by
 * MeetingListFragment. Each row gets the room, the time range, the people count, a fixed reminder
 * and a status label. The label is chosen by comparing the current time with the meeting's start
 * and end. Rows are recycled through a MeetingViewHolder stored in the view tag, so every bound
 * field is set again on each call.
 */
package me.ele.qichat.ui.meeting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.webbean.MeetingItem;

class MeetingAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<MeetingItem> items;
    final MeetingListFragment host;

    public MeetingAdapter(MeetingListFragment host, LayoutInflater inflater, List items) {
        super();

        this.host = host;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingViewHolder holder = null;
        // A null convertView means a fresh row: its views are looked up once and cached in a
        // holder that becomes the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meeting_order, null);
            holder = new MeetingViewHolder(this);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.btnDelete = (TextView) convertView.findViewById(R.id.btnDel);
            convertView.setTag(holder);
        } else {
            holder = (MeetingViewHolder) convertView.getTag();
        }

        final MeetingItem item = items.get(position);
        holder.tv_address.setText("地点：" + item.room_name);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String end = "";
        try {
            Date dateTo = dateFormat.parse(item.time_to);
            Date now = new Date();
            long toTime = dateTo.getTime();
            long nowTime = now.getTime();

            Date dateFrom = dateFormat.parse(item.time_from);
            long fromTime = dateFrom.getTime();
            // Checks run from latest to earliest: past time_to means ended, past time_from means
            // in progress, and otherwise the meeting has not started and the item goes into the
            // tag.
            if (nowTime > toTime) {
                holder.btnDelete.setText("已结束");
                // Every branch sets the tag, so a recycled row never keeps the item of a previous
                // position.
                holder.btnDelete.setTag(null);
            } else if (nowTime > fromTime) {
                holder.btnDelete.setText("进行中");
                holder.btnDelete.setTag(null);
            } else {
                holder.btnDelete.setText("取消预约");
                holder.btnDelete.setTag(items.get(position));
            }

            SimpleDateFormat onlyTime = new SimpleDateFormat("HH:mm");
            end = onlyTime.format(dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.btnDelete.setText("");
            holder.btnDelete.setTag(null);
        }

        // With a parsed end, only its hour and minute follow the full start time. For example, an
        // end of 15:30 gives time_from followed by "~15:30". Otherwise both raw strings are shown.
        if (TextUtils.isEmpty(end)) {
            holder.tv_date.setText("时间：" + item.time_from + "~" + item.time_to);
        } else {
            holder.tv_date.setText("时间：" + item.time_from + "~" + end);
        }
        // An empty or null person_number hides the count view instead of showing an empty label.
        if (TextUtils.isEmpty(item.person_number)) {
            holder.tv_number.setVisibility(View.GONE);
        } else {
            holder.tv_number.setVisibility(View.VISIBLE);
            holder.tv_number.setText("参会人数：" + item.person_number);
        }

        holder.tv_status.setText("温馨提醒：请您准时参会，如有会议变更，请及时取消预定的会议室，谢谢。");

        holder.tv_title.setText(item.meeting_title);

        return convertView;
    }
}
