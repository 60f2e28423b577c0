/*
 * Runs on a worker thread: it fetches the chat's image messages into the activity's field, then
 * posts PagerInitTask to the UI thread. The field is written before the post, so the UI task sees
 * it.
 */
package me.ele.qichat.app.pager;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;

class LoadMessagesTask implements Runnable {
    final ImagePagerActivity mActivity;
    final String mChatId;
    final int mChatType;

    LoadMessagesTask(ImagePagerActivity activity, String chatId, int chatType) {
        mActivity = activity;
        mChatId = chatId;
        mChatType = chatType;
    }

    @Override
    public void run() {
        mActivity.mMessages = RoomManager.getImageMessages(mChatId, mChatType);
        mActivity.runOnUiThread(new PagerInitTask(this));
    }
}
