/*
 * Filters a member list by a key on one background thread and hands the matches back on the thread
 * that built the searcher. search stops any running SearchTask and queues a new one on the
 * single-thread executor. Each task posts its matches to the handler, whose SearchHandlerCallback
 * passes them to the listener.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.app.bean.ChatGroupMember;

public class MemberSearcher {
    Handler handler;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    List<ChatGroupMember> members;
    SearchTask searchTask;
    OnSearchResultListener listener;

    public MemberSearcher(List<ChatGroupMember> members, OnSearchResultListener listener) {
        // The Handler binds to the constructing thread's looper, so results reach the listener on
        // that thread.
        this.handler = new Handler(new SearchHandlerCallback(this));
        this.members = members;
        this.listener = listener;
    }

    public void search(String key) {
        if (searchTask != null) {
            if (searchTask.isRunning()) {
                searchTask.stop();
            }
            searchTask = null;
        }
        searchTask = new SearchTask(this, key);

        executor.execute(searchTask);
    }

    /** Ends the worker thread; called when the screen is destroyed. */
    public void shutdown() {
        executor.shutdownNow();
    }
}
