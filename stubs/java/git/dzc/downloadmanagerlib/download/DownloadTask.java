/* Stand-in for downloadmanagerlib's DownloadTask: one file download (id, url, target dir and name) and its progress. */
package git.dzc.downloadmanagerlib.download;

public class DownloadTask {
    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile long completedSize;
    private volatile long toolSize;
    volatile boolean cancelled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Bytes written so far. */
    public long getCompletedSize() {
        return completedSize;
    }

    void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    /** Total bytes as announced by the server, 0 while unknown. */
    public long getToolSize() {
        return toolSize;
    }

    void setToolSize(long toolSize) {
        this.toolSize = toolSize;
    }

    /** Percent done, 0 to 100; 0 while the total size is unknown. */
    public float getPercent() {
        return toolSize > 0 ? completedSize * 100f / toolSize : 0f;
    }
}
