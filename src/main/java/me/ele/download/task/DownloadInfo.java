/*
 * Mutable record of one download: source URL, target directory and file name, group and task ids,
 * byte progress and a state code. It is built from a DownloadRequest, with a default save
 * directory filled in, or from a bare id when the database layer reads rows back. Its state codes
 * are the integers stored in the state column.
 */
package me.ele.download.task;

import android.text.TextUtils;

import me.ele.download.DownloadRequest;

public class DownloadInfo {

    /**
     * A new info starts at STATE_UNLOAD, and opening the database resets rows in STATE_LOADING to
     * it.
     */
    public static final int STATE_UNLOAD = 0;
    public static final int STATE_START = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_LOAD_SUCCESS = 4;
    public static final int STATE_LOAD_FAIL = 5;
    public static final int STATE_LOAD_CANCEL = 6;

    private long currentLength;
    private long totalLength;
    private String url;
    private String fileName;
    private String groupId;
    private String id;
    private int state = STATE_UNLOAD;
    private String saveDir;

    public DownloadInfo(DownloadRequest request, String defaultSaveDir) {
        groupId = request.getGroupId();
        id = request.getTaskId();
        url = request.getUrl();
        fileName = request.getFileName();
        saveDir = request.getSaveDir();
        // A null or empty directory on the request falls back to defaultSaveDir.
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = defaultSaveDir;
        }
    }

    public DownloadInfo(String id) {
        this.id = id;
    }

    /**
     * Infos with equal non-null ids are equal whatever their progress or state. An info with a
     * null id compares unequal to every info, and other objects fall back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DownloadInfo) {
            DownloadInfo other = (DownloadInfo) o;
            return id != null && id.equals(other.id);
        }

        return super.equals(o);
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public int getState() {
        return state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public String getUrl() {
        return url;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
