/*
 * Starts a history load from code by showing the refresh spinner first, as a user swipe would, and
 * then calling loadMessages.
 */
package me.ele.qichat.core.mqtt.ui;

class HistoryRefreshTask implements Runnable {

    final ChatHistoryActivity activity;
    HistoryRefreshTask(ChatHistoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.loadMessages();
    }
}
