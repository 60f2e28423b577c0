/*
 * Runs one contact search for a keyword, stores the result in the activity's searchResults, then
 * posts message 16 so ShareHandler shows the matches. If stop is called before the search returns,
 * the message is not posted, but the results are still assigned.
 */
package me.ele.qichat.core.mqtt.ui;

class SearchRunnable implements Runnable {
    private final String keyword;
    private boolean running;
    final ShareActivity activity;

    public SearchRunnable(ShareActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public boolean isRunning() {
        return running;
    }

    public void run() {
        running = true;
        activity.searchResults = activity.searchContacts(keyword);
        if (running) {
            activity.handler.sendEmptyMessage(16);
            running = false;
        }


    }

    public void stop() {
        running = false;
    }
}
