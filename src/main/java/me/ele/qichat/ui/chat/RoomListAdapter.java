/*
 * Adapter for the chat list in ChooseChatActivity, where each row shows the avatar and display
 * name of a RoomListItem. One-to-one chats (type 0) load their head image through the base
 * adapter's displayImage with an AvatarLoadListener. All other types show the group icon. setDatas
 * only swaps the list and does not redraw, so callers must call notifyDataSetChanged afterwards.
 */
package me.ele.qichat.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.util.ToastUtils;
import com.support.widget.TextRoundImageView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseDataAdapter;

public class RoomListAdapter extends BaseDataAdapter<ToastUtils> {
    private Context context;
    private List<RoomListItem> items;

    public RoomListAdapter(Context context, List<RoomListItem> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the position is at or past the end of the list;
        // RoomItemClickListener relies on this behaviour.
        return (items == null || items.size() <= position) ? null : items
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        // A new row inflates item_at_list and stores its views in a RoomViewHolder set as the tag;
        // a recycled row reads that holder back.
        if (convertView == null) {
            holder = new RoomViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_at_list, null);
            holder.avatar = (TextRoundImageView) convertView.findViewById(R.id.head_img);
            holder.username = (TextView) convertView.findViewById(R.id.username_tv);

            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }

        // This reads items directly, so the position must lie within getCount.
        RoomListItem item = items.get(position);
        if (item.roomInfo.getChatType() == 0) {
            String portrait = item.roomInfo.getHeadImage();
            // The default is set before loading starts, so a recycled row does not keep showing
            // the previous chat's avatar while the new image loads.
            holder.avatar.setImageResource(R.drawable.avatar_default);
            if (!TextUtils.isEmpty(portrait)) {
                displayImage(portrait, holder.avatar, new AvatarLoadListener(this, holder));
            } else {
                holder.avatar.setImageResource(R.drawable.avatar_default);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.group_chat_icon);
        }

        holder.username.setText(item.roomInfo.getDisplayName());
        return convertView;
    }

    public void setDatas(List<RoomListItem> items) {
        this.items = items;
    }

}
