/*
 * Starts a video download when the user taps a video row's tip, marking the row's data so it
 * redraws at once with the new state.
 */
package me.ele.qichat.core.mqtt.ui;

import android.util.Log;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.downloadfile.DownloadHelper;

class VideoTipClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    VideoTipClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // Logs the class and id of the tapped view at debug level.
        Log.d("test","videoTipClick v " + v.getClass().getSimpleName() + " id " + v.getId());
        // The message is read from the tag_video_message key, not the plain tag, so this listener
        // works alongside plain-tag listeners on the same view.
        if (v.getTag(R.id.tag_video_message) != null && v.getTag(R.id.tag_video_message) instanceof ChatMessage) {

            ChatMessage message = (ChatMessage) v.getTag(R.id.tag_video_message);
            int contentType = message.getContentType();
            if (contentType ==  8 ) {
                int firstVisibleItem = adapter.layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = adapter.layoutManager.findLastVisibleItemPosition();
                // The guard returns at once when the last visible position is before the first. A
                // null message id also returns at once, since it could not be matched against the
                // list.
                if (lastVisibleItem < firstVisibleItem) return;
                if (message.getId() == null) return;
                // The download starts only if the tapped message's id matches a row on screen. The
                // loop stops at the first match, so a single download starts and only row i is
                // redrawn.
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    if (adapter.getItem(i) == null) continue;
                    ChatMessage msg = (ChatMessage) adapter.getItem(i);
                    if (message.getId().equals(msg.getId())) {


                        // The state is set before the download call and notifyItemChanged, so the
                        // rebind shows it without waiting for a download callback.
                        message.getVideoData().downloadState = 3;
                        DownloadHelper.downloadVideo(message.getChatId(),message.getChatType(),message.getVideoData().videoUri);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
