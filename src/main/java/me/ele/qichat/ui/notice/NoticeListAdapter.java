/*
 * Feeds notice rows to a list view straight from NoticeListActivity.notices, so changing that list
 * and calling notifyDataSetChanged is enough to update the rows. Rows are inflated once and then
 * recycled. Each row keeps a NoticeViewHolder in its tag so views are not looked up again.
 */
package me.ele.qichat.ui.notice;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.NoticeListBean;

/**
 * 列表数据适配器
 */
class NoticeListAdapter extends BaseAdapter {

    final NoticeListActivity activity;
    LayoutInflater inflater;

    public NoticeListAdapter(NoticeListActivity activity, LayoutInflater inflater, List cardList) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null notices list counts as empty instead of throwing.
        return (null == activity.notices) ? 0 : activity.notices.size();
    }

    @Override
    public Object getItem(int pos) {
        // Positions at or past the count return null; negative positions are not checked.
        return pos < getCount() ? activity.notices.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so an id follows the row slot rather than a particular
        // notice.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        NoticeViewHolder holder;
        // A null convertView means no recycled row is available. The layout is then inflated, and
        // its child views are looked up once and cached in the tag. A recycled row reuses that
        // holder.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.card_notice_item, null);
            holder = new NoticeViewHolder(this);
            holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
            holder.notice_publisher = (TextView) convertView.findViewById(R.id.notice_publisher);
            holder.notice_publish_time = (TextView) convertView.findViewById(R.id.notice_publish_time);
            holder.notice_small_firstimg = (SimpleDraweeView) convertView.findViewById(R.id.notice_small_firstimg);
            holder.notice_readNo = (TextView) convertView.findViewById(R.id.notice_readers);
            holder.notice_new_icon = (ImageView) convertView.findViewById(R.id.notice_small_firstimg_new);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        // Binds only when the position is inside the current list. Each holder field is
        // null-checked because findViewById returns null for an id missing from the layout.
        if (null != activity.notices && position < activity.notices.size()) {
            NoticeListBean item = activity.notices.get(position);
            if (null != holder.notice_readNo) {
                // The read-count string resource is a format pattern filled with the bean's rc
                // value.
                String isReadMsg = String.format(activity.getResources().getString(R.string.notify_read_count), item.getRc());
                holder.notice_readNo.setText(isReadMsg);
            }
            if (null != holder.notice_new_icon) {
                String isReadCount = item.getIsread();
                // An isread value of "0" shows the new badge and any other value hides it. isread
                // must not be null, or equals throws.
                if (isReadCount.equals("0")) {
                    holder.notice_new_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.notice_new_icon.setVisibility(View.GONE);
                }
            }
            if (null != holder.notice_title) {
                holder.notice_title.setText(item.getNotice_title());
            }
            if (null != holder.notice_publisher) {
                holder.notice_publisher.setText("发布人：" + item.getCreate_oper());
            }
            if (null != holder.notice_publish_time) {
                holder.notice_publish_time.setText(item.getCreate_date());
            }
            if (null != holder.notice_small_firstimg) {
                // The first-image URL becomes a Fresco request with auto-rotate enabled. The new
                // controller replaces whatever image a recycled row was showing.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getFirstImg()))
                        .setAutoRotateEnabled(true)
                        .build();
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
                holder.notice_small_firstimg.setController(draweeController);
            }
        }
        return convertView;
    }
}
