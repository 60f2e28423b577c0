/*
 * Tracks background video downloads for the chat list. It writes each callback's result into the
 * VideoData of matching messages, then refreshes only the rows on screen.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.download.DownloadListener2;
import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * The taskId of each callback is treated as the video uri. It is matched with equals against
 * videoUri on every message whose content type is 8 and that has VideoData, so all messages
 * sharing one uri are updated together. The state fields are written on all matching items,
 * including rows off screen, so those rows show current data when they are next bound. The
 * updateView calls then redraw the rows from findFirstVisibleItemPosition to
 * findLastVisibleItemPosition.
 */
class VideoDownloadListener implements DownloadListener2 {
    final ChatMessageAdapter adapter;
    VideoDownloadListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Every matching message gets downloadState 2, and its progress is left unchanged.
     */
    private void markVideoWaiting(String uri) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) == null) continue;
            ChatMessage msg = (ChatMessage) adapter.getItem(i);
            if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {
                if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(uri)) {
                    msg.getVideoData().downloadState = 2;
                }
            }
        }
    }

    private void updateVideoProgress(String uri, int progress) {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) == null) continue;
            ChatMessage msg = (ChatMessage) adapter.getItem(i);
            if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {
                if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(uri)) {
                    // Progress only moves forward. If 40 is stored and a late callback reports 30,
                    // the value stays 40 while the state still becomes 3.
                    if (progress > msg.getVideoData().downloadProgress) {
                        msg.getVideoData().downloadProgress = progress;
                    }
                    msg.getVideoData().downloadState = 3;
                }
            }
        }
    }

    private void markVideoDownloaded(String uri, String folderPath, String fileName) {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) == null) continue;
            ChatMessage msg = (ChatMessage) adapter.getItem(i);
            if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {

                if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(uri)) {
                    // A completed download gets 100 here, which is the only place 100 is written.
                    // It also gets state 4 and the cache path, all on every matching message.
                    msg.getVideoData().downloadProgress = 100;
                    // The folder path and file name are joined with no separator added, so the
                    // folder must end with one. For example, "/cache/v/" and "a.mp4" give
                    // "/cache/v/a.mp4".
                    msg.getVideoData().videoCachePath = folderPath + fileName;
                    msg.getVideoData().downloadState = 4;
                }
            }
        }
    }

    @Override
    public void onStart(String taskId) {

    }

    @Override
    public void onWait(String taskId) {
        // The data is marked first, so the updateView calls below redraw the rows with the new
        // state.
        markVideoWaiting(taskId);
        int firstVisibleItem = adapter.layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = adapter.layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (adapter.getItem(i) == null) continue;
            ChatMessage msg = (ChatMessage) adapter.getItem(i);
            if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {
                if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(taskId)) {
                    adapter.updateView(msg.getId(), adapter.layoutManager);
                }
            }
        }
    }

    @Override
    public void onProgress(String taskId, int progress, int speed) {
        if (taskId != null) {


            // progress is already a percentage, and speed is not used. It is kept below 100, since
            // the last 100 comes before the file is moved; markVideoDownloaded sets 100 on success.
            updateVideoProgress(taskId, Math.min(progress, 99));
            int firstVisibleItem = adapter.layoutManager.findFirstVisibleItemPosition();

            int lastVisibleItem = adapter.layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (adapter.getItem(i) == null) continue;
                ChatMessage msg = (ChatMessage) adapter.getItem(i);
                if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {
                    if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(taskId)) {

                        adapter.updateView(msg.getId(), adapter.layoutManager);
                    }
                }
            }

        }

    }

    @Override
    public void onLoadSuccess(String taskId, String folderPath, String fileName) {
        // A callback with any null argument is ignored entirely, so neither the data nor the rows
        // change.
        if (taskId != null && folderPath != null && fileName != null) {
            markVideoDownloaded(taskId, folderPath, fileName);
            int firstVisibleItem = adapter.layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = adapter.layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (adapter.getItem(i) == null) continue;
                ChatMessage msg = (ChatMessage) adapter.getItem(i);
                if (msg != null && msg.getContentType() ==  8 && msg.getVideoData() != null) {

                    if (msg.getVideoData().videoUri != null && msg.getVideoData().videoUri.equals(taskId)) {
                        adapter.updateView(msg.getId(), adapter.layoutManager);
                    }
                }
            }
        }

    }

    @Override
    public void onCancel(String taskId) {
    }

    @Override
    public void onLoadFail(String taskId) {

    }
}
