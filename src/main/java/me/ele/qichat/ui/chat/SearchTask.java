/*
 * Runnable that collects the members whose nickname followed by member id contains the key, then
 * posts the matches to the searcher's handler. stop clears the running flag, which ends the loop
 * early and suppresses the post.
 */
package me.ele.qichat.ui.chat;

import java.util.ArrayList;

import me.ele.qichat.app.bean.ChatGroupMember;

class SearchTask implements Runnable {
    final MemberSearcher searcher;
    private boolean running;
    private String    key;

public SearchTask(MemberSearcher searcher, String key) {
    this.searcher = searcher;
    this.key = key;
}

public boolean isRunning() {
    return running;
}

@Override
public void run() {
    running = true;
    ArrayList<ChatGroupMember> result = new ArrayList<ChatGroupMember>();
    int len = this.searcher.members.size();
    for (int i = 0; i < len; i++) {
        if (!running) {
            break;
        }
        ChatGroupMember item = this.searcher.members.get(i);
        // This is a case-sensitive substring match on the joined text, so a key that spans the end
        // of the nickname and the start of the id also matches; a null nickname is joined as the
        // text null.
        if ((item.nickname + item.memberid).contains(key)) {
            result.add(item);
        }
    }
    // A task stopped mid-loop never posts, so a superseded search cannot deliver results after the
    // newer one.
    if (running) {
        android.os.Message msg = this.searcher.handler.obtainMessage();
        msg.obj = result;
        this.searcher.handler.sendMessage(msg);
        running = false;
    }
}

public void stop() {
    running = false;
}
}
