/*
 * Backs the channel list, where channels are grouped under initials and the current group's title
 * stays pinned at the top. sections holds the titles and sectionPositions the data index where
 * each section starts. getSectionForPosition searches those starts, and the pinned-header
 * callbacks use it to pick the title and to push the header up at a section's last row. onScroll
 * forwards the first visible item so the header is redrawn.
 */
package me.ele.qichat.ui.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.support.widget.PinnedHeaderAdapter;
import com.support.widget.PinnedHeaderListViewNew;

import java.util.Arrays;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseDataAdapter;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;

public class ChannelListAdapter extends BaseDataAdapter<ChannelBean> implements AbsListView.OnScrollListener,
        SectionIndexer, PinnedHeaderAdapter {

    private List<ChannelBean> datas;
    /**
     * sections[i] starts at data index sectionPositions.get(i), and sectionPositions must be
     * ascending for the binary search in getSectionForPosition.
     */
    private String[] sections;
    private List<Integer> sectionPositions;
    /**
     * Number of list rows above the first channel. The pinned-header callbacks subtract it from
     * their positions, while getView uses its position directly as a data index.
     */
    private int headerCount;
    private RoundingParams roundingParams = new RoundingParams();
    private Drawable placeholderIcon;
    private int pinnedPosition = -1;
    private LayoutInflater layoutInflater;

    public ChannelListAdapter(Context context, List<ChannelBean> datas, String[] sections,
                              List<Integer> sectionPosition) {
        super(context, true, R.drawable.icon_channel_default, datas);
        headerCount = 0;
        layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.sections = sections;
        this.sectionPositions = sectionPosition;
        roundingParams.setCornersRadius(20);
        placeholderIcon = context.getResources().getDrawable(R.drawable.channel_icon_default);
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // Converts a list position to a data index; a position inside the header rows leaves the
        // pinned view unchanged.
        position = position - headerCount;
        if (v != null && position >= 0) {
            int section = getSectionForPosition(position);
            String title = ((String[]) getSections())[section];
            // "~" is the stored key for the non-letter group and is displayed as "#".
            if (title.equals("~")) {
                title = "#";
            }
            ((TextView) v.findViewById(R.id.tv_channel_header)).setText(title);
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for header rows and 1 for an ordinary row.
        position = position - headerCount;
        if (position < 0) {
            return 0;
        }

        if (pinnedPosition != -1 && pinnedPosition == position) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        pinnedPosition = -1;
        int section = getSectionForPosition(position);
        // The last section has no next start, so getPositionForSection returns -1 and its final
        // row gets 1, not 2. With starts [0,3,7], data index 2 and index 6 return 2, while index 9
        // returns 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Any section outside sections, including section + 1 past the last one, returns -1.
        if (sections == null || section < 0 || section >= sections.length) {
            return -1;
        }
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // An exact hit on a start returns that section's index. Otherwise binarySearch yields
        // -(insertion point) - 1, and -index - 2 turns this into insertion point - 1, the section
        // whose start precedes the position. With starts [0,3,7], position 7 hits index 2;
        // position 5 gives -3, and 3 - 2 = 1.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelItemHolder holder;
        int section = getSectionForPosition(position);
        if (convertView == null) {
            holder = new ChannelItemHolder(this);
            convertView = layoutInflater.inflate(R.layout.item_channel_list, null);
            holder.headerView = ((TextView) convertView.findViewById(R.id.channel_item_header_text));
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_channel);
            holder.nameView = ((TextView) convertView.findViewById(R.id.tv_channel_title));
            holder.describeView = ((TextView) convertView.findViewById(R.id.tv_describe));
            convertView.setTag(holder);
        } else {
            holder = (ChannelItemHolder) convertView.getTag();
        }
        // The in-row header shows only on a section's first row: with starts [0,3,7], row 3 shows
        // section 1's title and row 4 hides it.
        if (getPositionForSection(section) == position) {
            holder.headerView.setVisibility(View.VISIBLE);
            if (sections[section].equals("~")) {
                holder.headerView.setText("#");
            } else {
                holder.headerView.setText(sections[section]);
            }
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        ChannelBean bean = datas.get(position);
        holder.nameView.setText(bean.getName());
        holder.describeView.setText(bean.getDescribe());
        // A new hierarchy per bind resets recycled rows to the placeholder, and a failed load
        // falls back to the default icon.
        GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
        draweeHierarchy.setRoundingParams(roundingParams);
        draweeHierarchy.setFailureImage(placeholderIcon);
        draweeHierarchy.setPlaceholderImage(R.drawable.channel_icon_default);
        holder.avatarView.setHierarchy(draweeHierarchy);
        // Without an icon value the controller is set to null, so the row drops the previous
        // channel's request.
        if (!TextUtils.isEmpty(bean.getAvtUrl())) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(ChatApi2.getImageUrl(bean.getAvtUrl())))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                    setImageRequest(request).
                    build();
            holder.avatarView.setController(controller);
        } else {
            holder.avatarView.setController(null);
        }
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only a PinnedHeaderListViewNew has configureHeaderView; other list types are left alone.
        if (view instanceof PinnedHeaderListViewNew) {
            ((PinnedHeaderListViewNew) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Replaces only the rows and keeps sections and sectionPositions, so the new list must still
     * match them or section lookups point at the wrong rows.
     */
    public void setDatas(List<ChannelBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setDatas(List<ChannelBean> datas, String[] sections,
                         List<Integer> sectionPositions) {
        this.datas = datas;
        this.sectionPositions = sectionPositions;
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; the new offset applies from the next pinned-header call.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
}
