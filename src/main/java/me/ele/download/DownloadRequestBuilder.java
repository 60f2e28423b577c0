/*
 * Collects request fields through chained setters and hands itself to the DownloadRequest
 * constructor, which reads these package-private fields directly and applies the defaults.
 */
package me.ele.download;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DownloadRequestBuilder {
    String url;
    String taskId;
    String saveDir;
    String groupId;
    String fileName;
    // Left at 0 unless set; DownloadRequest overwrites it with 1 when no groupId is given.
    int groupLoadingCount;
    boolean forceFromNet = false;

    public DownloadRequestBuilder() {
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }

    public DownloadRequestBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    // One-way switch: once called, the built request skips the stored-result lookup in
    // Downloader2.startDownload.
    public DownloadRequestBuilder forceFromNet() {
        this.forceFromNet = true;
        return this;
    }

    public DownloadRequestBuilder groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public DownloadRequestBuilder groupLoadingCount(int groupLoadingCount) {
        this.groupLoadingCount = groupLoadingCount;
        return this;
    }

    public DownloadRequestBuilder saveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DownloadRequestBuilder taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public DownloadRequestBuilder url(String url) {
        this.url = url;
        return this;
    }
}
