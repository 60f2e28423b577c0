/*
 * Feeds a GridView with the chat's extra-action tiles and hands the grid's taps to
 * ChatMoreItemClickListener. showExtended picks between two layouts: six tiles with telephone and
 * SMS first, or four tiles without them. The tile order in getView must match the position switch
 * in ChatMoreItemClickListener, because that listener maps positions to ChatMoreActionListener
 * calls by index alone.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import me.ele.qichat.R;

public class ChatMoreAdapter extends BaseAdapter {

    /**
     * ChatMoreItemClickListener reads this flag too, so the tile count, the drawn tiles and the
     * tap mapping all follow the same value.
     */
    boolean showExtended = false;
    private Context context;

    ChatMoreActionListener actionListener;

    /**
     * The listener keeps a reference to this adapter so it reads showExtended and actionListener
     * at tap time, not at construction.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChatMoreItemClickListener(this);

    public ChatMoreAdapter(Context context, GridView gridView, boolean showExtended, ChatMoreActionListener actionListener) {
        this.context = context;
        this.showExtended = showExtended;
        this.actionListener = actionListener;
        gridView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public int getCount() {
        // Six tiles when the telephone and SMS tiles are shown, four without them.
        return showExtended ? 6 : 4;
    }

    @Override
    public Object getItem(int position) {
        // No item objects back the tiles; the position alone identifies each one.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        TextView tileView;
        // Starts as the take-picture icon because the 拍照 cases never set a drawable of their own.
        int drawableId = R.drawable.icon_take_pic1;
        String text = "";
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_chat_more, null);
            tileView = (TextView) contentView.findViewById(R.id.textview);
            // The TextView is cached as the view's tag so recycled views skip findViewById.
            contentView.setTag(tileView);
        } else {
            tileView = (TextView) contentView.getTag();
        }

        if (showExtended) {
            switch (position) {
                case 0:
                    drawableId = R.drawable.telephone;
                    text = "电话";
                    break;
                case 1:
                    drawableId = R.drawable.sms_icon;
                    text = "短信";
                    break;
                case 2:
                    text = "拍照";
                    break;
                case 3:
                    text = "照片";
                    drawableId = R.drawable.icon_chose_pic1;
                    break;
                case 4:
                    text = "位置";
                    drawableId = R.drawable.icon_share_location;
                    break;
                case 5:
                    text = "小视频";
                    drawableId = R.drawable.icon_small_video;
                    break;
                default:
                    // An unknown position sets drawableId to 0, which skips the update below and
                    // leaves a recycled tile's old icon and text in place.
                    drawableId = 0;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    text = "拍照";
                    break;
                case 1:
                    text = "照片";
                    drawableId = R.drawable.icon_chose_pic1;
                    break;
                case 2:
                    text = "位置";
                    drawableId = R.drawable.icon_share_location;
                    break;
                case 3:
                    text = "小视频";
                    drawableId = R.drawable.icon_small_video;
                    break;
                default:
                    drawableId = 0;
                    break;
            }
        }
        if (drawableId != 0) {
            tileView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0,
                    0);
            tileView.setText(text);
        }

        return contentView;
    }
}
