/*
 * Captures one download's URL, ids, file name, save dir and force flag from a
 * DownloadRequestBuilder, filling gaps at construction so fileName is never empty and groupId
 * falls back to the task id.
 */
package me.ele.download;

import android.text.TextUtils;

import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class DownloadRequest {

    private String taskId;
    private String groupId;
    private int groupLoadingCount;
    private String url;
    private String fileName;
    private String saveDir;
    private boolean forceFromNet;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.groupId = builder.groupId;
        this.groupLoadingCount = builder.groupLoadingCount;
        this.taskId = builder.taskId;
        this.url = builder.url;
        this.saveDir = builder.saveDir;
        this.fileName = builder.fileName;
        this.forceFromNet = builder.forceFromNet;

        // The task id defaults to the URL, so two requests for the same URL without explicit ids
        // share an id.
        if (TextUtils.isEmpty(this.taskId)) {
            this.taskId = url;
        }

        if (TextUtils.isEmpty(this.fileName)) {
            this.fileName = UUID.randomUUID().toString();
        }

        // Runs after the taskId fallback because it copies the final taskId; a request without a
        // group becomes its own group of one, and any builder groupLoadingCount is replaced by 1.
        if (TextUtils.isEmpty(this.groupId)) {
            this.groupId = this.taskId;
            this.groupLoadingCount = 1;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupLoadingCount() {
        return groupLoadingCount;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceFromNet() {
        return forceFromNet;
    }
}
