/*
 * Takes file download callbacks, each keyed by message id, and shows them on the matching message
 * in the chat activity. Each callback scans activity.messages for the first message with that id,
 * sets a numeric load state and asks the adapter to redraw only that row. If the list is null or
 * no id matches, nothing changes. onLoadSuccess is the only callback that also writes the new
 * state through RoomManager; the others change memory only.
 */
package me.ele.qichat.core.mqtt.ui;

import java.io.File;

import me.ele.download.DownloadListener2;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;

class FileDownloadListener implements DownloadListener2 {

    final ChatActivityNew activity;

    FileDownloadListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    /**
     * Sets state 3, the same state onProgress sets, so a started download draws like one in
     * progress.
     */
    @Override
    public void onStart(String messageId) {
        if (activity.messages == null) {
            return;
        }
        // The loop stops at the first match, so if ids repeat only the first message is updated.
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(3);
                activity.adapter.updateView(messageId, activity.layoutManager);
                break;
            }
        }
    }

    /**
     * State 1 marks a download queued behind others.
     */
    @Override
    public void onWait(String messageId) {
        if (activity.messages == null) {
            return;
        }
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(1);
                activity.adapter.updateView(messageId, activity.layoutManager);
                break;
            }
        }
    }

    /**
     * A cancel clears both state and progress, so the row returns to its starting look.
     */
    @Override
    public void onCancel(String messageId) {
        if (activity.messages == null) {
            return;
        }
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(0);
                message.setFileProgress(0);
                activity.adapter.updateView(messageId, activity.layoutManager);
                break;
            }
        }
    }

    /**
     * The full path is built as saveDir, separator and file name, for example "/sdcard/dl" + "/" +
     * "a.pdf" gives "/sdcard/dl/a.pdf".
     */
    @Override
    public void onLoadSuccess(String messageId, String saveDir, String saveFileName) {
        if (activity.messages == null) {
            return;
        }
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(4);
                message.setLocalPath(saveDir + File.separator + saveFileName);
                activity.adapter.updateView(messageId, activity.layoutManager);
                // Storing state 4 and the path lets the finished download still be known after the
                // message list is loaded again.
                RoomManager.updateFileLoadState(activity.chatId, activity.chatType,
                        message.getId(), 4,
                        saveDir + File.separator + saveFileName);
                break;
            }
        }
    }

    /**
     * State 5 is set in memory only and is not written through RoomManager.
     */
    @Override
    public void onLoadFail(String messageId) {
        if (activity.messages == null) {
            return;
        }
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(5);
                activity.adapter.updateView(messageId, activity.layoutManager);
                break;
            }
        }
    }

    @Override
    public void onProgress(String messageId, int progress, int speed) {
        if (activity.messages == null) {
            return;
        }
        for (ChatMessage message : activity.messages) {
            if (message.getId().equals(messageId)) {
                message.setLoadState(3);
                // progress is stored as given, and speed is not used.
                message.setFileProgress(progress);
                activity.adapter.updateView(messageId, activity.layoutManager);
                break;
            }
        }
    }

}
