/*
 * Handles taps on the floating action buttons of the session list. The action menu is closed
 * first, whichever button was tapped.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import me.ele.qichat.ui.channel.ChannelSearchActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;

class CreateRoomClickListener implements View.OnClickListener {

    final MsgListFragment fragment;

    CreateRoomClickListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.actionMenu.close(true);
        Intent intent = new Intent();
        // The channel button opens channel search.
        if (v == fragment.channelFab) {
            Intent searchIntent = new Intent(fragment.getActivity(), ChannelSearchActivity.class);
            fragment.startActivity(searchIntent);
        } else if (v == fragment.chatFab) {
            intent.setClass(fragment.getActivity(), ContactsActivity.class);
            intent.putExtra("createMulChat", true);
            intent.putExtra("contlist", new ArrayList<String>());
            intent.putExtra("Action", "Create_Room");
            fragment.startActivity(intent);
        }
    }

}
