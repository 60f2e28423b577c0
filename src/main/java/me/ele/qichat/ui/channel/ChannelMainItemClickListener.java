/*
 * Opens the chat for a tapped channel in the main list, passing its id, its name and 4.
 */
package me.ele.qichat.ui.channel;

import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

class ChannelMainItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelMainListActivity activity;

    ChannelMainItemClickListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is not a channel row, so position - 1 indexes the shared static datas
        // and a tap on position 0 does nothing.
        int index = position - 1;
        if (index >= 0) {
            ChatActivityNew.startActivity(activity, ChannelMainListActivity.datas.get(index).getId(),
                    ChannelMainListActivity.datas.get(index).getName(), 4);
        }
    }
}
