/*
 * Holds the avatar view and three text views of one channel list row, plus the ChannelListAdapter
 * passed in as its owner.
 */
package me.ele.qichat.ui.channel;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ChannelItemHolder {
    final ChannelListAdapter owner;
    SimpleDraweeView avatarView;
    TextView           headerView;
    TextView           nameView;
    TextView           describeView;

    ChannelItemHolder(ChannelListAdapter owner) {
        this.owner = owner;
    }
}
