/*
 * Inflates a chat row from an outer layout without attaching it to the parent, then inflates a
 * message-specific layout into that row's layout_content frame. Because inflate with a non-null
 * root attaches the layout and returns that root, contentView holds the frame itself, which is
 * marked long-clickable.
 */
package me.ele.qichat.core.mqtt.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ele.qichat.R;

public class BaseChatViewHolder {

    protected View rootView;
    protected View contentView;

    public BaseChatViewHolder(Context context, ViewGroup parent, int layout, int contentLayout) {
        rootView = LayoutInflater.from(context).inflate(layout, parent, false);
        FrameLayout contentLayoutView = (FrameLayout) rootView.findViewById(R.id.layout_content);
        contentView = LayoutInflater.from(context).inflate(contentLayout, contentLayoutView);
        contentView.setLongClickable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public View getView() {
        return rootView;
    }

}
