/*
 * Runs on the handler's thread and passes the list that a SearchTask put in message.obj to the
 * search listener, then reports the message as handled.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;

import java.util.ArrayList;

import me.ele.qichat.app.bean.ChatGroupMember;

class SearchHandlerCallback implements Handler.Callback {
    final MemberSearcher searcher;

SearchHandlerCallback(MemberSearcher searcher) {
    this.searcher = searcher;
}

@Override
public boolean handleMessage(android.os.Message message) {
    searcher.listener.onSearchOk((ArrayList<ChatGroupMember>)message.obj);
    searcher.handler.removeCallbacks(searcher.searchTask);
    return true;
}
}
