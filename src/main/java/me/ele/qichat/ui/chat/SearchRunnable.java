/*
 * Runs one keyword filter over the activity's chats, stores the matches in resultItems and posts
 * message 16 so that the handler shows them. If stop() is called while filterByKeyword is running,
 * the result is still stored but no message is posted.
 */
package me.ele.qichat.ui.chat;

class SearchRunnable implements Runnable {
    final ChooseChatActivity activity;
    private final String keyword;
    private boolean running;

    public SearchRunnable(ChooseChatActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        running = true;
        activity.resultItems = activity.filterByKeyword(keyword);
        if (running) {
            activity.handler.sendEmptyMessage(16);
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }
}
