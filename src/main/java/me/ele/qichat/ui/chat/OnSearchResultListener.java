/*
 * Receives the members matching a search, delivered through the searcher's handler.
 */
package me.ele.qichat.ui.chat;

import java.util.ArrayList;

import me.ele.qichat.app.bean.ChatGroupMember;

public interface OnSearchResultListener {
    void onSearchOk(ArrayList<ChatGroupMember> result);
}
