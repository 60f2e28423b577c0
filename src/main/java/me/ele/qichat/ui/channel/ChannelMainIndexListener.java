/*
 * Jumps the main list to the group for a tapped index letter. "#" is translated to the stored "~"
 * key, and letters with no entry in sectionIndexMap are ignored.
 */
package me.ele.qichat.ui.channel;

import com.support.widget.OnTextItemClickListener;

class ChannelMainIndexListener implements OnTextItemClickListener {

    final ChannelMainListActivity activity;

    ChannelMainIndexListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String item) {
        if (item.equals("#")) {
            item = "~";
        }
        if (activity.sectionIndexMap.get(item) != null) {
            // The +1 skips list position 0, matching the position - 1 offset in
            // ChannelMainItemClickListener.
            activity.listView.setSelection(activity.sectionIndexMap.get(item) + 1);
        }
    }
}
