/*
 * Reflects download events from DownloadListener2 into ChatHistoryActivity's messages and redraws
 * the affected row. Each callback scans the list for the message with the given id, sets its load
 * state and refreshes that row through the adapter; a null list or an unknown id changes nothing.
 * The states written are 1 on wait, 3 on start and on progress, 4 on success, 5 on failure and 0
 * on cancel, the values ChatItemClickHandler2 switches on.
 */
package me.ele.qichat.core.mqtt.ui;

import java.io.File;

import me.ele.download.DownloadListener2;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;

class DownloadCallback implements DownloadListener2 {

    final ChatHistoryActivity activity;

    DownloadCallback(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String id, int progress, int speed) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                // getId is called on each message, so every message in the list needs a non-null
                // id; the scan stops at the first match.
                if (message.getId().equals(id)) {
                    // Progress also forces state 3, so a row still in state 1 moves to state 3
                    // when the first progress report arrives.
                    message.setLoadState(3);
                    message.setFileProgress(progress);
                    activity.adapter.updateView(id, activity.layoutManager);
                    break;
                }
            }

        }
    }

    @Override
    public void onLoadSuccess(String id, String saveDir, String saveName) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                if (message.getId().equals(id)) {
                    message.setLoadState(4);
                    // The local path joins saveDir, the platform separator and saveName; for
                    // example, /d and a.pdf give /d/a.pdf.
                    message.setLocalPath(saveDir + File.separator + saveName);
                    activity.adapter.updateView(id, activity.layoutManager);
                    // Only this callback stores the state through RoomManager; the others change
                    // just the in-memory message.
                    RoomManager.updateFileLoadState(activity.chatId, activity.chatType, message.getId(), 4, saveDir + File.separator + saveName);
                    break;
                }
            }

        }
    }

    @Override
    public void onLoadFail(String id) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                if (message.getId().equals(id)) {
                    message.setLoadState(5);
                    activity.adapter.updateView(id, activity.layoutManager);
                    break;
                }
            }

        }
    }

    @Override
    public void onCancel(String id) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                if (message.getId().equals(id)) {
                    message.setLoadState(0);
                    // Cancel resets both state and progress to 0, so the next tap in onFileClick
                    // starts a fresh download.
                    message.setFileProgress(0);
                    activity.adapter.updateView(id, activity.layoutManager);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart(String id) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                if (message.getId().equals(id)) {
                    message.setLoadState(3);
                    activity.adapter.updateView(id, activity.layoutManager);
                    break;
                }
            }
        }
    }

    @Override
    public void onWait(String id) {
        if (activity.messages != null) {
            for (ChatMessage message : activity.messages) {
                if (message.getId().equals(id)) {
                    message.setLoadState(1);
                    activity.adapter.updateView(id, activity.layoutManager);
                    break;
                }
            }
        }
    }
}
