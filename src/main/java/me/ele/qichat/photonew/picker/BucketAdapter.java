/*
 * Backs a list of picture buckets, one row per bucket showing its first image as a thumbnail, its
 * name and its image count, with a marker on the one selected row. Rows are recycled through a
 * BucketViewHolder kept as the row view's tag, and setSelectPosition moves the marker by asking
 * the list to redraw its rows.
 */
package me.ele.qichat.photonew.picker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.photonew.PictureBucket;

public class BucketAdapter extends BaseAdapter {
    private Context context;

    private List<PictureBucket> buckets;

    /**
     * Index of the row that shows the marker; it starts at the first row and is not checked
     * against the list size, so a value past the end marks no row.
     */
    private int selectPosition = 0;

    public BucketAdapter(Context context, List<PictureBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an exception.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BucketViewHolder holder;
        // A fresh row is inflated and its views looked up once; a recycled row reuses the holder
        // saved as its tag, so every inflated view must get that tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_bucket, null);
            holder = new BucketViewHolder(this);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.bucket_image);
            holder.name = (TextView) view.findViewById(R.id.bucket_name);
            holder.count = (TextView) view.findViewById(R.id.bucket_image_count);
            holder.selectIcon = view.findViewById(R.id.bucket_select_icon);
            view.setTag(holder);
        } else {
            holder = (BucketViewHolder) view.getTag();
        }
        PictureBucket data = this.buckets.get(position);
        // The thumbnail comes from the bucket's first image on local storage; a count of 12 shows
        // as 12 followed by the unit character.
        Uri uri = Uri.fromFile(new File(data.firstImagePath));
        holder.image.setImageURI(uri);
        holder.name.setText(data.bucketName);
        holder.count.setText(data.count + "张");
        // Rows are recycled, so the marker is set in both branches; INVISIBLE keeps its space so
        // the row layout does not shift.
        if (this.selectPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
