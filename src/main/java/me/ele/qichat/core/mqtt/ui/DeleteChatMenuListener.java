/*
 * Builds the long-press menu for a session row with one delete entry.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.ContextMenu;
import android.view.View;

class DeleteChatMenuListener implements View.OnCreateContextMenuListener {

    final MsgListFragment fragment;

    DeleteChatMenuListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 0 is what identifies this choice when it is selected.
        menu.add(0, 0, 0, "删除该聊天");
    }
}
