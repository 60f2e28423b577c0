/* Stand-in for downloadmanagerlib's DownloadTaskListener: the events DownloadManager reports for one task, on the main thread. */
package git.dzc.downloadmanagerlib.download;

public interface DownloadTaskListener {
    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);
}
