/*
 * List adapter for the POI picker that keeps no list of its own. Every read and write goes through
 * the activity's poiList field, so the adapter and ChoosePoiActivity share one list. The row whose
 * position equals the activity's selectedIndex shows the select icon. PoiItemClickListener changes
 * that index and calls notifyDataSetChanged to redraw the rows.
 */
package me.ele.qichat.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.MyLatLonPoint;

class PoiAdapter extends BaseAdapter {
    final ChoosePoiActivity activity;

    public PoiAdapter(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    public PoiAdapter(ChoosePoiActivity activity, List<MyLatLonPoint> data) {
        this.activity = activity;
        this.activity.poiList = data;
    }

    /**
     * Appends a page to the current list in place, so poiList must already be non-null before this
     * is called.
     */
    public void addDataSrouce(List<MyLatLonPoint> data) {
        activity.poiList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activity.poiList == null ? 0 : activity.poiList.size();
    }

    @Override
    public MyLatLonPoint getItem(int position) {
        return activity.poiList == null ? null : activity.poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        // Rows are recycled. A new row inflates item_poi and stores its three views in a
        // PoiViewHolder set as the row's tag; a reused row reads that holder back from its tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_poi, null);
            holder = new PoiViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.snippetView = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.selectIcon = convertView.findViewById(R.id.ivSelect);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        MyLatLonPoint point = getItem(position);
        holder.titleView.setText(point.getTitle());
        holder.snippetView.setText(point.getSnippet());
        if (activity.selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so titles line up the same way in selected and
            // unselected rows.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference, whereas addDataSrouce appends to the existing list.
     */
    public void updateDataSource(List<MyLatLonPoint> data) {
        activity.poiList = data;
        notifyDataSetChanged();
    }
}
